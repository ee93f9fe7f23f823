// Stand-in for Yandex's AppMetrica (an analytics service, not rebuilt): lets AppBase start it, does nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {

    /**
     * apiKey is ignored and nothing is activated or sent, unlike the real library.
     */
    public static void activate(Context context, String apiKey) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
