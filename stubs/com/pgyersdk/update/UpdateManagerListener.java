// Stand-in for Pgyer's update service (see PgyUpdateManager.java): told whether a newer build is out.
package com.pgyersdk.update;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	/** The record of the newer build, parsed; null when it isn't JSON. */
	public static JSONObject getAppBeanFromString(String result) {
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			return null;
		}
	}
}
