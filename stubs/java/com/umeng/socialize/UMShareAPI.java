// Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareAPI): shares go to the platform share
// sheet (see ShareAction); the Activity hands its results here, which ends the pending share.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    static final int REQUEST_SHARE = 0x5E1;
    private static final UMShareAPI api = new UMShareAPI();
    UMShareListener pending;

    public static UMShareAPI get(Context context) {
        return api;
    }

    /** The share sheet gives no reliable result code, so its return counts as the share's end. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && pending != null) {
            UMShareListener listener = pending;
            pending = null;
            listener.onResult();
        }
    }
}
