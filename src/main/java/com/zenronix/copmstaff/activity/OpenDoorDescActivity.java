/*
 * Displays the static activity_open_door_desc layout, and everything else comes from BaseActivity.
 */
package com.zenronix.copmstaff.activity;

import android.os.Bundle;

import com.zenronix.copmstaff.R;

public class OpenDoorDescActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_door_desc);
    }
}
