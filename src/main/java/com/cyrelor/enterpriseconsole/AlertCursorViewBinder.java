/*
 * Formats each row of the alert list by styling the row's views from cursor values.
 * SimpleCursorAdapter calls setViewValue once per bound column; it picks icons, visibility,
 * typeface and colours from that column and from fixed-position columns of the same row. Colour
 * strings go through parseColor, which accepts a "$AABBGGRR" hex form, a "CL" colour name or a
 * decimal number. parseColor uses one fallback for backgrounds and another for text. The binder
 * keeps the owning fragment only to reach its Resources for icon drawables.
 */
package com.cyrelor.enterpriseconsole;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.SimpleCursorAdapter.ViewBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A view binder used by {@link AlertListFragment} to dynamically format the display of each alert
 * entry loaded from the content provider.
 */
final class AlertCursorViewBinder implements ViewBinder {
	
    /**
     * The owning fragment, used only to reach its Resources when loading the icon drawables below.
     */
    final AlertListFragment alertFragment;

    private AlertCursorViewBinder(AlertListFragment alertFragment) { this.alertFragment = alertFragment; }

    /**
     * Package-level way to build the binder; the byte argument is ignored and the call goes
     * straight to the private constructor.
     */
    AlertCursorViewBinder(AlertListFragment alertFragment, byte unused) { this(alertFragment); }
	
	// Converts a "$AABBGGRR" hex string, a "CL..." colour name or a decimal BGR value into an ARGB colour.
	private static int parseColor(String color, Boolean background) {
		
		// Backgrounds start as transparent and only text colours are switched to white. A null or
		// unreadable background therefore leaves the view's own background showing, while
		// unreadable text stays visible as white.
		int colorInt = Color.TRANSPARENT;
		
		if (color == null) {
			
			if (!background) colorInt = Color.WHITE;
			
		} else if (color.startsWith("$")) {
			
			// Only "$" plus exactly eight hex digits is parsed. Any other length gives white, even
			// for a background, because this branch does not check the background flag.
			if (color.length() == 9) {
				
				// A leading "$00" alpha becomes an opaque "FF"; any other alpha is kept.
				String hex = color.replace("$00", "FF").replace("$", "");
				// Reverses the last three bytes so "AABBGGRR" becomes Android's "AARRGGBB".
				// Example: "$00112233" becomes "FF112233" after the replace, then "FF" + "33" +
				// "22" + "11" = "FF332211".
				hex = hex.substring(0, 2) + hex.substring(6, 8) + hex.substring(4, 6) + hex.substring(2, 4);
				// Parsed as a long because values from "80000000" upward overflow
				// Integer.parseInt. The cast keeps the low 32 bits, so "FF332211" becomes a
				// negative int that is still a valid opaque ARGB colour.
				colorInt = (int)Long.parseLong(hex, 16);
			
			} else {
				
				colorInt = Color.WHITE;
			}
			
		} else if (color.toUpperCase().startsWith("CL")) {
			
			// Names match in any case. An unknown name gives white.
			if (color.toUpperCase().equals("CLBLACK")) colorInt = -16777216;
			else if (color.toUpperCase().equals("CLMAROON")) colorInt = -16777088;
			else if (color.toUpperCase().equals("CLGREEN")) colorInt = -16744448;
			else if (color.toUpperCase().equals("CLOLIVE")) colorInt = -16744320;
			else if (color.toUpperCase().equals("CLNAVY")) colorInt = -8388608;
			else if (color.toUpperCase().equals("CLPURPLE")) colorInt = -8388480;
			else if (color.toUpperCase().equals("CLTEAL")) colorInt = -8355840;
			else if (color.toUpperCase().equals("CLGRAY")) colorInt = -8355712;
			else if (color.toUpperCase().equals("CLSILVER")) colorInt = -4144960;
			else if (color.toUpperCase().equals("CLRED")) colorInt = -16776961;
			else if (color.toUpperCase().equals("CLLIME")) colorInt = -16711936;
			else if (color.toUpperCase().equals("CLYELLOW")) colorInt = -16711681;
			else if (color.toUpperCase().equals("CLBLUE")) colorInt = -65536;
			else if (color.toUpperCase().equals("CLFUCHSIA")) colorInt = -65281;
			else if (color.toUpperCase().equals("CLAQUA")) colorInt = -256;
			else if (color.toUpperCase().equals("CLLTGRAY")) colorInt = -4144960;
			else if (color.toUpperCase().equals("CLDKGRAY")) colorInt = -8355712;
			else if (color.toUpperCase().equals("CLWHITE")) colorInt = -1;
			else if (color.toUpperCase().equals("CLMONEYGREEN")) colorInt = -4137792;
			else if (color.toUpperCase().equals("CLSKYBLUE")) colorInt = -996698;
			else if (color.toUpperCase().equals("CLCREAM")) colorInt = -984065;
			else if (color.toUpperCase().equals("CLMEDGRAY")) colorInt = -5988192;
			else if (color.toUpperCase().equals("CLNONE")) colorInt = -1;
			else if (color.toUpperCase().equals("CLDEFAULT")) colorInt = -1;
			else colorInt = -1;
			// The table holds the names in the server's BGR order: swap red and blue into ARGB.
			colorInt = (colorInt & 0xFF00FF00) | ((colorInt & 0xFF) << 16) | ((colorInt >> 16) & 0xFF);
	
		} else if (color.length() < 9) {

			// A non-numeric string, such as an empty one, gives the default colour.
			int colorNum;
			try {
				// Plain decimal strings shorter than nine characters are treated as a packed
				// number with red in the lowest byte.
				colorNum = Integer.parseInt(color);
			} catch (NumberFormatException e) {
				return background ? Color.TRANSPARENT : Color.WHITE;
			}
			// Splits the number byte by byte, lowest first, into red, green and blue at full
			// alpha. Example: 255 gives argb(255, 255, 0, 0), and 65280 gives argb(255, 0, 255,
			// 0).
			colorInt = Color.argb(255, colorNum%256, (colorNum/256)%256, ((colorNum/256)/256)%256);
		
		} else {
			
			// Strings of nine or more characters that are neither "$" hex nor "CL" names get the
			// same fallback as null.
			if (!background) colorInt = Color.WHITE;
		}
		
		return colorInt;
	}
	
	/**
	 * Identifies the column by comparing columnIndex with getColumnIndex for each known name.
	 * Besides the bound column, it reads fixed positions 9 to 16 of the row, so the cursor's
	 * projection must keep those columns in that order. Each branch resets typeface, background
	 * and text colour because the adapter reuses row views, and a value left unset would carry
	 * over from an earlier row.
	 */
	@Override public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		if (columnIndex == cursor.getColumnIndex("alerttype")) {
			// get the data
			String alertType = cursor.getString(columnIndex);
			// Column 16, when not null, replaces alerttype in choosing the icon. Either value may
			// use the plain name or the "msg"-prefixed form.
			String overrideType = cursor.getString(16);
			// set an image based on alert type status
			ImageView imageView = (ImageView)view;
			if (overrideType == null) overrideType = alertType; // fall back to the alert type
			// A null type after the fallback, "msgInfo" and "Information" all show the information
			// icon.
			if (overrideType == null ||  overrideType.equals("msgInfo")){
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.information)); 
			} else if (overrideType.equals("Check")||overrideType.equals("msgCheck")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.check)); 
			} else if (overrideType.equals("Complete")||overrideType.equals("msgComplete")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.complete)); 
			} else if (overrideType.equals("Connected")||overrideType.equals("msgConnected")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.connected)); 
			} else if (overrideType.equals("Critical")||overrideType.equals("msgCritical")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.critical)); 
			} else if (overrideType.equals("Diagnostic")||overrideType.equals("msgDiag")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.diagnostic)); 
			} else if (overrideType.equals("Disconnected")||overrideType.equals("msgDisconnected")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.disconnected)); 
			} else if (overrideType.equals("Error")||overrideType.equals("msgError")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.error)); 
			} else if (overrideType.equals("Heartbeat")||overrideType.equals("msgHeartbeat")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.heartbeat)); 
			} else if (overrideType.equals("Information")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.information)); 
			} else if (overrideType.equals("Locked")||overrideType.equals("msgLocked")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.locked)); 
			} else if (overrideType.equals("Prohibited")||overrideType.equals("msgProhibited")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.prohibited)); 
			} else if (overrideType.equals("Receive")||overrideType.equals("msgReceive")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.receive)); 
			} else if (overrideType.equals("Secure")||overrideType.equals("msgSecure")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.secure)); 
			} else if (overrideType.equals("Send")||overrideType.equals("msgSend")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.send)); 
			} else if (overrideType.equals("Warning")||overrideType.equals("msgWarning")) {
				imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.warning)); 
			} else {
				imageView.setImageDrawable(null);
			}
			// Values not listed above show no icon, and the view is always made visible.
			imageView.setVisibility(View.VISIBLE);
			// Returning true tells the adapter this view is fully bound, so it does no default
			// binding on top.
			return true;
			
		} else if (columnIndex == cursor.getColumnIndex("hascomments")) {
			// get the data
			String hasComments = cursor.getString(columnIndex);
			// set an image based on a boolean indicating if there are any comments
			ImageView imageView = (ImageView)view;
			// The comments icon is always assigned, and only its visibility changes. INVISIBLE
			// rather than GONE keeps the icon's space in the row. Anything other than exactly
			// "True", including null, hides it.
			imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.comments));
			if (hasComments != null) {
				if (hasComments.equals("True")) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
			return true;
			
		} else if (columnIndex == cursor.getColumnIndex("sourcedateformatted")) {
			// set the text and style based on whether alert is viewed
			TextView textView = (TextView)view;
			// Column 11 equal to "True" makes the text bold. The same test styles every text
			// column below, so one row's cells share a weight.
			if (cursor.getString(11).equals("True")) {
				textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
			} else {
				textView.setTypeface(Typeface.DEFAULT);
			}
			textView.setBackgroundColor(-1576964);
			textView.setTextColor(Color.BLACK);
			textView.setText(cursor.getString(columnIndex));
        	return true;
        	
		} else if (columnIndex == cursor.getColumnIndex("localdateformatted")) {
			// set the text and style based on whether alert is viewed
			TextView textView = (TextView)view;
			if (cursor.getString(11).equals("True")) {
				textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
			} else {
				textView.setTypeface(Typeface.DEFAULT);
			}
			textView.setBackgroundColor(-1576964);
			textView.setTextColor(Color.BLACK);
			// A null local date clears the text the reused row had.
			if (cursor.getString(columnIndex) != null) {
				textView.setText(cursor.getString(columnIndex));
			} else {
				textView.setText("");
			}
        	return true;
        	
		} else if (columnIndex == cursor.getColumnIndex("status")) {
			// get the data
			String status = cursor.getString(columnIndex);
			
			// set the text and color based on status
			if (status.equals("OPEN") || status.equals("ACKNOWLEDGED")) {
				// OPEN and ACKNOWLEDGED share the fallback background used for unlisted statuses;
				// only CONSOLE and ERROR get their own colours. "ACKNOWLEDGED" is shortened to
				// "ACKNOWL" for display, while other statuses are shown as stored.
				TextView textView = (TextView)view;
				if (cursor.getString(11).equals("True")) {
					textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
				} else {
					textView.setTypeface(Typeface.DEFAULT);
				}
				textView.setBackgroundColor(-44);
				textView.setTextColor(Color.BLACK);
				if (status.equals("ACKNOWLEDGED")) {
					textView.setText("ACKNOWL");
				} else {
					textView.setText(status);
				}
				
			} else if (status.equals("CONSOLE")){
				TextView textView = (TextView)view;
				if (cursor.getString(11).equals("True")) {
					textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
				} else {
					textView.setTypeface(Typeface.DEFAULT);
				}
				textView.setBackgroundColor(-3604536);
				textView.setTextColor(Color.BLACK);
				textView.setText(status);
				
			} else if (status.equals("ERROR")){
				TextView textView = (TextView)view;
				if (cursor.getString(11).equals("True")) {
					textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
				} else {
					textView.setTypeface(Typeface.DEFAULT);
				}
				textView.setBackgroundColor(-20818);
				textView.setTextColor(Color.BLACK);
				textView.setText(status);
				
			} else {
				TextView textView = (TextView)view;
				if (cursor.getString(11).equals("True")) {
					textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
				} else {
					textView.setTypeface(Typeface.DEFAULT);
				}
				textView.setBackgroundColor(-44);
				textView.setTextColor(Color.BLACK);
				textView.setText(status);
			}
			return true;
			
		} else if (columnIndex == cursor.getColumnIndex("inq")) {
			// get the data
			String isInquiry = cursor.getString(columnIndex);
			// add an image view with an inquiry comment/question icon if this is an inquiry
        	ImageView imageView = (ImageView)view;
        	// Uses the same pattern as hascomments: the inquiry icon is always set, and it is
        	// shown only for exactly "True".
        	imageView.setImageDrawable(this.alertFragment.getResources().getDrawable(R.drawable.inquiry));
			if (isInquiry != null) {
				if (isInquiry.equals("True")) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
        	return true;
        	
		} else if (columnIndex == cursor.getColumnIndex("sourcedevicename")) {			
			// get the data
			String device = cursor.getString(columnIndex);
			// Device name and address both take their background from column 9. The colour is
			// parsed in background mode, so a null or unreadable value leaves the cell
			// transparent.
			String sourceDeviceBackColor = cursor.getString(9);
			int deviceColor = parseColor(sourceDeviceBackColor, true);
		
			// set the text and style based on device name
			TextView textView = (TextView)view;
			if (cursor.getString(11).equals("True")) {
				textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
			} else {
				textView.setTypeface(Typeface.DEFAULT);
			}
			textView.setBackgroundColor(deviceColor);
			textView.setTextColor(Color.BLACK);
			textView.setText(device);
			return true;
			
		} else if (columnIndex == cursor.getColumnIndex("sourcedeviceaddress")) {
			// get the data
			String address = cursor.getString(columnIndex);
			String sourceDeviceBackColor = cursor.getString(9);
			int deviceColor = parseColor(sourceDeviceBackColor, true);
		
			// set the text and style based on device address
			TextView textView = (TextView)view;
			if (cursor.getString(11).equals("True")) {
				textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
			} else {
				textView.setTypeface(Typeface.DEFAULT);
			}
			textView.setBackgroundColor(deviceColor);
			textView.setTextColor(Color.BLACK);
			textView.setText(address);
			return true;
			
		} else if (columnIndex == cursor.getColumnIndex("sourcealerttypenamelong")) {
			// get the data
			String type = cursor.getString(columnIndex);
			// The alert type name takes its background from column 10, parsed in background mode
			// like the device cells.
			String alertTypeColor = cursor.getString(10);
			int typeColor = parseColor(alertTypeColor, true);
		
			// set the text and style based on alert type name
			TextView textView = (TextView)view;
			if (cursor.getString(11).equals("True")) {
				textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
			} else {
				textView.setTypeface(Typeface.DEFAULT);
			}
			textView.setBackgroundColor(typeColor);
			textView.setTextColor(Color.BLACK);
			textView.setText(type);
			return true;
			
		} else if (columnIndex == cursor.getColumnIndex("text")) {
			// set the text and style based on text
			TextView textView = (TextView)view;
			// Column 12 acts as an opt-out flag: a non-null value other than "True" applies the
			// custom background from column 13, and null or "True" leaves it transparent.
			if (cursor.getString(12) != null && !cursor.getString(12).equals("True")) {
				int backColor = parseColor(cursor.getString(13), true);
				textView.setBackgroundColor(backColor);
			} else {
				textView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// Text colour is chosen in order. Column 14 not "True" applies column 15's colour;
			// otherwise a custom background gets black text; otherwise white. Example: 12 =
			// "False", 14 = "True" gives column 13's background with black text.
			if (cursor.getString(14) != null && !cursor.getString(14).equals("True")) {
				int textColor = parseColor(cursor.getString(15), false);
				textView.setTextColor(textColor);
			} else if (cursor.getString(12) != null && !cursor.getString(12).equals("True")) {
				textView.setTextColor(Color.BLACK);
			} else {
				textView.setTextColor(Color.WHITE);
			}
			
			if (cursor.getString(11).equals("True")) {
				textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
			} else {
				textView.setTypeface(Typeface.DEFAULT);
			}
			textView.setText(cursor.getString(columnIndex));
			return true;
		}
		// Columns not matched above return false, so the adapter binds them itself with its
		// default text or image handling.
		return false;
	}
}
