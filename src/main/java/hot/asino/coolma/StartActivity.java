package hot.asino.coolma;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen. It registers for a token on first launch, then asks the server for a URL, opens
 * it with ACTION_VIEW and closes itself.
 */
public class StartActivity extends AppCompatActivity {

    TextView tvNoConnection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView gif = findViewById(R.id.loading);
        tvNoConnection = findViewById(R.id.no_conection);

        Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
        Glide.with(this).load(R.drawable.load).into(gif);

        // A missing or empty token means this install has not registered yet.
        if (DeviceInfo.StringIsEmpty(Datas.getDatas().getToken()))
            new getToken().execute();
        else {
            new getSRC().execute();
        }
    }

    private class getToken extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... voids) {
            String resUrl = "http://game-backend.example/fornew";
            String resdata;
            OkHttpClient client = new OkHttpClient();
            Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
            RequestBody formBody = new FormBody.Builder()
                    .add("country", DeviceInfo.getCountry(StartActivity.this))
                    .add("language", DeviceInfo.getLocale())
                    .add("device", DeviceInfo.getDevice())
                    .build();
            Request request = new Request.Builder()
                    .url(resUrl)
                    .post(formBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                resdata = response.body().string();
            }catch (IOException e){
                e.printStackTrace();
                resdata = null;
            }
            return resdata;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Any exception is caught, so a null body from a failed request takes the same retry
            // path as a reply without "data".
            try {
                JSONObject jsobj = new JSONObject(s);
                if (jsobj.has("data")) {
                    String token = jsobj.getString("data");
                    // The token must be saved before getSRC starts, because getSRC reads it from
                    // Datas.
                    Datas.getDatas().setToken(token);
                    new getSRC().execute();
                    Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
                }
                else throw new JSONException("No value for data");
            }catch (Exception e){
                e.printStackTrace();
                tvNoConnection.setVisibility(View.VISIBLE);
                // Retries at once, with no delay or limit, until a reply carries "data".
                new getToken().execute();
            }

        }
    }

    private class getSRC extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // The token is appended to the query as-is, without encoding.
            String resUrl = "http://game-backend.example/getSRC?token=" + Datas.getDatas().getToken();
            String resdata;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(resUrl).build();

            try {
                Response response = client.newCall(request).execute();
                resdata = response.body().string();
            }catch (IOException e){
                e.printStackTrace();
                Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
                resdata = null;
            }
            return resdata;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
            // s is null only after an IOException. The splash then shows the no-connection text
            // and retries at once.
            if (s == null) {
                tvNoConnection.setVisibility(View.VISIBLE);
                new getSRC().execute();
                return;
            }
            // The response body is parsed as the target URI. finish removes the splash so Back
            // does not return to it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            startActivity(intent);
            finish();
        }
    }
}
