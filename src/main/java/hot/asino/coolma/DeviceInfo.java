package hot.asino.coolma;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.Random;

public class DeviceInfo {

    public static String tokenOnDelete(){
        String onDelete = "0";
        try {
            onDelete = getDevice() + getLocale() + String.valueOf(new Random(111).nextInt());
            if(StringIsEmpty(onDelete))onDelete = "0";
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return onDelete;
    }

    public static boolean StringIsEmpty(String str) {
        return (str == null || str.trim().isEmpty());
    }

    public static String getLanguage(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = telephonyManager.getSimCountryIso().toUpperCase();
        if (code == null || "".equals(code)) code = telephonyManager.getNetworkCountryIso().toUpperCase();
        return code;
    }

    public static String getLocale(){
        String Lang = Locale.getDefault().getCountry().toUpperCase();
        return Lang;
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDevice() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
}
