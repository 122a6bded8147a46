/*
 * Stand-in for the Firebase Realtime Database client: a node read with GET <url>/<node>.json.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {
    private final String url;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    DatabaseReference(String url) {
        this.url = url;
    }

    /**
     * Reads the node once, off the main thread, and calls the listener back on the main thread:
     * onDataChange with the node, or onCancelled with the reason the read failed, unless it has
     * been removed by then. Later changes are not pushed.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    final DataSnapshot snapshot = new DataSnapshot(new JSONTokener(body.toString("UTF-8")).nextValue());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.contains(listener)) {
                                listener.onDataChange(snapshot);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.contains(listener)) {
                                listener.onCancelled(new DatabaseError(String.valueOf(e.getMessage())));
                            }
                        }
                    });
                }
            }
        }).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
