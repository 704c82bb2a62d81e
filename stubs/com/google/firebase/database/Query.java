// Stands in for com.google.firebase.database.Query of the Firebase Realtime Database client (firebase-database),
// which is not served here. A location in this process's database (see FirebaseDatabase), optionally filtered by
// orderByChild(..).equalTo(..).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, equalTo);
    }

    /** Keeps the children whose direct child named in orderByChild is this value. */
    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addSingleValueListener(this, listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, null);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, null, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(listener);
    }

    /**
     * What this query sees in the tree: the node at its path, or, when ordered by a child, a map of the matching
     * children ordered by that child's value and then by key (null when none match).
     */
    Object view(Object root) {
        Object node = FirebaseDatabase.get(root, path);
        if (orderByChild == null || !(node instanceof Map)) {
            return orderByChild == null ? node : null;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            Object value = FirebaseDatabase.get(child.getValue(), Collections.singletonList(orderByChild));
            if (equalTo == null || equalTo.equals(value)) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) child;
                children.add(entry);
            }
        }
        // The sort is stable and the map iterates by key, so equal values stay in key order.
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                return compareValues(FirebaseDatabase.get(a.getValue(), Collections.singletonList(orderByChild)),
                        FirebaseDatabase.get(b.getValue(), Collections.singletonList(orderByChild)));
            }
        });
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            view.put(child.getKey(), child.getValue());
        }
        return view.isEmpty() ? null : view;
    }

    /** The real database's order of values: absent, booleans, numbers, strings, then maps. */
    private static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0 || a == null || a instanceof Map) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Boolean ? ((Boolean) a).compareTo((Boolean) b) : ((String) a).compareTo((String) b);
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof String ? 3 : 4;
    }
}
