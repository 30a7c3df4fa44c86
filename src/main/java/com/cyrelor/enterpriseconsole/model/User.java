/*
 * Holds one user's id, names and rights as a mutable bean; every setter stores its argument
 * unchanged and every getter returns it.
 */
package com.cyrelor.enterpriseconsole.model;

public final class User {
	/**
	 * 0 is both the default and a storable id, so an unset userId looks the same as an id of 0.
	 */
	private int userId = 0;
	private String username = null;
	private String nick = null;
	/**
	 * Each right defaults to false, so a freshly built User is not an administrator and has no
	 * allow right until its setter is called; administrator and the allow flags are independent,
	 * and setting administrator to true turns none of them on.
	 */
	private boolean administrator = false;
	private boolean allowChat = false;
	private boolean allowClose = false;
	private boolean allowComment = false;
	private boolean allowDelete = false;
	private boolean allowPurge = false;
	private boolean allowReply = false;

	public final int getUserId() {
		return this.userId;
	}

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final String getUsername() {
		return this.username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getNick() {
		return this.nick;
	}

	public final void setNick(String nick) {
		this.nick = nick;
	}

	public final boolean isAdministrator() {
		return this.administrator;
	}

	public final void setAdministrator(boolean administrator) {
		this.administrator = administrator;
	}

	public final boolean isAllowChat() {
		return this.allowChat;
	}

	public final void setAllowChat(boolean allowChat) {
		this.allowChat = allowChat;
	}

	public final boolean isAllowClose() {
		return this.allowClose;
	}

	public final void setAllowClose(boolean allowClose) {
		this.allowClose = allowClose;
	}

	public final boolean isAllowComment() {
		return this.allowComment;
	}

	public final void setAllowComment(boolean allowComment) {
		this.allowComment = allowComment;
	}

	public final boolean isAllowDelete() {
		return this.allowDelete;
	}

	public final void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	public final boolean isAllowPurge() {
		return this.allowPurge;
	}

	public final void setAllowPurge(boolean allowPurge) {
		this.allowPurge = allowPurge;
	}

	public final boolean isAllowReply() {
		return this.allowReply;
	}

	public final void setAllowReply(boolean allowReply) {
		this.allowReply = allowReply;
	}
}
