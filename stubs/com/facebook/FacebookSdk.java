// Stand-in for Facebook's SDK (an analytics service, not rebuilt): lets AppBase start it, does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * Empty body: nothing is initialised, unlike the real SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
