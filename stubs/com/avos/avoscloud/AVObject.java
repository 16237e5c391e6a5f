// Stand-in for the AVOS/LeanCloud SDK (com.avos.avoscloud, not served by any Maven repository):
// an object of the store, a map of keys to values under a class name. The store is in memory, one
// per process: save writes a copy of the values (a new object gets an id and a creation time),
// delete removes it, and AVQuery reads copies back.
package com.avos.avoscloud;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AVObject {

	/** Class name to (object id to saved values, in saving order). */
	static final Map<String, LinkedHashMap<String, Map<String, Object>>> STORE =
			new HashMap<String, LinkedHashMap<String, Map<String, Object>>>();
	private static long sNextId = 1;

	private final String className;
	private final Map<String, Object> values = new HashMap<String, Object>();
	private String objectId;
	private Date createdAt;
	private Date updatedAt;

	public AVObject(String className) {
		this.className = className;
	}

	public String getObjectId() {
		return objectId;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		if ("objectId".equals(key)) {
			return objectId;
		}
		if ("createdAt".equals(key)) {
			return createdAt;
		}
		if ("updatedAt".equals(key)) {
			return updatedAt;
		}
		return values.get(key);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public AVFile getAVFile(String key) {
		Object value = values.get(key);
		return value instanceof AVFile ? (AVFile) value : null;
	}

	/** Adds one to a number value (a missing value counts as 0). */
	public void increment(String key) {
		values.put(key, getInt(key) + 1);
	}

	public void save() throws AVException {
		synchronized (STORE) {
			LinkedHashMap<String, Map<String, Object>> table = STORE.get(className);
			if (table == null) {
				table = new LinkedHashMap<String, Map<String, Object>>();
				STORE.put(className, table);
			}
			Date now = new Date();
			if (objectId == null) {
				objectId = String.format("%024x", sNextId++);
				createdAt = now;
			} else if (!table.containsKey(objectId)) {
				throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find object " + objectId);
			}
			updatedAt = now;
			Map<String, Object> saved = new HashMap<String, Object>(values);
			saved.put("objectId", objectId);
			saved.put("createdAt", createdAt);
			saved.put("updatedAt", updatedAt);
			table.put(objectId, saved);
		}
	}

	public void delete() throws AVException {
		synchronized (STORE) {
			LinkedHashMap<String, Map<String, Object>> table = STORE.get(className);
			if (objectId == null || table == null || table.remove(objectId) == null) {
				throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find object " + objectId);
			}
		}
	}

	/** A new object holding a copy of saved values; called with the store locked. */
	static AVObject fromSaved(String className, Map<String, Object> saved) {
		AVObject object = new AVObject(className);
		object.values.putAll(saved);
		object.objectId = (String) object.values.remove("objectId");
		object.createdAt = (Date) object.values.remove("createdAt");
		object.updatedAt = (Date) object.values.remove("updatedAt");
		return object;
	}
}
