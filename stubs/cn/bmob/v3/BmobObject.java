// Stand-in for Bmob's SDK (see Bmob.java): a row of the table named after the object's class.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class BmobObject {
	String objectId;
	private String createdAt;

	public String getCreatedAt() {
		return createdAt;
	}

	/** Gives the object a new objectId and createdAt and adds it to its table. */
	public void save(SaveListener<String> listener) {
		objectId = String.format("%010x", new Random().nextLong() & 0xffffffffffL);
		createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		BmobException error = null;
		try {
			JSONObject row = new JSONObject();
			for (Field field : fields(getClass())) {
				row.put(field.getName(), field.get(this));
			}
			Bmob.write(getClass(), Bmob.read(getClass()).put(row));
		} catch (Exception e) {
			error = new BmobException(e.toString());
		}
		listener.done(error == null ? objectId : null, error);
	}

	/** Makes an object of the table's class from one of its rows. */
	static <T> T from(Class<T> type, JSONObject row) throws Exception {
		T object = type.getDeclaredConstructor().newInstance();
		for (Field field : fields(type)) {
			if (row.has(field.getName())) {
				field.set(object, row.get(field.getName()));
			}
		}
		return object;
	}

	/** The instance fields of the class and of its superclasses: the columns of its table. */
	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (; type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
