/*
 * Runs the login screen. It restores the last cached account and password and keeps the login
 * button enabled only while both fields hold text. On login it validates the inputs and the
 * agreement checkbox, caches the credentials and passes them to LoginSerivce while a loading
 * dialog shows. onCreate must bind the views before initView attaches the text watchers, and
 * initView must run before initLastAccount so that filling the fields from the cache fires those
 * watchers. The flags enableLoginByAccount and enableLoginByPassWord are the shared state that
 * changeLoginBtnStatus reads, and the agreement line under the form holds two clickable spans that
 * open the agreement web pages.
 */
package com.zenronix.copmstaff.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.HttpInteface.LoginSerivce;
import com.zenronix.copmstaff.HttpInteface.OnHttpResponseListener;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.BCConvertUtils;
import com.zenronix.copmstaff.util.ButtonUtils;
import com.zenronix.copmstaff.util.DisplayAdaptiveUtil;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.view.PrivacyDialog;
import com.umeng.socialize.UMShareAPI;
import com.youth.xframe.utils.permission.XPermission;
import com.youth.xframe.widget.XLoadingDialog;
import com.youth.xframe.widget.XToast;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.loginBtn)
    ImageButton loginBtn;
    @BindView(R.id.accountInput)
    EditText accountTxt;
    @BindView(R.id.passwordInput)
    EditText passwordTxt;
    @BindView(R.id.opendoor)
    TextView mOpendoor;
    @BindView(R.id.eyeView)
    ImageView eyeView;
    @BindView(R.id.userDeleteIcon)
    ImageView userDeleteView;
    @BindView(R.id.passDeleteIcon)
    ImageView passDeleteView;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.explain)
    TextView explain;
    /**
     * Each flag is true while its field is non-empty, and the button is clickable only when both
     * are true.
     */
    private boolean enableLoginByAccount = false;
    private boolean enableLoginByPassWord = false;
    /**
     * Tracks the password visibility toggle: when true, the next eye click masks the password;
     * when false, the next click shows it in plain text.
     */
    private boolean isHideFirst=true;
    private boolean flag = false;
    @BindView(R.id.rootview)
    ConstraintLayout rootview;
    SharedPreferences sharedPreferences;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayAdaptiveUtil.initScreenAdaptive(this, App.getApp());
        setContentView(R.layout.activity_login);

        // The fields must be bound before initView, which dereferences them.
        ButterKnife.bind(this);
        initView();
        setProtocolDescription();

        // Runs after initView, so the setText calls fire the text watchers and the button, icons
        // and clear buttons match the restored values.
        initLastAccount();
    }

    /**
     * Shows a dialog whose message has two clickable ranges, 56–62 and 63–69, each opening an
     * agreement page in WebHrSystemActivity with noAuth set. Agreeing stores isFirst=false, runs
     * App's third-party SDK setup and clears App.isFirst. Declining stores isFirst=true and
     * finishes the activity.
     */
    private void showPrivacyDialog(Context context) {
        SpannableStringBuilder styledString = new SpannableStringBuilder("欢迎您使用优你管家！为了更好的为您提供服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。您可通过阅读《服务协议》及《隐私政策》了解具体内容。如您同意，请点击“同意”开始接受我们的服务。");
        styledString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 98, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledString.setSpan(new ForegroundColorSpan(Color.parseColor("#5c9ac3")), 56, 62, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#62839A"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebHrSystemActivity.class);
                intent.putExtra("url", App.url + "/web-bus/mobile/proprietor/manualConentConfig/templateConfig.html?backToMain=1&config_code=gjfwxybm");
                intent.putExtra("noAuth", true);
                startActivity(intent);
            }
        }, 56, 62, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledString.setSpan(new ForegroundColorSpan(Color.parseColor("#5c9ac3")), 63, 69, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#62839A"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebHrSystemActivity.class);
                intent.putExtra("url", App.url + "/web-bus/mobile/proprietor/manualConentConfig/templateConfig.html?backToMain=1&config_code=gjyszcbm");
                intent.putExtra("noAuth", true);
                startActivity(intent);
            }
        }, 63, 69, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The decline label is 11 characters long (6 + 3 + 2), so the span from 0 to 11 colors all
        // of it.
        SpannableStringBuilder noToAgree = new SpannableStringBuilder("不同意并退出APP>>");
        noToAgree.setSpan(new ForegroundColorSpan(Color.parseColor("#5c9ac3")), 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        PrivacyDialog mDialog = new PrivacyDialog(context, "用户协议和隐私条款提示", styledString, "同意", noToAgree);
        mDialog.show();
        // Being non-cancelable, the dialog cannot be dismissed by back or an outside touch; only
        // one of the two buttons closes it.
        mDialog.setCancelable(false);
        mDialog.setClickListener(new PrivacyDialog.ClickInterface() {
            @Override
            public void doCofirm() {

                mDialog.dismiss();
                // commit writes synchronously, so the flag is stored before the SDK setup below
                // runs.
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("isFirst", false);
                edit.commit();
                //初始化第三方SDK
                App.getApp().thirdPartySdkInit();
                App.isFirst = false;
            }

            @Override
            public void doCancel() {
                mDialog.dismiss();
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("isFirst", true);
                edit.commit();
                finish();
            }
        });
    }

    private void initView() {
        //侵入状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lays the content out beneath the status bar and paints that bar transparent, so the root
        // layout reaches the top edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        eyeView.setOnClickListener(this);
        eyeView.setImageResource(R.drawable.icon_login_visible2x);
        userDeleteView.setOnClickListener(this);
        userDeleteView.setImageResource(R.drawable.icon_delete23x);
        passDeleteView.setOnClickListener(this);
        passDeleteView.setImageResource(R.drawable.icon_delete23x1);

        // Both flags are still false here, so the button starts unclickable with the disabled
        // background.
        changeLoginBtnStatus();

        inputOnFocusListener(accountTxt);
        inputOnFocusListener(passwordTxt);
        accountTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty account sets its half of the login condition and switches the
                // leading icon. The clear button follows the same length test.
                if (s != null && s.length() > 0) {
                    enableLoginByAccount = true;
                    changeLoginBtnStatus();
                    changeIconColor(R.drawable.icon_login_user23x, R.drawable.icon_delete23x, accountTxt, s);
                } else {
                    enableLoginByAccount = false;
                    changeLoginBtnStatus();
                    changeIconColor(R.drawable.icon_login_user3x, R.drawable.icon_delete23x, accountTxt, s);
                }
                changeDeleteIconStatus(userDeleteView, s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same logic as the account watcher, applied to the password flag, icon and clear
                // button.
                if (s != null && s.length() > 0) {
                    enableLoginByPassWord = true;
                    changeLoginBtnStatus();
                    changeIconColor(R.drawable.icon_login_pwd23x, R.drawable.icon_delete23x1, passwordTxt, s);
                } else {
                    enableLoginByPassWord = false;
                    changeLoginBtnStatus();
                    changeIconColor(R.drawable.icon_login_pwd3x, R.drawable.icon_delete23x1, passwordTxt, s);
                }
                changeDeleteIconStatus(passDeleteView, s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Replaces the field's left compound drawable with the given icon and clears the other three
     * sides. Bounds 50,0,100,48 give a 50-by-48 pixel box offset 50 pixels from the left.
     */
    private void changeIconColor(int defalutIconId, int id, EditText editText, CharSequence s) {
        Drawable myDrawable = getResources().getDrawable(defalutIconId);
        myDrawable.setBounds(50, 0, 100, 48);
        editText.setCompoundDrawables(myDrawable, null, null, null);
    }

    /**
     * Shows the clear button only while the field has text; for example, it is hidden at length 0
     * and visible at length 1.
     */
    private void changeDeleteIconStatus(ImageView imageView, int length) {
        if (length > 0){
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cursor only while the field has focus.
     */
    private void inputOnFocusListener(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setCursorVisible(true);
                } else {
                    editText.setCursorVisible(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eyeView:
                if (isHideFirst){
                    eyeView.setImageResource(R.drawable.icon_login_visible2x);
                    //将输入的文字暗文显示
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    passwordTxt.setTransformationMethod(method);
                    isHideFirst = false;
                }else {
                    eyeView.setImageResource(R.drawable.icon_login_invisible2x);
                    //将输入的文字明文显示
                    HideReturnsTransformationMethod method =HideReturnsTransformationMethod.getInstance();
                    passwordTxt.setTransformationMethod(method);
                    isHideFirst = true;
                }
                break;
            // Clearing the text also fires the watcher, which clears the account flag and disables
            // the login button.
            case R.id.userDeleteIcon:
                accountTxt.setText("");
                userDeleteView.setVisibility(View.GONE);

                break;
            case R.id.passDeleteIcon:
                passwordTxt.setText("");
                passDeleteView.setVisibility(View.GONE);
                break;
            // A tap on the background hides the keyboard and both cursors.
            case R.id.rootview:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                accountTxt.setCursorVisible(false);
                passwordTxt.setCursorVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the button's background and clickability from the two flags, and both must be true. For
     * example, a filled account with an empty password leaves the button disabled.
     */
    private void changeLoginBtnStatus() {
        Drawable drawable = getResources().getDrawable(R.drawable.bg_login_btn_disable);
        Drawable enable = getResources().getDrawable(R.drawable.bg_login_btn_enable);
        if (enableLoginByAccount && enableLoginByPassWord) {
            loginBtn.setClickable(true);
            loginBtn.setBackgroundDrawable(enable);
        } else {
            loginBtn.setBackgroundDrawable(drawable);
            loginBtn.setClickable(false);
        }
    }

    /**
     * Reached through the bound click, which changeLoginBtnStatus blocks while either field is
     * empty. The emptiness checks below run again on the converted strings.
     */
    @OnClick(R.id.loginBtn)
    void login() {
        // Dims the button to 192 of 255 alpha while the request runs; onResponse restores full
        // opacity.
        loginBtn.getBackground().setAlpha(192);
        // Both inputs pass through BCConvertUtils.full2half before validation. The converted
        // values are the ones that get cached and sent.
        String account = BCConvertUtils.full2half(accountTxt.getText().toString());
        String password = BCConvertUtils.full2half(passwordTxt.getText().toString());
        if (TextUtils.isEmpty(account)) {
            XToast.custom("请输入账号", null, Color.parseColor("#000000"), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            XToast.custom("请输入密码", null, Color.parseColor("#000000"), Toast.LENGTH_SHORT);
            return;
        }
        // If the agreement checkbox is unticked, the code hides the keyboard, shows a toast and
        // stops before anything is cached.
        if (!checkbox.isChecked()) {
            hideSoftInput(rootview, passwordTxt, accountTxt);

            XToast.custom("请您阅读并同意底部注册协议及隐私政策", null, Color.parseColor("#000000"), Toast.LENGTH_SHORT);
            return;
        }
        // When the account differs from the cached one, the stored
        // doors_certification_info_by_service value is blanked so it does not carry over to
        // another account. This check must run before saveAccount overwrites the cached account.
        if (!account.equals(CacheHelper.getAccount(ACache.get(getContext())))) {
            SPUtils.setStr("doors_certification_info_by_service", "");
        }
        // The credentials are cached before the request is sent, so initLastAccount restores them
        // on the next launch whatever the login result.
        ACache aCache = ACache.get(this);
        CacheHelper.saveAccount(aCache, account);
        CacheHelper.savePassword(aCache, password);
        // The button stays disabled until onResponse, so it cannot start a second request while
        // one is pending.
        loginBtn.setEnabled(false);
        XLoadingDialog loadingDialog = XLoadingDialog.with(this);
        loadingDialog.setTitle("登录中...");
        loadingDialog.show();
        LoginSerivce loginService = new LoginSerivce(this, this);
        loginService.setHttpOnResponseLisTener(new OnHttpResponseListener() {
            @Override
            public void onResponse() {
                loginBtn.setEnabled(true);
                XLoadingDialog.with(LoginActivity.this).dismiss();
                loginBtn.getBackground().setAlpha(255);
            }
        });
        loginService.login(1, account, password);
    }

    /**
     * Fills both fields with the ACache values that login saved.
     */
    private void initLastAccount() {
        ACache aCache = ACache.get(this);
        String account = CacheHelper.getAccount(aCache);
        String password = CacheHelper.getPassword(aCache);
        accountTxt.setText(account);
        passwordTxt.setText(password);
    }

    /**
     * Does nothing unless the input method is active. It then issues one hide request per
     * EditText, each using v's window token and HIDE_NOT_ALWAYS, so passing no EditText hides
     * nothing.
     */
    public void hideSoftInput(View v, EditText... editText) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            for (EditText editText1 : editText) {
                InputMethodManager imm1 = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI after the base class has handled it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    /**
     * Requests camera and audio-recording permission with request code 101. A denial shows
     * XPermission's tips dialog, and a grant does nothing further.
     */
    private void doPermission() {
        XPermission.requestPermissions(this, 101
                , new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}
                , new XPermission.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    @Override
                    public void onPermissionDenied() {
                        XPermission.showTipsDialog(LoginActivity.this);
                    }
                });
    }

    /**
     * Builds the agreement line from four strings and makes the two bracketed titles orange and
     * clickable. The offsets follow the string lengths: text1 has 7 characters and text2 has 6, so
     * text2 spans 7–13; text3 adds 1, so text4 spans 14 to the end at 20. Changing any string
     * means recomputing these offsets.
     */
    private void setProtocolDescription() {
        SpannableStringBuilder content = new SpannableStringBuilder();
        String text1 = "我已阅读并同意";
        String text2 = "《服务协议》";
        String text3 = "及";
        String text4 = "《隐私政策》";

        content.append(text1).append(text2).append(text3).append(text4);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_FD9D23)), 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_FD9D23)), 14, content.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //服务协议 回调。
        ClickableSpan serviceAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Clicks that ButtonUtils reports as a fast double click are ignored, so one tap
                // opens one page.
                if (ButtonUtils.isFastDoubleClick()) {
                    //快速点击
                } else {
                    Intent intent = new Intent(LoginActivity.this, WebHrSystemActivity.class);
                    intent.putExtra("url", App.url + "/web-bus/mobile/proprietor/manualConentConfig/templateConfig.html?backToMain=1&config_code=gjfwxybm");
                    intent.putExtra("noAuth", true);
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link styling without calling super, so this span applies
                // neither an underline nor the link color.
                ds.setUnderlineText(false);
            }

        };

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (ButtonUtils.isFastDoubleClick()) {
                    //快速点击
                } else {
                    Intent intent = new Intent(LoginActivity.this, WebHrSystemActivity.class);
                    intent.putExtra("url", App.url + "/web-bus/mobile/proprietor/manualConentConfig/templateConfig.html?backToMain=1&config_code=gjyszcbm");
                    intent.putExtra("noAuth", true);
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        content.setSpan(serviceAgreementSpan, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        content.setSpan(privacyPolicySpan, 14, content.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the spans
        // would not fire.
        explain.setMovementMethod(LinkMovementMethod.getInstance());
        explain.setText(content);
        //设置 text 点击后的背景色为透明色
        explain.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }
}
