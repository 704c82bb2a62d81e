// Stands in for com.google.firebase.database.DatabaseReference of the Firebase Realtime Database client
// (firebase-database), which is not served here. Writes go to this process's database (see FirebaseDatabase).
package com.google.firebase.database;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    /** pathString may hold several segments separated by "/". */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, resolve(pathString));
    }

    /** A child under a new key; nothing is written. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    /** The last segment of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    /** Writes a String, Number, Boolean, Map or model object (its public fields); null removes. */
    public void setValue(Object value, CompletionListener listener) {
        database.write(Collections.singletonMap(path, FirebaseDatabase.toNode(value)), this, listener);
    }

    /** Each key is a path relative to this reference; each value replaces the node there (null removes it). */
    public void updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> updates = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            updates.put(resolve(entry.getKey()), FirebaseDatabase.toNode(entry.getValue()));
        }
        database.write(updates, this, null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    /** Nothing is queued for a disconnect: this database is never disconnected. */
    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }

    @Override
    public String toString() {
        return "/" + TextUtils.join("/", path);
    }

    private List<String> resolve(String pathString) {
        List<String> result = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }
}
