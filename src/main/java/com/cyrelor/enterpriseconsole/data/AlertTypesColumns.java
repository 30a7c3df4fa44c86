/*
 * Lists the alert type column names in order, starting with "_id", the same name as the _ID
 * constant this interface inherits from BaseColumns.
 */
package com.cyrelor.enterpriseconsole.data;

import android.provider.BaseColumns;

public interface AlertTypesColumns extends BaseColumns {
	
	public static final String[] ALERT_TYPE_COLUMNS = new String[] 
	                                     { "_id",
		                                   "alertTypeName",
		                                   "alertTypecolor",
		                                   "alertTypeIcon",
		                                   "alertTypeIconText",
		                                   "alertTypePriority",
		                                   "alertTypeText"
	                                    };
}
