/*
 * Keeps the console's local SQLite store: alerts, alert types, devices, device groups, device
 * types, source types, users and directory members each have their own table. onCreate builds all
 * eight tables and onUpgrade drops them and calls onCreate again. Read methods query one table,
 * keep only the first matching row and copy its columns, looked up by name, into a model object,
 * or return null when nothing matches. Write methods fill ContentValues keyed by the same column
 * names, and count methods use DatabaseUtils.queryNumEntries. Each method opens the database
 * itself, so callers need no setup beyond constructing the helper.
 */
package com.cyrelor.enterpriseconsole.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.cyrelor.enterpriseconsole.model.Alert;
import com.cyrelor.enterpriseconsole.model.AlertType;
import com.cyrelor.enterpriseconsole.model.Device;
import com.cyrelor.enterpriseconsole.model.DeviceGroup;
import com.cyrelor.enterpriseconsole.model.DirectoryEntry;
import com.cyrelor.enterpriseconsole.model.SourceType;
import com.cyrelor.enterpriseconsole.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class EnterpriseConsoleDatabase extends SQLiteOpenHelper {

    /**
     * File name that SQLiteOpenHelper opens or creates in the app's database directory.
     */
    private final static String DBNAME = "EC.sqlite";
	
    /**
     * Raising this number makes the next open of an existing file call onUpgrade, which drops
     * every table, so all stored rows are lost.
     */
    private static final int DB_VERSION = 3;
    
    /**
     * The null factory gives default cursors; nothing is opened here, because SQLiteOpenHelper
     * opens the file on the first getReadableDatabase or getWritableDatabase call and runs
     * onCreate then if the file is new.
     */
    public EnterpriseConsoleDatabase(Context context) {
        super(context, DBNAME, null, DB_VERSION);
    }

    /**
     * Counts every row in the alerts table, with no filter.
     */
    public long countAlerts(){
    	SQLiteDatabase db = getReadableDatabase();
    	return DatabaseUtils.queryNumEntries(db, "alerts");
    }
    
    /**
     * Returns the first alert whose alertid equals the argument, or null when no row matches; the
     * ascending order only fixes which row wins if the same alertid was stored more than once.
     */
    public Alert getAlert(int alertId){
    	SQLiteDatabase db = getReadableDatabase();
        String[] columns = AlertsColumns.ALERT_COLUMNS;
        // The id is an int, so concatenating it yields a plain numeric comparison such as alertid
        // = 42 and needs no bound argument.
        String selection = "alertid = " + alertId;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = "alertid ASC";
        Cursor cursor = db.query("alerts", columns, selection, selectionArgs, groupBy, having, orderBy);
    	Alert alert = null;
        // moveToNext moves from before the first row onto the first row, so a single call both
        // checks for a match and positions the cursor for alertFromCursor.
        if (cursor.moveToNext()) {
        	alert = alertFromCursor(cursor);
        }
        cursor.close();
        return alert;
    }
    
    /**
     * Overwrites the stored columns of every row whose alertid equals the alert's id; no row is
     * inserted when none matches. _id is never put, so the row keeps its generated key.
     */
    public void updateAlert(Alert alert){
    	
    	ContentValues values = new ContentValues();
        values.put("alertid", alert.getAlertId());
        values.put("alerttype", alert.getAlertType());
        values.put("alerttypecol", alert.getAlertTypeColor());
        values.put("alerttypepri", alert.getAlertTypePriority());
        values.put("alerttypetxt", alert.getAlertTypeText());
        values.put("alerttypetrans", alert.getAlertTypeTranslation());
        values.put("backgroundcolor", alert.getBackgroundColor());
        values.put("defaultbackground", alert.getDefaultBackground());
        values.put("defaultfont", alert.getDefaultFont());
        values.put("envcode", alert.getEnvCode());
        values.put("flash", alert.getFlash());
        values.put("fontcolor", alert.getFontColor());
        values.put("forwarded", alert.getForwarded());
        values.put("hascomments", alert.getHasComments());
        values.put("htmldetail", alert.getHtmlDetail());
        values.put("htmlinfo", alert.getHtmlInfo());
        values.put("inq", alert.getInquiry());
        values.put("isnew", alert.getIsNew());
        values.put("key", alert.getKey());
        // Save dates in the form
        // yyyy-MM-dd HH:mm:ss
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A null date is stored as an empty string; on read, parse throws ParseException for it
        // and the catch leaves the alert's date as the Alert object starts it.
        if(alert.getLocalDate() != null){
        	String dateString = dateFormat.format(alert.getLocalDate());
        	values.put("localdate", dateString);
        }else{
        	values.put("localdate", "");
        }
      
        // The preformatted date text is stored as given, separately from the parsed date above, so
        // the two can hold different values.
        values.put("localdateformatted", alert.getLocalDateFormatted());
        values.put("messageid", alert.getMessageId());
        values.put("overridetype", alert.getOverrideType());
        values.put("panel", alert.getPanel());
        values.put("product", alert.getProduct());
        values.put("remotekey", alert.getRemoteKey());
        values.put("source", alert.getSource());
        values.put("sourcealerttypecolor", alert.getSourceAlertTypeColor());
        values.put("sourcealerttypenamelong", alert.getSourceAlertTypeNameLong());
        
        // Same rule as localdate: the shared pattern for a date and an empty string for null.
        if(alert.getSourceDate() != null){
        	String dateString = dateFormat.format(alert.getSourceDate());
        	values.put("sourcedate", dateString);
        }else{
        	values.put("sourcedate", "");
        }
        values.put("sourcedateformatted", alert.getSourceDateFormatted());
        values.put("sourcedeviceaddress", alert.getSourceDeviceAddress());
        values.put("sourcedevicecolor", alert.getSourceDeviceColor());
        values.put("sourcedeviceerror", alert.getSourceDeviceError());
        values.put("sourcedeviceguid", alert.getSourceDeviceGuid());
        values.put("sourcedevicename", alert.getSourceDeviceName());
        values.put("status", alert.getStatus());
        values.put("text", alert.getText());
        values.put("tzbias", alert.getTzBias());
        values.put("senderdeviceaddress", alert.getSenderDeviceAddress());
        values.put("senderdevicecolor", alert.getSenderDeviceColor());
        values.put("senderdevicedesc", alert.getSenderDeviceDesc());
        values.put("senderdeviceguid", alert.getSenderDeviceGuid());
        values.put("senderdevicename", alert.getSenderDeviceName());
        // update returns the number of rows changed, and it is discarded here, so callers cannot
        // tell whether the alertid existed.
        SQLiteDatabase db = getWritableDatabase();
        db.update("alerts", values, "alertid = " + alert.getAlertId(), null);
    }
  
    /**
     * Adds a new row every time; the table has no unique constraint, so inserting the same name
     * twice gives two rows and the lookups below return whichever comes first in their sort order.
     */
    public void insertAlertType(AlertType alertType){
    	ContentValues values = new ContentValues();
        values.put("alertTypeName", alertType.getAlertTypeName());
        values.put("alertTypecolor", alertType.getAlertTypeColor());
        values.put("alertTypeIcon", alertType.getAlertTypeIcon());
        values.put("alertTypeIconText", alertType.getAlertTypeIconText());
        values.put("alertTypePriority", alertType.getAlertTypePriority());
        values.put("alertTypeText", alertType.getAlertTypeText());
        SQLiteDatabase db = getWritableDatabase();
        // insert returns -1 on failure instead of throwing; the value is not passed back.
        db.insert("alerttypes", null, values);
    }
    
    /**
     * Finds an alert type by exact name through a bound argument, or returns null. A null name
     * becomes the text "null" through String.valueOf, so it matches only a row whose name is that
     * text.
     */
    public AlertType getAlertTypeByName(String alertTypeName){
    	SQLiteDatabase db = getReadableDatabase();
        String[] columns = AlertTypesColumns.ALERT_TYPE_COLUMNS;
        String selection = "alertTypeName = ?";
        String[] selectionArgs = {String.valueOf(alertTypeName)};
        String groupBy = null;
        String having = null;
        String orderBy = "alertTypeName ASC";
        Cursor cursor = db.query("alerttypes", columns, selection, selectionArgs, groupBy, having, orderBy);
        AlertType alertType = null;
        if (cursor.moveToNext()) {
        	alertType = alertTypeFromCursor(cursor);
        }
        cursor.close();
        return alertType;
    }
    
    /**
     * Same lookup as getAlertTypeByName, but keyed on alertTypeIconText and sorted by that column.
     */
    public AlertType getAlertTypeByIconText(String iconText){
    	SQLiteDatabase db = getReadableDatabase();
        String[] columns = AlertTypesColumns.ALERT_TYPE_COLUMNS;
        String selection = "alertTypeIconText = ?";
        String[] selectionArgs = {String.valueOf(iconText)};
        String groupBy = null;
        String having = null;
        String orderBy = "alertTypeIconText ASC";
        Cursor cursor = db.query("alerttypes", columns, selection, selectionArgs, groupBy, having, orderBy);
        AlertType alertType = null;
        if (cursor.moveToNext()) {
        	alertType = alertTypeFromCursor(cursor);
        }
        cursor.close();
        return alertType;
    }
    
    /**
     * Counts all stored alert types.
     */
    public long countAlertTypes(){
    	SQLiteDatabase db = getReadableDatabase();
    	return DatabaseUtils.queryNumEntries(db, "alerttypes");
    }
    
    
    /**
     * Copies one alerttypes row into a new AlertType; the cursor must already sit on a row and
     * must include every named column, as the ALERT_TYPE_COLUMNS query is expected to supply.
     */
    private static AlertType alertTypeFromCursor(Cursor cursor){
    	AlertType alertType = new AlertType();
    	alertType.setAlertTypeName(cursor.getString(cursor.getColumnIndex("alertTypeName")));
    	alertType.setAlertTypeColor(cursor.getString(cursor.getColumnIndex("alertTypecolor")));
    	alertType.setAlertTypeIcon(cursor.getInt(cursor.getColumnIndex("alertTypeIcon")));
    	alertType.setAlertTypeIconText(cursor.getString(cursor.getColumnIndex("alertTypeIconText")));
    	alertType.setAlertTypePriority(cursor.getInt(cursor.getColumnIndex("alertTypePriority")));
    	alertType.setAlertTypeText(cursor.getString(cursor.getColumnIndex("alertTypeText")));
    	return alertType;
    }

    /**
     * Copies the row under the cursor into a new Alert, the reverse of the column mapping in
     * updateAlert. The two date columns are parsed back from the yyyy-MM-dd HH:mm:ss text; any
     * other column is taken as stored.
     */
    private static Alert alertFromCursor(Cursor cursor) {
		Alert alert = new Alert();
		alert.setAlertId(cursor.getInt(cursor.getColumnIndex("alertid")));
		alert.setAlertType(cursor.getString(cursor.getColumnIndex("alerttype")));
		alert.setAlertTypeColor(cursor.getString(cursor.getColumnIndex("alerttypecol")));
		alert.setAlertTypePriority(cursor.getInt(cursor.getColumnIndex("alerttypepri")));
		alert.setAlertTypeText(cursor.getString(cursor.getColumnIndex("alerttypetxt")));
		alert.setAlertTypeTranslation(cursor.getString(cursor.getColumnIndex("alerttypetrans")));
		alert.setBackgroundColor(cursor.getString(cursor.getColumnIndex("backgroundcolor")));
		alert.setDefaultBackground(cursor.getString(cursor.getColumnIndex("defaultbackground")));
		alert.setDefaultFont(cursor.getString(cursor.getColumnIndex("defaultfont")));
		alert.setEnvCode(cursor.getString(cursor.getColumnIndex("envcode")));
		alert.setFlash(cursor.getString(cursor.getColumnIndex("flash")));
		alert.setFontColor(cursor.getString(cursor.getColumnIndex("fontcolor")));
		alert.setForwarded(cursor.getString(cursor.getColumnIndex("forwarded")));
		alert.setHasComments(cursor.getString(cursor.getColumnIndex("hascomments")));
		alert.setHtmlDetail(cursor.getString(cursor.getColumnIndex("htmldetail")));
		alert.setHtmlInfo(cursor.getString(cursor.getColumnIndex("htmlinfo")));
		alert.setInquiry(cursor.getString(cursor.getColumnIndex("inq")));
		alert.setIsNew(cursor.getString(cursor.getColumnIndex("isnew")));
		alert.setKey(cursor.getString(cursor.getColumnIndex("key")));
		
		// Dates.
		String localDate = cursor.getString(cursor.getColumnIndex("localdate"));
		// The pattern must match the one used in updateAlert. Both use the default time zone, so a
		// date written and read on the same device returns to the same second; milliseconds are
		// dropped, so a Date ending in 500 ms reads back ending in 0 ms.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// SimpleDateFormat.parse reads from the start of the text, so an empty or non-date string
		// throws ParseException and setLocalDate is skipped.
		try {
			alert.setLocalDate(dateFormat.parse(localDate));
		} catch (ParseException e) {
			// date must be invalid.
		}
		
		alert.setLocalDateFormatted(cursor.getString(cursor.getColumnIndex("localdateformatted")));
		alert.setMessageId(cursor.getString(cursor.getColumnIndex("messageid")));
		alert.setOverrideType(cursor.getString(cursor.getColumnIndex("overridetype")));
		alert.setPanel(cursor.getInt(cursor.getColumnIndex("panel")));
		alert.setProduct(cursor.getString(cursor.getColumnIndex("product")));
		alert.setRemoteKey(cursor.getString(cursor.getColumnIndex("remotekey")));
		alert.setSource(cursor.getString(cursor.getColumnIndex("source")));
		alert.setSourceAlertTypeColor(cursor.getString(cursor.getColumnIndex("sourcealerttypecolor")));
		alert.setSourceAlertTypeNameLong(cursor.getString(cursor.getColumnIndex("sourcealerttypenamelong")));

		
		// Dates
		String sourceDate = cursor.getString(cursor.getColumnIndex("sourcedate"));
		// Reuses the formatter made for localdate; this is fine because both parses run one after
		// the other on the same thread.
		try {
			alert.setSourceDate(dateFormat.parse(sourceDate));
		} catch (ParseException e) {
			// date must be invalid.
		}
		
		alert.setSourceDateFormatted(cursor.getString(cursor.getColumnIndex("sourcedateformatted")));
		alert.setSourceDeviceAddress(cursor.getString(cursor.getColumnIndex("sourcedeviceaddress")));
		alert.setSourceDeviceColor(cursor.getString(cursor.getColumnIndex("sourcedevicecolor")));
		alert.setSourceDeviceError(cursor.getString(cursor.getColumnIndex("sourcedeviceerror")));
		alert.setSourceDeviceGuid(cursor.getString(cursor.getColumnIndex("sourcedeviceguid")));
		alert.setSourceDeviceName(cursor.getString(cursor.getColumnIndex("sourcedevicename")));
		alert.setStatus(cursor.getString(cursor.getColumnIndex("status")));
		alert.setText(cursor.getString(cursor.getColumnIndex("text")));
		alert.setTzBias(cursor.getInt(cursor.getColumnIndex("tzbias")));
		alert.setSenderDeviceAddress(cursor.getString(cursor.getColumnIndex("senderdeviceaddress")));
		alert.setSenderDeviceColor(cursor.getString(cursor.getColumnIndex("senderdevicecolor")));
		alert.setSenderDeviceDesc(cursor.getString(cursor.getColumnIndex("senderdevicedesc")));
		alert.setSenderDeviceGuid(cursor.getString(cursor.getColumnIndex("senderdeviceguid")));
		alert.setSenderDeviceName(cursor.getString(cursor.getColumnIndex("senderdevicename")));
		return alert;
    }

	/**
	 * Runs once, when the database file does not yet exist, and again from onUpgrade after the
	 * drops. Every table gets an _id INTEGER PRIMARY KEY AUTOINCREMENT, so row ids are never
	 * reused even after rows are deleted.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;
		// Column names here must match the strings used in updateAlert and alertFromCursor.
		// localdate and sourcedate are declared INTEGER, but the formatted date text is not a
		// number, so SQLite keeps it as TEXT and getString reads it back unchanged.
		sql = "CREATE TABLE alerts ( " + BaseColumns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"alertid INTEGER, " +
				"alerttype TEXT, " +
				"alerttypecol TEXT, " +
				"alerttypepri INTEGER, " +
				"alerttypetxt TEXT, " +
				"alerttypetrans TEXT, " +
				"backgroundcolor TEXT, " +
				"defaultbackground TEXT, " +
				"defaultfont TEXT, " +
				"envcode TEXT, " +
				"flash TEXT, " +
				"fontcolor TEXT, " +
				"forwarded TEXT, " +
				"hascomments TEXT, " +
				"htmldetail TEXT, " +
				"htmlinfo TEXT, " +
				"inq TEXT, " +
				"isnew TEXT, " +
				"key TEXT, " +
				"localdate INTEGER, " +
				"localdateformatted TEXT, " +
				"messageid TEXT, " +
				"overridetype TEXT, " +
				"panel INTEGER, " +
				"product TEXT, " +
				"remotekey TEXT, " +
				"source TEXT, " +
				"sourcealerttypecolor TEXT, " +
				"sourcealerttypenamelong TEXT, " +
				"sourcedate INTEGER, " +
				"sourcedateformatted TEXT, " +
				"sourcedeviceaddress TEXT, " +
				"sourcedevicecolor TEXT, " +
				"sourcedeviceerror TEXT, " +
				"sourcedeviceguid TEXT, " +
				"sourcedevicename TEXT, " +
				"status TEXT, " +
				"text TEXT, " +
				"tzbias INTEGER, " +
				"senderdeviceaddress TEXT, " +
				"senderdevicecolor TEXT, " +
				"senderdevicedesc TEXT, " +
				"senderdeviceguid TEXT, " +
				"senderdevicename TEXT);";
		
		// Each statement is run on its own, because execSQL runs only a single SQL statement per
		// call.
		db.execSQL(sql);
		
		// The mixed-case names must match the keys used in insertAlertType and
		// alertTypeFromCursor.
		sql = "CREATE TABLE alerttypes (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"alertTypeName TEXT, " + 
				"alertTypecolor TEXT, " + 
				"alertTypeIcon INTEGER, " + 
				"alertTypeIconText TEXT, " +
				"alertTypePriority INTEGER, " +
				"alertTypeText TEXT);";
		db.execSQL(sql);
		
		// Column names must equal the DeviceColumns constants, which supply both the projection
		// for getDevice and the keys for updateDevice.
		sql = "CREATE TABLE devices (" +  
				BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"guid TEXT, " + 
				"name TEXT, " + 
				"port INTEGER, " +
				"address TEXT, " +
				"alternateaddresses TEXT, " +
				"color TEXT, " +
				"desc TEXT, " +
				"devicecategory TEXT, " +
				"devicegroupguid TEXT, " +
				"devicehtml TEXT, " +
				"devicenotes TEXT, " +
				"devicetypeicon TEXT, " +
				"devicetypeguid TEXT, " +
				"externaladdress TEXT, " +
				"iserieshtml TEXT, " +
				"location TEXT, " +
				"requiresupdate TEXT, " +
				"snmpagentport TEXT, " +
				"snmpcapable TEXT, " +
				"snmpcommunity TEXT, " +
				"snmpobjectID TEXT, " +
				"snmpversion TEXT, " +
				"supportcompany TEXT, " +
				"supportname TEXT, " +
				"timeoutconnect INTEGER, " +
				"timeoutread INTEGER, " +
				"trapport TEXT, " +
				"traptarget TEXT, " + 
				"traptype TEXT);" ;
		
		db.execSQL(sql);
		
		// Holds the three fields written by insertDeviceGroup.
		sql = "CREATE TABLE devicegroups (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"groupGUID TEXT, " + 
				"groupDescription TEXT, " + 
				"groupName TEXT " +
				");";
		db.execSQL(sql);
		
		// Column names must equal the DeviceTypeColumns constants.
		sql = "CREATE TABLE devicetypes (" +  
				BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"typeGUID TEXT, " + 
				"category TEXT, " + 
				"icon INTEGER, " +
				"OID TEXT, " +
				"osType TEXT, " +
				"typeDescription TEXT, " +
				
				"userCreated TEXT);" ;
		
		db.execSQL(sql);
		
		sql = "CREATE TABLE sourcetypes (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"sourceTypeKey TEXT, " + 
				"sourceTypeColor TEXT, " + 
				"sourceTypeLong TEXT, " + 
				"sourceTypeName TEXT);";
		db.execSQL(sql);
		
		// SQLite has no separate boolean storage, so the BOOLEAN columns hold numbers, and getUser
		// turns them back into booleans with a greater-than-zero test.
		sql = "CREATE TABLE users (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"userid INTEGER, " + 
				"username TEXT, " + 
				"nick TEXT, " + 
				"administrator BOOLEAN, " + 
				"allowChat BOOLEAN, " + 
				"allowClose BOOLEAN, " +
				"allowComment BOOLEAN, " +
				"allowDelete BOOLEAN, " +
				"allowPurge BOOLEAN, " +
				"allowReply BOOLEAN);";
		db.execSQL(sql);
		
		// Holds the name, nickname and member type written by insertIaMember.
		sql = "CREATE TABLE iamembers (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"name TEXT, " + 
				"nickname TEXT, " + 
				"membertype TEXT);";
		db.execSQL(sql);
		
	}
	
	/**
	 * Removes every row but keeps the table. Because of AUTOINCREMENT, rows inserted afterwards
	 * continue from the old highest _id rather than starting again at 1.
	 */
	public void deleteAllDeviceGroups(){
		SQLiteDatabase db = getWritableDatabase();
		String sql = "DELETE FROM  devicegroups;";
		db.execSQL(sql);
	}
	
	public long countDeviceGroups(){
    	SQLiteDatabase db = getReadableDatabase();
    	return DatabaseUtils.queryNumEntries(db, "devicegroups");
    }
	
	/**
	 * Returns the new row's _id, or -1 if the insert failed; duplicates are not checked, so a
	 * caller refilling the table would clear it first with deleteAllDeviceGroups.
	 */
	public long insertDeviceGroup(DeviceGroup deviceGroup){
    	ContentValues values = new ContentValues();
    	values.put("groupGUID", deviceGroup.getGroupGuid());
    	values.put("groupDescription", deviceGroup.getGroupDescription());
    	values.put("groupName", deviceGroup.getGroupName());
        SQLiteDatabase db = getWritableDatabase();
        return db.insert("devicegroups", null, values);
    	
    }
	
	/**
	 * Empties the devicetypes table; no insert for this table is defined in this class.
	 */
	public void deleteAllDeviceTypes(){
		SQLiteDatabase db = getWritableDatabase();
		String sql = "DELETE FROM  devicetypes;";
		db.execSQL(sql);
	}
	
	public long countDeviceTypes(){
    	SQLiteDatabase db = getReadableDatabase();
    	return DatabaseUtils.queryNumEntries(db, "devicetypes");
    }
	
	/**
	 * queryNumEntries returns a row count, and any negative result is turned into 0 before it is
	 * returned.
	 */
	public long countUsers(){
    	long userCount;
    	SQLiteDatabase db = getReadableDatabase();
    	userCount = DatabaseUtils.queryNumEntries(db, "users");
    	if(userCount < 0){
    		userCount = 0;
    	}
    	return userCount;
    }
	
	/**
	 * Returns the new row's _id, or -1 on failure. Key, colour, long name and name go into the
	 * four sourcetypes columns.
	 */
	public long insertSourceType(SourceType sourceType){
    	ContentValues values = new ContentValues();
        values.put("sourceTypeKey", sourceType.getKey());
        values.put("sourceTypeColor", sourceType.getColor());
        values.put("sourceTypeLong", sourceType.getLongName());
        values.put("sourceTypeName", sourceType.getName());
        SQLiteDatabase db = getWritableDatabase();
        return db.insert("sourcetypes", null, values);
    	
    }
	
	/**
	 * Finds a source type by exact name through a bound argument and builds the object inline from
	 * the first matching row, or returns null when none matches.
	 */
	public SourceType getSourceTypeByName(String sourceTypeName){
    	SQLiteDatabase db = getReadableDatabase();
        String[] columns = SourceTypeColumns.sourceTypeProjection;
        String selection = "sourceTypeName = ?";
        String[] selectionArgs = {String.valueOf(sourceTypeName)};
        String groupBy = null;
        String having = null;
        String orderBy = "sourceTypeName ASC";
        Cursor cursor = db.query("sourcetypes", columns, selection, selectionArgs, groupBy, having, orderBy);
        SourceType sourceType = null;
        if (cursor.moveToNext()) {
        	sourceType = new SourceType();
        	sourceType.setKey(cursor.getString(cursor.getColumnIndex("sourceTypeKey")));
        	sourceType.setColor(cursor.getString(cursor.getColumnIndex("sourceTypeColor")));
        	sourceType.setLongName(cursor.getString(cursor.getColumnIndex("sourceTypeLong")));
        	sourceType.setName(cursor.getString(cursor.getColumnIndex("sourceTypeName")));
        }
        cursor.close();
        return sourceType;
    }
	
	/**
	 * Appends one directory member and returns its _id, or -1 on failure; no duplicate check is
	 * made.
	 */
	public long insertIaMember(DirectoryEntry ia){
    	ContentValues values = new ContentValues();
        values.put("name", ia.getName());
        values.put("nickname", ia.getNickname());
        values.put("membertype", ia.getMemberType());
        SQLiteDatabase db = getWritableDatabase();
        return db.insert("iamembers", null, values);
    }
	
	/**
	 * Removes every directory member row, leaving the table in place for later inserts.
	 */
	public void deleteAllIaMembers(){
		SQLiteDatabase db = getWritableDatabase();
		String sql = "DELETE FROM iamembers;";
		db.execSQL(sql);
	}
	
	/**
	 * Counts all rows in the iamembers table.
	 */
	public long countIaMembers(){
    	SQLiteDatabase db = getReadableDatabase();
    	return DatabaseUtils.queryNumEntries(db, "iamembers");
    }
	
	/**
	 * Returns the first device whose guid equals the argument, or null when none matches. Each
	 * column is copied into the matching Device setter; port and the two timeouts are read as
	 * ints, and every other column is read as a string.
	 */
	public Device getDevice(String guid){
		SQLiteDatabase db = getReadableDatabase();
        String[] columns = DeviceColumns.DEVICE_PROJECTION;
        // The guid is bound as an argument rather than concatenated, so any text can be passed
        // without being read as SQL.
        String selection = DeviceColumns.GUID + " = ?";
        String[] selectionArgs = {String.valueOf(guid)};
        String groupBy = null;
        String having = null;
        String orderBy = DeviceColumns.GUID + " ASC";
        Cursor cursor = db.query("devices", columns, selection, selectionArgs, groupBy, having, orderBy);
        Device device = null;
        if (cursor.moveToNext()) {
        	device = new Device();
        	device.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
    		device.setName(cursor.getString(cursor.getColumnIndex("name")));
    		device.setPort(cursor.getInt(cursor.getColumnIndex("port")));
    		device.setAddress(cursor.getString(cursor.getColumnIndex("address")));
    		device.setAlternateAddresses(cursor.getString(cursor.getColumnIndex("alternateaddresses")));
    		device.setColor(cursor.getString(cursor.getColumnIndex("color")));	
    		device.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
    		device.setDeviceCategory(cursor.getString(cursor.getColumnIndex("devicecategory")));
    		device.setDeviceGroupGuid(cursor.getString(cursor.getColumnIndex("devicegroupguid")));
    		device.setDeviceHtml(cursor.getString(cursor.getColumnIndex("devicehtml")));
    		device.setDeviceNotes(cursor.getString(cursor.getColumnIndex("devicenotes")));
    		device.setDeviceTypeIcon(cursor.getString(cursor.getColumnIndex("devicetypeicon")));	
    		device.setDeviceTypeGuid(cursor.getString(cursor.getColumnIndex("devicetypeguid")));
    		device.setExternalAddress(cursor.getString(cursor.getColumnIndex("externaladdress")));
    		device.setIseriesHtml(cursor.getString(cursor.getColumnIndex("iserieshtml")));
    		device.setLocation(cursor.getString(cursor.getColumnIndex("location")));
    		device.setRequiresUpdate(cursor.getString(cursor.getColumnIndex("requiresupdate")));	
    		device.setSnmpAgentPort(cursor.getString(cursor.getColumnIndex("snmpagentport")));
    		device.setSnmpCapable(cursor.getString(cursor.getColumnIndex("snmpcapable")));
    		device.setSnmpCommunity(cursor.getString(cursor.getColumnIndex("snmpcommunity")));
    		device.setSnmpObjectId(cursor.getString(cursor.getColumnIndex("snmpobjectID")));	
    		device.setSnmpVersion(cursor.getString(cursor.getColumnIndex("snmpversion")));
    		device.setSupportCompany(cursor.getString(cursor.getColumnIndex("supportcompany")));
    		device.setSupportName(cursor.getString(cursor.getColumnIndex("supportname")));
    		device.setTimeoutConnect(cursor.getInt(cursor.getColumnIndex("timeoutconnect")));
    		device.setTimeoutRead(cursor.getInt(cursor.getColumnIndex("timeoutread")));
    		device.setTrapPort(cursor.getString(cursor.getColumnIndex("trapport")));	
    		device.setTrapTarget(cursor.getString(cursor.getColumnIndex("traptarget")));
    		device.setTrapType(cursor.getString(cursor.getColumnIndex("traptype")));
    	
    		
        }
    	
    	cursor.close();
        return device;
    	
    }
	
	/**
	 * Overwrites every column of the rows whose guid equals device.getGuid(). The guid is
	 * rewritten with the same value, and _id is left alone. When no row matches, nothing is
	 * written and no row is inserted.
	 */
	public void updateDevice(Device device){
		ContentValues values = new ContentValues();
		values.put(DeviceColumns.GUID, device.getGuid());
		values.put(DeviceColumns.NAME, device.getName());
		values.put(DeviceColumns.PORT, device.getPort());
		values.put(DeviceColumns.ADDRESS, device.getAddress());
		values.put(DeviceColumns.ALTERNATEADDRESSES, device.getAlternateAddresses());
		values.put(DeviceColumns.COLOR, device.getColor());
		values.put(DeviceColumns.DESC, device.getDescription());
		values.put(DeviceColumns.DEVICECATEGORY, device.getDeviceCategory());
		values.put(DeviceColumns.DEVICEGROUPGUID, device.getDeviceGroupGuid());
		values.put(DeviceColumns.DEVICEHTML, device.getDeviceHtml());
		values.put(DeviceColumns.DEVICENOTES, device.getDeviceNotes());
		values.put(DeviceColumns.DEVICETYPEICON, device.getDeviceTypeIcon());
		values.put(DeviceColumns.DEVICETYPEGUID, device.getDeviceTypeGuid());
		values.put(DeviceColumns.EXTERNALADDRESS, device.getExternalAddress());
		values.put(DeviceColumns.ISERIESHTML, device.getIseriesHtml());
		values.put(DeviceColumns.LOCATION, device.getLocation());
		values.put(DeviceColumns.REQUIRESUPDATE, device.getRequiresUpdate());
		values.put(DeviceColumns.SNMPAGENTPORT, device.getSnmpAgentPort());
		values.put(DeviceColumns.SNMPCAPABLE, device.getSnmpCapable());
		values.put(DeviceColumns.SNMPCOMMUNITY, device.getSnmpCommunity());
		values.put(DeviceColumns.SNMPOBJECTID, device.getSnmpObjectId());
		values.put(DeviceColumns.SNMPVERSION, device.getSnmpVersion());
		values.put(DeviceColumns.SUPPORTCOMPANY, device.getSupportCompany());
		values.put(DeviceColumns.SUPPORTNAME, device.getSupportName());
		values.put(DeviceColumns.TIMEOUTCONNECT, device.getTimeoutConnect());
		values.put(DeviceColumns.TIMEOUTREAD, device.getTimeoutRead());
		values.put(DeviceColumns.TRAPPORT, device.getTrapPort());
		values.put(DeviceColumns.TRAPTARGET, device.getTrapTarget());
		values.put(DeviceColumns.TRAPTYPE, device.getTrapType());
		
		SQLiteDatabase db = getWritableDatabase();
        
        // The selection column and its bound value both come from the device's guid, so this call
        // cannot move a row to a different guid.
        db.update("devices", values, DeviceColumns.GUID + " = ?", new String[]{String.valueOf(device.getGuid())});
		
	}
	
	/**
	 * Returns the first user whose userid equals the argument, or null when none matches, mapping
	 * each permission column to a boolean.
	 */
	public User getUser(int userId){
		SQLiteDatabase db = getReadableDatabase();
        String[] columns = UserColumns.userProjection;
        // The int id is concatenated into a plain numeric comparison, in the same way as getAlert.
        String selection = "userid = " + userId;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = "userid ASC";
        Cursor cursor = db.query("users", columns, selection, selectionArgs, groupBy, having, orderBy);
        User user = null;
        if (cursor.moveToNext()) {
        	user = new User();
        	user.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
        	user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        	user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
        	// getInt(...) > 0 maps a stored 1 to true and 0 to false; a NULL column also reads as
        	// 0 and so gives false.
        	user.setAdministrator(cursor.getInt(cursor.getColumnIndex("administrator")) > 0);
        	user.setAllowChat(cursor.getInt(cursor.getColumnIndex("allowChat")) > 0);
        	user.setAllowClose(cursor.getInt(cursor.getColumnIndex("allowClose")) > 0);
        	user.setAllowComment(cursor.getInt(cursor.getColumnIndex("allowComment")) > 0);
        	user.setAllowDelete(cursor.getInt(cursor.getColumnIndex("allowDelete")) > 0);
        	user.setAllowPurge(cursor.getInt(cursor.getColumnIndex("allowPurge")) > 0);
        	user.setAllowReply(cursor.getInt(cursor.getColumnIndex("allowReply")) > 0);
        }
    	
    	cursor.close();
        return user;
    	
    }
	
	/**
	 * Clears the devices table; later inserts keep counting upward from the old highest _id.
	 */
	public void deleteAllDevices(){
		SQLiteDatabase db = getWritableDatabase();
		String sql = "DELETE FROM devices;";
		db.execSQL(sql);
	}
	
	/**
	 * Counts all stored devices.
	 */
	public long countDevices(){
    	SQLiteDatabase db = getReadableDatabase();
    	return DatabaseUtils.queryNumEntries(db, "devices");
    }
	
	/**
	 * Makes no attempt to migrate rows: any version change drops all eight tables and rebuilds the
	 * current schema, so the stored data is lost whatever the old version was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 Log.w("EnterpriseConsoleDatabase", 
	                "Upgrading database from version " + oldVersion + " to "
	                        + newVersion + ", which will destroy all old data");
	        // IF EXISTS lets the drop succeed when an older schema lacked a table, so the upgrade
	        // does not stop partway through.
	        db.execSQL("DROP TABLE IF EXISTS alerts");
	        db.execSQL("DROP TABLE IF EXISTS alerttypes");
	        db.execSQL("DROP TABLE IF EXISTS devices");
	        db.execSQL("DROP TABLE IF EXISTS devicegroups");
	        db.execSQL("DROP TABLE IF EXISTS devicetypes");
	        db.execSQL("DROP TABLE IF EXISTS sourcetypes");
	        db.execSQL("DROP TABLE IF EXISTS users");
	        db.execSQL("DROP TABLE IF EXISTS iamembers");
	      
	        // The tables must be dropped before this call, because onCreate issues plain CREATE
	        // TABLE statements, which fail if the table is still there.
	        onCreate(db);
	}	

}
