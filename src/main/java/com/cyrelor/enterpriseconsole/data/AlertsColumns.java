/*
 * Holds the ordered alert column names, all lowercase and led by "_id" as in BaseColumns. It
 * includes "alertid", the column DatabaseProvider filters on when it deletes or updates a single
 * alert.
 */
package com.cyrelor.enterpriseconsole.data;

import android.provider.BaseColumns;

public interface AlertsColumns extends BaseColumns 
{

    /**
     * When passed as a query projection, this order is the column order of the returned cursor.
     * Names such as "alerttype" differ from the mixed-case names in AlertTypesColumns.
     */
    public static final String[] ALERT_COLUMNS = new String[] { "_id", "alertid",
        "alerttype",
        "alerttypecol",
        "alerttypepri",
        "alerttypetxt",
        "alerttypetrans",
        "backgroundcolor",
        "defaultbackground",
        "defaultfont",
        "envcode",
        "flash",
        "fontcolor",
        "forwarded",
        "hascomments",
        "htmldetail",
        "htmlinfo",
        "inq",
        "isnew",
        "key",
        "localdate",
        "localdateformatted",
        "messageid",
        "overridetype",
        "panel",
        "product",
        "remotekey",
        "source",
        "sourcealerttypecolor",
        "sourcealerttypenamelong",
        "sourcedate",
        "sourcedateformatted",
        "sourcedeviceaddress",
        "sourcedevicecolor",
        "sourcedeviceerror",
        "sourcedeviceguid",
        "sourcedevicename",
        "status", 
        "text",        
        "tzbias",
        "senderdeviceaddress",
        "senderdevicecolor",
        "senderdevicedesc",
        "senderdeviceguid",
        "senderdevicename"
        };    
}
