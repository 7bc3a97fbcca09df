/*
 * Extends the HTTP cycle context with a getter for an Android Context.
 */
package com.zenronix.copmstaff.HttpInteface;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

public interface MyHttpCycleContext extends HttpCycleContext {
    Context getContext();
}
