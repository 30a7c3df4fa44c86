/*
 * Eleven-column projection for user queries: BaseColumns._ID, then name fields, an administrator
 * field and six allow fields.
 */
package com.cyrelor.enterpriseconsole.data;

import android.provider.BaseColumns;

/**
 * Constants for user records.
 */
public interface UserColumns extends BaseColumns {

	public static final String[] userProjection = { BaseColumns._ID, "userid",
			"username", "nick", "administrator", "allowChat", "allowClose",
			"allowComment", "allowDelete", "allowPurge", "allowReply" };

}
