/*
 * Shows a maintenance notice with the end time, and lets the user check the server config again
 * once that time has passed. onCreate reads the end time and the server's current time from intent
 * extras and parses both with one shared formatter. It then starts a one-second tick, and each
 * tick moves a local copy of the server time forward by a second through isReachEndTime until it
 * passes the end time, when the refresh button appears. refresh fetches the app config again and
 * either restarts the countdown with new times or finishes with a result code when maintenance is
 * over.
 */
package com.dorrotec.app.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrotec.app.R;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.net.HttpApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StopNoticeActivity extends Activity {

    LinearLayout ll_refresh;
    LinearLayout loading_view;
    TextView tv_time1,tv_time2,tv_time3,tv_time4;
    private DataManager mDataManager;
    Handler handler = new Handler();
    SimpleDateFormat sdf;
    /**
     * cDate is the simulated server clock: it starts at the "ntime" value and every isReachEndTime
     * call moves it forward, so it must be set before the tick runs.
     */
    Date cDate,eDate;
    String ctime,etime;
    /**
     * One Calendar is reused for every tick's one-second addition.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Reposts itself every second until the end time is passed, then stops; only a successful
     * refresh starts it again. Example: with ntime 12:00:00 and etime 12:00:02, the ticks give
     * 12:00:01, then 12:00:02 (equal, not passed), then 12:00:03, which shows the button on the
     * third tick.
     */
    Runnable tick = new Runnable() {
        @Override
        public void run() {
            if(isReachEndTime()){
                ll_refresh.setVisibility(View.VISIBLE);
            }else{
                handler.postDelayed(this,1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stop_notice);
        ll_refresh = (LinearLayout)findViewById(R.id.refresh_button);
        loading_view = (LinearLayout)findViewById(R.id.requesting_data_view);
        tv_time1 = (TextView)findViewById(R.id.s_time1);
        tv_time2 = (TextView)findViewById(R.id.s_time2);
        tv_time3 = (TextView)findViewById(R.id.s_time3);
        tv_time4 = (TextView)findViewById(R.id.s_time4);
        mDataManager = DataManager.getInstance();
        etime = getIntent().getStringExtra("etime");
        ctime = getIntent().getStringExtra("ntime");
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If either string fails to parse, that date stays null, isReachEndTime returns false on
        // every tick, and the tick never shows the refresh button.
        try {
            eDate = sdf.parse(etime);
            cDate = sdf.parse(ctime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        showEndtime();
        // Tick once per second until the maintenance end time is reached
        handler.postDelayed(tick,1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick so it cannot touch views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    // Shows the end time as four single digits (HH:mm)
    private void showEndtime(){
        // isEnd becomes true only when parsing succeeded, so any parse failure falls through to
        // four dashes.
        boolean isEnd = false;
        try {
            Date e = sdf.parse(etime);
            int h = e.getHours();
            int m = e.getMinutes();
            String sth1,sth2,stm1,stm2;
            // Hours and minutes are split into tens and units digits: 9 gives "0" and "9", and 14
            // gives "1" and "4".
            if(h<10) {
                sth1 = "0";
            }else{
                sth1 = (""+h).substring(0,1);
            }
            if(h<10){
                sth2 = ""+h;
            }else{
                sth2 = (""+h).substring(1,2);
            }
            if(m<10){
                stm1 = "0";
            }else{
                stm1 = (""+m).substring(0,1);
            }
            if(m<10){
                stm2 = ""+m;
            }else{
                stm2 = (""+m).substring(1,2);
            }
            tv_time1.setText(sth1);
            tv_time2.setText(sth2);
            tv_time3.setText(stm1);
            tv_time4.setText(stm2);
            isEnd=true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(!isEnd){
            tv_time1.setText("-");
            tv_time2.setText("-");
            tv_time3.setText("-");
            tv_time4.setText("-");
        }
    }

    // Advances the local copy of the server time by one second and checks it against the end time
    private boolean isReachEndTime(){
        // Without both dates, the end is treated as not reached.
        if(eDate!=null&&cDate!=null) {
            calendar.setTime(cDate);
            calendar.add(Calendar.SECOND, 1);
            cDate = calendar.getTime();
            // Only a strictly later time counts, so the tick that lands exactly on the end time
            // still returns false.
            if (cDate.compareTo(eDate)>0) {
                return true;
            } else {
                return false;
            }
        }else{
            return false;
        }
    }

    private void refresh(){
        // Both callbacks hide the loading view before doing anything else.
        loading_view.setVisibility(View.VISIBLE);
        Map<String,String> map = new HashMap<>();
        map.put("token", mDataManager.get("ymx_token"));
        HttpApi.startGetRequest("/v5/app_config/android", map, new HttpApi.RequestCallBack() {
            @Override
            public void requestSuccess(String dataRaw) {
                loading_view.setVisibility(View.INVISIBLE);
                try {
                    JSONObject dataJson = new JSONObject(dataRaw);
                    JSONObject configJSON = dataJson.getJSONObject("app_config").getJSONObject("maintenance");
                    // A status of "true" means maintenance is still on: the new times replace the
                    // old ones and the display is redrawn. Any other status finishes the activity
                    // with result 10010 for the caller.
                    if("true".equalsIgnoreCase(configJSON.getString("status"))){
                        etime = configJSON.getString("etime");
                        ctime = configJSON.getString("ntime");
                        try {
                            // If parsing fails here, the previous dates are kept.
                            eDate = sdf.parse(etime);
                            cDate = sdf.parse(ctime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        showEndtime();
                        // This check itself advances cDate by one second, the same as a tick.
                        if(isReachEndTime()){
                            ll_refresh.setVisibility(View.VISIBLE);
                        }else {
                            ll_refresh.setVisibility(View.INVISIBLE);
                            // Removing first keeps a single tick chain; two chains would each
                            // advance the clock, counting two seconds per real second.
                            handler.removeCallbacks(tick);
                            handler.postDelayed(tick,1000);
                        }
                    }else{
                        setResult(10010);
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed response leaves the screen as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError() {
                loading_view.setVisibility(View.INVISIBLE);
                Toast.makeText(StopNoticeActivity.this,"刷新失败,请稍后再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void alwaysDo() {

            }
        });
    }
}
