/*
 * Builds a shareable card from the JSON in the "data" intent extra: an icon, a title with
 * description, an HTML items list and a QR code with a logo. onCreate reads the five string keys
 * into fields, initView looks up the views, and initData fills them and wires the two buttons.
 * Sharing asks for storage permission, then draws the card layout mLlShare into a bitmap and hands
 * it to Share.shareForPayment. onActivityResult forwards results to the Umeng share API.
 */
package com.zenronix.copmstaff.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.util.CustTagHandler;
import com.zenronix.copmstaff.util.Share;
import com.zenronix.copmstaff.util.ZXingUtils;
import com.umeng.socialize.UMShareAPI;
import com.youth.xframe.widget.XToast;

import io.reactivex.functions.Consumer;

public class ShareInActivity extends BaseActivity {

    private String mIcon_url;
    private String mTitle;
    private String mDescribe;
    private String mItems;
    private String mQr_url;
    private LinearLayout mLlShare;
    private ImageView mIvIconUrl;
    private TextView mTvTitle;
    private TextView mTvItems;
    private ImageView mIvQr;
    private TextView mTvCancel;
    private TextView mTvShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_in);

        JSONObject object = JSONObject.parseObject(getIntent().getStringExtra("data"));
        mIcon_url = object.getString("icon_url");
        mTitle = object.getString("title");
        mDescribe = object.getString("describe");
        mItems = object.getString("items");
        mQr_url = object.getString("qr_url");
        initView();
        //初始化数据
        initData();
    }

    private void initData() {

        // Shows the bundled payment-share icon until the remote icon has loaded.
        Glide.with(this).load(mIcon_url).placeholder(R.mipmap.icon_default_payment_share).into(mIvIconUrl);

        // The title and description are joined with an HTML line break, so both go through
        // Html.fromHtml and CustTagHandler just like the items text.
        String title = mTitle+"<br>"+mDescribe;
        // API 24 and later take the overload with a mode flag; older versions only have the
        // three-argument form.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            mTvTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT,null,new CustTagHandler()));
            mTvItems.setText(Html.fromHtml(mItems, Html.FROM_HTML_MODE_COMPACT,null,new CustTagHandler()));
        }else{
            mTvTitle.setText(Html.fromHtml(title,null,new CustTagHandler()));
            mTvItems.setText(Html.fromHtml(mItems,null,new CustTagHandler()));
        }

        // The QR code encodes mQr_url at 500 by 500 pixels, and ZXingUtils.addLogo then combines
        // it with the ynj_logo_98_98 image.
        Bitmap zxingBitmap = ZXingUtils.generateBitmap(mQr_url,500,500);
        Bitmap withLogo = ZXingUtils.addLogo(zxingBitmap, BitmapFactory.decodeResource(getResources(), R.mipmap.ynj_logo_98_98));
        mIvQr.setImageDrawable(new BitmapDrawable(getResources(),withLogo));

        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享，需要分享的是一张图片
                RxPermissions rxPermissions = new RxPermissions(ShareInActivity.this);
                //存储权限
                rxPermissions.request(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    Share share = new Share(ShareInActivity.this);
                                    // The captured image is the whole mLlShare layout as currently
                                    // drawn, so it includes the icon, the texts and the QR code.
                                    Bitmap bitmap = convertViewToBitmap(mLlShare);
                                    if (bitmap!=null){
                                        share.shareForPayment(bitmap);
                                    }else{
                                        XToast.error("无法获取到分享的图片，请重试");
                                    }
                                } else {
                                    XToast.warning("当前应用缺少必要权限，该功能暂时无法使用，请打开存储空间权限");
                                }
                            }
                        });
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap of its current width and height. The view must
     * already be laid out, because Bitmap.createBitmap throws IllegalArgumentException for a zero
     * width or height.
     */
    public static Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        view.draw(c);
        return bitmap;
    }

    private void initView() {
        mLlShare = (LinearLayout) findViewById(R.id.ll_share);
        mIvIconUrl = (ImageView) findViewById(R.id.iv_icon_url);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvItems = (TextView) findViewById(R.id.tv_items);
        mIvQr = (ImageView) findViewById(R.id.iv_qr);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        //开启绘图缓存
        mLlShare.setDrawingCacheEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to UMShareAPI, so the Umeng share SDK receives the results of
        // share screens it launched from here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
