/*
 * Turns the console server's XML replies into database rows, HTML pages and follow-up requests,
 * acting as a SAX handler that tracks its place in the document with fields rather than a stack.
 * Each startElement and endElement call first checks which record is open (an alert, a device, an
 * app block, a device type, a user or a directory entry) and otherwise treats the tag as a
 * top-level command. The characters callback only gathers text between a start tag that enables
 * collecting and the next end tag. Container tags set the alertAction mode, which decides whether
 * an Alert element is inserted, deleted, updated, ignored or rendered as a detail page. Finished
 * records are written through EnterpriseConsoleDatabase, and the next step for the caller is
 * posted on the EventBus, which startDocument replaces, so callers read getBus after parsing.
 * Context, database and the three date formats must be set before parsing, since the handlers use
 * them without null checks.
 */
package com.cyrelor.enterpriseconsole;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.cyrelor.enterpriseconsole.model.Alert;
import com.cyrelor.enterpriseconsole.model.AlertType;
import com.cyrelor.enterpriseconsole.model.Device;
import com.cyrelor.enterpriseconsole.model.DeviceGroup;
import com.cyrelor.enterpriseconsole.model.DeviceType;
import com.cyrelor.enterpriseconsole.model.DirectoryEntry;
import com.cyrelor.enterpriseconsole.model.SourceType;
import com.cyrelor.enterpriseconsole.model.User;
import com.cyrelor.enterpriseconsole.data.DeviceTypeColumns;
import com.cyrelor.enterpriseconsole.data.EnterpriseConsoleDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds all parse state in instance fields, so one instance can handle only one document at a
 * time. Since startDocument renews only the bus, alertAction, the in* flags, initialSync, newUser
 * and the HTML fragments keep their values if the same instance parses another document.
 */
public final class ConsoleXmlParser extends DefaultHandler 
{
	// Formatters for the UTC and local to device date/time format
	private DateFormat utcFormat = null;
	/**
	 * Formats an alert's source time. The Header handler sets its time zone from each alert's
	 * tzBias, and setTimeZone changes the instance the caller passed in, not a copy.
	 */
	private DateFormat localFormat = null;
	/**
	 * Formats times for display: the local date, acknowledgement, action and comment times. This
	 * class never changes its time zone, so it shows them in whatever zone the caller configured.
	 */
	private DateFormat displayFormat = null;

	// Offset of this device's time zone from UTC, in seconds
	private int timezoneOffsetSeconds = 0;

	// Objects
	private Alert currentAlert = null;
	/**
	 * Non-null while a device's child tags are being read. It holds either a new Device from a
	 * full device list or a stored device loaded by GUID for a detail page.
	 */
	private Device currentDevice = null;
	/**
	 * Non-null between a DevType start and its end, while its child tags fill the type before it
	 * is written to the devicetypes table.
	 */
	private DeviceType currentDevType = null;
	/**
	 * Used only inside the DeviceGroup start handler. The group is built from attributes and saved
	 * at once, so there are no child tags to wait for.
	 */
	private DeviceGroup currentDeviceGroup = null;
	/**
	 * Used in two ways: briefly while a sourceType row is saved, and while an alert detail page is
	 * built, where it supplies the source's long name for the Source row.
	 */
	private SourceType currentSourceType = null;
	/**
	 * Used only inside the alertType start handler. It is filled from attributes, inserted and
	 * cleared in the same call.
	 */
	private AlertType currentAlertType = null;
	/**
	 * The user being read inside a User block. It is either a new object when no users are stored,
	 * or the stored user found by the UserID tag.
	 */
	private User currentUser = null;
	/**
	 * Directory entry opened by a Group, Schedule or Contact tag. The matching end tag inserts it
	 * and sets it back to null.
	 */
	private DirectoryEntry currentContact = null;

	/**
	 * Carries the event name (setFirst) and an optional argument (setSecond) that tell the caller
	 * which request to send next. Later setFirst calls in the same document overwrite earlier
	 * ones.
	 */
	private EventBus bus = new EventBus();
	/**
	 * Target of every insert, update and lookup. The device, alert type and source type lookups
	 * made during parsing depend on rows saved earlier in the same sync.
	 */
	private EnterpriseConsoleDatabase database;

	// Other stuff
	private boolean collectingText = false;
	/**
	 * Text of the element being collected, with markers already stripped; collection runs only
	 * while collectingText is true. A null value means no characters have arrived yet, except
	 * after GUID or nickName starts, which reset it to an empty string.
	 */
	private String text = null;
	
	// Specific document state
	private boolean alertOpen = false;
	/**
	 * True inside a User block. It routes user child tags to the user branch and is cleared early
	 * when the UserID matches no stored user, or when a login esMessage of type Information
	 * arrives.
	 */
	private boolean inUser = false;
	/**
	 * True after an HTMLDetail row was written. The row's own end tag only clears it, so the
	 * tables around the row are closed by the enclosing section's end tag instead.
	 */
	private boolean detailOpen = false;
	/**
	 * Marks an inner section whose end tag must close one more table level than a plain section
	 * does.
	 */
	private boolean nestedDetail = false;
	/**
	 * Set when a User starts while the users table is empty. The User end tag then inserts a row
	 * instead of updating one.
	 */
	private boolean newUser = false;
	/**
	 * Set by an Alerts container. Alerts inserted while it is set are marked as not new.
	 */
	private boolean initialSync = false;

	/**
	 * Set by a Devices container, so each Device element becomes a new row. Without it, a Device
	 * element is a detail request for one stored device.
	 */
	private boolean inDevices = false;
	/**
	 * Marks a single-device request. It makes a top-level GUID load that device and stops Contact
	 * tags from opening directory entries.
	 */
	private boolean inDevice = false;
	/**
	 * While true, the shared Address, Color, Description, GUID and Name tags belong to the alert's
	 * source device.
	 */
	private boolean inSourceDevice = false;
	/**
	 * While true, the same shared tags belong to the alert's sender device. Both flags can be set
	 * if the blocks nest, and then both halves receive the text.
	 */
	private boolean inSenderDevice = false;

	/**
	 * While set, every element up to the App end tag is skipped in both handlers.
	 */
	private boolean inApp = false;
	/**
	 * True between the start and end of a Group, Schedule or Contact directory entry. Only
	 * nickName is collected inside the entry.
	 */
	private boolean inContact = false;

	/**
	 * Mode for the next Alert element: "insert", "delete", "update", "ignore", or any other value.
	 * Any other value, including this initial empty string, loads the stored alert and switches
	 * the mode to "detail" so its page is built.
	 */
	private String alertAction = "";
	/**
	 * Head of the alert detail page, built at the Alert start from the stored alert's fields.
	 */
	private String alertHtml = null;
	/**
	 * Acknowledgement section of the detail page. It is built only when a Response carries ackBy,
	 * ackOn and ackFrom.
	 */
	private String responseHtml = null;
	/**
	 * Shared buffer: it holds the HTMLDetail sections of an alert detail page, or the whole page
	 * of a device detail request.
	 */
	private String detailHtml = null;
	/**
	 * Comments section. It is opened by the Comments start and grows by one row per Comment.
	 */
	private String commentsHtml = null;
	/**
	 * Actions section. It is opened by the Actions start and grows by one row per Action.
	 */
	private String actionsHtml = null;

	// Context needed to get strings
	private Context context;
	
	/**
	 * Returns the bus of the latest document. Read it after parsing, because startDocument swaps
	 * in a new instance and a reference taken earlier goes stale.
	 */
	public EventBus getBus() { 
		return this.bus;
	}
	
	/**
	 * The device's offset from UTC, in seconds. It is used only in the Header handler: an alert's
	 * local date is filled when this value plus the alert's bias in seconds is non-zero.
	 */
	public void setTimezoneOffsetSeconds(int timezoneOffsetSeconds) {
		this.timezoneOffsetSeconds = timezoneOffsetSeconds;
	}
	
	/**
	 * Needed for the localized labels in every HTML section. It is also passed on to the nested
	 * system-info parser.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Must be set before parsing: nearly every record tag reads from or writes to it.
	 */
	public void setDatabase(EnterpriseConsoleDatabase db) {
		this.database = db;
	}
	
	/**
	 * Parses every incoming date string. Its time zone is reset before each parse, per alert,
	 * response, action or comment, so the zone left on it after parsing is whichever element came
	 * last.
	 */
	public void setUtcFormat( DateFormat format ) {
		this.utcFormat = format;
	}
	
	/**
	 * Also handed to the nested system-info parser as its display format.
	 */
	public void setLocalFormat( DateFormat format ) {
		this.localFormat = format;
	}

	/**
	 * Used for every human-readable time in the detail pages and for the alert's formatted local
	 * date.
	 */
	public void setDisplayFormat( DateFormat format ) {
		this.displayFormat = format;
	}
	
    /** The Java method characters() is called to process character data. */
    @Override
    public final void characters(char[] chars, int start,int length) {
        // Text arriving outside a collecting element is dropped. SAX may deliver one element's
        // text in several chunks, so each chunk is stripped separately and appended to what came
        // before.
        if (this.collectingText) {
            // A null text means this is the first chunk since collection started.
            if (this.text==null) {
            	this.text = new String(chars, start, length);
                this.text = stripMarkers(this.text);
            } else {
            	// Later chunks are joined to the earlier ones. For example, "Disk " and "full"
            	// arrive as two chunks and become "Disk full".
            	this.text = this.text + stripMarkers(new String(chars, start, length));
            }
        }
    }

    /** The Java method endDocument() is called at the end of the document. */
	@Override
	public final void endDocument() {
    }

    /**
     * Picks one branch by which record is open, in the same order as startElement: alert, device,
     * app, device type, user, contact, then top-level tags. After that branch, the HTML section
     * tags are closed whichever branch ran, and text collection ends for every tag.
     */
    @Override
    public final void endElement(String uri, String localName, String name) throws SAXException {
        //////////////////////////////////////////////////////////////////////////////////////////////
        if (currentAlert != null) {
        	// Address, Color and Name go to the source half or the sender half according to the
        	// in* flags. Outside both blocks the text is dropped.
        	if (localName.equals("Address")) {
                if (inSourceDevice) {
                	currentAlert.setSourceDeviceAddress(text);
                }
                if (inSenderDevice) {
                	currentAlert.setSenderDeviceAddress(text);
                }
            } else if (localName.equals("Color")) {
                if (inSourceDevice) {
                	currentAlert.setSourceDeviceColor(text);
                }
                if (inSenderDevice)
                	currentAlert.setSenderDeviceColor(text);
            } else if (localName.equals("Description")) {
                if (inSenderDevice)
                	currentAlert.setSenderDeviceDesc(text);
            } else if (localName.equals("GUID")) {
            	if (inSenderDevice)
            		currentAlert.setSenderDeviceGuid(text);
            	// Looks up the source device in the local devices table. Its stored color replaces
            	// any Color read earlier in the block, and a missing device marks the alert with
            	// sourceDeviceError "true".
            	if (inSourceDevice) {
            		currentAlert.setSourceDeviceGuid(text);
            		final Device dev = this.database.getDevice(text);
            		if (dev != null)
            			currentAlert.setSourceDeviceColor(dev.getColor());
            		else
            			currentAlert.setSourceDeviceError("true");
                }
            } else if (localName.equals("Name")) {
                if (inSourceDevice)
                    currentAlert.setSourceDeviceName(text);
                if (inSenderDevice)
                	currentAlert.setSenderDeviceName(text);
            } else if (localName.equals("Header")) {
                // The Header text becomes the alert's main text. The Header start tag already set
                // the type, the dates and the source attributes.
                currentAlert.setText(text);
            } else if (localName.equals("Alert")) {
            	// Detail view: assemble the full alert markup
            	if ( this.alertAction.equals("detail")) {
                    if (commentsHtml == null)
                     	commentsHtml = new String();
                    if (responseHtml == null)
                    	responseHtml = new String();
                    if (detailHtml == null)
                    	detailHtml = new String();
                    if (actionsHtml == null)
                    	actionsHtml = new String();
            		
            		// The full page joins the head, comments, response, HTMLDetail sections and
            		// actions. The short info page leaves out the response and detail parts.
            		currentAlert.setHtmlDetail(alertHtml + commentsHtml + responseHtml + detailHtml + actionsHtml);
            		currentAlert.setHtmlInfo(alertHtml + commentsHtml + actionsHtml);
            		// Stores both pages on the existing row, then asks the caller to refresh the
            		// alert list. Clearing currentAlert ends the alert branch.
            		this.database.updateAlert(currentAlert);
            		this.bus.setFirst("refreshAlertList");
            		currentAlert = null;
            	} else if (this.alertAction.equals("insert")) {
            		// Alerts without a translated type take their type details from the stored alert types
            		AlertType alertType;			
            		// An alert that already got a translation from the Header or Settings handler
            		// keeps it. Otherwise its type ID is resolved again, but only when alert types
            		// are stored.
            		if (currentAlert.getAlertTypeTranslation() == null) {
	                	String alertTypeID = currentAlert.getAlertType();
	                	if (this.database.countAlertTypes() > 0) {
		            		// Type IDs starting with "msg" are looked up as icon texts. Other IDs
		            		// are looked up as names, with the "msgInfo" icon text as the fallback
		            		// when the name is unknown.
		            		if (alertTypeID.startsWith("msg"))
		            			alertType = this.database.getAlertTypeByIconText(alertTypeID);
		                	else {
		                		alertType = this.database.getAlertTypeByName(alertTypeID);			                		
		                		if (alertType == null) {
		                			alertType = this.database.getAlertTypeByIconText( "msgInfo");			                			
		                		}
		                	}
		               		
		                	// A priority of 0 falls back to 1
		                	if (alertType.getAlertTypePriority()==0) {
		            			// With priority 0, only the priority changes. The color, text and
		            			// translation stay as they were.
		            			currentAlert.setAlertTypePriority(1);
		            		} else {
		            			currentAlert.setAlertTypePriority(alertType.getAlertTypePriority());
		            			currentAlert.setAlertTypeColor(alertType.getAlertTypeColor());
		            			// A type without status text is shown as "LOW".
		            			if (alertType.getAlertTypeText() == null)
		            				currentAlert.setAlertTypeText("LOW");
		            			else
		            				currentAlert.setAlertTypeText(alertType.getAlertTypeText());
		            			if (alertType.getAlertTypeName() != null)
		            				currentAlert.setAlertTypeTranslation(alertType.getAlertTypeName());
		            		}
	                	}
            		}
            		// Builds the alerts row, one column per alert property. The column names must
            		// match the alerts table.
            		ContentValues values = new ContentValues();
            		values.put("alertid", currentAlert.getAlertId());
            		values.put("alerttype", currentAlert.getAlertType());
            		values.put("alerttypecol", currentAlert.getAlertTypeColor());
            		values.put("alerttypepri", currentAlert.getAlertTypePriority());
            		values.put("alerttypetxt", currentAlert.getAlertTypeText());
            		values.put("alerttypetrans", currentAlert.getAlertTypeTranslation());
            		values.put("backgroundcolor", currentAlert.getBackgroundColor());
            		values.put("defaultbackground", currentAlert.getDefaultBackground());
            		values.put("defaultfont", currentAlert.getDefaultFont());
            		values.put("envcode", currentAlert.getEnvCode());
            		values.put("flash", currentAlert.getFlash());
            		values.put("fontcolor", currentAlert.getFontColor());
            		values.put("forwarded", currentAlert.getForwarded());
            		values.put("hascomments", currentAlert.getHasComments());
            		values.put("htmldetail", currentAlert.getHtmlDetail());
            		values.put("htmlinfo", currentAlert.getHtmlInfo());
            		values.put("inq", currentAlert.getInquiry());
            		values.put("isnew", currentAlert.getIsNew());
            		values.put("key", currentAlert.getKey());
            		// Dates are stored as text in this pattern, using the new formatter's default
            		// time zone. A missing date is stored as an empty string, not as null.
            		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            		if (currentAlert.getLocalDate() != null) {
            			values.put("localdate", format.format(currentAlert.getLocalDate()));
            		} else {
            			values.put("localdate", "");
            		}
            		values.put("localdateformatted", currentAlert.getLocalDateFormatted());
            		values.put("messageid", currentAlert.getMessageId());
            		values.put("overridetype", currentAlert.getOverrideType());
            		values.put("panel", currentAlert.getPanel());
            		values.put("product", currentAlert.getProduct());
            		values.put("remotekey", currentAlert.getRemoteKey());
            		values.put("source", currentAlert.getSource());
            		values.put("sourcealerttypecolor", currentAlert.getSourceAlertTypeColor());
            		values.put("sourcealerttypenamelong", currentAlert.getSourceAlertTypeNameLong());
            		if (currentAlert.getSourceDate() != null) {
            			values.put("sourcedate", format.format(currentAlert.getSourceDate()));
            		} else {
            			values.put("sourcedate", "");
            		}
            		values.put("sourcedateformatted", currentAlert.getSourceDateFormatted());
            		values.put("sourcedeviceaddress", currentAlert.getSourceDeviceAddress());
            		values.put("sourcedevicecolor", currentAlert.getSourceDeviceColor());
            		values.put("sourcedeviceerror", currentAlert.getSourceDeviceError());
            		values.put("sourcedeviceguid", currentAlert.getSourceDeviceGuid());
            		values.put("sourcedevicename", currentAlert.getSourceDeviceName());
            		values.put("status", currentAlert.getStatus());
            		values.put("text", currentAlert.getText());
            		values.put("tzbias", currentAlert.getTzBias());
            		values.put("senderdeviceaddress", currentAlert.getSenderDeviceAddress());
            		values.put("senderdevicecolor", currentAlert.getSenderDeviceColor());
            		values.put("senderdevicedesc", currentAlert.getSenderDeviceDesc());
            		values.put("senderdeviceguid", currentAlert.getSenderDeviceGuid());
            		values.put("senderdevicename", currentAlert.getSenderDeviceName());
            		// Clearing currentAlert ends the alert branch, so later tags fall through to
            		// the other branches. The event then tells the caller to reload the list.
            		this.database.getWritableDatabase().insert("alerts", null, values);
	            	currentAlert = null;
	             	this.bus.setFirst("refreshAlertList");
            	} else if (this.alertAction.equals("update")) {
            		// Update mode writes back the stored alert. Only its comments and status were
            		// changed, at the Alert start tag.
            		this.database.updateAlert(currentAlert);
            		currentAlert=null;
            		this.bus.setFirst("refreshAlertList");
            	}
            	// Cleared for every mode that reached this branch, so later Device, DeviceHeader
            	// and Settings tags are handled normally again.
            	this.alertOpen = false;
            } else if (localName.equals("SourceDevice")) {
            	// Leaving the source block means later Address or Name tags no longer touch the
            	// source half.
            	inSourceDevice = false;
            } else if (localName.equals("SenderDevice")) {
            	// Leaving the sender block, for the same reason.
            	inSenderDevice = false;
            }
        //////////////////////////////////////////////////////////////////////////////////////////////
        // If we're not processing an alert, we may be processing a device
        } else if (currentDevice != null) {
        	// Device child tags copy their text as given. Shared tag names such as Name, Address
        	// and Contact mean device fields here, because this branch is reached only when no
        	// alert is open.
        	if (localName.equals("Address")) {
        		currentDevice.setAddress(text);
        	} else if (localName.equals("Color")) {
        		// The color is normalized by trimming and upper-casing it. For example, " ab12 "
        		// becomes "AB12".
        		currentDevice.setColor(text.trim().toUpperCase());
        	} else if (localName.equals("Description")) {
        		currentDevice.setDescription(text);
            } else if (localName.equals("GUID")) {
                currentDevice.setGuid(text);
            } else if (localName.equals("Name")) {
                currentDevice.setName(text);
            } else if (localName.equals("TimeoutRead")) {
                // Parsed with Integer.parseInt. Empty or non-numeric text throws
                // NumberFormatException, which stops the whole parse.
                currentDevice.setTimeoutRead(Integer.parseInt(text));
            } else if (localName.equals("TimeoutConnect")) {
                currentDevice.setTimeoutConnect(Integer.parseInt(text));
            } else if (localName.equals("DeviceCategory")) {
            	currentDevice.setDeviceCategory(text);
            } else if (localName.equals("DeviceGroup")) {
            	currentDevice.setDeviceGroupGuid(text);
            } else if (localName.equals("DeviceType")) {
            	currentDevice.setDeviceTypeGuid(text);
            } else if (localName.equals("Alternate")) {
            	currentDevice.setAlternateAddresses(text);
            } else if (localName.equals("Location")) {
            	currentDevice.setLocation(text);
            } else if (localName.equals("Company")) {
            	currentDevice.setSupportCompany(text);
            } else if (localName.equals("Contact")) {
            	currentDevice.setSupportName(text);
            } else if (localName.equals("Notes")) {
            	currentDevice.setDeviceNotes(text);
            } else if (localName.equals("ObjectID")) {
            	currentDevice.setSnmpObjectId(text);
            } else if (localName.equals("AgentPort")) {
            	currentDevice.setSnmpAgentPort(text);
            } else if (localName.equals("Community")) {
            	currentDevice.setSnmpCommunity(text);
            } else if (localName.equals("Version")) {
            	currentDevice.setSnmpVersion(text);
            } else if (localName.equals("TrapPort")) {
            	currentDevice.setTrapPort(text);
            } else if (localName.equals("TrapType")) {
            	currentDevice.setTrapType(text);
            } else if (localName.equals("TrapTarget")) {
            	currentDevice.setTrapTarget(text);
            } else if (localName.equals("SNMPCapable"))
            	currentDevice.setSnmpCapable(text);
            else if (localName.equals("Data")) {
            	// Data holds a nested XML document. A separate SysInfoXmlHandler parses it, using
            	// the UTC format for parsing and the local format for display. The first report
            	// item is stored with setIseriesHtml, and the device row is updated straight away.
            	if (text != null) {
	    			SysInfoXmlHandler handler = new SysInfoXmlHandler();
	    			handler.setParseFormat(this.utcFormat);
	    			handler.setDisplayFormat(this.localFormat);
	    			handler.setContext(this.context);
	    			Xml.parse(text, handler);
	    			
	    			currentDevice.setIseriesHtml(handler.getReport().getFirst());
	    			
	    			this.database.updateDevice(currentDevice);
            	}
            } else if (localName.equals("Device")) {
            	// In a single-device request the device was loaded by GUID, so its end tag builds
            	// the HTML page. Otherwise the device came from a list and becomes a new row.
            	if (inDevice) {
	            	// Detail request for a single device: build its HTML page
                	String ipList = "";
                	if (currentDevice.getAlternateAddresses()!=null)
            			ipList = htmlText(currentDevice.getAlternateAddresses()).replaceAll(";", "<br>");
                	if (ipList.equals(""))
                		ipList = "None";
                		
            		// Reads the device's type from the local devicetypes table to get its
            		// description. String.valueOf turns a null type GUID into "null", which
            		// matches no row, so deviceType stays null and the type cell is empty.
            		Cursor cursor = this.database.getReadableDatabase().query("devicetypes", DeviceTypeColumns.DEVICE_TYPE_PROJECTION,
            				"typeGUID = ?", new String[] { String.valueOf(currentDevice.getDeviceTypeGuid()) },
            				null, null, "typeGUID ASC");
            		DeviceType deviceType;
            		if (cursor.moveToNext()) {
            			deviceType = new DeviceType();
            			deviceType.setTypeGuid(cursor.getString(cursor.getColumnIndex("typeGUID")));
            			deviceType.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            			deviceType.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
            			deviceType.setOid(cursor.getString(cursor.getColumnIndex("OID")));
            			deviceType.setOsType(cursor.getString(cursor.getColumnIndex("osType")));
            			deviceType.setTypeDescription(cursor.getString(cursor.getColumnIndex("typeDescription")));
            			deviceType.setUserCreated(cursor.getString(cursor.getColumnIndex("userCreated")));
            		} else {
            			deviceType = null;
            		}
            		// The cursor is closed before the page is built. Only the first matching row
            		// is used.
            		cursor.close();
            		
            		// Starts a full HTML document. In this markup '#' and '%' are written in
            		// percent-encoded form (%23 and %25), the same encoding that escapeMarkup
            		// applies to every inserted value.
            		this.detailHtml = new String("<!doctype html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
            				"<meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\"/>" +
            				"<style type=\"text/css\">" +
           	        		".hl {background-color: %23EDED00;}" +
           	        		".ok {background-color: %23CDFF9B;}" +
           	        		".er {background-color: %23E86262;}" +
           	        		".gr {background-color: %23D2D2D2;}" +
           	        		".subject {font-size:medium; font-weight:bold;}" +
           	        		"</style>" +
           	        		"<style type=\"text/css\">" +
           	        		"table.tablestyle {border-collapse:collapse;width:100%25;font-family: Arial, Helvetica, sans-serif;font-size: 9pt;}" +
           	        		"table.tablestyle td {border:solid 1px %2375AFFF;padding:5px;}" +
           	        		"table.tablestyle tr.r0 td {background-color: %23C6DEFF;}" +
           	        		"table.tablestyle tr.r1 td {background-color: %23DFEDFF;}" +
           	        		"table.tablestyle tr.hl1 td {background-color: %23D2D200;}" +
           	        		"table.tablestyle td.hl2 {background-color: %23F6F600;}" +
           	        		"table.tablestyle td.clear {border:none;border-left:solid 1px %2375AFFF;background-color: %23FFFFFF;}" +
           	        		"</style>" +
           	        		"<style type=\"text/css\">" +
           	        		".style1 {font-family: Arial, Helvetica, sans-serif;font-size: 9pt;vertical-align: top;}" +
           	        		"</style></head><body>");
       	        	// The device section is always present: name, address, alternates,
       	        	// description, category and type, each as a label cell at 35% width and a
       	        	// value cell at 65%.
       	        	this.detailHtml = this.detailHtml
       	        			+ "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
       	        			"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">" +
       	        			"&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.device) + "</b></font>" +
       	        			"</td></tr>" +
       	        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
       	        			"<td><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
       	        			"<tr><td><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\"><b>" + 
       	        	    								context.getString(R.string.name)+ "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\"><b>" + htmlText(currentDevice.getName()) + "</b>" +
       	        			"</td></tr>" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.address)+ "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getAddress())+ "</td>" +
       	        			"</tr>" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.alternative_addresses) + "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + ipList + "</td>" +
       	        			"</tr>" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.description) + "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getDescription()) + "</td>" +
       	        			"</tr>" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.device_category) + "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getDeviceCategory()) + "</td>" +
       	        			"</tr>" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.device_type) + "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + (deviceType == null ? "" : htmlText(deviceType.getTypeDescription())) + "</td>" +
       	        			"</tr></table></td></tr></table></td></tr></table>";
       	        	
       	        	// The optional sections follow, each added only when its data exists. The
       	        	// geographical section needs a non-null location, even an empty one.
       	        	if (!(currentDevice.getLocation() == null)) {
       	        		this.detailHtml = this.detailHtml
	       	        		+ "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
	       	        		"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">" +
	       	        		"&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.geographical) + "</b></font>" +
	       	        		"</td></tr>" +
	       	        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
	       	        				"<td><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
	       	        					"<tr><td><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
	       	        					"<tr height=\"100%25\" class=\"style1\">" +
	       	        					"<td>&nbsp;</td>" +
	       	        					"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.location) + "</td>" +
	   			        				"<td>&nbsp;&nbsp;</td>" +
	       	        					"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getLocation()) + "</td></tr></table></td></tr></table>" +
	       	        			"</td></tr></table>";
       	        		}
       	        	
       	        	// The support section appears when the name or the company is non-empty. A
       	        	// missing field then shows as the text "null", because htmlText passes it
       	        	// through String.valueOf.
       	        	if (((currentDevice.getSupportName() != null) || (currentDevice.getSupportCompany() != null)) &&
       	        			(!TextUtils.isEmpty(currentDevice.getSupportName()) || !TextUtils.isEmpty(currentDevice.getSupportCompany()))) {
	           	        this.detailHtml = this.detailHtml
		        	        + "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
		        	        "<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">" +
		        	        "&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.support) + "</b></font>" +
		        	        "</td></tr>" +
		        	        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
		        	        				"<td><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
		        	        				"<tr><td><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
		        	        				"<tr height=\"100%25\" class=\"style1\">" +
		        	        				"<td>&nbsp;</td>" +
		        	        				"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.name) + "</td>" +
						        			"<td>&nbsp;&nbsp;</td>" +
		        	        				"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getSupportName()) + "</td></tr>" +
		        	        				"<tr height=\"100%25\" class=\"style1\">" +
		        	        				"<td>&nbsp;</td>" +
		        	        				"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.company) + "</td>" +
						        			"<td>&nbsp;&nbsp;</td>" +
		        	        				"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getSupportCompany()) + "</td>" +
		        	        				
		        	        				"</tr></table></td></tr></table>" +
		        	        			"</td></tr></table>";
       	        	}
       	        	
       	        	// The SNMP section appears only when the SNMPCapable text equals "true"
       	        	// exactly, case included. A missing object ID is set to an empty string so
       	        	// that its cell stays blank.
       	        	if (currentDevice.getSnmpCapable().equals("true")) {
       	        		if (currentDevice.getSnmpObjectId() == null)
       	        			currentDevice.setSnmpObjectId("");
       	        		
       	        		this.detailHtml = this.detailHtml
       	        			+ "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
       	        			"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">" +
       	        			"&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.snmp) + "</b></font>" +
       	        			"</td></tr>" +
       	        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
       	        			"<td><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
       	        			"<tr><td><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.object_id) + "</td>" +
       	        			"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getSnmpObjectId()) + "</td></tr>" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.agent_port) + "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getSnmpAgentPort()) + "</td></tr>" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.version) + "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getSnmpVersion()) + "</td></tr>" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.community) + "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getSnmpCommunity()) + "</td></tr>" +
       	        			"</table></td></tr></table>" +
       	        			"</td></tr></table>";
       	        	}
       	        	
       	        	// The trap section appears only when the TrapTarget text equals "true"
       	        	// exactly.
       	        	if (currentDevice.getTrapTarget().equals("true")) {
       	        		this.detailHtml = this.detailHtml
       	        			+ "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
       	        			"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">" +
       	        			"&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.traps) + "</b></font>" +
       	        			"</td></tr>" +
       	        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
       	        			"<td><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
       	        			"<tr><td><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.trap_port) + "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getTrapPort()) + "</td></tr>" +
       	        			"<tr height=\"100%25\" class=\"style1\">" +
       	        			"<td>&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.trap_type) + "</td>" +
			        		"<td>&nbsp;&nbsp;</td>" +
       	        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentDevice.getTrapType()) + "</td></tr>" +
       	        			"</table></td></tr></table>" +
       	        			"</td></tr></table>";
       	        	}
       	        	
       	        	// The notes section spans the full width and appears whenever notes are
       	        	// non-null.
       	        	if (!(currentDevice.getDeviceNotes() == null)) {
       	        		this.detailHtml = this.detailHtml
	       	        		+ "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
	       	        		"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">" +
	       	        		"&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.notes) + "</b></font>" +
	       	        		"</td></tr>" +
	       	        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
	       	        				"<td><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
	       	        				"<tr><td><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
	       	        				"<tr height=\"100%25\" class=\"style1\">" +
	       	        				"<td>&nbsp;</td>" +
	       	        				"<td align=\"left\" valign=\"top\" width=\"100%25\">" + htmlText(currentDevice.getDeviceNotes()) + "</td>" +
						        	"<td>&nbsp;&nbsp;</td>" +
	       	        				"</tr></table></td></tr></table>" +
	       	        			"</td></tr></table>";					       	        	}
       	        	
       	        			
       	        	// If a Data tag supplied a system-info report, that report ends the page,
       	        	// appended as is.
       	        	if (!(currentDevice.getIseriesHtml() == null)) {
       	        		this.detailHtml = this.detailHtml + currentDevice.getIseriesHtml();
       	        	}
       	        	// The page is stored on the device row, and the caller is told to show it.
       	        	currentDevice.setDeviceHtml(this.detailHtml);
       	        	this.database.updateDevice(currentDevice);
       	        	this.bus.setFirst("refreshDeviceHTML");
            	} else {
            		// List mode builds no page. Every field read from the child tags, plus the
            		// port from DeviceHeader and the extAddress attribute, goes into a new devices
            		// row.
            		ContentValues values = new ContentValues();
            		values.put("guid", currentDevice.getGuid());
            		values.put("name", currentDevice.getName());
            		values.put("port", currentDevice.getPort());
            		values.put("address", currentDevice.getAddress());
            		values.put("alternateaddresses", currentDevice.getAlternateAddresses());
            		values.put("color", currentDevice.getColor());
            		values.put("desc", currentDevice.getDescription());
            		values.put("devicecategory", currentDevice.getDeviceCategory());
            		values.put("devicegroupguid", currentDevice.getDeviceGroupGuid());
            		values.put("devicehtml", currentDevice.getDeviceHtml());
            		values.put("devicenotes", currentDevice.getDeviceNotes());
            		values.put("devicetypeicon", currentDevice.getDeviceTypeIcon());
            		values.put("devicetypeguid", currentDevice.getDeviceTypeGuid());
            		values.put("externaladdress", currentDevice.getExternalAddress());
            		values.put("iserieshtml", currentDevice.getIseriesHtml());
            		values.put("location", currentDevice.getLocation());
            		values.put("requiresupdate", currentDevice.getRequiresUpdate());
            		values.put("snmpagentport", currentDevice.getSnmpAgentPort());
            		values.put("snmpcapable", currentDevice.getSnmpCapable());
            		values.put("snmpcommunity", currentDevice.getSnmpCommunity());
            		values.put("snmpobjectID", currentDevice.getSnmpObjectId());
            		values.put("snmpversion", currentDevice.getSnmpVersion());
            		values.put("supportcompany", currentDevice.getSupportCompany());
            		values.put("supportname", currentDevice.getSupportName());
            		values.put("timeoutconnect", currentDevice.getTimeoutConnect());
            		values.put("timeoutread", currentDevice.getTimeoutRead());
            		values.put("trapport", currentDevice.getTrapPort());
            		values.put("traptarget", currentDevice.getTrapTarget());
            		values.put("traptype", currentDevice.getTrapType());
            		this.database.getWritableDatabase().insert("devices", null, values);
            	}
            	// Clearing currentDevice ends the device branch in both modes, so the next tags
            	// fall through to the later branches.
            	currentDevice = null;
            }
        } else if (inApp) {
        	// Inside an App block only the closing App tag matters. It ends the skip.
        	if (localName.equals("App")) {
        		inApp = false;
        	}
        } else if (currentDevType != null) {
        	// Device type child tags fill the open type. The Icon text must be an integer, or
        	// parseInt throws.
        	if (localName.equals("GUID"))
        		currentDevType.setTypeGuid(text);
        	else if (localName.equals("DeviceCategory"))
        		currentDevType.setCategory(text);
        	else if (localName.equals("Desc"))
        		currentDevType.setTypeDescription(text);
        	else if (localName.equals("Icon"))
        		currentDevType.setIcon(Integer.parseInt(text));
        	else if (localName.equals("OID"))
        		currentDevType.setOid(text);
        	else if (localName.equals("OSType"))
        		currentDevType.setOsType(text);
        	else if (localName.equals("User"))
        		currentDevType.setUserCreated(text);
        	else if (localName.equals("DevType")) {
        		// The type is written as one devicetypes row when its DevType tag closes.
        		ContentValues values = new ContentValues();
        		values.put("typeGUID", currentDevType.getTypeGuid());
        		values.put("category", currentDevType.getCategory());
        		values.put("icon", currentDevType.getIcon());
        		values.put("OID", currentDevType.getOid());
        		values.put("osType", currentDevType.getOsType());
        		values.put("typeDescription", currentDevType.getTypeDescription());
        		values.put("userCreated", currentDevType.getUserCreated());
        		this.database.getWritableDatabase().insert("devicetypes", null, values);
        		currentDevType = null;
        	}
        //////////////////////////////////////////////////////////////////////////////////////////////
        // If we're not processing an alert or a device, we may be processing a user
        } else if (inUser) {
        	// Inside a User block, Name sets the username. The remaining tags are flags, the
        	// nickname and the UserID, which picks the record to fill.
        	if (localName.equals("Name")) {
        		currentUser.setUsername(text);
        	} else if (localName.equals("User")) {
        		// A user created because the table was empty is inserted. The caller then moves on
        		// to setting console mode.
        		if (this.newUser) {
        			ContentValues values = new ContentValues();
        			values.put("userid", currentUser.getUserId());
        			values.put("username", currentUser.getUsername());
        			values.put("nick", currentUser.getNick());
        			values.put("administrator", currentUser.isAdministrator());
        			values.put("allowChat", currentUser.isAllowChat());
        			values.put("allowClose", currentUser.isAllowClose());
        			values.put("allowComment", currentUser.isAllowComment());
        			values.put("allowDelete", currentUser.isAllowDelete());
        			values.put("allowPurge", currentUser.isAllowPurge());
        			values.put("allowReply", currentUser.isAllowReply());
        			this.database.getWritableDatabase().insert("users", null, values);
                	currentUser = null;
             		this.bus.setFirst("setConsoleMode");
             		
        		} else { 
	            	// Otherwise, the stored user loaded by UserID, if there is one, overwrites its
	            	// own row, matched by user ID.
	            	if ( this.currentUser != null ) {
	            		ContentValues values = new ContentValues();
	            		values.put("userid", currentUser.getUserId());
	            		values.put("username", currentUser.getUsername());
	            		values.put("nick", currentUser.getNick());
	            		values.put("administrator", currentUser.isAdministrator());
	            		values.put("allowChat", currentUser.isAllowChat());
	            		values.put("allowClose", currentUser.isAllowClose());
	            		values.put("allowComment", currentUser.isAllowComment());
	            		values.put("allowDelete", currentUser.isAllowDelete());
	            		values.put("allowPurge", currentUser.isAllowPurge());
	            		values.put("allowReply", currentUser.isAllowReply());
	            		this.database.getWritableDatabase().update("users", values, "userid = " + currentUser.getUserId(), null);
	            	}
        		}
        	} else if (localName.equals("UserID")) {
        		// For a new user, UserID just sets the ID. Otherwise the stored user with that ID
        		// is loaded. If no such user exists, inUser is cleared and the rest of the block
        		// falls through to the other branches.
        		if (this.currentUser != null)
        			currentUser.setUserId(Integer.parseInt(text));
        		else
        			if (this.database.getUser(Integer.parseInt(text)) != null)
        				this.currentUser = this.database.getUser(Integer.parseInt(text));
        			else
        				inUser = false;
        	} else if (localName.equals("Administrator")) {
        		// The flag tags use Boolean.parseBoolean, so "TRUE" counts as true and anything
        		// other than "true", in any case, becomes false.
        		currentUser.setAdministrator(Boolean.parseBoolean(text)); 
        	} else if (localName.equals("AllowChat")) {
        		currentUser.setAllowChat(Boolean.parseBoolean(text)); 
            } else if (localName.equals("AllowClose")) { 
        		currentUser.setAllowClose(Boolean.parseBoolean(text));
        	} else if (localName.equals("AllowComment")) { 
        		currentUser.setAllowComment(Boolean.parseBoolean(text));
        	} else if (localName.equals("AllowPurge")) { 
        	 	currentUser.setAllowPurge(Boolean.parseBoolean(text)); 
        	} else if (localName.equals("AllowReply")) { 
        	 	currentUser.setAllowReply(Boolean.parseBoolean(text)); 
             } else if (localName.equals("AllowDelete")) { 
             	currentUser.setAllowDelete(Boolean.parseBoolean(text));
        	} else if (localName.equals("Nick")) { 
        		currentUser.setNick(text); 
        	}
        } else if (inContact) {
        	// A Contact, Group or Schedule end tag closes the open entry: the entry is inserted,
        	// cleared, and the branch ends.
        	if (localName.equals("Contact")) {
        		this.database.insertIaMember(this.currentContact);
        		currentContact = null;
            	inContact = false;
        	} else if (localName.equals("Group")) {
        		this.database.insertIaMember(this.currentContact);
        		currentContact = null;
            	inContact = false;
        	} else if (localName.equals("Schedule")) {
        		this.database.insertIaMember(this.currentContact);
        		currentContact = null;
            	inContact = false;
        	} else if (localName.equals("nickName")) {
        		// The nickname is the only child value stored. Its start tag began collecting from
        		// "", so an empty element gives an empty nickname.
        		currentContact.setNickname(text);
        	} 
        //////////////////////////////////////////////////////////////////////////////////////////////
        // Not processing an alert, a device or a user: a GUID here selects a device
        } else if (localName.equals("GUID")) { 
        	// A top-level GUID matters only in a single-device request. An unknown GUID leaves
        	// currentDevice null, so that device's later tags are not read as device fields.
        	if (inDevice) {
        		final Device dev = this.database.getDevice(text);
        		if (dev != null) {
        			this.currentDevice = dev;
        		}
        	}
        } else if (localName.equals("AlertTypes")) {
    		// The end tags of the sync containers each name the next request: AlertTypes asks for
    		// the address book, Book for devices, Devices for alerts, and SourceTypes for the row
    		// count. The end of Alerts tells the caller to show the view.
    		this.bus.setFirst("getAddressBook");
        } else if (localName.equals("Book")) {
    		this.bus.setFirst("getDevices");
        } else if (localName.equals("Alerts")) {
    		this.bus.setFirst("showView");
    	} else if (localName.equals("SourceTypes")) {
    		this.bus.setFirst("getTableRowCount");
    	} else if (localName.equals("Devices")) {
    		this.bus.setFirst("getAlerts");
    	}
        ////////////////////////////////////////////////////////////////////////////////////////////
    	//match all of the alert detail tags
        if (localName.equals("HTMLDetail")) {
        	//Close the table if it's the only detail open
        	if ((detailOpen == false) && (nestedDetail == false)) {
        		// Runs after whichever branch above handled the tag. For example, <HTMLDetail
        		// style="B" text="Disk"> holding <HTMLDetail text="Free" value="2"/>: the inner
        		// row sets detailOpen and its end clears it, then the outer end sees both flags
        		// false and closes the three open tables.
        		detailHtml = detailHtml + "</td></tr></table></td></tr></table></td></tr></table>";
        	//If there is more than one detail tag, we need to close only the innermost one
        	} else if ((detailOpen == false) && (nestedDetail)) { 
        		// A nested section closes one more table level than a plain section, then clears
        		// the flag so the next end tag is treated as a plain one.
        		detailHtml = detailHtml + "</td></tr></table></td></tr></table></td></tr></table></td></tr></table>";
        		nestedDetail = false;
        	} else if (detailOpen)
        		detailOpen = false;
        } else if (localName.equals("Actions"))
        	actionsHtml = actionsHtml + "</td></tr></table></td></tr></table></td></tr></table>";
        else if (localName.equals("Action"))
        	actionsHtml = actionsHtml + htmlText(text) + "</td></tr>";
        	else if (localName.equals("Comments"))
        	commentsHtml = commentsHtml + "</td></tr></table></td></tr></table></td></tr></table>";
        	else if (localName.equals("Comment"))
        	commentsHtml = commentsHtml + htmlText(text) + "</td></tr>";
        	//Stop collecting text
        collectingText = false;
    }

	/**
	 * Only the bus is renewed here. Every other field keeps its value from the previous document.
	 */
	@Override
	public final void startDocument() {
		this.bus = new EventBus();
    }
    /** Gets be called on opening tags like:
     * <tag>
     * Can provide attribute(s), when xml is used like:
     * <tag attribute="value"> */
    @Override
    public final void startElement(String uri, String localName, String name, Attributes attributes) {
       //If alert is not null, continue to look for tags to parse
        if (currentAlert != null) {
        	// Inside an alert, these device tags only start text collection. The end tag decides
        	// from the in* flags where the text goes.
        	if (localName.equals("Address")) {
            	collectingText = true;
        		text = null;
            } else if (localName.equals("Color")) {
            	collectingText = true;
        		text = null;
            } else if (localName.equals("Description")) {
            	collectingText = true;
        		text = null;
            } else if (localName.equals("GUID")) {
            	collectingText = true;
        		text = null;
            } else if (localName.equals("Name")) {
            	collectingText = true;
        		text = null;
            } else if (localName.equals("Header")) {
            	// Attributes.getType returns null for an absent attribute, so it serves as the
            	// presence test throughout this class.
            	if (attributes.getType("alertType") != null)
            		currentAlert.setAlertType(attributes.getValue("alertType"));
            	else { 
            		// Without an alertType attribute, the alert is typed "Information". If alert
            		// types are stored, the type is resolved at once: "Information" doesn't start
            		// with "msg", so the name lookup runs, with "msgInfo" as the fallback.
            		String defaultTypeID = "Information";
            		currentAlert.setAlertType(defaultTypeID);
	                
	                if (this.database.countAlertTypes() > 0) {
		            	AlertType alertType;
		            	if (defaultTypeID.startsWith("msg"))
		            		alertType = this.database.getAlertTypeByIconText(defaultTypeID);
		                else {
		                	alertType = this.database.getAlertTypeByName(defaultTypeID);
		                	if (alertType == null)
		                		alertType = this.database.getAlertTypeByIconText( "msgInfo" );
		                	
		                }
		                // A priority of 0 falls back to 1
		                if (alertType.getAlertTypePriority()==0) {
		            		currentAlert.setAlertTypePriority(1);
		            	} else {
		            		currentAlert.setAlertTypePriority(alertType.getAlertTypePriority());
		            		currentAlert.setAlertTypeColor(alertType.getAlertTypeColor());
		            		if (alertType.getAlertTypeText() == null)
		            			currentAlert.setAlertTypeText("LOW");
		            		else
		            			currentAlert.setAlertTypeText(alertType.getAlertTypeText());
		            		if (alertType.getAlertTypeName() != null)
		            			currentAlert.setAlertTypeTranslation(alertType.getAlertTypeName());
		            	}
	                }
            	}
            	
            	// These attributes are copied as given. Absent ones become null.
            	currentAlert.setEnvCode(attributes.getValue("envCode"));
	        	currentAlert.setForwarded(attributes.getValue("forwarded"));
	        	currentAlert.setInquiry(attributes.getValue("inquiry"));
	        	currentAlert.setMessageId(attributes.getValue("messageID"));
	        	currentAlert.setProduct(attributes.getValue("product"));
	        	currentAlert.setSource(attributes.getValue("source"));
	        	
	        	// The source type comes from the sourceType rows saved earlier in the sync. Its
	        	// color is trimmed and upper-cased, so "$00ff" becomes "$00FF".
	        	SourceType stype = this.database.getSourceTypeByName(attributes.getValue("source"));
	        	currentAlert.setSourceAlertTypeColor(stype.getColor().trim().toUpperCase());
	        	currentAlert.setSourceAlertTypeNameLong(stype.getLongName());
	        	
	        	currentAlert.setStatus(attributes.getValue("status"));
	        	
        		// tzBias defaults to 0 when absent. Below it is multiplied by 60 to get seconds.
        		if (attributes.getType("tzBias") == null) {
        			currentAlert.setTzBias(0);
	        	} else 
	        		currentAlert.setTzBias(Integer.parseInt(attributes.getValue("tzBias")));

	        	try {
	        		// Converts the bias to whole hours with the sign flipped. For example, tzBias
	        		// 300 gives offset 18000, and 18000/3600 = 5, so the zone is "GMT-5:00".
	        		// tzBias -120 gives "GMT+2:00". tzBias 330 also gives 5, because the integer
	        		// division truncates.
	        		int timeZoneOffset = 0;
	        		long offset = currentAlert.getTzBias() * 60;
	        		timeZoneOffset = 0 - (int)(offset / 3600);

		   			// Both formats get the alert's zone, so the date string is read and shown in
		   			// the source's own zone. With zero bias the parser uses GMT+00:00.
		   			if (timeZoneOffset > 0) {
		   				TimeZone tz = TimeZone.getTimeZone("GMT+" + String.valueOf(timeZoneOffset) + ":00");
		   				this.utcFormat.setTimeZone(tz);
		   				this.localFormat.setTimeZone(tz);
		   			} else if ( timeZoneOffset < 0 ) {
		   				TimeZone tz = TimeZone.getTimeZone("GMT-" + String.valueOf(-timeZoneOffset) + ":00");
		   				this.utcFormat.setTimeZone(tz);
		   				this.localFormat.setTimeZone(tz);
		   			} else {
		   				this.utcFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		   				this.localFormat.setTimeZone(TimeZone.getTimeZone("GMT+" + String.valueOf(timeZoneOffset) + ":00"));
		   			}
	            		
		   			// The dateTime attribute is parsed in the zone just set. A ParseException is
		   			// only logged and leaves both dates unset.
		   			Date date = this.utcFormat.parse(attributes.getValue("dateTime"));
	            	// The local date is filled only when the bias in seconds and
	            	// timezoneOffsetSeconds don't cancel out. For example, bias 300 (18000 s) with
	            	// a device offset of -18000 sums to 0, so only the source date is kept, and
	            	// the detail page later uses its single-date layout.
	            	if (offset + timezoneOffsetSeconds == 0) {
	            		currentAlert.setSourceDate(date);
	            		currentAlert.setSourceDateFormatted(this.localFormat.format(date));
	            	} else {
	            		// Both fields hold the same Date. They differ only in the format used:
	            		// displayFormat for the local text, localFormat for the source text.
	            		currentAlert.setLocalDate(date);
	            		currentAlert.setLocalDateFormatted(this.displayFormat.format(date));
	            		currentAlert.setSourceDate(date);
	            		currentAlert.setSourceDateFormatted(this.localFormat.format(date));
	            	}
		   		} catch(ParseException ex) {
		   			Log.e("EnterpriseConsoleXMLParser", "Error parsing date: " + attributes.getValue("dateTime"));
		   		}
	        	// Collection starts for the Header text, which the end tag stores as the alert
	        	// text.
	        	currentAlert.setHasComments(attributes.getValue("hasComments"));
	        	collectingText = true;
 	    		text = null;
            } else if (localName.equals("Settings")) {
            	// Settings is read only while alertOpen is set. The update path of the Alert start
            	// does not set it.
            	if (alertOpen) {
	            	// The panel is stored only when it is positive. A missing or non-positive
	            	// value leaves the alert's panel as it was.
	            	if (!(attributes.getType("panel")==null)) 
	            		if (Integer.parseInt(attributes.getValue("panel")) > 0) {
	                		currentAlert.setPanel(Integer.parseInt(attributes.getValue("panel")));
	                	}
	            	currentAlert.setDefaultBackground(attributes.getValue("useDefaultBackground"));
	            	currentAlert.setDefaultFont(attributes.getValue("defaultFont"));
	            	currentAlert.setFlash(attributes.getValue("flash"));
	            	currentAlert.setFontColor(attributes.getValue("fontColor"));
	            	currentAlert.setBackgroundColor(attributes.getValue("backgroundColor"));
	            	currentAlert.setOverrideType(attributes.getValue("overrideType"));

	            	// If we can't get the Icon or override icon type, then use the default.
	            	if (currentAlert.getAlertType() == null && currentAlert.getOverrideType() == null)
	            		currentAlert.setAlertType("Information");

	            	// An override type takes precedence over the header type when resolving
	            	// priority, color and translation.
	            	String typeName;
	            	if (currentAlert.getOverrideType() != null) {
	            		typeName = currentAlert.getOverrideType();
	            	} else {
	            		typeName = currentAlert.getAlertType();
	            	}
	            	AlertType alertType;
	            	// With alert types stored, the type resolves as in the Header handler, except
	            	// that here an unknown "msg" icon text also falls back to "msgInfo". With no
	            	// types stored, the priority is set to 2 and nothing else changes.
	            	if (this.database.countAlertTypes() > 0) {
		                if (typeName.startsWith("msg"))
		                	alertType = this.database.getAlertTypeByIconText(typeName);
		                else {
		                	alertType = this.database.getAlertTypeByName(typeName);
		                }
		                // a type missing from the table takes the default type
		                if (alertType == null)
		                	alertType = this.database.getAlertTypeByIconText("msgInfo");
		                
		                // A priority of 0 falls back to 1
		                if (alertType.getAlertTypePriority()==0) {
		                	currentAlert.setAlertTypePriority(1);
		                } else {
		                	currentAlert.setAlertTypePriority(alertType.getAlertTypePriority());
		            		currentAlert.setAlertTypeColor(alertType.getAlertTypeColor());
		            		if (alertType.getAlertTypeText() == null)
		            			currentAlert.setAlertTypeText("LOW");
		            		else
		            			currentAlert.setAlertTypeText(alertType.getAlertTypeText());
		            		if (alertType.getAlertTypeName() != null)
		            			currentAlert.setAlertTypeTranslation(alertType.getAlertTypeName());
		                }
	            	} else
	            		currentAlert.setAlertTypePriority(2);
            	}
            } else if (localName.equals("SourceDevice")) {
            	// Opens the source block, so the shared device tags that follow fill the source
            	// half of the alert.
            	inSourceDevice = true;
            } else if (localName.equals("SenderDevice")) {
            	// Opens the sender block, so the shared device tags fill the sender half.
            	inSenderDevice = true;
            } else if (localName.equals("Response")) {
            	//Add this markup here so we don't add it when it should be empty.
            	if (!((attributes.getType("ackBy") == null) || (attributes.getType("ackOn") == null) || (attributes.getType("ackFrom") == null))) {
            		String refDateTime = "";
            		int timeZoneOffset = 0;
        			// ackBias divided by 60 gives whole hours directly, with the sign flipped. For
        			// example, 300 gives 5, so the zone is "GMT-5:00". An absent bias means
        			// GMT+00:00.
        			if (attributes.getType("ackBias") != null) {
        				long offset = Integer.parseInt(attributes.getValue("ackBias")) / 60;
    	    			timeZoneOffset = 0 - (int)offset;
	        		}  
	        		try {    					
	            		if (timeZoneOffset > 0) {
		            		TimeZone tz = TimeZone.getTimeZone("GMT+" + String.valueOf(timeZoneOffset) + ":00");
		            		this.utcFormat.setTimeZone(tz);
	            		} else if ( timeZoneOffset < 0) {
		            		TimeZone tz = TimeZone.getTimeZone("GMT-" + String.valueOf(-timeZoneOffset) + ":00");
		            		this.utcFormat.setTimeZone(tz);
	            		} else {
			            	TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
			            	this.utcFormat.setTimeZone(tz);
	            		}
	        			// If ackOn doesn't parse, the On row stays empty and only a log line is
	        			// written.
	        			Date date = this.utcFormat.parse(attributes.getValue("ackOn"));
	        			refDateTime = this.displayFormat.format(date);
	        		} catch(ParseException ex) {
	        			Log.e("EnterpriseConsoleXMLParser", "Error parsing date: " + attributes.getValue("dateTime"));
	        		}    
	        		// The By, From, On and Acknowledge labels are localized. The section heading
	        		// "Response" is a literal.
	        		String acknowledge = context.getString(R.string.acknowledge);
	        		String by = context.getString(R.string.by); 
	        		String from = context.getString(R.string.from);
	        		String on = context.getString(R.string.on);
	        		// Replaces any earlier response block, so only the last complete Response of
	        		// an alert is shown.
	        		this.responseHtml = new String("<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
		        		"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\" colspan=4>" +
		        		"&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>Response</b></font>" +
		        		"</td></tr>" +
		        				"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
		        					"<td colspan=\"4\"><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
		        						"<tr><td colspan=\"4\"><table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
		        							"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\" colspan=4>" +
		        							"&nbsp;&nbsp;<b>" + acknowledge + "</b>" +
		        							"</td></tr>" +
		        								"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
		        									"<td colspan=\"4\"><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
		        										"<tr><td colspan=\"4\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
		        										"<tr height=\"100%25\" class=\"style1\">" +
		        										"<td>&nbsp;</td>" +
		        										"<td align=\"left\" valign=\"top\" width=\"35%25\">" + by + "</td>" +
							        					"<td>&nbsp;&nbsp;</td>" +
		        										"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(attributes.getValue("ackBy")) + "</td>" +
		        										"</tr>" +
		        										"<tr height=\"100%25\" class=\"style1\">" +
		        										"<td>&nbsp;</td>" +
		        										"<td align=\"left\" valign=\"top\" width=\"35%25\">" + from + "</td>" +
							        					"<td>&nbsp;&nbsp;</td>" +
		        										"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(attributes.getValue("ackFrom")) + "</td>" +
		        										"</tr>" +
		        										"<tr height=\"100%25\" class=\"style1\">" +
		        										"<td>&nbsp;</td>" +
		        										"<td align=\"left\" valign=\"top\" width=\"35%25\">" + on+ "</td>" +
							        					"<td>&nbsp;&nbsp;</td>" +
		        										"<td align=\"left\" valign=\"top\" width=\"65%25\">" + refDateTime + "</td>" +
		        										"</tr></table></td></tr></table></td></tr>" +
		        								"</table></td></tr></table></td></tr></table>");	
            	}
            } else if (localName.equals("HTMLDetail")) {
            	// An HTMLDetail tag renders one of several shapes, chosen by which of the style,
            	// text, value and html attributes are present; the first match wins. Style "B"
            	// without a value opens a titled section and leaves its tables open for the end
            	// tag to close.
            	if ((!(attributes.getType("style") == null)) && (attributes.getValue("style").equals("B")) &&
            			(attributes.getType("value") == null)) {
		        	this.detailHtml = this.detailHtml + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\"><tr><td>" +
	    	        		"<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\">" +
	    	        		"<td align=\"left\" valign=\"middle\" colspan=4>" +
							"&nbsp;&nbsp;<b>" + htmlText(attributes.getValue("text")) + "</b></td>" +
							"</tr>" +
	    	        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
	    	        				"<td colspan=\"4\"><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
	    	        					"<tr><td colspan=\"4\">";
            	} else if ((!(attributes.getType("style") == null)) && attributes.getValue("style").equals("B") && 
            			 	(attributes.getType("value") == null) && 
            			 	(attributes.getType("text") == null)) {
        	        this.detailHtml = this.detailHtml + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\"><tr><td>" +
				        	"<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\">" +
				        	"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\" colspan=4>" +
					        "&nbsp;&nbsp;<b>" + htmlText(attributes.getValue("value")) + "</b></td></tr>" +
				    	        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
						    	        		"<td colspan=\"4\"><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
						    					"<tr><td colspan=\"4\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
        	        this.nestedDetail = true;
            	} else if ((attributes.getType("style") == null) &&
            			   (attributes.getType("value") != null) && 
            			   (attributes.getType("text") != null) && (!attributes.getValue("text").equals("-"))) {	
		        	// No style, with both text and value, and text other than "-": a
		        	// label-and-value row. The value is stripped of markers before it is encoded.
		        	this.detailHtml = this.detailHtml + 
			    		"<tr height=\"100%25\" class=\"style1\">" +
							"<td>&nbsp;</td>" +
							"<td align=\"left\" valign=\"top\" width=\"35%25\"><font style=\"color:%23000000;\">" + htmlText(attributes.getValue("text")) + "</font></td>" +
		        			"<td>&nbsp;&nbsp;</td>" +
							"<td align=\"left\" valign=\"top\" width=\"65%25\"><font style=\"color:%23000000;\">" + htmlText(stripMarkers(attributes.getValue("value"))) + "</font></td>" +
					    	"</tr>";
		        	// detailOpen tells the end tag that only a row, not a section, is closing, so
		        	// no closing markup is added.
		        	this.detailOpen = true;
            	} else if ((attributes.getType("style") == null) && 
            			 (attributes.getType("value") == null) && 
            			 (attributes.getType("text") != null) && (!attributes.getValue("text").equals("-"))) {
        	        // Text without a value gives a label row whose value cell is empty.
        	        this.detailHtml = this.detailHtml + 
        		    	"<tr height=\"100%25\" class=\"style1\">" +
							"<td>&nbsp;</td>" +
							"<td align=\"left\" valign=\"top\" width=\"35%25\"><font style=\"color:%23000000;\">" + htmlText(attributes.getValue("text")) + "</font></td>" +
		        			"<td>&nbsp;&nbsp;</td>" +
							"<td align=\"left\" valign=\"top\" width=\"65%25\"><font style=\"color:%23000000;\"></font></td>" +
				    	"</tr>";
        	        this.detailOpen = true;
            	} else if ((!(attributes.getType("style") == null)) && attributes.getValue("style").equals("B") && 
                		   (attributes.getType("value") != null) && (attributes.getType("text") != null)) {
        	        // Style "B" with both text and value writes each of them as its own bold,
        	        // full-width row.
        	        this.detailHtml = this.detailHtml + 
        	    		"<tr height=\"100%25\" class=\"style1\">" +
						"<td>&nbsp;</td>" +
						"<td align=\"left\" width=\"100%25\" valign=\"top\" colspan=\"3\">" +
							"<font style=\"color:%23000000;\"><b>" + htmlText(attributes.getValue("text")) + "</b></font></td>" +
					    	"</tr>";
        	        		
        	        this.detailHtml = this.detailHtml + 
        	    		"<tr height=\"100%25\" class=\"style1\">" +
						"<td>&nbsp;</td>" +
						"<td align=\"left\" width=\"100%25\" valign=\"top\" colspan=\"3\">" +
							"<font style=\"color:%23000000;\"><b>" + htmlText(attributes.getValue("value")) + "</b></font></td>" +
					    	"</tr>";
					    
            		this.detailOpen = true;
                } else if ((attributes.getType("style") == null) && 
                		   (!(attributes.getType("value") == null)) &&
                		   (attributes.getType("text") == null)) {
        	        // A value without text fills a single full-width row.
        	        this.detailHtml = this.detailHtml + 
	    		    	"<tr height=\"100%25\" class=\"style1\">" +
							"<td>&nbsp;</td>" +
							"<td align=\"left\" width=\"100%25\" valign=\"top\" colspan=\"3\">" +
								"<font style=\"color:%23000000;\">" + htmlText(attributes.getValue("value")) + "</font></td>" +
					    	"</tr>";
        	        this.detailOpen = true;
            	} else if ((attributes.getType("style") == null) && (attributes.getType("value") != null) && (attributes.getValue("value").equals("-")) &&
            			 	(attributes.getType("text") != null) && (attributes.getValue("text").equals("-"))) {
        	        	// When both text and value are "-", the tag becomes a horizontal rule
        	        	// spanning the row.
        	        	this.detailHtml = this.detailHtml + 
		    		    	"<tr height=\"100%25\" class=\"style1\">" +
		        			"<td colspan=\"5\"><hr style=\"color:%23C6DEFF; height:2px;\"></td>" +
					    	"</tr>";
        	        	this.detailOpen = true;
            	} else if ((attributes.getType("style") == null) && (attributes.getType("value") == null) && (!(attributes.getType("html") == null))) {
        	        // An html attribute is inserted as markup. escapeMarkup only percent-encodes
        	        // it and drops '|', without HTML-encoding it, so its tags render as part of
        	        // the page.
        	        this.detailHtml = this.detailHtml + escapeMarkup(attributes.getValue("html"));
            	    this.detailOpen = true;
            	}
            } else if (localName.equals("Actions")) {
            	// Opens the Actions section and replaces any earlier one. Each Action adds a row,
            	// and the closing Actions tag ends the tables.
            	actionsHtml = new String("<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
		        		"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\" colspan=4>" +
		        		"&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.actions) + "</b></font>" +
		        		"</td></tr>" +
		        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
		        				"<td colspan=\"4\"><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
		        							"<tr><td colspan=\"4\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">");
        	} else if (localName.equals("Action")) {
            	String reftime = "";
    			try {
    				// Action times are always read as UTC, unlike comments and responses, which
    				// use their own bias.
    				this.utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    				Date date = this.utcFormat.parse(attributes.getValue("dateTime"));
    				reftime = this.displayFormat.format(date);
    			} catch(ParseException ex) {
    				Log.e("EnterpriseConsoleXMLParser", "Error parsing date: " + attributes.getValue("dateTime"));
    			}
    			// Without an actionType, the row is labeled with the localized log label. Either
    			// way the time goes under the label.
    			if (attributes.getType("actionType") == null)
    		    	actionsHtml = actionsHtml + 
    		    		"<tr height=\"100%25\" class=\"style1\">" +
							"<td>&nbsp;</td>" +
							"<td align=\"left\" valign=\"top\" width=\"35%25\"><b>" + context.getString(R.string.log) + "</b><br>" + reftime + "</td>" +
		        			"<td>&nbsp;&nbsp;</td>" +
							"<td align=\"left\" valign=\"top\" width=\"65%25\">";
    			else 
    		    	actionsHtml = actionsHtml + 
    		    		"<tr height=\"100%25\" class=\"style1\">" +
							"<td>&nbsp;</td>" +
							"<td align=\"left\" valign=\"top\" width=\"35%25\"><b>" + htmlText(attributes.getValue("actionType")) + "</b><br>" + reftime + "</td>" +
		        			"<td>&nbsp;&nbsp;</td>" +
							"<td align=\"left\" valign=\"top\" width=\"65%25\">";

		    	// A missing status reads as the localized complete label. The Action's own text is
		    	// collected and added after it at the end tag.
		    	if (attributes.getType("status") == null)
		    		actionsHtml = actionsHtml + "<b>" + context.getString(R.string.complete) + "</b><br>";
		    	else
		    		actionsHtml = actionsHtml + "<b>" + htmlText(attributes.getValue("status")) + "</b><br>";
		    	text = null;
            	collectingText = true;
            } else if (localName.equals("Comments")) {
            	// Opens the Comments section and replaces any earlier one. Each Comment adds a
            	// row.
            	commentsHtml = new String("<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
	        		"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\" colspan=4>" +
	        		"&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.comments) + "</b></font>" +
	        		"</td></tr>" +
	        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
	        				"<td colspan=\"4\"><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
	        					"<tr><td colspan=\"4\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">");
        	} else if (localName.equals("Comment")) {
            	String reftime = "";
    			int timeZoneOffset = 0;
    			// tzBias divided by 60 gives whole hours, as in the Response handler. For example,
    			// -60 gives 1, which is flipped to "GMT+1:00".
    			if (attributes.getType("tzBias") != null) {
    				long offset = Integer.parseInt(attributes.getValue("tzBias")) / 60;
	    			timeZoneOffset = 0 - (int)offset;
	    		}
    			try {
	    			if (timeZoneOffset > 0) {
	    				TimeZone tz = TimeZone.getTimeZone("GMT+" + String.valueOf(timeZoneOffset) + ":00");
	    				this.utcFormat.setTimeZone(tz);
		   			} else if ( timeZoneOffset < 0) {
		   				TimeZone tz = TimeZone.getTimeZone("GMT-" + String.valueOf(-timeZoneOffset) + ":00");
	    				this.utcFormat.setTimeZone(tz);
	    			} else {
		            	TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
		            	this.utcFormat.setTimeZone(tz);
	        		}
	        			
					Date date = this.utcFormat.parse(attributes.getValue("dateTime"));
					reftime = this.displayFormat.format(date);
				} catch(ParseException ex) {
					Log.e("EnterpriseConsoleXMLParser", "Error parsing date: " + attributes.getValue("dateTime"));
				}
				
				// The row's heading is the commenting user plus the time. The comment text fills
				// the right-hand cell at the end tag.
				commentsHtml = commentsHtml + "<tr height=\"100%25\" class=\"style1\">" +
									"<td>&nbsp;</td>" +
									"<td align=\"left\" valign=\"top\" width=\"35%25\"><b>" + htmlText(attributes.getValue("user")) + "</b><br>" + reftime + "</td>" +
				        			"<td>&nbsp;&nbsp;</td>" +
									"<td align=\"left\" valign=\"top\" width=\"65%25\">";
		    	text = null;
            	collectingText = true;
			}
        } else if (currentDevice != null) {
        	// DeviceHeader's port is applied only outside an alert. An absent port leaves the
        	// device's port unchanged.
        	if (localName.equals("DeviceHeader")) {
        		if (!(attributes.getType("port") == null) && !alertOpen)	
            		currentDevice.setPort(Integer.parseInt(attributes.getValue("port")));
            	/* Collect text from nodes */
        	} else if (localName.equals("Name") || localName.equals("Address") ||
                    localName.equals("Color") || localName.equals("Description") || localName.equals("GUID") ||
                    localName.equals("Name") || localName.equals("TimeoutConnect") ||
                    localName.equals("TimeoutRead") || localName.equals("DeviceGroup") ||
                    localName.equals("DeviceCategory") || localName.equals("DeviceType") ||
                    localName.equals("Alternate") || localName.equals("User") || localName.equals("OSType") ||
                    localName.equals("Location") || localName.equals("Notes") || localName.equals("Company") || 
                    localName.equals("Contact") || localName.equals("ObjectID") || localName.equals("AgentPort") ||
                    localName.equals("Community") || localName.equals("Version") || localName.equals("TrapPort") ||
                    localName.equals("TrapType") || localName.equals("TrapTarget") || localName.equals("SNMPCapable") ||
                    localName.equals("Data")) {

                // Each listed tag starts collection afresh. Any other tag neither starts nor
                // resets it.
                collectingText = true;
                text = null;
            }
        } else if (currentDevType != null) {
        	// Only these device type tags collect text. Their end tags copy it into the open type.
        	if (localName.equals("Desc") || localName.equals("DeviceCategory") || localName.equals("GUID") ||
        		localName.equals("Icon") || localName.equals("OID") || localName.equals("OSType")) 
        	{
        		collectingText = true;
        		text = null;
            }
        } else if (inUser) {
        	// These user tags collect text for the user branch of endElement.
        	if (localName.equals("UserID") || localName.equals("Name") || localName.equals("Address") || localName.equals("Administrator") ||
        		localName.equals("AllowChat") || localName.equals("AllowClose") || localName.equals("AllowComment") ||
        		localName.equals("AllowPurge") || localName.equals("AllowReply") || localName.equals("AllowDelete") ||
        		localName.equals("Nick")) 
        	{
        		collectingText = true;
        		text = null;
        	}
        } else if (!inApp) {
        	// Inside an App block nothing is read. Inside a directory entry only nickName is
        	// collected.
        	if (inContact) {
        		if (localName.equals("nickName")) {
        			collectingText = true;
        			// Starting from "" means an empty nickName is stored as an empty string, not
        			// null.
        			text = "";
        		}
        	} else {
	        	// Most tags will generate events
	            if (localName.equals("Alert")) {
	            	// Insert mode builds a fresh Alert from the alertID, key and remoteKey
	            	// attributes. Its other fields come from child tags, and alertID must be
	            	// numeric.
	            	if ( this.alertAction.equals("insert")) {
	             		currentAlert = new Alert();
	            		currentAlert.setAlertId(Integer.parseInt(attributes.getValue("alertID")));
	            		currentAlert.setKey(attributes.getValue("key"));
	            		currentAlert.setRemoteKey(attributes.getValue("remoteKey"));
	            		
	                	// Alerts read after an Alerts container are marked "False". All others are
	                	// marked "True".
	                	if (!this.initialSync)
	                		currentAlert.setIsNew("True");	                	
	                	else
	                		currentAlert.setIsNew("False");
	                	alertOpen = true;
	            	} else if ( this.alertAction.equals("delete")) {
	            		// Delete mode removes the row by alertID at once. No Alert object is made,
	            		// so the alert's child tags fall through to the other branches.
	            		this.database.getWritableDatabase().execSQL("DELETE FROM alerts WHERE alertid = " + Integer.parseInt(attributes.getValue("alertID")) + ";");
	            		alertOpen = true;
	            		this.bus.setFirst("refreshAlertList");
	            	} else if ( this.alertAction.equals("update")) {
	            		// Update mode loads the alert by the id attribute, not alertID, and takes
	            		// its comments and status from attributes.
	            		currentAlert = 
	            			this.database.getAlert(Integer.parseInt(attributes.getValue("id")));
	            		currentAlert.setHasComments( attributes.getValue("comments") );
	            		currentAlert.setStatus( attributes.getValue("status") );
	            	} else if (!this.alertAction.equals("ignore")) {
	            		// Any other mode, including the initial empty one, is a detail request:
	            		// the stored alert is loaded, and the page head is built from its stored
	            		// fields.
	            		currentAlert = this.database.getAlert(Integer.parseInt(attributes.getValue("alertID")));

	                	//Get the color data for the source
	                	this.currentSourceType = this.database.getSourceTypeByName(currentAlert.getSource());

		        		// A forward-trace section is added only when a sender GUID exists and
		        		// differs from the source GUID. Without a formatted local date the page
		        		// shows a single date row; otherwise it shows local and source rows.
		        		if (currentAlert.getSenderDeviceGuid() != null && (!(currentAlert.getSenderDeviceGuid().equals(currentAlert.getSourceDeviceGuid())))) {
		        			if (currentAlert.getLocalDateFormatted() == null) {
				        		// Uses the same document head and styles as the device page.
				        		this.alertHtml = new String("<!doctype html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
				        				"<meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\"/>" +
				        				"<style type=\"text/css\">" +
				           	        		".hl {background-color: %23EDED00;}" +
				           	        		".ok {background-color: %23CDFF9B;}" +
				           	        		".er {background-color: %23E86262;}" +
				           	        		".gr {background-color: %23D2D2D2;}" +
				           	        		".subject {font-size:medium; font-weight:bold;}" +
				           	        		"</style>" +
				           	        		"<style type=\"text/css\">" +
				           	        		"table.tablestyle {border-collapse:collapse;width:100%25;font-family: Arial, Helvetica, sans-serif;font-size: 9pt;}" +
				           	        		"table.tablestyle td {border:solid 1px %2375AFFF;padding:5px;}" +
				           	        		"table.tablestyle tr.r0 td {background-color: %23C6DEFF;}" +
				           	        		"table.tablestyle tr.r1 td {background-color: %23DFEDFF;}" +
				           	        		"table.tablestyle tr.hl1 td {background-color: %23D2D200;}" +
				           	        		"table.tablestyle td.hl2 {background-color: %23F6F600;}" +
				           	        		"table.tablestyle td.clear {border:none;border-left:solid 1px %2375AFFF;background-color: %23FFFFFF;}" +
				           	        		"</style>" +
				           	        		"<style type=\"text/css\">" +
				           	        		".style1 {font-family: Arial, Helvetica, sans-serif;font-size: 9pt;vertical-align: top;}" +
				           	        		"</style></head><body>");
				        		
			        			// The head table lists the source device as name/address, the
			        			// sender, one date, the source type's long name, and the alert
			        			// text in bold.
			        			this.alertHtml = this.alertHtml + "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
			        			"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>"
			        					+ htmlText(currentAlert.getAlertTypeTranslation()) + " " + context.getString(R.string.alert) + "</b></font></td></tr>" +
			        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
			        			"<td><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
			        			"<tr><td><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.source_device) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentAlert.getSourceDeviceName()) + "/" +  htmlText(currentAlert.getSourceDeviceAddress()) + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.sender_device) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentAlert.getSenderDeviceName()) + "/" +  htmlText(currentAlert.getSenderDeviceAddress()) + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.date_time) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + currentAlert.getSourceDateFormatted() + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.source) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(this.currentSourceType.getLongName()) + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\"><font style=\"color:%23FF0000;\"><b>" + 
			        				context.getString(R.string.text) + "</b></font></td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\"><font style=\"color:%23FF0000;\"><b>" + 
			        				htmlText(currentAlert.getText()) + "</b></font></td>" +
			        			"</tr></table></td></tr></table></td></tr></table>" +
			        			"<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
			    	        	"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\" colspan=4>" +
					        	"&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>"
					        	+ context.getString(R.string.forward_trace) + "</b></font></td></tr>" +
					        	"<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td colspan=\"4\"><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
					        	"<tr><td colspan=\"4\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
					        	"<tr height=\"100%25\" class=\"style1\">" +
					        	"<td>&nbsp;</td>" +
					        	"<td align=\"left\" valign=\"top\" width=\"35%25\"><b>" + context.getString(R.string.name) + "</b><br>" + htmlText(currentAlert.getSenderDeviceName()) + "</td>" +
					        	"<td>&nbsp;&nbsp;</td>" +
					        	"<td align=\"left\" valign=\"top\" width=\"65%25\"><b>" + context.getString(R.string.address) + "</b><br>" + htmlText(currentAlert.getSenderDeviceAddress()) + "</td>" +
					        	"</tr>" +
					        	"</td></tr></table></td></tr></table></td></tr></table>";
		        			} else {
				        		// Variant with a sender and a local date: both the local and the
				        		// source time rows are shown.
				        		this.alertHtml = new String("<!doctype html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
				        				"<meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\"/>" +
				        				"<style type=\"text/css\">" +
				           	        		".hl {background-color: %23EDED00;}" +
				           	        		".ok {background-color: %23CDFF9B;}" +
				           	        		".er {background-color: %23E86262;}" +
				           	        		".gr {background-color: %23D2D2D2;}" +
				           	        		".subject {font-size:medium; font-weight:bold;}" +
				           	        		"</style>" +
				           	        		"<style type=\"text/css\">" +
				           	        		"table.tablestyle {border-collapse:collapse;width:100%25;font-family: Arial, Helvetica, sans-serif;font-size: 9pt;}" +
				           	        		"table.tablestyle td {border:solid 1px %2375AFFF;padding:5px;}" +
				           	        		"table.tablestyle tr.r0 td {background-color: %23C6DEFF;}" +
				           	        		"table.tablestyle tr.r1 td {background-color: %23DFEDFF;}" +
				           	        		"table.tablestyle tr.hl1 td {background-color: %23D2D200;}" +
				           	        		"table.tablestyle td.hl2 {background-color: %23F6F600;}" +
				           	        		"table.tablestyle td.clear {border:none;border-left:solid 1px %2375AFFF;background-color: %23FFFFFF;}" +
				           	        		"</style>" +
				           	        		"<style type=\"text/css\">" +
				           	        		".style1 {font-family: Arial, Helvetica, sans-serif;font-size: 9pt;vertical-align: top;}" +
				           	        		"</style></head><body>");
				        		
			        			this.alertHtml = this.alertHtml + "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
			        			"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>"
			        			+ htmlText(currentAlert.getAlertTypeTranslation())+ " " + context.getString(R.string.alert) + "</b></font></td></tr>" +
			        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
			        			"<td><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
			        			"<tr><td><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.source_device) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentAlert.getSourceDeviceName()) + "/" +  htmlText(currentAlert.getSourceDeviceAddress()) + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.sender_device) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentAlert.getSenderDeviceName()) +"/" +  htmlText(currentAlert.getSenderDeviceAddress()) + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"40%25\">" + context.getString(R.string.date_time_local) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"60%25\">" + currentAlert.getLocalDateFormatted() + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.date_time_source) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + currentAlert.getSourceDateFormatted() + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.source) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(this.currentSourceType.getLongName()) + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\"><font style=\"color:%23FF0000;\"><b>" + 
			        			context.getString(R.string.text)+ "</b></font></td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\"><font style=\"color:%23FF0000;\"><b>" + 
			        				htmlText(currentAlert.getText()) + "</b></font></td>" +
			        			"</tr></table></td></tr></table></td></tr></table>" +
			        			"<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
			    	        	"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\" colspan=4>" +
					        	"&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>"
					        	+ context.getString(R.string.forward_trace) + "</b></font></td></tr>" +
					        	"<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td colspan=\"4\"><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
					        	"<tr><td colspan=\"4\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
					        	"<tr height=\"100%25\" class=\"style1\">" +
					        	"<td>&nbsp;</td>" +
					        	"<td align=\"left\" valign=\"top\" width=\"35%25\"><b>" + context.getString(R.string.name) + "</b><br>" + htmlText(currentAlert.getSenderDeviceName()) + "</td>" +
					        	"<td>&nbsp;&nbsp;</td>" +
					        	"<td align=\"left\" valign=\"top\" width=\"65%25\"><b>" + context.getString(R.string.address) + "</b><br>" + htmlText(currentAlert.getSenderDeviceAddress()) + "</td>" +
					        	"</tr>" +
					        	"</td></tr></table></td></tr></table></td></tr></table>";
		        			}
		        		} else {
		        			// The sender is missing or is the source itself, so no forward-trace
		        			// section is added.
		        			if (currentAlert.getLocalDateFormatted() == null) {
				        		this.alertHtml = new String("<!doctype html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
				        				"<meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\"/>" +
				        				"<style type=\"text/css\">" +
				           	        		".hl {background-color: %23EDED00;}" +
				           	        		".ok {background-color: %23CDFF9B;}" +
				           	        		".er {background-color: %23E86262;}" +
				           	        		".gr {background-color: %23D2D2D2;}" +
				           	        		".subject {font-size:medium; font-weight:bold;}" +
				           	        		"</style>" +
				           	        		"<style type=\"text/css\">" +
				           	        		"table.tablestyle {border-collapse:collapse;width:100%25;font-family: Arial, Helvetica, sans-serif;font-size: 9pt;}" +
				           	        		"table.tablestyle td {border:solid 1px %2375AFFF;padding:5px;}" +
				           	        		"table.tablestyle tr.r0 td {background-color: %23C6DEFF;}" +
				           	        		"table.tablestyle tr.r1 td {background-color: %23DFEDFF;}" +
				           	        		"table.tablestyle tr.hl1 td {background-color: %23D2D200;}" +
				           	        		"table.tablestyle td.hl2 {background-color: %23F6F600;}" +
				           	        		"table.tablestyle td.clear {border:none;border-left:solid 1px %2375AFFF;background-color: %23FFFFFF;}" +
				           	        		"</style>" +
				           	        		"<style type=\"text/css\">" +
				           	        		".style1 {font-family: Arial, Helvetica, sans-serif;font-size: 9pt;vertical-align: top;}" +
				           	        		"</style></head><body>");
				        		
			        			this.alertHtml = this.alertHtml + "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
			        			"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>"
			        			+ htmlText(currentAlert.getAlertTypeTranslation()) + " " + context.getString(R.string.alert) + "</b></font></td></tr>" +
			        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
			        			"<td><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
			        			"<tr><td><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.source_device) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentAlert.getSourceDeviceName()) + "/" +  htmlText(currentAlert.getSourceDeviceAddress()) + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.date_time) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + currentAlert.getSourceDateFormatted() + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.source) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(this.currentSourceType.getLongName()) + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\"><font style=\"color:%23FF0000;\"><b>" + 
			        				context.getString(R.string.text) + "</b></font></td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\"><font style=\"color:%23FF0000;\"><b>" +
			        				htmlText(currentAlert.getText()) + "</b></font></td>" +
			        			"</tr></table></td></tr></table></td></tr></table>";
		        			} else {
				        		// Variant without a sender but with a local date: the local and
				        		// source time rows are shown.
				        		this.alertHtml = new String("<!doctype html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
				        				"<meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\"/>" +
				        				"<style type=\"text/css\">" +
				           	        		".hl {background-color: %23EDED00;}" +
				           	        		".ok {background-color: %23CDFF9B;}" +
				           	        		".er {background-color: %23E86262;}" +
				           	        		".gr {background-color: %23D2D2D2;}" +
				           	        		".subject {font-size:medium; font-weight:bold;}" +
				           	        		"</style>" +
				           	        		"<style type=\"text/css\">" +
				           	        		"table.tablestyle {border-collapse:collapse;width:100%25;font-family: Arial, Helvetica, sans-serif;font-size: 9pt;}" +
				           	        		"table.tablestyle td {border:solid 1px %2375AFFF;padding:5px;}" +
				           	        		"table.tablestyle tr.r0 td {background-color: %23C6DEFF;}" +
				           	        		"table.tablestyle tr.r1 td {background-color: %23DFEDFF;}" +
				           	        		"table.tablestyle tr.hl1 td {background-color: %23D2D200;}" +
				           	        		"table.tablestyle td.hl2 {background-color: %23F6F600;}" +
				           	        		"table.tablestyle td.clear {border:none;border-left:solid 1px %2375AFFF;background-color: %23FFFFFF;}" +
				           	        		"</style>" +
				           	        		"<style type=\"text/css\">" +
				           	        		".style1 {font-family: Arial, Helvetica, sans-serif;font-size: 9pt;vertical-align: top;}" +
				           	        		"</style></head><body>");
				        		
			        			this.alertHtml = this.alertHtml + "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\">" +
			        			"<tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>"
			        			+ htmlText(currentAlert.getAlertTypeTranslation()) + " " + context.getString(R.string.alert) + "</b></font></td></tr>" +
			        			"<tr bgcolor=\"%23FFFFFF\" class=\"style1\">" +
			        			"<td><table width=\"100%25\" bgcolor=\"%23FFFFFF\">" +
			        			"<tr><td><table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.source_device) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(currentAlert.getSourceDeviceName()) + "/" +  htmlText(currentAlert.getSourceDeviceAddress()) + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.date_time_local) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + currentAlert.getLocalDateFormatted() + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.date_time_source) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + currentAlert.getSourceDateFormatted() + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.source) + "</td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\">" + htmlText(this.currentSourceType.getLongName()) + "</td>" +
			        			"</tr>" +
			        			"<tr height=\"100%25\" class=\"style1\">" +
			        			"<td>&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"35%25\"><font style=\"color:%23FF0000;\"><b>" + 
			        			context.getString(R.string.text)+ "</b></font></td>" +
			        			"<td>&nbsp;&nbsp;</td>" +
			        			"<td align=\"left\" valign=\"top\" width=\"65%25\"><font style=\"color:%23FF0000;\"><b>" + 
			        				htmlText(currentAlert.getText()) + "</b></font></td>" +
			        			"</tr></table></td></tr></table></td></tr></table>";
		        			}
		        		}

		        		// Switching to "detail" makes the Alert end tag assemble and save the
		        		// pages. The mode stays "detail" until a container tag changes it, and the
		        		// fresh buffer drops sections left from an earlier page.
		        		alertAction="detail";
		        		alertOpen = true;
		        		this.detailHtml = new String();
	            	}
	            } else if (localName.equals("Device")) {
	            	// Inside a Devices list, a Device starts a new row carrying its extAddress.
	            	// Outside a list it marks a single-device request, and the device itself is
	            	// loaded when its GUID ends.
	            	if(!alertOpen && inDevices) {
	            		this.currentDevice = new Device();
	            		this.currentDevice.setExternalAddress(attributes.getValue("extAddress"));
	            	} else if ((!alertOpen) && !inDevices) {
			        	inDevice = true;
	            	}
	            } else if (localName.equals("DevType")) {
	            	// The type's fields come from child tags. The row is written at the DevType
	            	// end tag.
	            	currentDevType = new DeviceType();
	            } else if (localName.equals("DeviceGroup")) {
	            	// Groups are saved straight from their name, guid and description attributes.
	            	currentDeviceGroup = new DeviceGroup();
	            	currentDeviceGroup.setGroupName(attributes.getValue("name"));
	            	currentDeviceGroup.setGroupGuid(attributes.getValue("guid"));
	            	currentDeviceGroup.setGroupDescription(attributes.getValue("description"));
	            	this.database.insertDeviceGroup(currentDeviceGroup);
	            	currentDeviceGroup = null;
	            } else if (localName.equals("sourceType")) {
	            	// Source types are saved straight from their attributes. Alerts later look
	            	// them up by name for their color and long name.
	            	currentSourceType = new SourceType();
	            	currentSourceType.setKey(attributes.getValue("key"));
	            	currentSourceType.setName(attributes.getValue("name"));
	            	currentSourceType.setLongName(attributes.getValue("long"));
	            	// The color attribute is a decimal integer, turned into lowercase hex without
	            	// padding and prefixed with "$00". For example, 255 becomes "$00ff".
	            	currentSourceType.setColor("$00" + Integer.toHexString(Integer.parseInt(attributes.getValue("color"))));
	            	this.database.insertSourceType(currentSourceType);
	            	currentSourceType = null;
	            } else if (localName.equals("App")) {
	            		inApp = true;
	            } else if (localName.equals("alertType")) {
	            	// Alert types are saved straight from attributes. Later lookups resolve types
	            	// by name or by icon text.
	            	currentAlertType = new AlertType();
            		if (!(attributes.getType("icon") == null)) {
            			// An icon longer than two characters is stored as icon text. One or two
            			// characters are parsed as an integer icon.
            			if (attributes.getValue("icon").length() > 2) {
            				currentAlertType.setAlertTypeIconText(attributes.getValue("icon"));
            			} else {
	            			currentAlertType.setAlertTypeIcon(Integer.parseInt(attributes.getValue("icon")));
            			}
            		}
            		// A missing name falls back to "Information", the same default that alerts
            		// without a type use.
            		if (!(attributes.getValue("name") == null)) {
	            		currentAlertType.setAlertTypeName( attributes.getValue("name"));
            		} else {
	            		currentAlertType.setAlertTypeName( "Information" );
            		}
            		// Without a priority attribute the type keeps its default priority, which the
            		// alert handlers then treat as 0 or as a real value.
            		if (!(attributes.getType("priority") == null)) {
	            		currentAlertType.setAlertTypePriority(Integer.parseInt(attributes.getValue("priority")));
	            	}
	            	if (!(attributes.getType("statusColor") == null)) {
            			String scol = attributes.getValue("statusColor");
            			// A six-character color without a "$" or "CL" prefix gets "$00" put in
            			// front, so "ABCDEF" becomes "$00ABCDEF". Anything else is kept as given.
            			if (!scol.startsWith("$") && !scol.startsWith("CL") && scol.length() == 6)
            				currentAlertType.setAlertTypeColor("$00" + scol);            			
            			else
            				currentAlertType.setAlertTypeColor(attributes.getValue("statusColor"));
            		}
            		currentAlertType.setAlertTypeText(attributes.getValue("statusText"));
            		
            		this.database.insertAlertType(currentAlertType);
            		currentAlertType = null;
        		} else if (localName.equals("Alerts")) {
	            	// A full Alerts list first empties the alerts table. Then every Alert in it is
	            	// inserted and marked as part of the initial load.
	            	this.database.getWritableDatabase().execSQL("DELETE FROM alerts;");

	            	this.alertAction = "insert";
	            	this.initialSync = true;
            	} else if (localName.equals("newAlerts")) {
            		//If there are any devices in the database, then we're ready to handle alerts.
            		if (this.database.countDevices() > 0)
    	            	this.alertAction = "insert";
            	} else if (localName.equals("deleteAlerts")) {
    	            // Alert elements inside deleteAlerts remove their rows by alertID.
    	            this.alertAction = "delete";
            	} else if (localName.equals("actionAlerts")) {
            		// Action updates apply only when alerts are stored. With an empty table the
            		// mode becomes "ignore", and those alerts are skipped.
            		if (this.database.countAlerts() > 0)
            			alertAction = "update";
            		else
            			alertAction = "ignore";
            	} else if (localName.equals("Devices")) {
	            	// A Devices list replaces the stored devices, groups and types, so the three
	            	// tables are cleared first.
	            	inDevices = true;
	            	if (database.countDevices() > 0)
	            		this.database.deleteAllDevices();
	            	if (this.database.countDeviceGroups() > 0)
	            		this.database.deleteAllDeviceGroups();
	            	if (database.countDeviceTypes() > 0)
	            		this.database.deleteAllDeviceTypes();
	            } else if (localName.equals("tableRowCount")) {
	            	// Reports the alert count to the caller as the second value, or "0" when the
	            	// attribute is absent.
	            	this.bus.setFirst("alertCount");
	            	if (attributes.getType("alerts") == null)
	            		this.bus.setSecond("0");
	            	else
	            		this.bus.setSecond((attributes.getValue("alerts")));
	            } else if (localName.equals("entry")) {
	            	// Only entries for the loopback address matter. A status of nmsFail with one
	            	// specific connection error text raises errorESNotRunning. An entry missing
	            	// sts or err asks for the TCP modes instead.
	            	if (attributes.getValue("tgtIp").equals("127.0.0.1")) {
	            		if ((!(attributes.getValue("sts") == null)) && (!(attributes.getValue("err") == null))) {
		            		if ((attributes.getValue("sts").equals("nmsFail")) &&
		            				(attributes.getValue("err").equals("Error Connecting To 127.0.0.1 [Active Port For esInterface Not Found]")))
	            				this.bus.setFirst("errorESNotRunning");
	            		} else
		            		this.bus.setFirst("setTCPModes");
	            	}
	            } else if (localName.equals("tcpModes")) {
            		// The modes list picks the login argument: compressed, encrypted or both. Any
            		// other list sends login without a second value being set here.
            		if (attributes.getValue("modes").equals("[tmCompressed]")) {
	            		this.bus.setFirst("login");
	            		this.bus.setSecond("compressed");
	            	} else {
	            		if (attributes.getValue("modes").equals("[tmEncrypted]")) {
		            		this.bus.setFirst("login");
		            		this.bus.setSecond("encrypted");
            			} else {
	            			if (attributes.getValue("modes").equals("[tmCompressed,tmEncrypted]")) {
			            		this.bus.setFirst("login");
			            		this.bus.setSecond("compressedEncrypted");
			            	} else {
			            		this.bus.setFirst("login");		            		
		            		}		
	            		}	
	            	}
	            } else if (localName.equals("login")) {
	            	// Map login return codes to bus events
	            	if (attributes.getValue("returncode").equals("200"))
            			this.bus.setFirst("userConnected");
            		else if (attributes.getValue("returncode").equals("201"))
            			this.bus.setFirst("userConnected");
            		else if (attributes.getValue("returncode").equals("301"))
            			this.bus.setFirst("loggedOut");
            		else if (attributes.getValue("returncode").equals("303"))
            			this.bus.setFirst("userAlreadyLoggedIn");
            		else if (attributes.getValue("returncode").equals("304"))
            			this.bus.setFirst("passwordIncorrect");
            		else if (attributes.getValue("returncode").equals("305"))
            			this.bus.setFirst("passwordExpired");
            		else
            			this.bus.setFirst("unknownLoginIssue");
	            } else if (localName.equals("User")) {
            		// A User creates a new object only when no users are stored. Otherwise its
            		// UserID tag loads the stored user.
            		if (this.database.countUsers() == 0) {
	            		this.currentUser = new User();
	            		newUser = true;
           			}
		    		inUser = true;
	            } else if (localName.equals("Group")) {
	            	// Groups and schedules open directory entries in the same way as contacts.
	            	// Only the member type differs.
	            	inContact = true;
	            	this.currentContact = new DirectoryEntry();
	            	this.currentContact.setName(attributes.getValue("name"));
	            	this.currentContact.setMemberType("group");
	            } else if (localName.equals("Schedule")) {
	            	inContact = true;
	            	this.currentContact = new DirectoryEntry();
	            	this.currentContact.setName(attributes.getValue("name"));
	            	this.currentContact.setMemberType("schedule");
	            } else if (localName.equals("Contact")) {
            		// While a single-device request is in progress, a Contact tag is not treated
            		// as a directory entry.
            		if (!inDevice) {
	            		inContact = true;
		            	this.currentContact = new DirectoryEntry();
		            	this.currentContact.setName(attributes.getValue("name"));
		            	this.currentContact.setMemberType("contact");
		            }
	            } else if (localName.equals("Book")) {
	            	// The address book is reloaded in full, so stored entries are removed before
	            	// the new ones arrive.
	            	if (this.database.countIaMembers() > 0)
	            		this.database.deleteAllIaMembers();
	            } else if (localName.equals("GUID")) { 
	            	// A top-level GUID is collected starting from "". Its end tag uses the text to
	            	// load a device in a single-device request.
	            	collectingText = true;
	            	text = "";
	            } else if (localName.equals("esMessage")) { 
	            	// When console mode turns off, the caller is asked to set console mode. When
	            	// it turns on, or the reply is msgComplete, the caller is asked for source
	            	// types. An Information reply to login ends user reading.
	            	String busAction = null;
	            	if (attributes.getValue("request").equals("consoleMode")) { 
	            		if (attributes.getValue("text").equals("Console Mode Is Now Off")) {
		            		busAction = "setConsoleMode";
	            		} else if (attributes.getValue("text").equals("Console Mode Is Now On")) {
		            		busAction = "getSourceTypes";
	            		} else if (attributes.getValue("type").equals("msgComplete")) {
		            		busAction = "getSourceTypes";
	            		}
	            	} else if (attributes.getValue("request").equals("login")) { 
	            		if (attributes.getValue("type").equals("Information")) {
	            			inUser = false;
	            		}
	            	}
	            	// Only recognized messages produce an event. The bus is left unchanged
	            	// otherwise.
	            	if (busAction != null) {
	            		this.bus.setFirst(busAction);
	            	}
	           	}
     		}
        }
    }
    
    /**
     * Removes every occurrence of a fixed set of marker sequences, including "#!", "!#", "%teal%"
     * and ".000", from server text. For example, "12:00:00.000" becomes "12:00:00".
     */
    private static String stripMarkers(String text) {
        return text.replaceAll("#!|!#|\\u007c|\u00ac\u00ac|%teal%|\\.000", "");
    }
    
    /**
     * Percent-encodes characters that matter in the pages. '%' goes first, so the codes added
     * afterwards aren't encoded again; then '#', backslash and '?' follow, and '|' is dropped. For
     * example, "50% #1?" becomes "50%25 %231%3f".
     */
    private static String escapeMarkup(String text) {
        String s = text.replace("%","%25") ;
        s = s.replace("#", "%23");
        s = s.replace("\\", "%5c");
        s = s.replace("\\\\", "%5c%5c");
        s = s.replace("?", "%3f");
        s = s.replace("|", "");
        return s;
    }

    /**
     * HTML-encodes and then percent-encodes a value; String.valueOf turns null into the text
     * "null". For example, "R&D" becomes "R&amp;D", and "a<b" becomes "a&lt;b".
     */
    private static String htmlText(String text) {
        return escapeMarkup(TextUtils.htmlEncode(String.valueOf(text)));
    }
}
