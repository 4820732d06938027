/*
 * Stand-in for Google Analytics v3's Tracker (an analytics service, not rebuilt here).
 * Only the members RocketDial calls. Hits are kept in memory on this device; nothing is sent.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public interface Tracker {
    void set(String key, String value);

    void send(Map<String, String> params);
}
