// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction): opens the platform share sheet
// with a link (UMWeb: title, text and link, its picture as the preview) or a picture (UMImage).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The library's open shows its own board of the chosen share platforms. This stub opens the
     * platform chooser instead, and any return from the chooser ends in onResult, a cancel
     * included.
     */
    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND);
        UMImage picture = image;
        if (web != null) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, (web.getDescription() == null ? "" : web.getDescription() + "\n") + web.getUrl());
            picture = web.getThumbImage();
        } else {
            send.setType("image/png");
        }
        Uri uri = picture == null ? null : picture.asUri(activity);
        if (uri != null) {
            if (web == null) {
                send.putExtra(Intent.EXTRA_STREAM, uri);
            }
            send.setClipData(ClipData.newRawUri(null, uri));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        UMShareAPI.get(activity).pending = listener;
        activity.startActivityForResult(Intent.createChooser(send, "分享到"), UMShareAPI.REQUEST_SHARE);
    }
}
