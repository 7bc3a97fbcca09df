/*
 * Base screen for pages that make network requests. It supplies the request context, a
 * per-instance task key plus itself as Context, gets an ACache in onCreate for subclasses, and
 * offers setDefaultStatusBar to tint the status bar.
 */
package com.zenronix.copmstaff.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zenronix.copmstaff.HttpInteface.MyHttpCycleContext;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.util.ACache;
import com.youth.xframe.utils.statusbar.XStatusBar;

/**
 * 页面基类: 网络请求的页面上下文, 缓存 aCache, 默认状态栏颜色
 */
public class BaseActivity extends AppCompatActivity implements MyHttpCycleContext {

    protected ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aCache = ACache.get(this);
    }

    @Override
    public String getHttpTaskKey() {
        // Class name plus hex hash code, for example IndexActivity@1a2b3c after the package, so
        // two open instances of the same page get different keys.
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 状态栏设为主题色
     */
    protected void setDefaultStatusBar() {
        XStatusBar.setColor(this, ContextCompat.getColor(this, R.color.color_btn_bg), 0);
    }
}
