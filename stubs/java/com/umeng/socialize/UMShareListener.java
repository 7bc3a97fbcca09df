// Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareListener): told when the share sheet
// has closed.
package com.umeng.socialize;

public interface UMShareListener {
    void onResult();
}
