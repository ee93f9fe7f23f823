package hot.asino.coolma;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.Random;

public class DeviceInfo {

    public static String logTag(){
        String tag = "0";
        try {
            // Random is seeded with 111, so it gives the same number on every call and the tag
            // stays the same for one device and locale.
            tag = getDevice() + getLocale() + String.valueOf(new Random(111).nextInt());
            // Stays "0" when building the tag throws.
            if(StringIsEmpty(tag))tag = "0";
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    public static boolean StringIsEmpty(String str) {
        return (str == null || str.trim().isEmpty());
    }

    public static String getCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = telephonyManager.getSimCountryIso().toUpperCase();
        // Falls back to the network's country when the SIM reports none.
        if (code == null || "".equals(code)) code = telephonyManager.getNetworkCountryIso().toUpperCase();
        return code;
    }

    public static String getLocale(){
        return Locale.getDefault().getCountry().toUpperCase();
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character is raised; the rest is kept as it is.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDevice() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // A model that already begins with the maker's name is used alone, so the name is not
        // doubled.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
}
