/*
 * Stand-in for Google Analytics v3's EasyTracker (an analytics service, not rebuilt here).
 * Only the members RocketDial calls. It records hits in memory on this device and sends nothing
 * off the machine.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker implements Tracker {
    private static EasyTracker instance;

    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        set("&cd", activity.getClass().getName());
        send(MapBuilder.createAppView().build());
    }

    public void activityStop(Activity activity) {
    }

    @Override
    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    @Override
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        // Hits only stay in this list, unlike the real tracker, which dispatches them to
        // Analytics.
        hits.add(hit);
    }
}
