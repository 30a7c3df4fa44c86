/*
 * Exposes an SQLite database through a content provider by mapping content URIs onto its tables. A
 * static matcher turns each URI into a code, and each data method checks that code to pick a
 * table; for row URIs it also restricts on an id taken from the last path segment. Query reads
 * seven tables, insert and delete accept only alerts, and update accepts alerts and devices.
 * Writes notify the resolver on the request URI and query cursors register on it, so open cursors
 * learn of changes.
 */
package com.cyrelor.enterpriseconsole.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class DatabaseProvider extends ContentProvider {
    /**
     * Maps URIs to codes: the hundreds pick the table and a trailing 10 marks a single row. The
     * "#" patterns match only numeric segments, so the ids read from them are digits. Devicegroups
     * has no row pattern.
     */
    private static final UriMatcher URI_MATCHER;

    // authority is the symbolic name for the provider class Authority
    public static final String AUTHORITY = "com.cyrelor.enterpriseconsole.db.DatabaseProvider";

    // URI to provider: content://com.cyrelor.enterpriseconsole.db.DatabaseProvider/alerts/
    public static final Uri ALERTS_URI = Uri.parse("content://" + AUTHORITY + "/alerts");
    public static final Uri USERS_URI = Uri.parse("content://" + AUTHORITY + "/users");
    public static final Uri IAMEMBERS_URI = Uri.parse("content://" + AUTHORITY + "/iamembers");
    public static final Uri DEVICES_URI = Uri.parse("content://" + AUTHORITY + "/devices");
    public static final Uri DEVICE_TYPES_URI = Uri.parse("content://" + AUTHORITY + "/devicetypes");
    public static final Uri DEVICE_GROUPS_URI = Uri.parse("content://" + AUTHORITY + "/devicegroups");
    public static final Uri ALERT_TYPES_URI = Uri.parse("content://" + AUTHORITY + "/alerttypes");

    /**
     * Created in onCreate; the other methods ask it for a database on each call instead of keeping
     * one.
     */
    private EnterpriseConsoleDatabase databaseHelper;

    static {
        // An unmatched URI yields NO_MATCH (-1), which no code equals, so data methods throw and
        // getType returns null.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "alerts", 100);
        URI_MATCHER.addURI(AUTHORITY, "alerts/#", 110);
        URI_MATCHER.addURI(AUTHORITY, "users", 200);
        URI_MATCHER.addURI(AUTHORITY, "users/#", 210);
        URI_MATCHER.addURI(AUTHORITY, "iamembers", 300);
        URI_MATCHER.addURI(AUTHORITY, "iamembers/#", 310);
        URI_MATCHER.addURI(AUTHORITY, "devices", 400);
        URI_MATCHER.addURI(AUTHORITY, "devices/#", 410);
        URI_MATCHER.addURI(AUTHORITY, "devicetypes", 500);
        URI_MATCHER.addURI(AUTHORITY, "devicetypes/#", 510);
        URI_MATCHER.addURI(AUTHORITY, "devicegroups", 600);
        URI_MATCHER.addURI(AUTHORITY, "alerttypes", 700);
        URI_MATCHER.addURI(AUTHORITY, "alerttypes/#", 710);
    }    
    
///////////////// CONTENT PROVIDER OVERRIDES
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        switch (match) {
        case 100:
            result = db.delete("alerts", selection, selectionArgs);
            break;
        case 110:
        {
            String alertID = uri.getLastPathSegment();
            // Alerts by id are matched on the alertid column, not on _id as in query. A caller's
            // selection is wrapped in parentheses and its args come before the id, so "isnew=?"
            // with ["1"] on alerts/42 becomes "(isnew=?) and alertid=?" with ["1","42"].
            if (TextUtils.isEmpty(selection))
            	result = db.delete("alerts", "alertid=?", new String[] { alertID });
            else 
                result = db.delete("alerts", "(" + selection + ") and alertid=?", concatArgs(selectionArgs, new String[] { alertID }));
            break;
        }
        // Throwing here skips the change notification below.
        default:
            throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }
        
        // Notify change observers that the data was modified
        getContext().getContentResolver().notifyChange(uri, null);
        
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // no type for the Uri passed in
        String type = null;
        // Codes missing from this switch, such as 200, 210 and 310, return null, as do unmatched
        // URIs.
        switch (URI_MATCHER.match(uri)) {
        case 100:
            type = "vnd.android.cursor.dir/entcon";
            break;
        case 110:
            type = "vnd.android.cursor.item/entcon";
            break;
        case 300:
            type = "vnd.android.cursor.item/entcon";
            break;
        case 400:
            type = "vnd.android.cursor.dir/entcon";
            break;
        case 410:
            type = "vnd.android.cursor.item/entcon";
            break;
        case 500:
            type = "vnd.android.cursor.dir/entcon";
            break;
        case 510:
            type = "vnd.android.cursor.item/entcon";
            break;
        case 600:
            type = "vnd.android.cursor.dir/entcon";
            break;
        case 700:
            type = "vnd.android.cursor.dir/entcon";
            break;
        case 710:
            type = "vnd.android.cursor.item/entcon";
            break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	Uri newUri=null;        
        // Only the alerts collection accepts inserts; a row URI such as alerts/5 is rejected too.
        if (URI_MATCHER.match(uri) != 100) {
            throw new IllegalArgumentException("Invalid URI for insert");
        }
        else
        {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            try
            {
                // insertOrThrow raises SQLiteConstraintException when a table constraint rejects
                // the row, and that exception is caught below. On success the new rowid is
                // appended to the collection URI, giving for example alerts/17.
                long row = db.insertOrThrow("alerts", null, values);
                if ( row > 0)
                {
                    newUri = ContentUris.withAppendedId(uri, row);
                	// Notify any watchers of the change
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                else
                	throw new SQLException("Failed to insert row into " + uri);                	
            }
            catch (SQLiteConstraintException se)
            {
            	// duplicate entry: no row inserted
            	newUri = null;
            }
        }
        // Null means a constraint rejected the row, and no notification was sent; other SQL errors
        // propagate to the caller.
        return newUri;
    }

    @Override
    public boolean onCreate() {
    	// Only builds the helper; no database is requested until a data method needs one.
    	// Returning true reports that the provider loaded.
    	databaseHelper = new EnterpriseConsoleDatabase(this.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        
        String rowId = null;
        switch (URI_MATCHER.match(uri)) {
        case 100:
            queryBuilder.setTables("alerts");
            break;
        case 110:
            queryBuilder.setTables("alerts");
            rowId = uri.getLastPathSegment();
            // Concatenation works here because "#" matched digits only. The builder ANDs this
            // clause with the caller's selection, so alerts/42 with "isnew=1" reads only rows
            // where _id=42 and isnew=1.
            queryBuilder.appendWhere("_id=" + rowId);
            break;
        case 200:
            queryBuilder.setTables("users");
            break;
        case 300:
            queryBuilder.setTables("iamembers");
            break;
        case 400:
            queryBuilder.setTables("devices");
            break;
        case 410:
            queryBuilder.setTables("devices");
            
            // Restrict to the row id given at the end of the Uri
            rowId = uri.getLastPathSegment();
            queryBuilder.appendWhere("_id=" + rowId);
            
            break;
        case 500:
            queryBuilder.setTables("devicetypes");
            break;
        case 510:
            queryBuilder.setTables("devicetypes");
            
            // Restrict to the row id given at the end of the Uri
            rowId = uri.getLastPathSegment();
            queryBuilder.appendWhere("_id=" + rowId);
            
            break;
        case 600:
            queryBuilder.setTables("devicegroups");
            break;
        case 700:
        	queryBuilder.setTables("alerttypes");
            break;
        case 710:
        	queryBuilder.setTables("alerttypes");
        	// Restrict to the row id given at the end of the Uri
            rowId = uri.getLastPathSegment();
            queryBuilder.appendWhere("_id=" + rowId);        	
            break;
        default:
            throw new IllegalArgumentException("Unknown URI");
        }
        
        // Grouping and having are always null, and the readable database is fetched for each
        // query.
        Cursor cursor = queryBuilder.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
 
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int numberRowsUpdated = 0;
        
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        switch (match) {
        case 100:
            numberRowsUpdated = db.update("alerts", values, selection, selectionArgs);
            break;
        case 110:
        {
            String alertID = uri.getLastPathSegment();
            // Here the id comes first, unlike in delete: alerts/42 with "isnew=?" and ["1"] gives
            // "alertid=? AND (isnew=?)" with ["42","1"]. The parentheses stop an OR in the
            // caller's selection from widening the update beyond that alert.
            StringBuilder qualifiedSelection = new StringBuilder("alertid=?");
            String[] qualifiedArgs = new String[] { alertID };
            if (!TextUtils.isEmpty(selection)) {
                qualifiedSelection.append(" AND (" + selection + ")");
                qualifiedArgs = concatArgs(qualifiedArgs, selectionArgs);
            }
            numberRowsUpdated = db.update("alerts", values, qualifiedSelection.toString(), qualifiedArgs);
            break;
        }
        case 400:
        	numberRowsUpdated = db.update("devices", values, selection, selectionArgs);
        	break;        	
        case 410:
        {
            // the row id, as query reads this uri
            String deviceId = uri.getLastPathSegment();
            // Devices are keyed by _id, the same column query uses for devices/#, so one URI both
            // reads and updates the same row.
            StringBuilder qualifiedSelection = new StringBuilder("_id=?");
            String[] qualifiedArgs = new String[] { deviceId };
            if (!TextUtils.isEmpty(selection)) {
                qualifiedSelection.append(" AND (" + selection + ")");
                qualifiedArgs = concatArgs(qualifiedArgs, selectionArgs);
            }
            numberRowsUpdated = db.update("devices", values, qualifiedSelection.toString(), qualifiedArgs);
            break;
        }
        default:
            // Every URI other than the four handled above throws, so the remaining tables cannot
            // be updated here.
            throw new IllegalArgumentException("Unknown URI");
        }
        
        // Notify observers of the changes
        getContext().getContentResolver().notifyChange(uri, null);
        
        return numberRowsUpdated;
    }

    private static String[] concatArgs(String[] first, String[] second) {
        // Returns one input unchanged when the other is null or empty, and null when both are
        // null. Otherwise the first array's elements come before the second's, so ["42"] and ["1"]
        // give ["42","1"].
        if (first == null || first.length == 0) return second;
        if (second == null || second.length == 0) return first;
        String[] combined = new String[first.length + second.length];
        System.arraycopy(first, 0, combined, 0, first.length);
        System.arraycopy(second, 0, combined, first.length, second.length);
        return combined;
    }
}
