/*
 * Application subclass whose onCreate only calls the framework implementation, adding no startup
 * work.
 */
package com.talmezo.airhockey;

import android.app.Application;

/**
 * Application class.
 */
public class AirHockeyApplication extends Application {

	/**
	 * On create.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
