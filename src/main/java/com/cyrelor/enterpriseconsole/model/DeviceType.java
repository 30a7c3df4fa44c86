/*
 * Holds one device type's values as a mutable bean: fields start at null or 0, and each getter
 * returns what its setter last stored, unchecked.
 */
package com.cyrelor.enterpriseconsole.model;

public final class DeviceType {
	private String typeGuid = null;
	private String category = null;
	/**
	 * icon is an int, unlike the deviceTypeIcon string on Device; nothing here converts between
	 * them.
	 */
	private int icon = 0;
	private String oid = null;
	private String osType = null;
	private String typeDescription = null;
	/**
	 * userCreated is a string, not a boolean, and is returned exactly as stored.
	 */
	private String userCreated = null;

	public final String getTypeGuid() {
		return this.typeGuid;
	}

	public final void setTypeGuid(String typeGuid) {
		this.typeGuid = typeGuid;
	}

	public final String getCategory() {
		return this.category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final int getIcon() {
		return this.icon;
	}

	public final void setIcon(int icon) {
		this.icon = icon;
	}

	public final String getOid() {
		return this.oid;
	}

	public final void setOid(String oid) {
		this.oid = oid;
	}

	public final String getOsType() {
		return this.osType;
	}

	public final void setOsType(String osType) {
		this.osType = osType;
	}

	public final String getTypeDescription() {
		return this.typeDescription;
	}

	public final void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}

	public final String getUserCreated() {
		return this.userCreated;
	}

	public final void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}
}
