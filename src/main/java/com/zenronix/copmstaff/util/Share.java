/*
 * Opens the Umeng share panel for a web link or for an image. Both entry points use the same
 * listener, which tells the starting Activity through haveShare once a share ends, if that
 * Activity implements ShareCallBack.
 */
package com.zenronix.copmstaff.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享：工作台的链接分享和催缴卡片的图片分享。
 * 分享结束后，发起分享的页面若实现了 ShareCallBack，会收到 haveShare()。
 */
public class Share {
    /**
     * The Activity that hosts the panel and that may receive haveShare.
     */
    private Activity activity;

    public Share(Activity activity) {
        this.activity = activity;
    }

    /**
     * 分享链接
     *
     * @param imgUrl  缩略图地址
     * @param url     链接
     * @param title   标题
     * @param content 描述
     */
    public void open(String imgUrl, String url, String title, String content) {
        // The url is what gets shared; imgUrl only becomes its thumbnail.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(new UMImage(activity, imgUrl));
        new ShareAction(activity).withMedia(web).setCallback(shareListener).open();
    }

    /**
     * 催缴分享，分享一张图片
     */
    public void shareForPayment(Bitmap bitmap) {
        new ShareAction(activity).withMedia(new UMImage(activity, bitmap)).setCallback(shareListener).open();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult() {
            LogUtils.d("Share", "分享结束");
            // An Activity that does not implement ShareCallBack gets only the log line.
            if (activity instanceof ShareCallBack) {
                ((ShareCallBack) activity).haveShare();
            }
        }
    };
}
