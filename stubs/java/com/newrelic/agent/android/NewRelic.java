// Stand-in for New Relic's Android agent (android-agent), which no registry serves: it monitors nothing.
package com.newrelic.agent.android;

import android.content.Context;

public class NewRelic {

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic();
    }

    public void start(Context context) {
    }
}
