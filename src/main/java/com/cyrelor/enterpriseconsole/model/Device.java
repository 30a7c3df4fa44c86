/*
 * Holds one device's settings as a mutable bean: every field starts at null or 0, and each setter
 * stores its argument unchanged for its getter to return, with no checks or parsing. Setters are
 * independent, so related values such as the address fields or the SNMP fields are kept consistent
 * only by the code that fills the object.
 */
package com.cyrelor.enterpriseconsole.model;

/**
 * Final, with final accessors and no equals or hashCode of its own, so two devices with the same
 * guid are still distinct objects to equals.
 */
public final class Device {
	private String guid = null;
	private String name = null;
	/**
	 * port is an int, while snmpAgentPort and trapPort are strings; those two are returned exactly
	 * as stored, with no conversion to a number.
	 */
	private int port = 0;
	private String address = null;
	/**
	 * alternateAddresses is a single string; this class does not split it into separate addresses.
	 */
	private String alternateAddresses = null;
	private String color = null;
	private String description = null;
	private String deviceCategory = null;
	/**
	 * deviceGroupGuid and deviceTypeGuid are plain strings; nothing here checks them against any
	 * DeviceGroup or DeviceType.
	 */
	private String deviceGroupGuid = null;
	private String deviceHtml = null;
	private String deviceNotes = null;
	/**
	 * deviceTypeIcon is a string here, whereas DeviceType keeps its icon as an int; the class does
	 * no conversion between the two.
	 */
	private String deviceTypeIcon = null;
	private String deviceTypeGuid = null;
	private String externalAddress = null;
	private String iseriesHtml = null;
	private String location = null;
	/**
	 * requiresUpdate and snmpCapable hold text, not booleans, and come back unchanged.
	 */
	private String requiresUpdate = null;
	private String snmpAgentPort = null;
	private String snmpCapable = null;
	/**
	 * snmpCommunity is stored and returned as plain text, like every other field.
	 */
	private String snmpCommunity = null;
	private String snmpObjectId = null;
	private String snmpVersion = null;
	private String supportCompany = null;
	private String supportName = null;
	/**
	 * timeoutConnect and timeoutRead default to 0 and are stored as given; the class sets no unit
	 * or range for them.
	 */
	private int timeoutConnect = 0;
	private int timeoutRead = 0;
	private String trapPort = null;
	private String trapTarget = null;
	private String trapType = null;

	public final String getGuid() {
		return this.guid;
	}

	public final void setGuid(String guid) {
		this.guid = guid;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getPort() {
		return this.port;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns null until setAddress is called, as does every String getter here.
	 */
	public final String getAddress() {
		return this.address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getAlternateAddresses() {
		return this.alternateAddresses;
	}

	public final void setAlternateAddresses(String alternateAddresses) {
		this.alternateAddresses = alternateAddresses;
	}

	public final String getColor() {
		return this.color;
	}

	public final void setColor(String color) {
		this.color = color;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDeviceCategory() {
		return this.deviceCategory;
	}

	public final void setDeviceCategory(String deviceCategory) {
		this.deviceCategory = deviceCategory;
	}

	public final String getDeviceGroupGuid() {
		return this.deviceGroupGuid;
	}

	public final void setDeviceGroupGuid(String deviceGroupGuid) {
		this.deviceGroupGuid = deviceGroupGuid;
	}

	public final String getDeviceHtml() {
		return this.deviceHtml;
	}

	public final void setDeviceHtml(String deviceHtml) {
		this.deviceHtml = deviceHtml;
	}

	public final String getDeviceNotes() {
		return this.deviceNotes;
	}

	public final void setDeviceNotes(String deviceNotes) {
		this.deviceNotes = deviceNotes;
	}

	public final String getDeviceTypeIcon() {
		return this.deviceTypeIcon;
	}

	public final void setDeviceTypeIcon(String deviceTypeIcon) {
		this.deviceTypeIcon = deviceTypeIcon;
	}

	public final String getDeviceTypeGuid() {
		return this.deviceTypeGuid;
	}

	public final void setDeviceTypeGuid(String deviceTypeGuid) {
		this.deviceTypeGuid = deviceTypeGuid;
	}

	public final String getExternalAddress() {
		return this.externalAddress;
	}

	public final void setExternalAddress(String externalAddress) {
		this.externalAddress = externalAddress;
	}

	public final String getIseriesHtml() {
		return this.iseriesHtml;
	}

	public final void setIseriesHtml(String iseriesHtml) {
		this.iseriesHtml = iseriesHtml;
	}

	public final String getLocation() {
		return this.location;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final String getRequiresUpdate() {
		return this.requiresUpdate;
	}

	public final void setRequiresUpdate(String requiresUpdate) {
		this.requiresUpdate = requiresUpdate;
	}

	public final String getSnmpAgentPort() {
		return this.snmpAgentPort;
	}

	/**
	 * Accepts any string, including one that isn't a number; no port range is checked.
	 */
	public final void setSnmpAgentPort(String snmpAgentPort) {
		this.snmpAgentPort = snmpAgentPort;
	}

	public final String getSnmpCapable() {
		return this.snmpCapable;
	}

	public final void setSnmpCapable(String snmpCapable) {
		this.snmpCapable = snmpCapable;
	}

	public final String getSnmpCommunity() {
		return this.snmpCommunity;
	}

	public final void setSnmpCommunity(String snmpCommunity) {
		this.snmpCommunity = snmpCommunity;
	}

	public final String getSnmpObjectId() {
		return this.snmpObjectId;
	}

	public final void setSnmpObjectId(String snmpObjectId) {
		this.snmpObjectId = snmpObjectId;
	}

	public final String getSnmpVersion() {
		return this.snmpVersion;
	}

	public final void setSnmpVersion(String snmpVersion) {
		this.snmpVersion = snmpVersion;
	}

	public final String getSupportCompany() {
		return this.supportCompany;
	}

	public final void setSupportCompany(String supportCompany) {
		this.supportCompany = supportCompany;
	}

	public final String getSupportName() {
		return this.supportName;
	}

	public final void setSupportName(String supportName) {
		this.supportName = supportName;
	}

	public final int getTimeoutConnect() {
		return this.timeoutConnect;
	}

	public final void setTimeoutConnect(int timeoutConnect) {
		this.timeoutConnect = timeoutConnect;
	}

	public final int getTimeoutRead() {
		return this.timeoutRead;
	}

	public final void setTimeoutRead(int timeoutRead) {
		this.timeoutRead = timeoutRead;
	}

	public final String getTrapPort() {
		return this.trapPort;
	}

	public final void setTrapPort(String trapPort) {
		this.trapPort = trapPort;
	}

	public final String getTrapTarget() {
		return this.trapTarget;
	}

	public final void setTrapTarget(String trapTarget) {
		this.trapTarget = trapTarget;
	}

	public final String getTrapType() {
		return this.trapType;
	}

	public final void setTrapType(String trapType) {
		this.trapType = trapType;
	}
}
