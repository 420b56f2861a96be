package com.Calteto.KubeYemen.common;

import android.content.Context;
import android.content.SharedPreferences;

/** When the more-apps list was last updated, and its version. */
public class SharedHelp {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private SharedPreferences preferences;

	public SharedHelp(Context context) {
		preferences = context.getSharedPreferences("shared_help", Context.MODE_PRIVATE);
	}

	/** True when the list was never updated or the last update is over a day old. */
	public boolean isUpdateMoreApps() {
		long time = preferences.getLong("more_apps_time", 0);
		return time == 0 || System.currentTimeMillis() - time > DAY;
	}

	/** True when serverVersion is newer than the stored version. */
	public boolean isUpdateMoreApps(int serverVersion) {
		return serverVersion > preferences.getInt("more_apps_version", -1);
	}

	public void setUpdateMoreAppsTime() {
		preferences.edit().putLong("more_apps_time", System.currentTimeMillis()).commit();
	}

	public void setMoreAppsVersion(int version) {
		preferences.edit().putInt("more_apps_version", version).commit();
	}
}
