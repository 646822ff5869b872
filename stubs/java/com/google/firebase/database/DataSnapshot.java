// Stand-in for Firebase Realtime Database's DataSnapshot: a value read at a reference (maps, lists, Long/Double,
// String, Boolean as Firebase gives them), its children in key order.
package com.google.firebase.database;

import com.google.firebase.StandInHttp;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                Object v = toJava(en.getValue());
                if (v != null) map.put(en.getKey(), v);
            }
            return map.isEmpty() ? null : map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) list.add(toJava(x));
            return list.isEmpty() ? null : list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) p.getAsDouble() : (Object) p.getAsLong();
    }

    public boolean exists() { return value != null; }

    public Object getValue() { return value; }

    /**
     * Maps through Gson fields here, unlike Firebase, which uses its own class mapper over public
     * fields and getters/setters and honours annotations such as PropertyName.
     */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : StandInHttp.GSON.fromJson(StandInHttp.GSON.toJsonTree(value), valueType);
    }

    public String getKey() { return ref.getKey(); }

    public DatabaseReference getRef() { return ref; }

    public DataSnapshot child(String path) {
        Object v = value;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (v instanceof Map) v = ((Map<?, ?>) v).get(key);
            else if (v instanceof List && key.matches("\\d+") && Integer.parseInt(key) < ((List<?>) v).size()) v = ((List<?>) v).get(Integer.parseInt(key));
            else v = null;
        }
        return new DataSnapshot(ref.child(path), v);
    }

    public boolean hasChild(String path) { return child(path).exists(); }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : value instanceof List ? ((List<?>) value).size() : 0;
    }

    /** Children ordered as Firebase orders keys: integer keys first, numerically, then the rest as strings. */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (value instanceof Map) for (Object k : ((Map<?, ?>) value).keySet()) keys.add((String) k);
        else if (value instanceof List) for (int i = 0; i < ((List<?>) value).size(); i++) keys.add(String.valueOf(i));
        keys.sort((a, b) -> {
            boolean ia = a.matches("-?\\d{1,18}"), ib = b.matches("-?\\d{1,18}");
            if (ia && ib) return Long.compare(Long.parseLong(a), Long.parseLong(b));
            return ia ? -1 : ib ? 1 : a.compareTo(b);
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String k : keys) children.add(child(k));
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
