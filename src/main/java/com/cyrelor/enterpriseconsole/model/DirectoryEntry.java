/*
 * Holds one directory entry's name, nickname and member type as strings that start at null; each
 * setter stores its argument unchanged, with no check on memberType's value.
 */
package com.cyrelor.enterpriseconsole.model;

public final class DirectoryEntry {
	private String name = null;
	private String nickname = null;
	private String memberType = null;

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getNickname() {
		return this.nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getMemberType() {
		return this.memberType;
	}

	public final void setMemberType(String memberType) {
		this.memberType = memberType;
	}
}
