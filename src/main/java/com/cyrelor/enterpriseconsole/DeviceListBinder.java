/*
 * Binds device list rows to their views for a cursor adapter, filling in each row's icon, name,
 * address, description, alert status and group separator. setViewValue picks a branch by the
 * column being bound. The icon, status and separator branches run further content-resolver queries
 * against the device types, alerts and device groups providers, and the icon branch may write a
 * looked-up value back to the devices table. Colour strings from the data go through parseColor.
 * The fragment supplies the context and resources, plus the info and complete texts and colours
 * shown when a device has no specific alert.
 */
package com.cyrelor.enterpriseconsole;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.SimpleCursorAdapter.ViewBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

final class DeviceListBinder implements ViewBinder {
    /**
     * Owning fragment. It must be attached to an activity while rows bind, because queries go
     * through its activity's content resolver and drawables come from its resources.
     */
    final DeviceListFragment fragment;

    private DeviceListBinder(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is not read; construction delegates to the private constructor.
     */
    DeviceListBinder(DeviceListFragment fragment, byte ignored) {
        this(fragment);
    }

    /**
     * Returns true when it has bound the column itself, and false for any other column so the
     * adapter applies its default binding. Columns 5, 6 and 7 of the row cursor are read by
     * position: 5 as the device type GUID, 6 as the device GUID used to update the row, and 7 as a
     * colour string.
     */
    @Override
    public final boolean setViewValue(View view, Cursor cursor, int colIndex) {
        // A non-null icon ID already on the row is used as is. Only a null one triggers the type
        // lookup below.
        if (colIndex == cursor.getColumnIndex("devicetypeicon")) {
            String iconTypeId = cursor.getString(colIndex);
            if (iconTypeId == null)    {
                // With no type GUID in column 5, the icon stays null and the information drawable
                // is shown.
                String guid = cursor.getString(5); //device typeguid
                if (guid != null)    {
                    String[] projectionIcons = new String[] {"typeGUID", "icon"};
                    // Looks up the type's icon by typeGUID. Only the first matching row is used.
                    Cursor c = fragment.getActivity().getContentResolver().query(DatabaseProvider.DEVICE_TYPES_URI, projectionIcons, "typeGUID = ?", new String[]{guid}, null);
                    if (c.moveToFirst()) {
                        // The icon is read as an int and turned into its decimal string, so 7
                        // becomes "7" and can match the string cases below.
                        iconTypeId = String.valueOf(c.getInt(1));

                        // Cache the looked-up icon on the device row
                        ContentValues values = new ContentValues();
                        values.clear();
                        values.put("devicetypeicon", iconTypeId);
                        // Stores the icon on the device row whose guid equals column 6, so a
                        // cursor read after this update already carries it and the lookup is not
                        // repeated.
                        fragment.getActivity().getContentResolver().update(DatabaseProvider.DEVICES_URI, values, "guid = ?", new String[]{cursor.getString(6)});
                    }
                    // Closed whether or not a type row matched.
                    c.close();
                }
            }

            ImageView iv = (ImageView) view;
            // Null here means there was no cached icon and no usable type row.
            if (iconTypeId == null) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.information));
            }
            else if (iconTypeId.equals("13")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device13));
            }
            else if (iconTypeId.equals("11")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device11));
            }
            else if (iconTypeId.equals("8")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device8));
            }
            else if (iconTypeId.equals("0")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device0));
            }
            else if (iconTypeId.equals("1")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device1));
            }
            else if (iconTypeId.equals("2")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device2));
            }
            else if (iconTypeId.equals("3")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device3));
            }
            else if (iconTypeId.equals("4")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device4));
            }
            else if (iconTypeId.equals("5")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device5));
            }
            else if (iconTypeId.equals("6")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device6));
            }
            else if (iconTypeId.equals("7")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device7));
            }
            else if (iconTypeId.equals("9")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device9));
            }
            else if (iconTypeId.equals("10")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device10));
            }
            else if (iconTypeId.equals("12")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device12));
            }
            else if (iconTypeId.equals("14")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device14));
            }
            else if (iconTypeId.equals("15")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device15));
            }
            else if (iconTypeId.equals("16")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device16));
            }
            else if (iconTypeId.equals("17")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device17));
            }
            else if (iconTypeId.equals("18")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device18));
            }
            else if (iconTypeId.equals("19")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device18));
            }
            else if (iconTypeId.equals("20")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device20));
            }
            else if (iconTypeId.equals("21")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device21));
            }
            else if (iconTypeId.equals("22")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device22));
            }
            else if (iconTypeId.equals("23")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device23));
            }
            else if (iconTypeId.equals("24")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device24));
            }
            else if (iconTypeId.equals("25")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device25));
            }
            else if (iconTypeId.equals("26")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device26));
            }
            else if (iconTypeId.equals("27")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device27));
            }
            else if (iconTypeId.equals("28")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device28));
            }
            else if (iconTypeId.equals("29")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device29));
            }
            else if (iconTypeId.equals("30")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device30));
            }
            else if (iconTypeId.equals("31")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device31));
            }
            else if (iconTypeId.equals("32")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device32));
            }
            else if (iconTypeId.equals("33")) {
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device33));
            }
            else {
                // Any other ID, including a non-numeric one, falls back to the same drawable as
                // "0".
                iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.device0));
            }
            // Visibility is set on every bind, whichever branch chose the drawable.
            iv.setVisibility(View.VISIBLE);
            return true;
        }
        else if (colIndex == cursor.getColumnIndex("name")) {
            String deviceName = cursor.getString(colIndex);
            // Name and address share a background taken from the colour string in column 7.
            // Because parseColor gets true, a null or unrecognised value gives a transparent
            // background.
            int color = parseColor(cursor.getString(7), true);
            TextView tv = (TextView)view;
            tv.setBackgroundColor(color);
            tv.setTextColor(Color.BLACK);
            tv.setText(deviceName);
            return true;
        }
        else if (colIndex == cursor.getColumnIndex("address")) {
            String address = cursor.getString(colIndex);
            int color = parseColor(cursor.getString(7), true);
            TextView tv = (TextView)view;
            tv.setBackgroundColor(color);
            tv.setTextColor(Color.BLACK);
            tv.setText(address);
            return true;
        }
        else if (colIndex == cursor.getColumnIndex("desc")) {
            String description = cursor.getString(colIndex);
            TextView tv = (TextView)view;
            // The description gets white text and no background colour, unlike the name and
            // address.
            tv.setTextColor(Color.WHITE);
            tv.setText(description);
            return true;
        }
        else if (colIndex == cursor.getColumnIndex("guid")) {
            // Although bound on the guid column, this view is a container: it must hold both
            // DeviceStatusLabel and DeviceAlertsLabel, which are filled from this device's alerts.
            String guid = cursor.getString(colIndex);
            TextView statusLabel = (TextView)view.findViewById(R.id.DeviceStatusLabel);

            String[] projectionAlerts = new String[] {"sourcedeviceguid", "alerttypepri", "alerttypetxt", "alerttypecol", "alerttype"};
            // Sorting by alerttypepri descending puts the highest-priority alert first. The status
            // label reflects only that row, while the count covers every alert for the device.
            Cursor alerts = fragment.getActivity().getContentResolver().query(DatabaseProvider.ALERTS_URI, projectionAlerts, "sourcedeviceguid = ?", new String[]{guid}, "alerttypepri DESC");
            if (alerts.moveToFirst()) {
                // With neither a colour (column 3) nor a type (column 4), the fragment's info
                // colour, text and icon are shown.
                if (alerts.getString(3) == null && alerts.getString(4) == null) {
                    statusLabel.setBackgroundColor(parseColor(fragment.infoColor, true));
                    statusLabel.setTextColor(Color.BLACK);
                    statusLabel.setText(fragment.infoText);
                    statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.information), null, null, null);
                }
                else {

                    // Falls back to the fragment's info text when the alert has no text of its
                    // own.
                    if (alerts.getString(2) != null) {
                        statusLabel.setText(alerts.getString(2));
                    }
                    else {
                        statusLabel.setText(fragment.infoText);
                    }

                    String alerttype = alerts.getString(4);
                    statusLabel.setTextColor(Color.BLACK);
                    // A null type gets the information icon. A type string not listed below sets
                    // no icon, so the label keeps whatever drawable it already had.
                    if (alerts.getString(4) == null) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.information), null, null, null);
                    }
                    else if (alerttype.equals("Check")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.check), null, null, null);
                    }
                    else if (alerttype.equals("Complete")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.complete), null, null, null);
                    }
                    else if (alerttype.equals("Connected")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.connected), null, null, null);
                    }
                    else if (alerttype.equals("Critical")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.critical), null, null, null);
                    }
                    else if (alerttype.equals("Diagnostic")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.diagnostic), null, null, null);
                    }
                    else if (alerttype.equals("Disconnected")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.disconnected), null, null, null);
                    }
                    else if (alerttype.equals("Error")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.error), null, null, null);
                    }
                    else if (alerttype.equals("Heartbeat")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.heartbeat), null, null, null);
                    }
                    else if (alerttype.equals("Information")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.information), null, null, null);
                    }
                    else if (alerttype.equals("Locked")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.locked), null, null, null);
                    }
                    else if (alerttype.equals("Prohibited")) {
                            statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.prohibited), null, null, null);

                    }
                    else if (alerttype.equals("Receive")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.receive), null, null, null);
                    }
                    else if (alerttype.equals("Secure")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.secure), null, null, null);
                    }
                    else if (alerttype.equals("Send")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.send), null, null, null);
                    }
                    else if (alerttype.equals("Warning")) {
                        statusLabel.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.warning), null, null, null);
                    }

                    // Background precedence: with no colour and no text, the info colour is used;
                    // with no colour but some text, it is derived from priority; otherwise the
                    // stored colour string is parsed.
                    String color = alerts.getString(3);
                    if (color == null && alerts.getString(2) == null) {
                        statusLabel.setBackgroundColor(parseColor(fragment.infoColor, true));
                        statusLabel.setTextColor(Color.BLACK);
                    }
                    else if (color == null) {
                        // No explicit color: derive it from the alert priority
                        int priority = alerts.getInt(1);
                        // The bands cover priorities 1 to 15; for example, 12 falls in the top
                        // band and 7 in the middle one. A priority of 0 or above 15 matches no
                        // band and sets no background.
                        if (priority <= 15 && priority >= 11) {
                            statusLabel.setBackgroundColor(0xFFFF5555);
                        }
                        else if (priority <= 10 && priority >= 6) {
                            statusLabel.setBackgroundColor(0xFFFEDEBA);
                        }
                        else if (priority <= 5 && priority >= 1) {
                            statusLabel.setBackgroundColor(0xFFBBFFBB);
                        }
                    }
                    else {
                        // parseColor with true turns an unrecognised string into a transparent
                        // background.
                        statusLabel.setBackgroundColor(parseColor(color, true));
                    }
                }
                TextView alertsLabel = (TextView)view.findViewById(R.id.DeviceAlertsLabel);
                alertsLabel.setTextColor(Color.WHITE);
                // The singular string is used only for exactly one alert: 1 gives "1 " plus
                // R.string.alert, while 3 gives "3 " plus R.string.alerts.
                if (alerts.getCount() == 1) {
                    alertsLabel.setText("1 " + fragment.getString(R.string.alert));
                }
                else {
                    alertsLabel.setText(alerts.getCount() + " " + fragment.getString(R.string.alerts));
                }
            }
            else {
                // No alerts: shows the complete colour and text, clears the compound drawable, and
                // shows a count of 0 with the plural string.
                statusLabel.setBackgroundColor(parseColor(fragment.completeColor, true));
                statusLabel.setTextColor(Color.BLACK);
                statusLabel.setText(fragment.completeText);
                statusLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                TextView alertsLabel = (TextView)view.findViewById(R.id.DeviceAlertsLabel);
                alertsLabel.setTextColor(Color.WHITE);
                alertsLabel.setText("0 " + fragment.getString(R.string.alerts));
            }
            // Closed on both paths only after getCount has been read, since that needs the open
            // cursor.
            alerts.close();

            return true;
        }
        else if (colIndex == cursor.getColumnIndex("devicegroupguid")) {
            // Each row is compared only with the row before it, so a group gets a single header
            // only when its rows sit next to each other in the cursor.
            String sectionHeader = null;
            String groupID = cursor.getString(colIndex);
            TextView separator = (TextView) view.findViewById(R.id.separator);

            // The first row always gets a separator, as there is no previous row to compare with.
            if (cursor.getPosition() == 0)    {
                // A null group is labelled "(default)" without a lookup.
                if (groupID == null) {
                    sectionHeader = "(default)";
                }
                else {
                    String[] projection = new String[] {"groupName"};
                    // The group name comes from the device groups provider. If no row matches, the
                    // raw GUID is shown instead.
                    Cursor c = fragment.getActivity().getContentResolver().query(DatabaseProvider.DEVICE_GROUPS_URI, projection, "groupGUID = ?", new String[]{groupID}, null);
                    if (c.moveToFirst()) {
                        sectionHeader = c.getString(0);
                    }
                    else {
                        sectionHeader = groupID;
                    }
                    c.close();
                }
                // Set visible explicitly because other rows may collapse the separator with GONE.
                separator.setText(sectionHeader);
                separator.setVisibility(View.VISIBLE);
            }
            else {
                // Show a separator only where the group differs from the previous row
                cursor.moveToPrevious();
                // Reads the previous row's group using the same column index. The cursor is moved
                // back at the end of this branch.
                String prevGroupID = cursor.getString(colIndex);

                // Both nulls are mapped to "(default)" before comparing, so two adjacent ungrouped
                // rows count as the same group and share one separator.
                if (groupID == null)    {
                    groupID = "(default)";
                }
                if (prevGroupID == null)    {
                    prevGroupID = "(default)";
                }
                if (!groupID.contains(prevGroupID))    {
                    // An ungrouped row that starts a new section shows "(default)" and needs no
                    // lookup.
                    if (groupID.contains("(default)")) {
                        sectionHeader = groupID;
                    }
                    else {
                        String[] projection = new String[] {"groupName"};
                        Cursor c = fragment.getActivity().getContentResolver().query(DatabaseProvider.DEVICE_GROUPS_URI, projection, "groupGUID = ?", new String[]{groupID}, null);
                        if (c.moveToFirst()) {
                            sectionHeader = c.getString(0);
                        }
                        else {
                            sectionHeader = groupID;
                        }
                        c.close();
                    }

                    separator.setText(sectionHeader);
                    separator.setVisibility(View.VISIBLE);
                }
                else    {
                    // Clears the text and collapses the separator with GONE, so it takes no space
                    // between rows of the same group.
                    separator.setText(null);
                    separator.setVisibility(View.GONE);
                }
                // Restores the row the adapter is binding. Without it, the remaining columns of
                // this row would be read from the previous row.
                cursor.moveToNext();
            }

            return true;
        } else {
            // Any other column is left to the adapter's default binding.
            return false;
        }
    }

    /**
     * Converts a stored colour string to an Android ARGB int. A null or unrecognised value gives
     * white, or transparent when background is true. Every caller here passes true.
     */
    private static int parseColor(String color, Boolean background) {
        // Starts at white, but every branch below assigns its own value or returns before the end.
        int colorInt = Color.WHITE;

        ////////// Check For Missing Color //////////
        if (color == null) {
            if (!background) {
                colorInt = Color.WHITE;
            }
            else {
                colorInt = Color.TRANSPARENT;
            }
        }

            ////////// Hex Color Prefixed With A Dollar Sign //////////
        else if (color.startsWith("$"))    {
            // Expects "$", an alpha byte ("00" is opaque) and six hex digits in blue, green, red
            // order, nine characters in all. Any other length gives white.
            if (color.length() != 9) {
                colorInt = Color.WHITE;
            }
            else {
                // Worked through for "$00FF8040": replacing "$00" with "FF" gives "FFFF8040";
                // reordering to alpha, then the last, middle and first colour pairs, gives
                // "FF4080FF", which is red 0x40, green 0x80, blue 0xFF. Any other alpha only loses
                // the "$", so "$80FF8040" keeps alpha 0x80.
                color = color.replace("$00", "FF").replace("$", "");
                color = color.substring(0, 2) + color.substring(6, 8) + color.substring(4, 6) + color.substring(2, 4);
                // Parsed as a long because eight hex digits can exceed Integer.MAX_VALUE, then
                // narrowed to the ARGB int. A non-hex character throws NumberFormatException,
                // which this branch does not catch.
                colorInt = (int)Long.parseLong(color, 16);
            }
        }
        else if (color.toUpperCase().startsWith("CL"))    {
            // Names are compared ignoring case.
            if (color.toUpperCase().equals("CLBLACK")) {
                colorInt = 0xFF000000;
            }
            else if (color.toUpperCase().equals("CLMAROON")) {
                colorInt = 0xFF000080;
            }
            else if (color.toUpperCase().equals("CLGREEN")) {
                colorInt = 0xFF008000;
            }
            else if (color.toUpperCase().equals("CLOLIVE")) {
                colorInt = 0xFF008080;
            }
            else if (color.toUpperCase().equals("CLNAVY")) {
                colorInt = 0xFF800000;
            }
            else if (color.toUpperCase().equals("CLPURPLE")) {
                colorInt = 0xFF800080;
            }
            else if (color.toUpperCase().equals("CLTEAL")) {
                colorInt = 0xFF808000;
            }
            else if (color.toUpperCase().equals("CLGRAY")) {
                colorInt = 0xFF808080;
            }
            else if (color.toUpperCase().equals("CLSILVER")) {
                colorInt = 0xFFC0C0C0;
            }
            else if (color.toUpperCase().equals("CLRED")) {
                // Stored as 0xFF0000FF; the swap after the table turns it into 0xFFFF0000.
                colorInt = 0xFF0000FF;
            }
            else if (color.toUpperCase().equals("CLLIME")) {
                colorInt = 0xFF00FF00;
            }
            else if (color.toUpperCase().equals("CLYELLOW")) {
                colorInt = 0xFF00FFFF;
            }
            else if (color.toUpperCase().equals("CLBLUE")) {
                colorInt = 0xFFFF0000;
            }
            else if (color.toUpperCase().equals("CLFUCHSIA")) {
                colorInt = 0xFFFF00FF;
            }
            else if (color.toUpperCase().equals("CLAQUA")) {
                colorInt = 0xFFFFFF00;
            }
            else if (color.toUpperCase().equals("CLLTGRAY")) {
                colorInt = 0xFFC0C0C0;
            }
            else if (color.toUpperCase().equals("CLDKGRAY")) {
                colorInt = 0xFF808080;
            }
            else if (color.toUpperCase().equals("CLWHITE")) {
                colorInt = 0xFFFFFFFF;
            }
            else if (color.toUpperCase().equals("CLMONEYGREEN")) {
                colorInt = 0xFFC0DCC0;
            }
            else if (color.toUpperCase().equals("CLSKYBLUE")) {
                colorInt = 0xFFF0CAA6;
            }
            else if (color.toUpperCase().equals("CLCREAM")) {
                colorInt = 0xFFF0FBFF;
            }
            else if (color.toUpperCase().equals("CLMEDGRAY")) {
                colorInt = 0xFFA4A0A0;
            }
            else if (color.toUpperCase().equals("CLNONE")) {
                colorInt = 0xFFFFFFFF;
            }
            else if (color.toUpperCase().equals("CLDEFAULT")) {
                colorInt = 0xFFFFFFFF;
            }
            else {
                // Unknown CL names give opaque white even when background is true, and the swap
                // leaves white unchanged.
                colorInt = 0xFFFFFFFF;
            }
            // The table holds the names in the server's BGR order: swap red and blue into ARGB.
            colorInt = (colorInt & 0xFF00FF00) | ((colorInt & 0xFF) << 16) | ((colorInt >> 16) & 0xFF);
        }
        else if (color.length() < 9)    {
            // Decimal color value with red in the lowest byte
            int colorNum;
            try {
                // Only strings shorter than nine characters reach here, so any eight-digit value
                // fits in an int.
                colorNum = Integer.parseInt(color);
            }
            catch (NumberFormatException e) {
                // not a number, such as an empty string: the missing colour
                return background ? Color.TRANSPARENT : Color.WHITE;
            }
            // Splits the number into bytes with red lowest. For "32768": red is 32768 % 256 = 0,
            // green is 32768 / 256 % 256 = 128, blue is 0, and the colour is opaque.
            colorInt = Color.argb(255, colorNum % 256, colorNum / 256 % 256, colorNum / 256 / 256 % 256);
        }
        else    {
            // Strings of nine or more characters with neither a "$" nor a "CL" prefix end up here.
            if (!background)    {
                colorInt = Color.WHITE;
            }
            else {
                colorInt = Color.TRANSPARENT;
            }
        }

        return colorInt;
    }

}
