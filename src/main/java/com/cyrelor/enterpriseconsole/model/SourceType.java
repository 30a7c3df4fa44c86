/*
 * Holds one source type's key, color, long name and short name as strings that start at null;
 * setters store their arguments unchanged, and nothing keeps longName and name in step.
 */
package com.cyrelor.enterpriseconsole.model;

public final class SourceType {
	private String key = null;
	private String color = null;
	private String longName = null;
	private String name = null;

	public final String getKey() {
		return this.key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getColor() {
		return this.color;
	}

	public final void setColor(String color) {
		this.color = color;
	}

	public final String getLongName() {
		return this.longName;
	}

	public final void setLongName(String longName) {
		this.longName = longName;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}
}
