// Stands in for com.google.firebase.database.FirebaseDatabase of the Firebase Realtime Database client
// (firebase-database), which is not served here and whose server cannot be reached. This replacement plays the
// server too: the whole database is one JSON-like tree held in this process and saved after every write to
// <files dir>/firebase-database.json, so data outlives a restart. Listeners' events and completion callbacks are
// posted to the main thread.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** Model objects map to and from their public fields only. */
    static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return !f.hasModifier(Modifier.PUBLIC);
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static final int[] lastPushRandom = new int[12];
    private static long lastPushTime;

    private static FirebaseDatabase instance;

    private final Context context;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private boolean persistenceEnabled;
    /** Nodes are a String, Boolean, Long or Double leaf or a non-empty TreeMap; absent is null. Never mutated. */
    private Object root;

    private FirebaseDatabase(Context context) {
        this.context = context;
        file = new File(context.getFilesDir(), "firebase-database.json");
        root = load(file);
    }

    /** One instance per application, so that a new Application (as in each Robolectric test) starts afresh. */
    public static synchronized FirebaseDatabase getInstance() {
        Context app = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public synchronized void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    // ---- the tree

    private static Object load(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                return fromJson(JsonParser.parseReader(reader));
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            throw new DatabaseException("Cannot read " + file + ": " + e);
        }
    }

    /** Returns an error message, or null once the tree is on disk. */
    private String save() {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
            try {
                GSON.toJson(GSON.toJsonTree(root), writer);
            } finally {
                writer.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp);
            }
            return null;
        } catch (IOException e) {
            Log.e("FirebaseDatabase", "save failed", e);
            return "Cannot write " + file + ": " + e.getMessage();
        }
    }

    /** Turns a String, Number, Boolean, Map or model object (its public fields) into a node; nulls mean absent. */
    static Object toNode(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement e) {
        if (e.isJsonObject()) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                Object child = fromJson(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (e.isJsonArray()) {
            // Stored as a map keyed by index, as the real database does.
            TreeMap<String, Object> map = new TreeMap<>();
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isString()) {
                return p.getAsString();
            }
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            BigDecimal number = p.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException notWhole) {
                return number.doubleValue();
            }
        }
        return null;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Returns a copy of node with value at path[i..]; the maps along the path are copied, the rest shared. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        String key = path.get(i);
        Object child = put(map.get(key), path, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A key of 20 characters that sort in creation order: 8 of time in ms, then 12 random ones. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(64);
            }
        } else {
            // Same millisecond (or the clock went back): count the random part up so that keys still ascend.
            int i = lastPushRandom.length - 1;
            while (lastPushRandom[i] == 63) {
                lastPushRandom[i--] = 0;
            }
            lastPushRandom[i]++;
        }
        char[] key = new char[20];
        long time = lastPushTime;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 0; i < lastPushRandom.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }

    // ---- reads, writes and events

    synchronized Object read(Query query) {
        return query.view(root);
    }

    /** Each entry of updates puts a node (null removes) at an absolute path; then saves and raises events. */
    synchronized void write(Map<List<String>, Object> updates, final DatabaseReference ref,
                            final DatabaseReference.CompletionListener listener) {
        for (Map.Entry<List<String>, Object> update : updates.entrySet()) {
            root = put(root, update.getKey(), 0, update.getValue());
        }
        final String error = save();
        // As the real client does, child events go out before value events.
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.childListener != null) {
                r.raiseChildEvents(r.query.view(root));
            }
        }
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.valueListener != null) {
                r.raiseValueEvent(r.query.view(root));
            }
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(error == null ? null : new DatabaseError(error), ref);
                }
            });
        }
    }

    synchronized void addSingleValueListener(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(query.getRef(), query.view(root));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    synchronized void addListener(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
        Registration r = new Registration(query, valueListener, childListener);
        registrations.add(r);
        if (childListener != null) {
            r.raiseChildEvents(query.view(root));
        } else {
            r.raiseValueEvent(query.view(root));
        }
    }

    synchronized void removeListener(Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.valueListener == listener || r.childListener == listener) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    /** A listener attached to a query; it remembers what it last reported so that writes raise only changes. */
    private class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean active = true;
        Object lastValue;
        boolean valueSent;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        void raiseValueEvent(Object value) {
            if (valueSent && (value == null ? lastValue == null : value.equals(lastValue))) {
                return;
            }
            valueSent = true;
            lastValue = value;
            final DataSnapshot snapshot = new DataSnapshot(query.getRef(), value);
            post(new Runnable() {
                @Override
                public void run() {
                    valueListener.onDataChange(snapshot);
                }
            });
        }

        void raiseChildEvents(Object value) {
            Map<?, ?> before = lastValue instanceof Map ? (Map<?, ?>) lastValue : new TreeMap<String, Object>();
            Map<?, ?> after = value instanceof Map ? (Map<?, ?>) value : new TreeMap<String, Object>();
            lastValue = value;
            DatabaseReference ref = query.getRef();
            for (Map.Entry<?, ?> old : before.entrySet()) {
                if (!after.containsKey(old.getKey())) {
                    final DataSnapshot snapshot = new DataSnapshot(ref.child((String) old.getKey()), old.getValue());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            String previousKey = null;
            for (Map.Entry<?, ?> now : after.entrySet()) {
                final String key = (String) now.getKey();
                final String previous = previousKey;
                final DataSnapshot snapshot = new DataSnapshot(ref.child(key), now.getValue());
                if (!before.containsKey(key)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildAdded(snapshot, previous);
                        }
                    });
                } else if (!now.getValue().equals(before.get(key))) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildChanged(snapshot, previous);
                        }
                    });
                }
                previousKey = key;
            }
        }

        /** Delivers on the main thread unless the listener was removed meanwhile. */
        private void post(final Runnable event) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        event.run();
                    }
                }
            });
        }
    }
}
