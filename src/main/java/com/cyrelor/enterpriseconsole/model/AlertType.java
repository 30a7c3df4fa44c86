/*
 * Holds one alert type's values as a mutable bean: fields start at null or 0, and each setter
 * stores its argument unchanged for the matching getter to return. No setter changes another
 * field, and nothing here links these values to the alert-type fields of Alert.
 */
package com.cyrelor.enterpriseconsole.model;

public final class AlertType {
	private String alertTypeName = null;
	private String alertTypeColor = null;
	/**
	 * alertTypeIcon is an int and alertTypeIconText is a separate string; setting one leaves the
	 * other as it was.
	 */
	private int alertTypeIcon = 0;
	private String alertTypeIconText = null;
	private int alertTypePriority = 0;
	private String alertTypeText = null;

	public final String getAlertTypeName() {
		return this.alertTypeName;
	}

	public final void setAlertTypeName(String alertTypeName) {
		this.alertTypeName = alertTypeName;
	}

	public final String getAlertTypeColor() {
		return this.alertTypeColor;
	}

	public final void setAlertTypeColor(String alertTypeColor) {
		this.alertTypeColor = alertTypeColor;
	}

	public final int getAlertTypeIcon() {
		return this.alertTypeIcon;
	}

	public final void setAlertTypeIcon(int alertTypeIcon) {
		this.alertTypeIcon = alertTypeIcon;
	}

	public final String getAlertTypeIconText() {
		return this.alertTypeIconText;
	}

	public final void setAlertTypeIconText(String alertTypeIconText) {
		this.alertTypeIconText = alertTypeIconText;
	}

	public final int getAlertTypePriority() {
		return this.alertTypePriority;
	}

	public final void setAlertTypePriority(int alertTypePriority) {
		this.alertTypePriority = alertTypePriority;
	}

	public final String getAlertTypeText() {
		return this.alertTypeText;
	}

	public final void setAlertTypeText(String alertTypeText) {
		this.alertTypeText = alertTypeText;
	}
}
