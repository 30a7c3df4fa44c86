/*
 * Names the columns of the devices table and gathers them into one projection, so queries and
 * updates on that table can use constants instead of literal strings. Each value must equal the
 * column name used when the devices table is created, because rows are read back by looking each
 * column up by name; a mismatch makes that lookup fail for the column.
 */
package com.cyrelor.enterpriseconsole.data;

import android.provider.BaseColumns;

public interface DeviceColumns extends BaseColumns {

	public static final String GUID = "guid";
	public static final String NAME = "name";
	public static final String PORT = "port";
	public static final String ADDRESS = "address";
	public static final String ALTERNATEADDRESSES = "alternateaddresses";
	public static final String COLOR = "color";
	public static final String DESC = "desc";
	public static final String DEVICECATEGORY = "devicecategory";
	public static final String DEVICEGROUPGUID = "devicegroupguid";
	public static final String DEVICEHTML = "devicehtml";
	public static final String DEVICENOTES = "devicenotes";
	public static final String DEVICETYPEICON = "devicetypeicon";
	public static final String DEVICETYPEGUID = "devicetypeguid";
	public static final String EXTERNALADDRESS = "externaladdress";
	public static final String ISERIESHTML = "iserieshtml";
	public static final String LOCATION = "location";
	public static final String REQUIRESUPDATE = "requiresupdate";
	public static final String SNMPAGENTPORT = "snmpagentport";
	public static final String SNMPCAPABLE = "snmpcapable";
	public static final String SNMPCOMMUNITY = "snmpcommunity";
	/**
	 * The mixed-case value matches the spelling in the devices table definition and in the by-name
	 * lookup that reads this column back, so all three must change together.
	 */
	public static final String SNMPOBJECTID = "snmpobjectID";
	public static final String SNMPVERSION = "snmpversion";
	public static final String SUPPORTCOMPANY = "supportcompany";
	public static final String SUPPORTNAME = "supportname";
	public static final String TIMEOUTCONNECT = "timeoutconnect";
	public static final String TIMEOUTREAD = "timeoutread";
	public static final String TRAPPORT = "trapport";
	public static final String TRAPTARGET = "traptarget";
	public static final String TRAPTYPE = "traptype";
	
	/**
	 * Lists _id from BaseColumns first and then every column constant above in table order, so a
	 * query with this projection returns all thirty columns of a device row.
	 */
	public static final String[] DEVICE_PROJECTION = {
		_ID,
		GUID,
		NAME,
		PORT,
		ADDRESS,
		ALTERNATEADDRESSES,
		COLOR,
		DESC,
		DEVICECATEGORY,
		DEVICEGROUPGUID,
		DEVICEHTML,
		DEVICENOTES,
		DEVICETYPEICON,
		DEVICETYPEGUID,
		EXTERNALADDRESS,
		ISERIESHTML,
		LOCATION,
		REQUIRESUPDATE,
		SNMPAGENTPORT,
		SNMPCAPABLE,
		SNMPCOMMUNITY,
		SNMPOBJECTID,
		SNMPVERSION,
		SUPPORTCOMPANY,
		SUPPORTNAME,
		TIMEOUTCONNECT,
		TIMEOUTREAD,
		TRAPPORT,
		TRAPTARGET,
		TRAPTYPE};

}
