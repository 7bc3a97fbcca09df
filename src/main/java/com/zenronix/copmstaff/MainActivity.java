/*
 * Hosts a staff web app in a DWebView and gives its pages native features through the inner JSApi
 * bridge. onCreate reads the session values (token, service id, user fields) and a target url from
 * the launching Intent, appends session query parameters, sets the token cookie and loads the
 * page. The WebViewClient keeps same-host links inside the view and sends tel: links to the dialer
 * and other hosts to an external browser. Pages call JSApi to read session values, open or close
 * nested MainActivity instances, pay, share, record voice, upload files and use the ACache store.
 * Native results go back to the page through webView.callHandler under names such as
 * alipayCallBack, voiceCallBack and shareInit.
 */
package com.zenronix.copmstaff;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.iflytek.cloud.SpeechUtility;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenronix.copmstaff.HttpInteface.LoginSerivce;
import com.zenronix.copmstaff.HttpInteface.MDownload;
import com.zenronix.copmstaff.activity.BaseActivity;
import com.zenronix.copmstaff.activity.IndexActivity;
import com.zenronix.copmstaff.activity.LoginActivity;
import com.zenronix.copmstaff.activity.PreviewDocumentActivity;
import com.zenronix.copmstaff.activity.ShareInActivity;
import com.zenronix.copmstaff.activity.SplashActivity;
import com.zenronix.copmstaff.data.GlobalInfo;
import com.zenronix.copmstaff.event.OperateEvent;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.third.HrSysUtil;
import com.zenronix.copmstaff.third.MFMCSdk;
import com.zenronix.copmstaff.umeng.UmengECP;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.Contants;
import com.zenronix.copmstaff.util.CookieUtil;
import com.zenronix.copmstaff.util.GoUtils;
import com.zenronix.copmstaff.util.HttpWapper;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.Share;
import com.zenronix.copmstaff.util.ShareCallBack;
import com.zenronix.copmstaff.util.VoiceCallBack;
import com.zenronix.copmstaff.util.VoiceXF;
import com.zenronix.copmstaff.view.DWebView;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.album.Album;
import com.youth.xframe.utils.permission.XPermission;
import com.youth.xframe.utils.statusbar.XStatusBar;
import com.youth.xframe.widget.XToast;

import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import wendu.dsbridge.CompletionHandler;

/**
 * Activity入口
 */
public class MainActivity extends BaseActivity implements VoiceCallBack, EasyPermissions.PermissionCallbacks, ShareCallBack {
    /**
     * what value used to tag the payment result Message so that mHandler can route it to the
     * page's alipayCallBack handler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    
    /**
     * Session values copied from the launching Intent in onCreate and returned unchanged to the
     * page by the JSApi getters; serviceId can later be replaced by doChangeService.
     */
    private String serviceId = "";
    private String serviceName = "";
    private String systemUserID = "";
    private String staffName = ""; // 姓名
    private String userType = "";
    /**
     * Session token, appended to the start url, written as a cookie before each same-host load,
     * and returned by JSApi.getToken.
     */
    private String token;
    ProgressBar webBar;
    private DWebView webView;
    private FrameLayout webViewContainer;

    static String TAG = "MainActivity";
    private ACache mCache;
    private HttpWapper httpWapper;

    /**
     * Set by openNewView when this activity launches a nested page. onResume then calls the page
     * callback that the nested page's closeNewView stored in GlobalInfo. It is cleared only once a
     * non-empty callback name has been delivered, so it stays set until one arrives.
     */
    private boolean isOldPage=false;//如果是打开的其他的页面则需要返回时进行回调

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * This is how the payment result from the worker thread in initiatePay gets back to the UI
     * thread before it is passed to the page's alipayCallBack handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    webView.callHandler("alipayCallBack", new Object[]{msg.obj});
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        Log.d(TAG, "onCreate");
        EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
        setContentView(R.layout.activity_main);
        setDefaultStatusBar();
        mCache = ACache.get(this);
        webViewContainer = findViewById(R.id.tbsWebViewContainer);

        TextView textView=findViewById(R.id.aaaa);
        textView.setText(Html.fromHtml("<font color='#FF7E00'>5.89元<\\/font>"));
        Button button =findViewById(R.id.btn);
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject= JSON.parseObject("{\"operation_type\":\"操作环节类型：10新增/修改，20添加进度\",\"plan_schedule_id\":\"工作计划进度ID，如果是新增/修改上传的附件，该字段保存-1\",\"attachment_name\":\"manual.docx\",\"attachment_url\":\"https://api.idocv.com/data/doc/manual.docx\"}");
                JSApi jsApi= new JSApi(null);
                jsApi.previewDocument(jsonObject);
            }
        });

        // The Intent must carry serviceId and url, because both are dereferenced below without
        // null checks; the other extras may be null and are then returned to the page as-is.
        token = getIntent().getStringExtra("token");
        serviceId = getIntent().getStringExtra("serviceId");
        serviceName = getIntent().getStringExtra("serviceName");
        systemUserID = getIntent().getStringExtra("system_user_id");
        staffName = getIntent().getStringExtra("staff_name");
        userType = getIntent().getStringExtra("user_type");
        webBar = findViewById(R.id.web_bar);
        webBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_orange_primary), PorterDuff.Mode.SRC_IN);
        webBar.setVisibility(View.GONE);

        webView = new DWebView(this);
        webViewContainer.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);

        // The routing order matters: tel: links are tested first, then the host is compared with
        // App.url's host, and only same-host pages get the token cookie and load inside this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(TAG, "shouldOverrideUrlLoading:url=" + url);
                if (url.startsWith("tel:")) {
                    // For example, "tel:10086" becomes "10086".
                    String phoneNumber = url.substring(4);
                    GoUtils.callPhonenumber(MainActivity.this, phoneNumber);
                    return true;
                }
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(App.url).getHost())) {
                    //其他站点的页面不带令牌和接口，在外部页面中打开
                    GoUtils.goExternalBrowser(MainActivity.this, url);
                    return true;
                }
                // The cookie is set again before every in-view load so that a later page on the
                // same host still carries the current token.
                CookieUtil.setCookie(token);//加载前先设置cookies

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                LogUtils.d(TAG, "onPageStarted:" + url);

                if (url.contains("/web-cust/mobile/staff/openQuestionAnswer/questionDetail.html")) {
                    //疑问解决页面 重设状态栏底色
                    XStatusBar.setColor(MainActivity.this, getResources().getColor(R.color.gkwd_item_title_bg_blue), 0);
                } else {
                    setDefaultStatusBar();
                }
            }

            // The injected script changes every target="_blank" link to target="_self". Such links
            // then open in this WebView and pass through shouldOverrideUrlLoading, which applies
            // the host check and sets the cookie.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                LogUtils.d(TAG, "onPageFinished:" + url);
                //将target为_blank的链接改为在当前页面打开
                webView.loadUrl(
                        "javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
            }
        });

        webView.setActivity(this);
        String url = getIntent().getStringExtra("url");
        if(serviceId.equals("-1")){
            if(!url.contains("?")){
                url += ("?deviceType=12&user_type=12&token=" + token + "&tokenObj=" + URLEncoder.encode(CacheHelper.getTokenObj(mCache)));

            }else{
                url += ("&deviceType=12&user_type=12&token=" + token + "&tokenObj=" + URLEncoder.encode(CacheHelper.getTokenObj(mCache)));
            }
        }else{
            if(!url.contains("?")){
                url += ("?user_type=12&token=" + token + "&service_id=" + serviceId);
            }else if(!url.contains("token")){
                url += ("&user_type=12&token=" + token + "&service_id=" + serviceId);
            }
        }
        CookieUtil.setCookie(token);//加载前先设置cookies

        // After the activity is recreated, the web history saved in onSaveInstanceState is
        // restored instead of reloading the start url, so the user stays on the page they last
        // saw.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(url);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webBar.setProgress(newProgress);
                if (newProgress == 100) {
                    webBar.setVisibility(View.GONE);
                }
                else {
                    if (view.getUrl() != null && view.getUrl().contains("/web-bus/mobile/staff/noticeManage/noticeEdd") && newProgress >= 96) {
                        // 该页面进度达到96即隐藏进度条
                        webBar.setVisibility(View.GONE);
                    }
                    else {
                        webBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The activity itself is passed as the VoiceCallBack. JSApi.startVoice calls voiceStart
        // here, and VoiceXF reports back through voiceResult, which sends the text to the page.
        webView.setJavascriptInterface(new JSApi(this));
        // Registers the file-chooser hook; each time the page opens the chooser, the upload size
        // limit is read from the page again.
        pageFinishedTask();
        // 关闭WebView调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DWebView.setWebContentsDebuggingEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs when returning from a nested page opened by openNewView; that page's closeNewView
        // stored the callback name in GlobalInfo.h5CallBackFunctionName. The callback name is
        // cleared after the call, so it fires only once.
        super.onResume();
        //如果是打开其他的页面返回需要给H5传值
        if(isOldPage){
            if(!TextUtils.isEmpty(GlobalInfo.h5CallBackFunctionName)){
                webView.callHandler(GlobalInfo.h5CallBackFunctionName, null);
                GlobalInfo.h5CallBackFunctionName=null;
                isOldPage=false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView is destroyed before super.onDestroy so the view
        // is torn down while the activity still exists.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history and only leaves the activity when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "onActivityResult");
        //选择多张图像
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            // Request code 999 is a multi-image album pick; its result is only logged here.
            ArrayList<String> imagePathList = Album.parseResult(intent);
            Log.d(TAG, JSONArray.toJSONString(imagePathList));
        }
        // Every result is still passed to the WebView, which needs it for file and image choosers,
        // and to UMShareAPI for share callbacks.
        webView.onActivityResult(requestCode, resultCode, intent); //用于支持浏览器和选择图片或文件
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent); //用于支持回调
    }

    //开始语音识别方法
    @Override
    public void voiceStart() {
        LogUtils.e("调用voiceStart");
        // VoiceXF is started on the UI thread because voiceStart is reached from a permission
        // callback started by the JS bridge.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new VoiceXF(MainActivity.this, MainActivity.this).startVoice();
            }
        });

    }

    //语音识别结果方法
    @Override
    public void voiceResult(String result) {
        webView.callHandler("voiceCallBack", new Object[]{result});
    }

    //权限回调
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // EasyPermissions calls this through onRequestPermissionsResult below when any requested
        // permission is refused.
        XPermission.showTipsDialog(this);
    }

    //通知H5初始化分享
    @Override
    public void haveShare() {
        webView.callHandler("shareInit", null);
    }

    // 在系统准备销毁app前保存数据
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView history that onCreate restores through restoreState when
        // savedInstanceState is non-null.
        webView.saveState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }
    private void pageFinishedTask() {
        webView.setOpenFileChose(new DWebView.OpenFileChose() {
            @Override
            public void onOpenFileChose() {
                setMaxUploadSize();
            }
        });
    }
    /**
     * Page-supplied upload limit, 5 until the page reports a positive number.
     */
    int   maxUploadSize =5;//默认值5
    /**
     * Asks the page synchronously for its limit through the getMaxUploadSize handler and passes it
     * to the WebView. A reply of "20" gives 20 and "0" or a negative gives 5. A non-numeric reply
     * throws in parseInt and leaves the earlier value, which is 5 the first time or the last good
     * reply.
     */
    private void setMaxUploadSize() {
        webView.callHandlerSync("getMaxUploadSize", new Object[]{}, new CompletionHandler<String>() {
            @Override
            public void complete(String retValue) {
                if (webView != null) {
                    // 最大上传文件，webView需要
                    try {
                        maxUploadSize = Integer.parseInt(retValue);
                        if (maxUploadSize <= 0) {
                            maxUploadSize = 5;
                        }
                    }
                    catch (Exception e) {
                    }
                    webView.setMaxUploadSize(maxUploadSize);
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Methods the page calls by name through the DWebView JavaScript bridge. Each one takes the
     * page's arguments as a JSONObject and reads or changes the outer activity's fields, cache and
     * WebView.
     */
    public class JSApi {
        /**
         * The object told to start speech input. The instance registered with the WebView gets the
         * activity itself.
         */
        private VoiceCallBack voiceCallBack;
        public JSApi(VoiceCallBack voiceCallBack) {
            this.voiceCallBack = voiceCallBack;
        }

        /**
         * 功能1：在线预览文档
         *
         * @param json 附件名称与地址
         * @return 是否支持预览文档
         * 参数：{
         * “operation_type”:”操作环节类型：10新增/修改，20添加进度”,
         * “plan_schedule_id”:”工作计划进度ID，如果是新增/修改上传的附件，该字段保存-1”,
         * “attachment_name”:”manual.docx”,
         * “attachment_url”:”https://api.idocv.com/data/doc/manual.docx”
         * }
         */
        @JavascriptInterface
        public String previewDocument(JSONObject json) {
          // The preview screen opens only when both attachment_name and attachment_url are
          // non-empty; otherwise a toast is shown. "1" is returned either way, and an exception
          // also produces a toast.
          try {
                 String attachmentName = json.getString("attachment_name");
                 String attachmentUrl=json.getString("attachment_url");
                 if (TextUtils.isEmpty(attachmentUrl) || TextUtils.isEmpty(attachmentName)) {
                        XToast.normal("附件名称与地址不能为空");
                 } else {
                       Intent intent = new Intent(MainActivity.this, PreviewDocumentActivity.class);
                       intent.putExtra("docName", attachmentName);
                       intent.putExtra("docUrl", attachmentUrl);
                       MainActivity.this.startActivity(intent);
                 }
            } catch (Exception e) {
              e.printStackTrace();
                XToast.normal("js:调用方法previewDocument异常:" + e.toString());
            }
            return "1";
        }
        /**
         * 打开新的webview
         *
         * @param json 参数
         */
        @JavascriptInterface
        public String openNewView(JSONObject json) {
            // The url is passed to a new MainActivity, and isOldPage is armed so that onResume can
            // call the page callback when that activity closes.
            try {
                if (json.containsKey("url")) {
                    String url = json.getString("url");
                    isOldPage=true;
                    GoUtils.goMainActivity(MainActivity.this, url);
                } else {
                    XToast.normal("openNewView:缺少url");
                }
            } catch (Exception e) {
                e.printStackTrace();
                XToast.normal("js:调用方法openNewView异常:" + e.toString());
            }
            return "true";
        }
        /**
         * 关闭webview
         */
        @JavascriptInterface
        public String closeNewView(JSONObject json) {
            try {
                // The callback name is written to the static GlobalInfo before finish(), because
                // the opener reads it in its onResume after this activity is gone.
                if (json.containsKey("callBackFunction")) {  //支持传一个回调参数过来表示用户点击返回键所要回调的方法,参数不需要传
                    GlobalInfo.h5CallBackFunctionName = json.getString("callBackFunction");
                }
                MainActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
                XToast.normal("js:调用方法closeNewView异常:" + e.toString());
            }


            return "true";
        }

        @JavascriptInterface
        public String getService(JSONObject json) {
            return serviceId + "";
        }


        @JavascriptInterface
        public String getServiceName(JSONObject json) {
            return serviceName;
        }

        @JavascriptInterface
        public String getUserType(JSONObject json) {
            return userType;
        }

        @JavascriptInterface
        public String getSystem_user_id(JSONObject json) {
            return systemUserID;
        }

        @JavascriptInterface
        public String getStaff_name(JSONObject json) {
            return staffName;
        }

        @JavascriptInterface
        public String getToken(JSONObject json) {
            // The token and Contants.deviceType are joined with "#", for example "abc#" followed
            // by the device type.
            return token + "#" + Contants.deviceType;
        }


        @JavascriptInterface
        public void showAlertWithMessage(JSONObject json) {
            try {
                String msg = json.getString("msg");
                XToast.normal(msg);
            } catch (Exception e) {
                XToast.error("showAlertWithMessage参数解析异常");
            }
        }

        /**
         * H5系统通知数量发生变化了
         * @param json参数
         */
        @JavascriptInterface
        public void sys_msg_change(JSONObject json){
            try {
                // getIntValue gives 0 when "num" is missing, so the home screen badge is then set
                // to 0.
                int num=json.getIntValue("num");
                EventBus.getDefault().post(new OperateEvent(OperateEvent.Event.UPDATE_NOTIFICATION_NUM).setNotificationNum(num));
                LogUtils.d("EventBus:更新主页通知数量事件发送 num="+num);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * H5设置是否推送时开启声音提醒
         *
         * @param json参数
         */
        @JavascriptInterface
        public void setPushSoundOpen(JSONObject json) {
            try {
                int push_sound=json.getIntValue("push_sound");
                UmengECP.getInstance(MainActivity.this).setSoundEnable(push_sound);
                LogUtils.d("JS调用:setPushSoundOpen:"+push_sound);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * H5推送新版本的app
         *
         * @param json 参数
         */
        @JavascriptInterface
        public void updateApk(JSONObject json) {
            try {
                String versions_is_last=json.getString("versions_is_last");
                String url =  json.getString("url");
                // The download is started on the UI thread, using the versions_is_last flag and
                // url from the page and saving to the fixed name "new-app.apk".
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MDownload.getInstance(MainActivity.this)
                          .doDownload(versions_is_last, url, "new-app.apk");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 清除缓存（公用方法）
         *
         * @param args 参数
         */
        @JavascriptInterface
        public void cleanAppCache(JSONObject args) {
            webView.clearCache(true);
        }

        /**
         * 返回主页
         *
         * @param args 参数
         */
        @JavascriptInterface
        public void backToMain(JSONObject args) {
            // The activity is finished first and the home screen opened after it.
            MainActivity.this.finish();
            GoUtils.goHome(MainActivity.this);
        }
        /**
         * 根据go_page_code跳转页面
         * @param args 参数 go_page_code、url
         */
        @JavascriptInterface
        public void goPage(JSONObject args) {
            // Each code is tested on its own, so only matching branches run. Any exception, such
            // as a null url on O2O_GROUP, is only logged.
            try {
                String go_page_code = args.getString("go_page_code");
                String url =  args.getString("url");//地址

                //FMC功能
                if ("FMC".equalsIgnoreCase(go_page_code)) {
                    MFMCSdk.push (args);
                }

                //HR系统
                if ("HR".equalsIgnoreCase(go_page_code)) {
                    HrSysUtil.goPage(url, CacheHelper.getAuthTokenH5ForHr(aCache), MainActivity.this);
                }
                //进入团购
                if("O2O_GROUP".equalsIgnoreCase(go_page_code)){
                    if(!url.contains(App.getApp().hostUrl)){
                        GoUtils.goOutPage(MainActivity.this,url);
                    }else{
                        if(url.contains(";")){
                            url = url.substring(0,url.indexOf(";"));
                            GoUtils.goMainActivity(MainActivity.this,url);
                        }else{
                            GoUtils.goMainActivity(MainActivity.this,url);
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("MainActivity:goPage", e.toString());
            }
        }

        /**
         * 本地图片查看
         * @param args 参数 imgs
         */
        @JavascriptInterface
        public String openImagePage(JSONObject args) {
            try {
                String imgs = args.getString("imgs");
                int index=0;//当前浏览的是第几个
                if(args.containsKey("index")){
                    index = args.getIntValue("index");
                }
                // Empty entries are dropped, so "a.jpg,,b.jpg" gives [a.jpg, b.jpg]. Index
                // defaults to 0, and the gallery opens with request code 444. Any exception is
                // ignored.
                String[] split = imgs.split(",");
                ArrayList<String> mSelectPath = new ArrayList<>();
                for(int i = 0,l = split.length;i<l;i++){
                    if(!"".equals(split[i])){
                        mSelectPath.add(split[i]);
                }};
                Album.gallery(MainActivity.this)
                        .requestCode(444)
                        .checkedList(mSelectPath)
                        .currentPosition(index)
                        .checkFunction(true)
                        .start();
            }catch (Exception e){

            }
            return serviceId + "";

        }

        /**
         * 唤起支付宝支付
         * @param json参数
         */
        @JavascriptInterface
        public void initiatePay(JSONObject json) {
            // PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread. Its
            // result map goes through mHandler to the main thread, where it is handed to the page.
            // A JSONException while reading "order" is ignored and no payment starts.
            try {
                String orderInfo = json.getString("order");
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(MainActivity.this);
                        Log.i("response", orderInfo);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 在新线程中发起支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (JSONException e) {
            }
        }

        /**
         * 工作台分享跳转
         * @param json参数
         */
        @JavascriptInterface
        public void shareOpen(JSONObject json) throws JSONException {
            if(json != null) {
                String imgUrl = json.getString("imgUrl");
                final String url = json.getString("url");
                final String title = json.getString("title");
                final String content = json.getString("content");

                // The permission request and Share are posted to the main looper so they run on
                // the UI thread. Sharing starts only if both storage permissions are granted.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RxPermissions permissions = new RxPermissions(MainActivity.this);
                        permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                          .subscribe(new Consumer<Boolean>() {
                              @Override
                              public void accept(Boolean granted) throws Exception {
                                  if(granted) {
                                      Share share = new Share(MainActivity.this);
                                      share.open(imgUrl,url,title,content);

                                  }else {
                                      XToast.warning("当前应用缺少必要权限，该功能暂时无法使用，请打开存储空间权限");
                                  }
                              }
                          });
                    }
                });
            }
        }

        /**
         * 催缴分享
         * @param json参数
         */
        @JavascriptInterface
        public void shareForPayment(JSONObject json) {
            LogUtils.d("MainActivity","MainActivity:催缴分享参数:"+json);
            if(json != null) {
                Intent intent = new Intent(MainActivity.this, ShareInActivity.class);
                // The whole argument object is handed to ShareInActivity as a JSON string under
                // "data".
                intent.putExtra("data",json.toString());
                MainActivity.this.startActivity(intent);

            }
        }

        /**
         * 语音转换
         * @param json参数
         */
        @JavascriptInterface
        public void startVoice(JSONObject json) {
            // The microphone permission is requested on the UI thread, and
            // voiceCallBack.voiceStart is called only when it is granted; the recognised text
            // later comes back through voiceResult.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RxPermissions permissions = new RxPermissions(MainActivity.this);
                    permissions.request(Manifest.permission.RECORD_AUDIO)
                      .subscribe(new Consumer<Boolean>() {
                          @Override
                          public void accept(Boolean granted) throws Exception {
                              if(granted) {
                                  voiceCallBack.voiceStart();
                              }else {
                                  XToast.warning("请授予麦克风权限，否则无法使用语音转文字功能");
                              }
                          }
                      });
                }
            });
        }

        /**
         * 登出
         * @param json参数
         */
        @JavascriptInterface
        public void logout(JSONObject json) {
            // After the service logout, IndexActivity is finished if it is still alive, the login
            // screen opens and this activity closes, so back cannot return to the logged-in
            // screens.
            new LoginSerivce(MainActivity.this,MainActivity.this).logout();
            //直接销毁IndexActivity
            Activity activity = ActivityManager.getActivityManager().getActivity(IndexActivity.class.getName());
            if (activity != null) {
                activity.finish();
            }
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        /**
         * 登出（自动登录）
         * @param json参数
         */
        @JavascriptInterface
        public void logoutAutoLogin(JSONObject json) {
            // Instead of the login screen, the splash screen is started with autoLogin=true.
            Intent intent = new Intent(MainActivity.this, SplashActivity.class);
            intent.putExtra("autoLogin",true);
            startActivity(intent);
            finish();
        }

        /**
         * 设置上传的文件的最大文件大小
         * @param json参数
         */
        @JavascriptInterface
        public void setMaxUploadSize(JSONObject json) {
            try {
                // The size is passed straight to the WebView; a missing "size" gives 0 here,
                // unlike the chooser path, which maps values of 0 or less to 5.
                int size = json.getIntValue("size");
                webView.setMaxUploadSize(size);
            }catch (Exception e){

            }
        }

        /**
         * 设置缓存
         */
        @JavascriptInterface
        public void setCacheValue(JSONObject json) throws JSONException {
            // Stores page strings in the same ACache instance that native code reads, for example
            // the upload keys used by autoUploadfileForHtml.
            if(json != null) {
                String key = json.getString("key");
                String value = json.getString("value");
                mCache.put(key, value);
            }
        }

        /**
         * 获取缓存
         */
        @JavascriptInterface
        public String getCacheValue(JSONObject json) throws JSONException {
            // Returns "" when no arguments are given; otherwise whatever ACache holds for the key.
            String value = "";
            if(json != null) {
                String key = json.getString("key");
                value = mCache.getAsString(key);
            }
            return value;
        }

        /**
         * 上传文件
         */
        @JavascriptInterface
        public void autoUploadfileForHtml(JSONObject json) throws JSONException {
            // Both arguments are cache keys, not values. servicePath looks up the upload address,
            // and uploadFileName looks up a ';'-separated list of image keys, each turned into a
            // file path by CacheHelper. For example, a list "k1;k2" makes two uploadFile calls
            // with an empty text map.
            httpWapper = new HttpWapper();
            if(json != null) {
                String servicePath = json.getString("servicePath");
                String servicePathVar = mCache.getAsString(servicePath);
                Map<String, String> textMap  = new HashMap<String, String>();
                String uploadFileName = json.getString("uploadFileName");//文件集合key
                String fileKeys = mCache.getAsString(uploadFileName);
                String[] split = fileKeys.split(";");
                for(int i = 0,l = split.length;i<l;i++){
                    String filename = CacheHelper.getImagePathFormCacheForUpload(mCache,split[i]);
                    httpWapper.uploadFile(MainActivity.this, servicePathVar, textMap, filename);
                }

            }
        }

        /**
         * 更新首页
         */
        @JavascriptInterface
        public void doChangeService(JSONObject json) {
            try {
                String service_id = json.getString("service_id");
                // The event is posted as sticky, so the home screen receives it even if it
                // subscribes later. serviceId is updated only after the post, so later getService
                // calls return the new id.
                EventBus.getDefault().postSticky(new OperateEvent(OperateEvent.Event.JS_CHANGE_SERVICEID).setServiceId(Long.parseLong(service_id)));
                serviceId = service_id;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        /**
         * 返回上一页
         */
        @JavascriptInterface
        public void goAbove(JSONObject json) {
            // Works like the hardware back key, except that with no web history it also opens the
            // home screen after finishing.
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                MainActivity.this.finish();
                GoUtils.goHome(MainActivity.this);
           }

        }
        /**
         * 返回包名
         */
        @JavascriptInterface
        public String getPackageName(JSONObject json) {
            // These three values are fixed strings, not read from the installed package, so they
            // change only when this code is edited.
            return "com.zenronix.copmstaff";

        }
        /**
         * 返回versionCode
         */
        @JavascriptInterface
        public String getVersionCode(JSONObject json) {
            return "45";

        }
        /**
         * 返回版本名称
         */
        @JavascriptInterface
        public String getVersionInfo(JSONObject json) {
            return "3.7.6";

        }
    }

}
