/*
 * Base activity that unsubscribes the RxJava subscriptions held in its list when it is destroyed.
 * It also keeps one optional Toast reference for subclasses and reports resume and pause to Umeng
 * analytics through MobclickAgent.
 */
package com.dorrotec.app.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.util.ObservableUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class YmxActivity extends AppCompatActivity {


    private List<Subscription> mSubscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list exists only between onCreate and onDestroy; after onDestroy it is null.
        mSubscriptions = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each stored subscription is released through ObservableUtils before the list is dropped.
        for (Subscription subscription : mSubscriptions) {
            ObservableUtils.unsubscribe(subscription);
        }
        mSubscriptions = null;
    }

    //------------------------------------------------Toast------------------------------------------------------------

    private Toast mToast;

    public Toast getToast() {
        return mToast;
    }

    public void setToast(Toast toast) {
        mToast = toast;
    }

    /**
     * True once a Toast has been set and not replaced with null.
     */
    public boolean hasToast() {
        return mToast != null;
    }

    //------------------------------------------------友盟统计------------------------------------------------------------


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
