/*
 * Callback the IAFragment host implements to receive the tapped member's name.
 */
package com.cyrelor.enterpriseconsole;

public interface OnContactSelectedListener {
  void onContactSelected(String selectedContact);
}
