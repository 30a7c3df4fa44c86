/*
 * Column list for source-type queries, starting with the standard _ID column from BaseColumns.
 */
package com.cyrelor.enterpriseconsole.data;

import android.provider.BaseColumns;

public interface SourceTypeColumns extends BaseColumns {

    public static final String[] sourceTypeProjection = {
    	BaseColumns._ID,
        "sourceTypeKey",
        "sourceTypeColor",
        "sourceTypeLong",
        "sourceTypeName"};
}
