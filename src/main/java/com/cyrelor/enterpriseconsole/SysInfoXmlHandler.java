/*
 * Turns a SAX parse of a system information XML document into one HTML string of nested tables,
 * and hands that string to an EventBus report when the root Sysinf element closes. The caller sets
 * a Context for localized labels and two DateFormats before parsing. startDocument replaces the
 * report, and the Sysinf start tag writes the fixed device sections from that element's
 * attributes. A Products start tag then opens a section, each recognized product element appends a
 * subsection to it, and the closing Products and Sysinf tags append the closing markup. Attribute
 * text copied verbatim into the page passes through encodeText, and the markup itself writes '#'
 * and '%' as %23 and %25, so the whole string stays in one percent-escaped form.
 */
package com.cyrelor.enterpriseconsole;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML handler that renders the system information document as HTML
 */
public final class SysInfoXmlHandler extends DefaultHandler {

    /**
     * Source of every label through getString. It must be set before parsing starts, because each
     * recognized start tag calls it. A null here fails with a NullPointerException on the first
     * label of the first matching element.
     */
    private Context context = null;
    /**
     * Parses the IplDateTime attribute after startElement appends ".000" to it, so its pattern
     * must accept that trailing fraction. It is only read when that attribute is present, but in
     * that case it must not be null.
     */
    private DateFormat parseFormat = null;
    /**
     * Formats the parsed IPL date for the last-IPL row. Its output goes into the page as it is,
     * without passing through encodeText the way attribute text does.
     */
    private DateFormat displayFormat = null;
    /**
     * Receives the finished HTML through setFirst when Sysinf closes. startDocument replaces this
     * object at the start of every parse, so a reference fetched with getReport before parsing is
     * not the one that receives the result.
     */
    private EventBus report = new EventBus();
	/**
	 * Gate for characters: incoming text chunks are kept only while this is true. endElement sets
	 * it back to false after every closing tag, whatever the element's name.
	 */
	private boolean capturing = false;
	/**
	 * Character data joined across characters calls, with marker sequences stripped from each
	 * chunk. It starts null, and neither startDocument nor endElement clears it, so a later
	 * capture is appended to whatever an earlier one left.
	 */
	private String text = null;
	/**
	 * Page under construction. The Sysinf start tag assigns it afresh, while every other branch
	 * appends with +=. Sysinf must therefore open before Products or any product element, since
	 * Java string concatenation onto the initial null would begin the page with the text "null".
	 */
	private String html = null;

    /**
     * Return the output
     *
     * @return EventBus
     */
	public final EventBus getReport() {
		// Returns the same object that endElement passes the HTML to through setFirst, as long as
		// no new parse has begun since. Call it after parsing finishes, because startDocument
		// swaps in a fresh EventBus.
		return report;
	}

    /**
     * Set the context
     *
     * @param context to use
     */
	public final void setContext(Context context) {
		// Held by reference and used for every label lookup in startElement, including the
		// platform's own OK string in the status-count rows.
		this.context = context;
	}

    /**
     * Set the parse format
     *
     * @param parseFormat format
     */
	public final void setParseFormat(DateFormat parseFormat) {
		// Stored as given and used by startElement on the parsing thread. java.text.DateFormat
		// instances are not synchronized, so one instance should not be shared with parses running
		// at the same time on other threads.
		this.parseFormat = parseFormat;
	}

    /**
     * Set the display format
     *
     * @param displayFormat format
     */
	public final void setDisplayFormat(DateFormat displayFormat) {
		// Only its format method is used, once per Sysinf element whose IplDateTime attribute is
		// present and parses successfully.
		this.displayFormat = displayFormat;
	}

    /**
     * Strip formatting characters for display
     * @param value string possibly containing formatting characters
     * @return string string with formatting characters removed
     */
    private static String stripMarkers(String value) {
        // Removes every match of any alternative in one regex pass: the pairs #! and !#, the
        // single code point written as a regex Unicode escape, the pair written as Java Unicode
        // escapes, the word teal wrapped in percent signs, and a literal .000 (the dot is escaped,
        // so it cannot match other characters). Matches are deleted, not replaced by spaces, so
        // the text on either side joins. Example: "#!Ready!#.000" becomes "Ready".
        return value.replaceAll("#!|!#|\\u007c|\u00ac\u00ac|%teal%|\\.000", "");
    }

    /**
     * HTML-escape markup characters, then URL-escape certain special characters
     * @param value to encode
     * @return String HTML-escaped and URL-escaped
     */
    private static String encodeText(String value) {
        // '&' must be replaced first; otherwise the '&' of each entity added after it would be
        // escaped again, turning "&lt;" into "&amp;lt;".
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
        // '%' is encoded before the other percent escapes, so their own '%' is not encoded twice.
        // The '#' inside "&#39;" is encoded too, which is the same form the literal markup uses
        // for '#'. '|' is dropped rather than encoded. Example: "a<b#1%" becomes "a&lt;b#1%" after
        // the line above and "a&lt;b%231%25" here.
        return escaped.replace("%", "%25").replace("#", "%23").replace("\\", "%5c").replace("\\\\", "%5c%5c").replace("?", "%3f").replace("|", "");
    }

    /**
     * Collect the character data while capturing
     *
     * @param ch character array
     * @param start starting position
     * @param length length of data
     */
	public final void characters(char[] ch, int start, int length) {
		// A SAX parser may deliver one run of text in several calls. So the first chunk starts
		// text, and later chunks are appended to it. Each chunk is stripped on its own before it
		// is joined.
		if (this.capturing) {
			// A null text means nothing has been captured yet. new String(ch, start, length)
			// copies only the slice that belongs to this call, because the parser may reuse the ch
			// array after the method returns.
			if (text == null) {
				text = new String(ch, start, length);
				text = stripMarkers(text);
			} else {
				String chunk = new String(ch, start, length);
				// Example: chunks "Sys#!" and "tem" arriving in two calls give "Sys" after the
				// first call and "System" after the second.
				text += stripMarkers(chunk);
			}
		}
	}

    /**
     * Nothing to do at the end of the document
     */
	public final void endDocument() {
	}

    /**
     * Process the closing element tag
     *
     * @param uri namespace
     * @param localName element
     * @param qName qualified name of the element
     */
	public final void endElement(String uri, String localName, String qName) {
		// Check element name
		if (localName.equals("Sysinf")) {
            // End system information block
			html += "</td></tr></table></td></tr></table></td></tr></table>";
            // The complete page reaches the report only at this point. If a parse stops before
            // Sysinf closes, for example because of an exception, the report never receives the
            // HTML built so far.
            report.setFirst(html);
		} else if (localName.equals("Products")) {
            // End product information block
			html += "</table></td></tr></table>";
		}
		
		// At this point, data element captured, so stop capture
		this.capturing = false;
	}

    /**
     * Start the document with a new report
     */
	public final void startDocument() {
		// Starts each parse with a fresh report, so a handler reused for another document does not
		// publish into the previous result. html and text are not reset here; html is reassigned
		// later by the Sysinf start tag.
		report = new EventBus();
	}

    /**
     * Process the introductory tag
     *
     * @param uri namespace
     * @param localName element
     * @param qName qualified name of the element
     * @param attributes attributes for this element
     */
	public final void startElement(String uri, String localName, String qName,  Attributes attributes) {
        // Stays null when IplDateTime is absent or fails to parse. In the second case the last-IPL
        // row still appears, with an empty value cell.
        Date iplDate = null;
		
		// Check element name
		if (localName.equals("Sysinf")) {
            // Element names are matched on localName, so the parser must report local names for
            // these elements. The Sysinf branch builds the whole fixed part of the page from this
            // one element's attributes. It starts with = so that any page from an earlier document
            // is discarded. The outer title table and its inner table opened on this and the next
            // two lines are left open; endElement closes them when Sysinf ends.
            html = "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.device_information) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            // Each section below repeats one pattern: a coloured header table with a bold
            // localized title, a white row, a full-width inner table, and then a borderless table
            // whose rows hold a spacer, a 35% label cell, a spacer and a 65% value cell. The
            // section closes its own three tables at the end.
            html += "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.general) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            // Attributes.getType returns null for an attribute the element does not carry, so it
            // serves as the presence test. In this group an absent attribute adds no row at all.
            // Example: Serial="A<1" shows as A&lt;1, so the angle bracket displays as text instead
            // of opening a tag.
            if (attributes.getType("Serial") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.serial_number) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Serial")) + "</td></tr>";
            }
            if (attributes.getType("Type") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.serial_type) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Type")) + "</td></tr>";
            }
            if (attributes.getType("Model") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.serial_model) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Model")) + "</td></tr>";
            }
            if (attributes.getType("Feature") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.feature_code) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Feature")) + "</td></tr>";
            }
            if (attributes.getType("LPAR") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.lpar) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("LPAR")) + "</td></tr>";
            }
            if (attributes.getType("Pgroup") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.processor_group) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Pgroup")) + "</td></tr>";
            }
            if (attributes.getType("OsVer") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.os_version) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("OsVer")) + "</td></tr>";
            }
            if (attributes.getType("PtfLevel") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.ptf_level) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("PtfLevel")) + "</td></tr>";
            }
            // Only presence is tested here: the value of Tower9404 is never read. Any value, even
            // an empty one, gives the installed text, and absence gives the not-installed text, so
            // this options row is written for every Sysinf element.
            if (attributes.getType("Tower9404") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.options) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.tower_installed) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.options) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.tower_not_installed) + "</td></tr>";
            }
            // KeyPos codes 0, 1, 2 and 3 select the auto, manual, normal and secure labels. The
            // comparison is exact, so any other value, including " 1" with a space, matches no
            // branch and adds no row. getValue is repeated for each test and returns the same
            // string each time.
            if (attributes.getType("KeyPos") != null) {
                if (attributes.getValue("KeyPos").equals("0")) {
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.key_position) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.auto) + "</td></tr>";
                } else if (attributes.getValue("KeyPos").equals("1")) {
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.key_position) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.manual) + "</td></tr>";
                } else if (attributes.getValue("KeyPos").equals("2")) {
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.key_position) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.normal) + "</td></tr>";
                } else if (attributes.getValue("KeyPos").equals("3")) {
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.key_position) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.secure) + "</td></tr>";
                }
            }
            // Closes the General section's three tables, so that the Environment section opens at
            // the same nesting level.
            html += "</table></td></tr></table></td></tr></table>";
            html += "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.environment) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            if (attributes.getType("Envcode") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.code) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Envcode")) + "</td></tr>";
            }
            if (attributes.getType("Envname") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.description) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Envname")) + "</td></tr>";
            }
            // When Dftenv is present, its own encoded value is shown. When it is absent, the row
            // still appears with the localized "no" text, so unlike code and description this row
            // is always written.
            if (attributes.getType("Dftenv") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.default_text) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Dftenv")) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.default_text) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.no) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
            html += "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.ipl_settings) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            // The attribute is parsed with ".000" appended, so parseFormat must expect that
            // suffix. On a ParseException the stack trace is printed and iplDate stays null. The
            // row is then still written, but with an empty cell rather than the raw attribute
            // text.
            if (attributes.getType("IplDateTime") != null) {
                try {
                    iplDate = parseFormat.parse(attributes.getValue("IplDateTime") + ".000");
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                // displayFormat is called only when parsing succeeded, so a failed parse never
                // touches it. The formatted date goes into the cell without encodeText, so its
                // text must not contain characters that need escaping in this page.
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.last_ipl) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + (iplDate == null ? "" : displayFormat.format(iplDate)) + "</td></tr>";
            }
            if (attributes.getType("MachIpl") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.machine_area) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("MachIpl")) + "</td></tr>";
            }
            // IplReason codes 0 to 4 select a reason. Codes 0, 1, 3 and 4 use localized strings,
            // while code 2 writes a fixed command text that reads the same in every locale. Any
            // value outside these five exact strings adds no row.
            if (attributes.getType("IplReason") != null) {
                if (attributes.getValue("IplReason").equals("0")) {
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.reason) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.operator_panel_ipl) + "</td></tr>";
                } else if (attributes.getValue("IplReason").equals("1")) {
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.reason) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.auto_ipl_after_power_outage) + "</td></tr>";
                } else if (attributes.getValue("IplReason").equals("2")) {
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.reason) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">PWRDWNSYS RESTART(*YES)</td></tr>";
                } else if (attributes.getValue("IplReason").equals("3")) {
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.reason) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.scheduled_ipl) + "</td></tr>";
                } else if (attributes.getValue("IplReason").equals("4")) {
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.reason) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.remote_ipl) + "</td></tr>";
                }
            }
            // RmtIpl, AutoStart and AbnEnd are presence-only flags: their values are never read.
            // Each always yields exactly one row, showing the enabled or abnormal text when
            // present and the disabled or normal text when absent.
            if (attributes.getType("RmtIpl") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.remote_ipl) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.remote_ipl_enabled) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.remote_ipl) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.remote_ipl_disabled) + "</td></tr>";
            }
            if (attributes.getType("AutoStart") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.auto_ipl) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.auto_ipl_after_power_outage_enabled) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.auto_ipl) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.auto_ipl_after_power_outage_disabled) + "</td></tr>";
            }
            if (attributes.getType("AbnEnd") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.shutdown) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.previous_shutdown_abnormal) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.shutdown) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.previous_shutdown_normal) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
            // In the CPU counts, the OK row appears only when CpuOk is present, while the failed
            // and unknown rows fall back to a literal 0 when absent. Example: CpuOk="4" with no
            // other count attributes gives "4" with the OK-status text, "0" with the failed-status
            // text and "0" with the unknown-status text.
            html += "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.cpu) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            if (attributes.getType("CpuOk") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(android.R.string.ok) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("CpuOk")) + " " + context.getString(R.string.in_ok_status) + "</td></tr>";
            }
            if (attributes.getType("CpuError") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.failed) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("CpuError")) + " " + context.getString(R.string.in_failed_status) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.failed) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">0 " + context.getString(R.string.in_failed_status) + "</td></tr>";
            }
            if (attributes.getType("CpuUnknown") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.unknown) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("CpuUnknown")) + " " + context.getString(R.string.in_unknown_status) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.unknown) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">0 " + context.getString(R.string.in_unknown_status) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
            // The Disks section nests two subsections, Status and ASP, inside its inner table.
            // Subsection headers use a second background colour to set them apart from the
            // top-level section headers.
            html += "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.disks) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.status) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            // Disk counts follow the same rule as the CPU counts: the OK row appears only when
            // DiskOk is present, and the failed and unknown rows always appear, showing 0 when
            // their attribute is missing.
            if (attributes.getType("DiskOk") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(android.R.string.ok) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("DiskOk")) + " " + context.getString(R.string.in_ok_status) + "</td></tr>";
            }
            if (attributes.getType("DiskError") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.failed) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("DiskError")) + " " + context.getString(R.string.in_failed_status) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.failed) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">0 " + context.getString(R.string.in_failed_status) + "</td></tr>";
            }
            if (attributes.getType("DiskUnknown") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.unknown) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("DiskUnknown")) + " " + context.getString(R.string.in_unknown_status) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.unknown) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">0 " + context.getString(R.string.in_unknown_status) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
            // The ASP title is a literal in the markup rather than a string resource, so it does
            // not change with the locale.
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>ASP</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            if (attributes.getType("AspStatus") != null) {
                // Spaces are removed first, and then any '1' anywhere in the value selects the
                // all-active text. "0 1" becomes "01", and "10" matches too. A value such as "0"
                // or "2" is shown as its encoded raw text instead.
                if (attributes.getValue("AspStatus").replace(" ", "").contains("1"))
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.status) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + context.getString(R.string.all_disk_units_in_asp_are_active) + "</td></tr>";
                else
                    html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.status) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("AspStatus")) + "</td></tr>";
            }
            // NoOfAsp has no fallback row, whereas DiskUnalloc below shows 0 with the
            // not-allocated text when it is absent.
            if (attributes.getType("NoOfAsp") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.configured) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("NoOfAsp")) + " " + context.getString(R.string.asps_configured) + "</td></tr>";
            }
            if (attributes.getType("DiskUnalloc") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.unallocated) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("DiskUnalloc")) + " " + context.getString(R.string.disks_not_allocated) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.unallocated) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">0 " + context.getString(R.string.disks_not_allocated) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
            // After the ASP subsection closes, this closes the Disks wrapper tables that hold both
            // subsections, so the Storage section begins at the same level as Disks.
            html += "</table></td></tr></table>";
            // Storage repeats the Disks layout: a top-level header holding a Status subsection
            // with the Msu counts and a Sizes subsection with the storage amounts.
            html += "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.storage) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.status) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            // Msu counts use the same rule as the CPU and disk counts: the OK row appears only
            // when present, and the failed and unknown rows always appear, defaulting to 0.
            if (attributes.getType("MsuOk") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(android.R.string.ok) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("MsuOk")) + " " + context.getString(R.string.in_ok_status) + "</td></tr>";
            }
            if (attributes.getType("MsuError") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.failed) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("MsuError")) + " " + context.getString(R.string.in_failed_status) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.failed) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">0 " + context.getString(R.string.in_failed_status) + "</td></tr>";
            }
            if (attributes.getType("MsuUnknown") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.unknown) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("MsuUnknown")) + " " + context.getString(R.string.in_unknown_status) + "</td></tr>";
            } else {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.unknown) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">0 " + context.getString(R.string.in_unknown_status) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.sizes) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            // MainStg and AuxStg are copied as encoded text with no unit added. The page shows
            // whatever units, if any, the value itself carries.
            if (attributes.getType("MainStg") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.main) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("MainStg")) + "</td></tr>";
            }
            if (attributes.getType("AuxStg") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.auxiliary) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("AuxStg")) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
            // This ends the Sysinf branch. The outer device-information tables opened at the top
            // of the branch are still open, and later Products and product branches append inside
            // them until endElement closes them.
            html += "</table></td></tr></table>";
		} else if (localName.equals("Products")) {
            // Opens the Installed Products section but leaves its header table and inner table
            // open. endElement appends their closing tags when Products ends, so product
            // subsections added in between land inside this section.
            html += "<table bgcolor=%23B7CEEC width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.installed_products) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
        } else if (localName.equals("HAM")) {
            // Each product element adds one self-contained subsection that it closes itself.
            // Product elements can therefore come in any order, and a repeated element simply adds
            // a second subsection. Version, Ptf, Authority and Authdate each give a row only when
            // present; there are no fallback rows.
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.audit_journal_monitor) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            if (attributes.getType("Version") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.version) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Version")) + "</td></tr>";
            }
            if (attributes.getType("Ptf") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.ptf) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Ptf")) + "</td></tr>";
            }
            if (attributes.getType("Authority") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authority")) + "</td></tr>";
            }
            if (attributes.getType("Authdate") != null) {
                // Authdate is shown as encoded raw attribute text. It does not go through
                // parseFormat and displayFormat the way IplDateTime does, so its appearance
                // depends entirely on the source.
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority_expiry_date) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authdate")) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";

        } else if (localName.equals("HDM")) {
            // Same four optional rows as the branch above, under the disk space manager title.
            // Only the title resource differs between the product branches, so a layout change
            // must be repeated in each of them.
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.disk_space_manager) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            if (attributes.getType("Version") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.version) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Version")) + "</td></tr>";
            }
            if (attributes.getType("Ptf") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.ptf) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Ptf")) + "</td></tr>";
            }
            if (attributes.getType("Authority") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authority")) + "</td></tr>";
            }
            if (attributes.getType("Authdate") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority_expiry_date) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authdate")) + "</td></tr>";
            }
            // Closes this subsection's three tables, leaving the Products section open for the
            // next product element.
            html += "</table></td></tr></table></td></tr></table>";
        } else if (localName.equals("HEM")) {
            // Same layout under the system event manager title. Nothing checks nesting, so a
            // product element outside a Products element is still appended, inside whatever table
            // happens to be open at that point.
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.system_event_manager) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            if (attributes.getType("Version") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.version) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Version")) + "</td></tr>";
            }
            if (attributes.getType("Ptf") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.ptf) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Ptf")) + "</td></tr>";
            }
            if (attributes.getType("Authority") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authority")) + "</td></tr>";
            }
            if (attributes.getType("Authdate") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority_expiry_date) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authdate")) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
        } else if (localName.equals("HJS")) {
            // Same layout under the advanced job scheduler title. Every value cell here passes
            // through encodeText, so '#' and '%' in a version or PTF string become %23 and %25,
            // matching the escaped markup around them.
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.advanced_job_scheduler) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            if (attributes.getType("Version") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.version) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Version")) + "</td></tr>";
            }
            if (attributes.getType("Ptf") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.ptf) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Ptf")) + "</td></tr>";
            }
            if (attributes.getType("Authority") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authority")) + "</td></tr>";
            }
            if (attributes.getType("Authdate") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority_expiry_date) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authdate")) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
        } else if (localName.equals("HMC")) {
            // Same layout under the message communicator title. A product element carrying none of
            // the four attributes still produces a header and an empty row table.
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.message_communicator) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            if (attributes.getType("Version") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.version) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Version")) + "</td></tr>";
            }
            if (attributes.getType("Ptf") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.ptf) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Ptf")) + "</td></tr>";
            }
            if (attributes.getType("Authority") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authority")) + "</td></tr>";
            }
            if (attributes.getType("Authdate") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority_expiry_date) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authdate")) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
        } else if (localName.equals("HMM")) {
            // Same layout under the message manager title. Attribute lookup is by qualified name,
            // so the attributes must appear without prefixes to be found.
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.message_manager) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            if (attributes.getType("Version") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.version) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Version")) + "</td></tr>";
            }
            if (attributes.getType("Ptf") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.ptf) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Ptf")) + "</td></tr>";
            }
            if (attributes.getType("Authority") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authority")) + "</td></tr>";
            }
            if (attributes.getType("Authdate") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority_expiry_date) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authdate")) + "</td></tr>";
            }
            html += "</table></td></tr></table></td></tr></table>";
        } else if (localName.equals("RTM")) {
            // RTM is the last recognized element name. A start tag with any other name falls
            // through every branch and leaves html unchanged, and only its closing tag's reset of
            // capturing has any effect.
            html += "<table bgcolor=%23C6DEFF width=\"100%25\" class=\"style1\"><tr height=\"1\" class=\"style1\"><td align=\"left\" valign=\"middle\">&nbsp;&nbsp;<font style=\"color:%23000000;\"><b>" + context.getString(R.string.restricted_tasks_manager) + "</b></font></td></tr>";
            html += "<tr bgcolor=\"%23FFFFFF\" class=\"style1\"><td>";
            html += "<table width=\"100%25\" bgcolor=\"%23FFFFFF\"><tr><td>";
            html += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"border:0px;\" width=\"100%25\">";
            if (attributes.getType("Version") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.version) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Version")) + "</td></tr>";
            }
            if (attributes.getType("Ptf") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.ptf) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Ptf")) + "</td></tr>";
            }
            if (attributes.getType("Authority") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authority")) + "</td></tr>";
            }
            if (attributes.getType("Authdate") != null) {
                html += "<tr height=\"100%25\" class=\"style1\"><td>&nbsp;</td><td align=\"left\" valign=\"top\" width=\"35%25\">" + context.getString(R.string.authority_expiry_date) + "</td><td>&nbsp;&nbsp;</td><td align=\"left\" valign=\"top\" width=\"65%25\">" + encodeText(attributes.getValue("Authdate")) + "</td></tr>";
            }
            // Closes the RTM subsection. As with the other product branches, the surrounding
            // Products tables stay open until the closing Products tag.
            html += "</table></td></tr></table></td></tr></table>";
        }
	}
}
