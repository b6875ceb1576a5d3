package com.dorrotec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrotec.app.ui.GuidelinesView;

/**
 * Intro pages shown once per app version, before the main screen. Finishing the last page opens
 * the main screen and closes the guide.
 */
public class GuideActivity extends Activity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuidelinesView guidelinesView = new GuidelinesView(this);
        setContentView(guidelinesView);
        guidelinesView.setListener(new GuidelinesView.Listener() {
            @Override
            public void onCompleteButtonClicked() {
                // A short leftward move on the last page can report both the touch and the click,
                // so only the first one acts.
                if (!isFinishing()) {
                    startActivity(YMXMainActivity.buildIntent(GuideActivity.this));
                    finish();
                }
            }
        });
    }
}
