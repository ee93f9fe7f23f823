package hot.asino.coolma;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide store for token, balance, launch count and name, kept as one JSON string under the
 * "Datas" preference key.
 */
public class Datas extends ContextWrapper {

    private static Datas datas = null;
    private Context context = null;
    private JSONObject json = null;
    private SharedPreferences sPref;


    public Datas(Context base) {
        super(base);
        this.context = base;
        // Only the first instance is registered and returned by getDatas; later instances just
        // wrap their context.
        if (datas == null) {
            datas = this;
            Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
        }
    }

    /**
     * Must run before any getter or setter, since those use json and sPref. With nothing stored,
     * the balance starts at 100000 and the count at 1. Putting null for token and name removes
     * those keys.
     */
    public void initialize() throws JSONException {
        this.sPref = PreferenceManager.getDefaultSharedPreferences(context);
        String Data = sPref.getString("Datas",null);
        if(Data != null){
            json = new JSONObject(Data);
        }else {
            json = new JSONObject();
            json.put("token", null);
            json.put("saldo", 100000);
            json.put("count", 1);
            json.put("name", null);
        }
    }

    /**
     * Rewrites the whole JSON string on every setter call; apply writes to disk asynchronously.
     */
    private void save(){
        SharedPreferences.Editor edit = sPref.edit();
        edit.putString("Datas", json.toString());
        edit.apply();
    }

    public static Datas getDatas() {
        return datas;
    }

    /**
     * Returns null while no token is stored, because getString throws on the absent key.
     */
    public String getToken(){
        String token = null;
        try {
            token = json.getString("token");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return token;
    }

    public void setToken(String token){
        try{
            json.put("token",token);
        }catch (JSONException e){
            e.printStackTrace();
        }
        save();
    }

    /**
     * Falls back to 100000 when the key is missing or not numeric.
     */
    public long getBalance(){
        long balance = 100000;
        try {
            balance = json.getLong("saldo");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return balance;
    }

    public void setBalance(long balance){
        try{
            json.put("saldo",balance);
        }catch (JSONException e){
            e.printStackTrace();
        }
        save();
    }

    public int getLaunchCounts(){
        int launch_count = 1;
        try {
            launch_count = json.getInt("count");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return launch_count;
    }

    public void setLaunchCounts(int count){
        try{
            json.put("count",count);
        }catch (JSONException e){
            e.printStackTrace();
        }
        save();
    }

    public String getName(){
        String name = null;
        try {
            name = json.getString("name");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return name;
    }

    public void setName(String name){
        try{
            json.put("name",name);
        }catch (JSONException e){
            e.printStackTrace();
        }
        save();
    }
}
