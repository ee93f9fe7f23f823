// Stand-in for Facebook's app events logger (an analytics service, not rebuilt): does nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    /**
     * Empty body: nothing is logged or sent, unlike the real logger.
     */
    public static void activateApp(Application application) {
    }
}
