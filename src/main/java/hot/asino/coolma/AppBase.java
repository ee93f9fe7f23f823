package hot.asino.coolma;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.yandex.metrica.YandexMetrica;

public class AppBase extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        YandexMetrica.activate(getApplicationContext(), "YOUR_APPMETRICA_API_KEY");
        YandexMetrica.enableActivityAutoTracking(this);
        Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
        // Constructing Datas registers the process-wide instance first; initialize below loads the
        // stored JSON, and any failure there is only logged.
        Datas datas = new Datas(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        try{
            datas.initialize();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
