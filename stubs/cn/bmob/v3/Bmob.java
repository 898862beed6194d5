// Stand-in for Bmob's SDK: a small working replacement of its cloud store, kept on this device.
// Each table is a file <app files folder>/<class name>.json holding a JSON array, one object a row:
// [{"objectId":"91a3f749a1","createdAt":"2026-12-17 10:00:00","bulletin":"..."}]
package cn.bmob.v3;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Scanner;

public class Bmob {
	private static File dir;

	public static void initialize(Context context, String appId) {
		dir = context.getFilesDir();
	}

	/** The table's rows; a table that has no file yet is empty. */
	static JSONArray read(Class<?> table) throws Exception {
		File file = file(table);
		if (!file.exists()) {
			return new JSONArray();
		}
		try (Scanner in = new Scanner(file, "UTF-8")) {
			return new JSONArray(in.useDelimiter("\\A").next());
		}
	}

	private static File file(Class<?> table) {
		return new File(dir, table.getSimpleName() + ".json");
	}

	static void write(Class<?> table, JSONArray rows) throws Exception {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file(table)), "UTF-8")) {
			out.write(rows.toString());
		}
	}
}
