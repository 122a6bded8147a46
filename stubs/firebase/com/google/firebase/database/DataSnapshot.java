/*
 * Stand-in for the Firebase Realtime Database client: one node's value as the REST interface
 * serves it, a JSONObject of children, a leaf value, or JSONObject.NULL for a missing node.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The children in key order; none for a leaf or a missing node. */
    public Iterable<DataSnapshot> getChildren() {
        TreeMap<String, DataSnapshot> children = new TreeMap<>();
        if (value instanceof JSONObject) {
            JSONObject node = (JSONObject) value;
            for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
                String key = keys.next();
                children.put(key, new DataSnapshot(node.opt(key)));
            }
        }
        return new ArrayList<>(children.values());
    }

    /** A new record of the given class with its fields filled by name from this node's children. */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject node = (JSONObject) value;
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T record = constructor.newInstance();
            for (Field field : valueType.getDeclaredFields()) {
                if (node.has(field.getName())) {
                    field.setAccessible(true);
                    field.set(record, node.get(field.getName()));
                }
            }
            return record;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
