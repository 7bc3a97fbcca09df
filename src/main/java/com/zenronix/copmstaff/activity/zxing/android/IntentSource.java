/*
 * Enumerates where a scan request came from, with NONE for no known source.
 */
package com.zenronix.copmstaff.activity.zxing.android;

public enum IntentSource {

  NATIVE_APP_INTENT,

  PRODUCT_SEARCH_LINK,

  ZXING_LINK,

  NONE

}
