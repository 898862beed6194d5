// Stand-in for Bmob's SDK (see Bmob.java): a query on one table, answered from the file on this
// device. The table is the class named by the listener's type argument.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BmobQuery<T> {
	/** There is one store on the device, so every policy reads it. */
	public enum CachePolicy { NETWORK_ELSE_CACHE }

	private String order;
	private int limit = Integer.MAX_VALUE;

	/** Sorts on the named field, descending when it starts with "-". */
	public void order(String order) {
		this.order = order;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setCachePolicy(CachePolicy policy) {
	}

	public void findObjects(FindListener<T> listener) {
		List<T> found;
		try {
			found = find(listener);
		} catch (Exception e) {
			listener.done(null, new BmobException(e.toString()));
			return;
		}
		listener.done(found, null);
	}

	public void getObject(String objectId, QueryListener<T> listener) {
		T found = null;
		String error = "没有 objectId 为 " + objectId + " 的数据";
		try {
			for (T object : find(listener)) {
				if (objectId.equals(((BmobObject) object).objectId)) {
					found = object;
				}
			}
		} catch (Exception e) {
			error = e.toString();
		}
		listener.done(found, found == null ? new BmobException(error) : null);
	}

	@SuppressWarnings("unchecked")
	private List<T> find(Object listener) throws Exception {
		Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		JSONArray table = Bmob.read(type);
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < table.length(); i++) {
			rows.add(table.getJSONObject(i));
		}
		if (order != null) {
			final boolean descending = order.startsWith("-");
			final String key = order.substring(descending ? 1 : 0);
			// Rows are kept in the order they were saved: reversed first, rows of the same value
			// still come newest first after the stable sort.
			if (descending) {
				Collections.reverse(rows);
			}
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					int c = a.optString(key).compareTo(b.optString(key));
					return descending ? -c : c;
				}
			});
		}
		List<T> found = new ArrayList<>();
		for (JSONObject row : rows.subList(0, Math.min(limit, rows.size()))) {
			found.add(BmobObject.from(type, row));
		}
		return found;
	}
}
