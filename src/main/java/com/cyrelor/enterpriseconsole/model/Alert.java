/*
 * Holds the values of one alert as a mutable bean that other code fills and reads. Every field
 * starts at null or 0 and changes only through its setter, and each getter returns exactly what
 * the last setter stored, with no validation, parsing or copying. No setter touches any other
 * field, so a caller filling an alert must keep related values consistent itself, such as a Date
 * and its formatted text.
 */
package com.cyrelor.enterpriseconsole.model;

import java.util.Date;

/**
 * Final, with final accessors, so each call reads or writes its field directly; it has no equals
 * or hashCode of its own, so two alerts holding the same values are still unequal to equals and to
 * hash-based collections.
 */
public final class Alert {
	/**
	 * 0 is both the default and a storable id, so a reader can't tell an alert whose id was never
	 * set from one set to 0.
	 */
	private int alertId = 0;
	/**
	 * alertType, alertTypeColor, alertTypePriority, alertTypeText and alertTypeTranslation are set
	 * separately; setting one does not fill or clear the others.
	 */
	private String alertType = null;
	private String alertTypeColor = null;
	/**
	 * Plain int stored as given; this class imposes no range and no ordering between alerts by
	 * priority.
	 */
	private int alertTypePriority = 0;
	private String alertTypeText = null;
	private String alertTypeTranslation = null;
	private String backgroundColor = null;
	private String defaultBackground = null;
	private String defaultFont = null;
	private String envCode = null;
	/**
	 * flash, forwarded, hasComments and isNew hold strings, not booleans: whatever text is stored
	 * comes back unchanged, and the class does not interpret it.
	 */
	private String flash = null;
	private String fontColor = null;
	private String forwarded = null;
	private String hasComments = null;
	private String htmlDetail = null;
	private String htmlInfo = null;
	private String inquiry = null;
	private String isNew = null;
	private String key = null;
	/**
	 * localDate and localDateFormatted are independent: setLocalDate leaves the formatted string
	 * as it was, so after changing the Date the caller must also call setLocalDateFormatted or the
	 * two will disagree.
	 */
	private Date localDate = null;
	private String localDateFormatted = null;
	/**
	 * messageId, key and remoteKey are strings held apart from the int alertId; the class derives
	 * none of them from the others.
	 */
	private String messageId = null;
	private String overrideType = null;
	private int panel = 0;
	private String product = null;
	private String remoteKey = null;
	private String source = null;
	/**
	 * The source fields are kept apart from the alert-type fields; for example, setAlertTypeColor
	 * does not change sourceAlertTypeColor.
	 */
	private String sourceAlertTypeColor = null;
	private String sourceAlertTypeNameLong = null;
	/**
	 * sourceDate and sourceDateFormatted follow the same rule as the local pair: neither setter
	 * updates the other.
	 */
	private Date sourceDate = null;
	private String sourceDateFormatted = null;
	private String sourceDeviceAddress = null;
	private String sourceDeviceColor = null;
	private String sourceDeviceError = null;
	private String sourceDeviceGuid = null;
	private String sourceDeviceName = null;
	private String status = null;
	private String text = null;
	/**
	 * Plain int with default 0; nothing in this class applies it to localDate or sourceDate.
	 */
	private int tzBias = 0;
	/**
	 * The sender fields are a separate set from the sourceDevice fields, and the class copies
	 * nothing between them.
	 */
	private String senderDeviceAddress = null;
	private String senderDeviceColor = null;
	private String senderDeviceDesc = null;
	private String senderDeviceGuid = null;
	private String senderDeviceName = null;

	/**
	 * Returns 0 until setAlertId is called.
	 */
	public final int getAlertId() {
		return this.alertId;
	}

	public final void setAlertId(int alertId) {
		this.alertId = alertId;
	}

	public final String getAlertType() {
		return this.alertType;
	}

	public final void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public final String getAlertTypeColor() {
		return this.alertTypeColor;
	}

	public final void setAlertTypeColor(String alertTypeColor) {
		this.alertTypeColor = alertTypeColor;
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

	public final String getAlertTypeTranslation() {
		return this.alertTypeTranslation;
	}

	public final void setAlertTypeTranslation(String alertTypeTranslation) {
		this.alertTypeTranslation = alertTypeTranslation;
	}

	public final String getBackgroundColor() {
		return this.backgroundColor;
	}

	public final void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public final String getDefaultBackground() {
		return this.defaultBackground;
	}

	public final void setDefaultBackground(String defaultBackground) {
		this.defaultBackground = defaultBackground;
	}

	public final String getDefaultFont() {
		return this.defaultFont;
	}

	public final void setDefaultFont(String defaultFont) {
		this.defaultFont = defaultFont;
	}

	public final String getEnvCode() {
		return this.envCode;
	}

	public final void setEnvCode(String envCode) {
		this.envCode = envCode;
	}

	public final String getFlash() {
		return this.flash;
	}

	public final void setFlash(String flash) {
		this.flash = flash;
	}

	public final String getFontColor() {
		return this.fontColor;
	}

	public final void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public final String getForwarded() {
		return this.forwarded;
	}

	public final void setForwarded(String forwarded) {
		this.forwarded = forwarded;
	}

	public final String getHasComments() {
		return this.hasComments;
	}

	public final void setHasComments(String hasComments) {
		this.hasComments = hasComments;
	}

	public final String getHtmlDetail() {
		return this.htmlDetail;
	}

	public final void setHtmlDetail(String htmlDetail) {
		this.htmlDetail = htmlDetail;
	}

	public final String getHtmlInfo() {
		return this.htmlInfo;
	}

	public final void setHtmlInfo(String htmlInfo) {
		this.htmlInfo = htmlInfo;
	}

	public final String getInquiry() {
		return this.inquiry;
	}

	public final void setInquiry(String inquiry) {
		this.inquiry = inquiry;
	}

	public final String getIsNew() {
		return this.isNew;
	}

	public final void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public final String getKey() {
		return this.key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	/**
	 * Returns the stored Date instance itself, so a caller that calls setTime on the result
	 * changes this alert's localDate too.
	 */
	public final Date getLocalDate() {
		return this.localDate;
	}

	/**
	 * Keeps the caller's reference rather than a copy; later changes to that Date object show
	 * through getLocalDate.
	 */
	public final void setLocalDate(Date localDate) {
		this.localDate = localDate;
	}

	public final String getLocalDateFormatted() {
		return this.localDateFormatted;
	}

	public final void setLocalDateFormatted(String localDateFormatted) {
		this.localDateFormatted = localDateFormatted;
	}

	public final String getMessageId() {
		return this.messageId;
	}

	public final void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public final String getOverrideType() {
		return this.overrideType;
	}

	public final void setOverrideType(String overrideType) {
		this.overrideType = overrideType;
	}

	public final int getPanel() {
		return this.panel;
	}

	public final void setPanel(int panel) {
		this.panel = panel;
	}

	public final String getProduct() {
		return this.product;
	}

	public final void setProduct(String product) {
		this.product = product;
	}

	public final String getRemoteKey() {
		return this.remoteKey;
	}

	public final void setRemoteKey(String remoteKey) {
		this.remoteKey = remoteKey;
	}

	public final String getSource() {
		return this.source;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final String getSourceAlertTypeColor() {
		return this.sourceAlertTypeColor;
	}

	public final void setSourceAlertTypeColor(String sourceAlertTypeColor) {
		this.sourceAlertTypeColor = sourceAlertTypeColor;
	}

	public final String getSourceAlertTypeNameLong() {
		return this.sourceAlertTypeNameLong;
	}

	public final void setSourceAlertTypeNameLong(String sourceAlertTypeNameLong) {
		this.sourceAlertTypeNameLong = sourceAlertTypeNameLong;
	}

	/**
	 * As with getLocalDate, the stored Date object is returned, not a copy.
	 */
	public final Date getSourceDate() {
		return this.sourceDate;
	}

	/**
	 * Keeps the caller's reference, and leaves sourceDateFormatted unchanged.
	 */
	public final void setSourceDate(Date sourceDate) {
		this.sourceDate = sourceDate;
	}

	public final String getSourceDateFormatted() {
		return this.sourceDateFormatted;
	}

	public final void setSourceDateFormatted(String sourceDateFormatted) {
		this.sourceDateFormatted = sourceDateFormatted;
	}

	public final String getSourceDeviceAddress() {
		return this.sourceDeviceAddress;
	}

	public final void setSourceDeviceAddress(String sourceDeviceAddress) {
		this.sourceDeviceAddress = sourceDeviceAddress;
	}

	public final String getSourceDeviceColor() {
		return this.sourceDeviceColor;
	}

	public final void setSourceDeviceColor(String sourceDeviceColor) {
		this.sourceDeviceColor = sourceDeviceColor;
	}

	public final String getSourceDeviceError() {
		return this.sourceDeviceError;
	}

	public final void setSourceDeviceError(String sourceDeviceError) {
		this.sourceDeviceError = sourceDeviceError;
	}

	public final String getSourceDeviceGuid() {
		return this.sourceDeviceGuid;
	}

	public final void setSourceDeviceGuid(String sourceDeviceGuid) {
		this.sourceDeviceGuid = sourceDeviceGuid;
	}

	public final String getSourceDeviceName() {
		return this.sourceDeviceName;
	}

	public final void setSourceDeviceName(String sourceDeviceName) {
		this.sourceDeviceName = sourceDeviceName;
	}

	public final String getStatus() {
		return this.status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getText() {
		return this.text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the int as stored; no conversion of unit or sign happens here.
	 */
	public final int getTzBias() {
		return this.tzBias;
	}

	public final void setTzBias(int tzBias) {
		this.tzBias = tzBias;
	}

	public final String getSenderDeviceAddress() {
		return this.senderDeviceAddress;
	}

	public final void setSenderDeviceAddress(String senderDeviceAddress) {
		this.senderDeviceAddress = senderDeviceAddress;
	}

	public final String getSenderDeviceColor() {
		return this.senderDeviceColor;
	}

	public final void setSenderDeviceColor(String senderDeviceColor) {
		this.senderDeviceColor = senderDeviceColor;
	}

	public final String getSenderDeviceDesc() {
		return this.senderDeviceDesc;
	}

	public final void setSenderDeviceDesc(String senderDeviceDesc) {
		this.senderDeviceDesc = senderDeviceDesc;
	}

	public final String getSenderDeviceGuid() {
		return this.senderDeviceGuid;
	}

	public final void setSenderDeviceGuid(String senderDeviceGuid) {
		this.senderDeviceGuid = senderDeviceGuid;
	}

	public final String getSenderDeviceName() {
		return this.senderDeviceName;
	}

	public final void setSenderDeviceName(String senderDeviceName) {
		this.senderDeviceName = senderDeviceName;
	}
}
