package hot.asino.coolma;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Five-reel slot screen. The stake is bet_coins times 1000, taken from the balance held in Datas.
 */
public class SlotsActivity extends AppCompatActivity implements OnClickListener {

    private WheelView slot_wheel1;
    private WheelView slot_wheel2;
    private WheelView slot_wheel3;
    private WheelView slot_wheel4;
    private WheelView slot_wheel5;
    private TextView cash;
    private TextView bet;
    private Button minus;
    private Button plus;
    private Button max_bet;
    private Button rotate;

    private ArrayList<Integer> imageList1;
    private ArrayList<Integer> imageList2;
    private ArrayList<Integer> imageList3;
    private ArrayList<Integer> imageList4;
    private ArrayList<Integer> imageList5;
    /**
     * Holds only 10, 20 or 30. Each step above 10 adds one payline to the payout switch.
     */
    private int bet_coins = 10;
    /**
     * Shared by all five reel listeners; the fifth finished scroll settles the spin.
     */
    private int finish_counter = 0;
    private ArrayList<Integer> imageList = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slot);
        Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
        ImageView home = findViewById(R.id.home);
        ImageView options = findViewById(R.id.options);
        cash = findViewById(R.id.cash);

        slot_wheel1 = findViewById(R.id.slot_wheel1);
        slot_wheel2 = findViewById(R.id.slot_wheel2);
        slot_wheel3 = findViewById(R.id.slot_wheel3);
        slot_wheel4 = findViewById(R.id.slot_wheel4);
        slot_wheel5 = findViewById(R.id.slot_wheel5);
        bet = findViewById(R.id.bet);
        minus = findViewById(R.id.minus);
        plus = findViewById(R.id.plus);
        max_bet = findViewById(R.id.max_bet);
        rotate = findViewById(R.id.rotate);
        home.setOnClickListener(this);
        options.setOnClickListener(this);
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
        max_bet.setOnClickListener(this);
        rotate.setOnClickListener(this);
        // Only game 1 fills the symbol list; a missing extra defaults to 1.
        switch (getIntent().getIntExtra("game", 1)){
            case 1:
                imageList.add(R.drawable.slot1);
                imageList.add(R.drawable.slot2);
                imageList.add(R.drawable.slot3);
                break;
        }
        // Each reel gets its own shuffled copy of the same symbols, so the strips differ in order
        // but hold the same set.
        Collections.shuffle(imageList);
        imageList1 = new ArrayList<>(imageList);
        Collections.shuffle(imageList);
        imageList2 = new ArrayList<>(imageList);
        Collections.shuffle(imageList);
        imageList3 = new ArrayList<>(imageList);
        Collections.shuffle(imageList);
        imageList4 = new ArrayList<>(imageList);
        Collections.shuffle(imageList);
        imageList5 = new ArrayList<>(imageList);

        // Reel height is known only after layout. The listener removes itself first so the reels
        // are set up once.
        ViewTreeObserver vto = slot_wheel1.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    slot_wheel1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else slot_wheel1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());

                // Three items are visible per reel, so each symbol gets a third of the reel
                // height, e.g. 600 px gives 200 px.
                int height = slot_wheel1.getMeasuredHeight() / 3;
                wheelInitialize(slot_wheel1,imageList1,height);
                wheelInitialize(slot_wheel2,imageList2,height);
                wheelInitialize(slot_wheel3,imageList3,height);
                wheelInitialize(slot_wheel4,imageList4,height);
                wheelInitialize(slot_wheel5,imageList5,height);
            }

        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        cash.setText(String.valueOf(Datas.getDatas().getBalance()));
        // The bet is shown in thousands, e.g. 20 shows "20000".
        bet.setText(bet_coins+"000");
        Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
    }

    private void wheelInitialize(WheelView slotWheel, ArrayList<Integer> imageArray, int imageHeight){
        slotWheel.setViewAdapter(new SlotWheelAdapter(this, imageArray, imageHeight));
        slotWheel.setCurrentItem((int) (Math.random()*10));
        slotWheel.setVisibleItems(3);
        slotWheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                long win;
                // This counter is an activity field, so the five listeners together count to 5
                // before paying out.
                finish_counter++;
                if (finish_counter == 5){
                    finish_counter = 0;
                    // Bet 10 pays the middle row, 20 adds the row above, and 30 also adds the row
                    // below. Each row pays run length × bet × 1000, e.g. a run of 3 at bet 20 pays
                    // 60000.
                    switch (bet_coins){
                        case 10:
                            win = (checkResults(0)*(bet_coins*1000));
                            Datas.getDatas().setBalance(Datas.getDatas().getBalance() + win);
                            break;
                        case 20:
                            win = (checkResults(-1)*(bet_coins*1000));
                            win+= (checkResults(0)*(bet_coins*1000));
                            Datas.getDatas().setBalance(Datas.getDatas().getBalance() + win);
                            break;
                        case 30:
                            win = (checkResults(-1)*(bet_coins*1000));
                            win +=(checkResults(0)*(bet_coins*1000));
                            win+= (checkResults(1)*(bet_coins*1000));
                            Datas.getDatas().setBalance(Datas.getDatas().getBalance() + win);
                            break;
                    }
                    cash.setText(String.valueOf(Datas.getDatas().getBalance()));
                    // Controls stay disabled from the spin until every reel stops, so the bet
                    // cannot change mid-spin.
                    rotate.setEnabled(true);
                    max_bet.setEnabled(true);
                    plus.setEnabled(true);
                    minus.setEnabled(true);
                }
            }
        });
        Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
        slotWheel.setCyclic(true);
        // Reels move only through the scroll calls in onClick, not by touch.
        slotWheel.setEnabled(false);
        slotWheel.setVertical(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        Random random = new Random();
        long cashMoney;
        switch (view.getId()){
            case R.id.options:
                new SettingsDialog().show(getSupportFragmentManager(), "settings");
                break;
            case R.id.home:
                onBackPressed();
                break;
            case R.id.minus:
                // Minus steps 30→20→10 and stays at 10.
                switch (bet_coins){
                    case 30:bet_coins-=10;
                        break;
                    case 20:bet_coins-=10;
                        break;
                }
                bet.setText(bet_coins+"000");
                break;
            case R.id.plus:
                // Plus steps 10→20→30 and stays at 30.
                switch (bet_coins){
                    case 10:bet_coins+=10;
                        break;
                    case 20:bet_coins+=10;
                        break;
                }
                bet.setText(bet_coins+"000");
                break;
            case R.id.max_bet:
                bet_coins = 30;
                bet.setText(bet_coins+"000");
                break;
            case R.id.rotate:

                // The stake is deducted and saved before the reels turn; winnings are added once
                // all five stop. E.g. balance 100000 at bet 30 leaves 70000.
                cashMoney = (Datas.getDatas().getBalance()-(bet_coins*1000));
                if (cashMoney >= 0) {
                    rotate.setEnabled(false);
                    max_bet.setEnabled(false);
                    plus.setEnabled(false);
                    minus.setEnabled(false);
                    cash.setText(String.valueOf(cashMoney));
                    Datas.getDatas().setBalance(cashMoney);
                    Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
                    // Each reel scrolls back at least 200 items plus a random 0 to size−1.
                    // Durations rise by 200 ms, so the reels stop from left to right.
                    slot_wheel1.scroll(-200 - random.nextInt(imageList.size()), 5000);
                    slot_wheel2.scroll(-200 - random.nextInt(imageList.size()), 5200);
                    slot_wheel3.scroll(-200 - random.nextInt(imageList.size()), 5400);
                    slot_wheel4.scroll(-200 - random.nextInt(imageList.size()), 5600);
                    slot_wheel5.scroll(-200 - random.nextInt(imageList.size()), 5800);
                }
                else {
                    Toast.makeText(this, "У Вас закончились монеты", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    // Longest run of equal neighbouring symbols on the given row; runs shorter than 2 score 0
    private int checkResults(int i){
        // i is the row offset: -1 above, 0 middle, 1 below. The counter resets on each unequal
        // pair, so A A B B B yields 3.
        int max = 0;
        int counter = 1;
        if (imageList1.get(correctIndex(slot_wheel1.getCurrentItem(),i))
                .equals(imageList2.get(correctIndex(slot_wheel2.getCurrentItem(),i)))){
            counter++;
            if (counter > max) {
                max = counter;
            }
        } else {
            counter = 1;
        }
        if (imageList2.get(correctIndex(slot_wheel2.getCurrentItem(),i))
                .equals(imageList3.get(correctIndex(slot_wheel3.getCurrentItem(),i)))) {
            counter++;
            if (counter > max) {
                max = counter;
            }
        } else {
            counter = 1;
        }
        if (imageList3.get(correctIndex(slot_wheel3.getCurrentItem(),i))
                .equals(imageList4.get(correctIndex(slot_wheel4.getCurrentItem(),i)))) {
            counter++;
            if (counter > max) {
                max = counter;
            }
        } else {
            counter = 1;
        }
        if (imageList4.get(correctIndex(slot_wheel4.getCurrentItem(),i))
                .equals(imageList5.get(correctIndex(slot_wheel5.getCurrentItem(),i)))) {
            counter++;
            if (counter > max) {
                max = counter;
            }
        }
        if(max < 2){
            max = 0;
        }
        return max;
    }

    /**
     * Wraps item plus row offset into the symbol list. With 3 symbols, item 2 + 1 gives 0 and item
     * 0 − 1 gives 2. It corrects by only one list length.
     */
    int correctIndex(int currentW, int i) {
        if ((currentW + i) >= imageList.size()){
            return (currentW + i - imageList.size());
        }
        else if ((currentW + i) < 0){
            return (currentW + i + imageList.size());
        }
        else return currentW + i;
    }
    @Override
    protected void onDestroy() {
        // Posts the token and the current balance as "win" each time the screen is destroyed; the
        // reply is not read.
        new setWin().execute();
        Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
        super.onDestroy();
    }

    private class setWin extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... voids) {
            Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
            String resUrl = "http://game-backend.example/setwin";
            String resdata;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormBody.Builder()
                    .add("token", Datas.getDatas().getToken())
                    .add("win", String.valueOf(Datas.getDatas().getBalance()))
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
    }
}
