// Stand-in for Google Analytics' Tracker (play-services-analytics), which no registry serves: it sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setAppName(String appName) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
