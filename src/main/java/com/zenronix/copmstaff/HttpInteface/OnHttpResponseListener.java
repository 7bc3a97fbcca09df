/*
 * A callback without arguments that LoginSerivce fires when a login response arrives.
 */
package com.zenronix.copmstaff.HttpInteface;

public interface OnHttpResponseListener {
     void onResponse();
}
