/*
 * Holds a device group's guid, description and name as a mutable bean; each field starts at null
 * and each setter stores its argument unchanged, with no check that the guid is set or unique.
 */
package com.cyrelor.enterpriseconsole.model;

public final class DeviceGroup {
	private String groupGuid = null;
	private String groupDescription = null;
	private String groupName = null;

	public final String getGroupGuid() {
		return this.groupGuid;
	}

	public final void setGroupGuid(String groupGuid) {
		this.groupGuid = groupGuid;
	}

	public final String getGroupDescription() {
		return this.groupDescription;
	}

	public final void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	public final String getGroupName() {
		return this.groupName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
