// Stand-in for the AVOS/LeanCloud SDK (com.avos.avoscloud, not served by any Maven repository):
// a query on the in-memory store of AVObject: equality conditions, one sort key, skip and limit.
// Results are copies of the saved objects; saved objects compare equal to their copies by id.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {

	private final String className;
	private final Map<String, Object> conditions = new LinkedHashMap<String, Object>();
	private String orderKey;
	private boolean descending;
	private int skip = 0;
	private int limit = 100;

	public AVQuery(String className) {
		this.className = className;
	}

	public AVQuery<T> whereEqualTo(String key, Object value) {
		conditions.put(key, value);
		return this;
	}

	public AVQuery<T> orderByDescending(String key) {
		orderKey = key;
		descending = true;
		return this;
	}

	public AVQuery<T> orderByAscending(String key) {
		orderKey = key;
		descending = false;
		return this;
	}

	public AVQuery<T> skip(int skip) {
		this.skip = skip;
		return this;
	}

	public AVQuery<T> limit(int limit) {
		this.limit = limit;
		return this;
	}

	@SuppressWarnings("unchecked")
	public List<T> find() throws AVException {
		List<AVObject> matches = new ArrayList<AVObject>();
		// Reads the process's in-memory store under its lock, where the SDK sends the query to the
		// LeanCloud server. Each result is a new copy of the saved values.
		synchronized (AVObject.STORE) {
			Map<String, Map<String, Object>> table = AVObject.STORE.get(className);
			if (table != null) {
				for (Map<String, Object> saved : table.values()) {
					if (matches(saved)) {
						matches.add(AVObject.fromSaved(className, saved));
					}
				}
			}
		}
		if (orderKey != null) {
			Collections.sort(matches, new Comparator<AVObject>() {
				public int compare(AVObject a, AVObject b) {
					int result = compareValues(a.get(orderKey), b.get(orderKey));
					if (result == 0) {
						// Ids grow with each new object, so ties keep the saving order.
						result = a.getObjectId().compareTo(b.getObjectId());
					}
					return descending ? -result : result;
				}
			});
		}
		List<T> page = new ArrayList<T>();
		for (int i = skip; i < matches.size() && page.size() < limit; i++) {
			page.add((T) matches.get(i));
		}
		return page;
	}

	/** The saved object with this id, or OBJECT_NOT_FOUND. */
	@SuppressWarnings("unchecked")
	public T get(String objectId) throws AVException {
		// The object is looked up in the in-memory table, unlike the SDK, which fetches it from
		// the server.
		synchronized (AVObject.STORE) {
			Map<String, Map<String, Object>> table = AVObject.STORE.get(className);
			Map<String, Object> saved = table == null ? null : table.get(objectId);
			if (saved == null) {
				throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find object " + objectId);
			}
			return (T) AVObject.fromSaved(className, saved);
		}
	}

	private boolean matches(Map<String, Object> saved) {
		for (Map.Entry<String, Object> condition : conditions.entrySet()) {
			if (!sameValue(saved.get(condition.getKey()), condition.getValue())) {
				return false;
			}
		}
		return true;
	}

	private static boolean sameValue(Object a, Object b) {
		if (a instanceof AVObject && b instanceof AVObject) {
			String id = ((AVObject) a).getObjectId();
			return id != null && id.equals(((AVObject) b).getObjectId());
		}
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		}
		return a == null ? b == null : a.equals(b);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Comparable) {
			return ((Comparable) a).compareTo(b);
		}
		return 0;
	}
}
