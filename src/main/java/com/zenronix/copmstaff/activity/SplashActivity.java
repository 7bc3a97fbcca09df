/*
 * Runs the launch screen: it shows a splash image, then either asks for privacy consent or moves
 * straight on to login. A stored "isFirst" flag, true until the user agrees, picks the path. On
 * first launch showPrivacyDialog waits for a choice; otherwise the badge count is reset and
 * goLogin is posted to run after onCreate. Agreeing saves the flag, starts the third-party SDKs
 * and calls setGoLogin, while declining keeps the flag and closes this screen. setGoLogin logs in
 * with cached credentials when a password is stored, or else opens LoginActivity with any push
 * arguments.
 */
package com.zenronix.copmstaff.activity;

import static android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.HttpInteface.LoginSerivce;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.net.NetUtilBus;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.BadgeUtils;
import com.zenronix.copmstaff.util.DisplayAdaptiveUtil;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.view.PrivacyDialog;

import java.io.File;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.progressBar2)
    ProgressBar progressBar2;
    @BindView(R.id.iv_ad)
    ImageView ivAd;
    @BindView(R.id.ll_debug)
    LinearLayout ll_debug;
    @BindView(R.id.ip_text)
    TextView ipText;
    @BindView(R.id.domainUrl)
    EditText domain;
    @BindView(R.id.go)
    Button go;

    /**
     * Opens the "isFirst" preferences file. It is assigned in onCreate, and the dialog callbacks
     * later use it to save the consent result.
     */
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayAdaptiveUtil.initScreenAdaptive(this, App.getApp());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        initView();

        sharedPreferences = getSharedPreferences("isFirst", MODE_PRIVATE);

        // Defaults to true, so a fresh install, or an install where the user declined, shows the
        // privacy dialog.
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        if (isFirst) {
            showPrivacyDialog(this);
        }

        // The debug panel with its address fields is always hidden here.
        ll_debug.setVisibility(View.GONE);

        if(!isFirst) {
            // Clears the app icon badge and its stored count on each normal launch; the first
            // launch skips this.
            BadgeUtils.setBadgeCount(getApplicationContext(), 0);
            SPUtils.setIntConfig("badge_num", 0);

            Handler handler = new Handler();
            // Posting with a 1 ms delay runs the login after onCreate returns instead of starting
            // it inside onCreate.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goLogin();
                }
            }, 1);
        }


    }


    private void initView() {
        // Loads the file named NetUtilBus.imgName from internal storage and skips the disk and
        // memory caches, so a replaced file with the same name is shown fresh. When the file is
        // absent or cannot be read, the bundled splash drawable is shown.
        File file = new File(App.getApp().getApplicationContext().getFilesDir(), NetUtilBus.imgName);
        Glide.with(this)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.splash)
                .into(ivAd);

    }

    private void goLogin() {
        setGoLogin();

    }

    private void setGoLogin() {
        ACache cache = ACache.get(SplashActivity.this);
        String account = CacheHelper.getAccount(cache);
        String password = CacheHelper.getPassword(cache);
        // Only the password decides the path. A non-empty cached password calls LoginSerivce.login
        // with type 2 and the cached account and shows the progress bar, and any further
        // navigation is left to that service, so this activity stays open.
        if (!TextUtils.isEmpty(password)){
            LoginSerivce service = new LoginSerivce(SplashActivity.this,SplashActivity.this);
            progressBar2.setVisibility(View.VISIBLE);
            //快速登录
            service.login(2,account,password);
        }else{
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            // Push arguments handed to this screen are forwarded under the same "push_args" key,
            // so LoginActivity receives them too.
            Bundle args = getIntent().getBundleExtra("push_args");
            if (args!=null){
                intent.putExtra("push_args",args);
                LogUtils.d(LogTags.Umeng,"SplashActivity:收到推送消息:"+args.toString());
            }
            startActivity(intent);
            finish();
        }
    }


    private void showPrivacyDialog(Context mContext) {
        //第一次进App之前先显示隐私政策
        String priStr = "欢迎您使用优你管家！为了更好的为您提供服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。您可通过阅读《服务协议》及《隐私政策》了解具体内容。如您同意，请点击“同意”开始接受我们的服务。";
        SpannableStringBuilder privacyText = new SpannableStringBuilder(priStr);

        privacyText.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 98,
                SPAN_INCLUSIVE_INCLUSIVE);

        String fuwustr = "《服务协议》";

        // Offsets 56 and 63 are where 《服务协议》 and 《隐私政策》 start in priStr, and each span covers that
        // title's 6 characters. Editing the text before them means these numbers must be
        // recomputed.
        privacyText.setSpan(new ForegroundColorSpan(Color.parseColor("#5c9ac3")), 56, 56 + fuwustr.length(),
                SPAN_INCLUSIVE_INCLUSIVE);
        // Each title span opens WebHrSystemActivity on a template page under App.url and passes
        // noAuth true. The two links differ only in their config_code query value.
        ClickableSpan fuwu = new ClickableSpan() {

            /**
             * 文字颜色设置
             * @param ds
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文字颜色
                ds.setColor(Color.parseColor("#62839A"));
                //设置下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                // 点击事件
                Intent intent = new Intent(SplashActivity.this, WebHrSystemActivity.class);
                String url = App.url + "/web-bus/mobile/proprietor/manualConentConfig/templateConfig.html?backToMain=1&config_code=gjfwxybm";
                intent.putExtra("url", url);
                intent.putExtra("noAuth", true);
                startActivity(intent);
            }
        };

        privacyText.setSpan(fuwu, 56, 56 + fuwustr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        String yinsi = "《隐私政策》";

        privacyText.setSpan(new ForegroundColorSpan(Color.parseColor("#5c9ac3")), 63, 63 + yinsi.length(),
                SPAN_INCLUSIVE_INCLUSIVE);

        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文字颜色
                ds.setColor(Color.parseColor("#62839A"));
                //设置下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                // 点击事件
                Intent intent = new Intent(SplashActivity.this, WebHrSystemActivity.class);
                String url = App.url + "/web-bus/mobile/proprietor/manualConentConfig/templateConfig.html?backToMain=1&config_code=gjyszcbm";
                intent.putExtra("url", url);
                intent.putExtra("noAuth", true);
                startActivity(intent);
            }
        }, 63, 63 + yinsi.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        SpannableStringBuilder declineText = new SpannableStringBuilder("不同意并退出APP>>");
        declineText.setSpan(new ForegroundColorSpan(Color.parseColor("#5c9ac3")), 0, 11,
                SPAN_INCLUSIVE_INCLUSIVE);

        PrivacyDialog dialog = new PrivacyDialog(mContext,
                "用户协议和隐私条款提示", privacyText, "同意", declineText);
        dialog.show();
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it, and the user
        // must agree or decline.
        dialog.setCancelable(false);
        dialog.setClickListener(new PrivacyDialog.ClickInterface() {
            @Override
            public void doCofirm() {
                dialog.dismiss();
                //保存App隐私政策
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isFirst", false);
                // commit writes synchronously, so the flag is stored before the third-party SDK
                // setup and the login start.
                editor.commit();

                App.getApp().thirdPartySdkInit();//第三方sdk初始化

                setGoLogin();

            }

            //取消按钮的实现
            @Override
            public void doCancel() {
                dialog.dismiss();
                //保存App隐私政策
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Writing true again keeps the dialog showing on the next launch.
                editor.putBoolean("isFirst", true);
                editor.commit();
                finish();
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
