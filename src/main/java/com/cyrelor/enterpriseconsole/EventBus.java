/*
 * Holds two independent string slots, both null until set, with plain unsynchronized getters and
 * setters and no event dispatch.
 */
package com.cyrelor.enterpriseconsole;

public final class EventBus {
	private String first = null;
	private String second = null;

	public final String getFirst() {
		return this.first;
	}

	public final void setFirst(String f) {
		this.first = f;
	}

	public final String getSecond() {
		return this.second;
	}

	public final void setSecond(String s) {
		this.second = s;
	}
}
