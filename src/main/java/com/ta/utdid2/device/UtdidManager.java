/*
 * Lazily created, process-wide singleton around the private utdid preferences file. getInstance is
 * synchronized, so concurrent first calls build one instance; once it is built, the context of
 * later calls is ignored.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置里的 utdid
 */
public class UtdidManager {
	private static UtdidManager instance;
	private final SharedPreferences preferences;

	private UtdidManager(Context context) {
		// Application context, so the singleton does not hold on to the caller's activity.
		preferences = context.getApplicationContext().getSharedPreferences("utdid", Context.MODE_PRIVATE);
	}

	public static synchronized UtdidManager getInstance(Context context) {
		if (instance == null) {
			instance = new UtdidManager(context);
		}
		return instance;
	}

	public String getUtdidFromPrefs() {
		return preferences.getString("utdid", null);
	}
}
