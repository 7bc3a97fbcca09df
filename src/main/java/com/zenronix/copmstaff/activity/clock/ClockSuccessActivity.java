/*
 * Confirms a clock-in. On create it shows the current date, weekday and time, then waits for a
 * tap. Back closes the screen, and the record button passes the three extras, read once in
 * onCreate, to HrSysUtil.goClockRecordPage together with this activity.
 */
package com.zenronix.copmstaff.activity.clock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.BaseActivity;
import com.zenronix.copmstaff.third.HrSysUtil;
import com.zenronix.copmstaff.util.DateUtils;

import java.util.Date;

/**
 * 打卡成功页：显示打卡时间；可查看打卡记录（extras empNo、authTokenH5ForHr、url 交给记录页）或返回。
 */
public class ClockSuccessActivity extends BaseActivity implements View.OnClickListener {

    private String empNo;
    private String authTokenH5ForHr;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_success);
        setDefaultStatusBar();
        Intent intent = getIntent();
        empNo = intent.getStringExtra("empNo");
        authTokenH5ForHr = intent.getStringExtra("authTokenH5ForHr");
        url = intent.getStringExtra("url");
        TextView tvClockTime = findViewById(R.id.tv_clock_time);
        // The time shown is when this page opens, not a time passed in by the caller.
        tvClockTime.setText(DateUtils.getDateAndWeek() + " " + DateUtils.getCurrentTime(new Date()));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_clock_record).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these two views get this listener, and any other id falls through without action.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_clock_record:
                HrSysUtil.goClockRecordPage(empNo, authTokenH5ForHr, url, this);
                break;
        }
    }
}
