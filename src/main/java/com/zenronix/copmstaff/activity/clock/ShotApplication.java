package com.zenronix.copmstaff.activity.clock;

import android.app.Application;
import android.content.Intent;

/**
 * The application as the clock-in screen sees it: it keeps the screen-capture grant (result code
 * and data) beyond the activity that asked for it. App extends it, so both are one object.
 */
public class ShotApplication extends Application {

    private int result;
    private Intent intent;

    public void setResult(int result) {
        this.result = result;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
