/*
 * Initialises Bugsnag error reporting and starts the New Relic agent when the application process
 * is created.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Application;

import com.bugsnag.android.Bugsnag;
import com.newrelic.agent.android.NewRelic;

public class ConfitApplication extends Application {
	@Override
	public void onCreate() {
		Bugsnag.init(this);
		NewRelic.withApplicationToken("YOUR_NEWRELIC_APP_TOKEN").start(this.getApplicationContext());
	}

}
