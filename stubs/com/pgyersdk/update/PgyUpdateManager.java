// Stand-in for Pgyer's update service. The record of the latest build that the service would
// answer with lies in <app files folder>/pgyer.json, e.g. {"versionCode":2,"versionName":"2.0"};
// a versionCode above the installed app's is a newer build.
package com.pgyersdk.update;

import android.app.Activity;

import org.json.JSONObject;

import java.io.File;
import java.util.Scanner;

public class PgyUpdateManager {
	public static void register(Activity activity, UpdateManagerListener listener) {
		String record = null;
		try (Scanner in = new Scanner(new File(activity.getFilesDir(), "pgyer.json"), "UTF-8")) {
			String text = in.useDelimiter("\\A").next();
			int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			if (new JSONObject(text).getInt("versionCode") > installed) {
				record = text;
			}
		} catch (Exception e) {
			// No record, or one that can't be read: no newer build is known.
		}
		if (record == null) {
			listener.onNoUpdateAvailable();
		} else {
			listener.onUpdateAvailable(record);
		}
	}
}
