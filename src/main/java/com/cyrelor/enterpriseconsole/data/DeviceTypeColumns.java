/*
 * Names the columns of the devicetypes table, using the same mixed-case spellings as its
 * definition, and collects _id plus all seven names into one projection for querying that table.
 */
package com.cyrelor.enterpriseconsole.data;

import android.provider.BaseColumns;

public interface DeviceTypeColumns extends BaseColumns {

	
	public static final String CATEGORY = "category";
	public static final String ICON 	= "icon";
	public static final String OID 		= "OID";
	public static final String OSTYPE 	= "osType";
	public static final String TYPEDESCRIPTION = "typeDescription";
	public static final String TYPEGUID = "typeGUID";
	public static final String USERCREATED = "userCreated";
	
	public static final String[] DEVICE_TYPE_PROJECTION = { 
		BaseColumns._ID,
		TYPEGUID,
		CATEGORY,
		ICON,
		OID,
		OSTYPE,
		TYPEDESCRIPTION,
		USERCREATED
	};
	
}
