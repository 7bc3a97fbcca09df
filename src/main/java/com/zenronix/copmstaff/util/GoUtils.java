/*
 * Starts the app's screens and system pickers through intents. The web-page launchers read the
 * token, current service and staff JSON that CacheHelper takes from the shared ACache, add them to
 * the URL or to extras, and open WebHrSystemActivity, MainActivity or WebOutActivity. The image
 * helpers pass URL lists or selection limits to the Album gallery and picker. callPhonenumber asks
 * for confirmation before goCallPhone opens the dialer. The cached staff info must be present
 * before goOApage or goMainActivity runs, since its fields are read without a null check.
 */
package com.zenronix.copmstaff.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.MainActivity;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.WebOutActivity;
import com.zenronix.copmstaff.activity.IndexActivity;
import com.zenronix.copmstaff.activity.LoginActivity;
import com.zenronix.copmstaff.activity.WebHrSystemActivity;
import com.zenronix.copmstaff.service.CacheHelper;
import com.yanzhenjie.album.Album;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GoUtils {

    public static void goOApage(Context context, String url, String authTokenH5, String serviceId) {
        ACache aCache = ACache.get(App.getApp().getApplicationContext());
        String staffInfoStr = CacheHelper.getStaffInfo(aCache);
        JSONObject staffInfo = JSONObject.parseObject(staffInfoStr);
        String systemUserCode = staffInfo.getString("system_user_code");
        String staffName = staffInfo.getString("staff_name");
        String userType = staffInfo.getString("user_type");
        try {
            // Only the name is URL-encoded; systemUserCode goes into the query unchanged.
            staffName = URLEncoder.encode(staffName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuffer urlSb = new StringBuffer(url + "?workCode=" + systemUserCode + "&name=" + staffName);
        // Project parameters are added only when user_type is "40" and a service id is given;
        // other users get only workCode and name.
        if ("40".equals(userType) && !TextUtils.isEmpty(serviceId)) {
            String servicesStr = aCache.getAsString("services");
            JSONArray services = JSONArray.parseArray(servicesStr);
            // A service that is not in the list leaves both empty.
            String serviceName = "";
            String serviceCode = "";
            // The loop does not stop at a match, so if the cached list holds the same id twice,
            // the last entry wins.
            for (int i = 0; i < services.size(); i++) {
                if (serviceId.equals(services.getJSONObject(i).getString("service_id"))) {
                    serviceName = services.getJSONObject(i).getString("service_name");
                    serviceCode = services.getJSONObject(i).getString("service_code");
                }
            }
            try {
                serviceName = URLEncoder.encode(serviceName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // serviceName was encoded above, but serviceCode is appended as it is.
            urlSb.append("&projectName=" + serviceName).append("&projectCode=" + serviceCode);
        }
        String oaUrl = urlSb.toString();
        LogUtils.d("url:", oaUrl);
        Intent intent = new Intent(context, WebHrSystemActivity.class);
        intent.putExtra("url", oaUrl);
        intent.putExtra("authTokenH5", authTokenH5);
        intent.putExtra("systemUserCode", systemUserCode);
        intent.putExtra("oa", "1");
        context.startActivity(intent);
    }

    public static void goExternalBrowser(Context context, String url) {
        Intent intent = new Intent(context, WebOutActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void goScanCodeBrowser(Context context, String url) {
        ACache aCache = ACache.get(App.getApp().getApplicationContext());
        String token = aCache.getAsString("token");
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        // A fixed service id replaces the cached current one here, unlike goMainActivity.
        intent.putExtra("serviceId", "-1");
        context.startActivity(intent);
    }

    public static void goMainActivity(Context context, String url) {
        ACache aCache = ACache.get(App.getApp().getApplicationContext());
        String token = aCache.getAsString("token");
        String mServiceId = CacheHelper.getCurrentServiceId(aCache);
        String mServiceName = CacheHelper.getCurrentServiceName(aCache);
        String staffInfoStr = CacheHelper.getStaffInfo(aCache);
        JSONObject staffInfo = JSONObject.parseObject(staffInfoStr);
        String system_user_id = staffInfo.getString("system_user_id");
        String staff_name = staffInfo.getString("staff_name");
        String userType = staffInfo.getString("user_type");

        Log.d("IndexActivity", "url=" + url);
        if (!url.toLowerCase().startsWith("http")) {
            url = App.url + url;
        }

        String tokenObj = CacheHelper.getTokenObj(aCache);
        // The one-argument URLEncoder.encode uses the platform default charset.
        String encodedTokenObj = URLEncoder.encode(tokenObj);
        // Picks the separator so the token joins any existing query: /page?x=1 becomes App.url +
        // /page?x=1&tokenObj=…, and /page becomes App.url + /page?tokenObj=….
        if (url.contains("?")) {
            url = url + "&tokenObj=" + encodedTokenObj;
        } else {
            url = url + "?tokenObj=" + encodedTokenObj;
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        intent.putExtra("serviceId", mServiceId);
        intent.putExtra("serviceName", mServiceName);
        intent.putExtra("system_user_id", system_user_id);
        intent.putExtra("staff_name", staff_name);
        intent.putExtra("user_type", userType);

        context.startActivity(intent);

    }

    /**
     * 在内置的外部页面中打开
     *
     * @param url 页面地址
     */
    public static void goOutPage(Context context, String url) {
        // Delegates with an empty type.
        goOutPage(context, "", url);
    }

    /**
     * 在内置的外部页面中打开
     *
     * @param url 页面地址
     */
    public static void goOutPage(Context context, String type, String url) {

        ACache aCache = ACache.get(App.getApp().getApplicationContext());
        String token = aCache.getAsString("token");
        String mServiceId = CacheHelper.getCurrentServiceId(aCache);

        Log.d("IndexActivity", "url=" + url);

        String tokenObj = CacheHelper.getTokenObj(aCache);
        String encode = URLEncoder.encode(tokenObj);

        Log.d("IndexActivity", "url=" + url);

        Intent intent = new Intent(context, WebOutActivity.class);
        // The url is passed through unchanged, with the cached token and current service id as
        // separate extras.
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        intent.putExtra("serviceId", mServiceId);

        LogUtils.d("mServiceId=" + mServiceId);

        context.startActivity(intent);
    }

    public static void goLogin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void goHome(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IndexActivity.class);
        context.startActivity(intent);
    }

    /**
     * 浏览图片
     */
    public static void openImagePage(Fragment fragment, String[] imgArr) {
        openImagePage(fragment, imgArr, 0);
    }


    /**
     * 浏览图片
     */
    public static void openImagePage(Fragment fragment, String[] imgArr, int index) {
        try {
            ArrayList<String> picList = new ArrayList<>();
            // A null array yields an empty list. Empty strings are skipped, so index counts
            // positions in the filtered list, not in imgArr.
            for (int i = 0; imgArr != null && i < imgArr.length; i++) {
                if (!"".equals(imgArr[i])) {
                    // Each entry is rewritten to its _big variant before display.
                    picList.add(getBigUrl(imgArr[i]));
                }
            }
            int colorPrimary = fragment.getResources().getColor(R.color.color_btn_bg);
            // Request code 444 identifies this gallery in the fragment's result callback. Any
            // exception, including one from getBigUrl, is only logged and the gallery does not
            // open.
            Album.gallery(fragment)
                    .requestCode(444)// 请谨慎修改。
                    .toolBarColor(colorPrimary) // Toolbar 颜色。
                    .statusBarColor(colorPrimary) // StatusBar 颜色，5.0以下无效。
                    .navigationBarColor(colorPrimary) // NavigationBar 颜色，5.0以下无效。
                    .checkedList(picList)
                    .currentPosition(index)
                    .checkFunction(true)
                    .start();
        } catch (Exception e) {
            Log.e("Album", e.getMessage());
        }
    }

    /**
     * 获取大图地址
     *
     * @param smallUrl 小图地址
     * @return 大图地址
     */
    private static String getBigUrl(String smallUrl) {
        int lastDotIndex = smallUrl.lastIndexOf(".");

        // Inserts _big before the last dot: …/a.jpg becomes …/a_big.jpg. A URL with no dot makes
        // lastIndexOf return -1 and substring throw, which openImagePage catches.
        String bigUrl = smallUrl.substring(0, lastDotIndex)
                + "_big"
                + smallUrl.substring(lastDotIndex);

        return bigUrl;
    }

    public static void openChoseImagePage(Activity activity) {
        // Default limit of five selectable images.
        openChoseImagePage(activity, 5);
    }

    public static void openChoseImagePage(Activity activity, int numImg) {
        try {
            int colorPrimary = activity.getResources().getColor(R.color.color_btn_bg);
            // Request code 999 identifies the picker result for the calling activity; selectCount
            // caps how many images can be checked.
            Album.album(activity)
                    .requestCode(999)// 请谨慎修改
                    .toolBarColor(colorPrimary) // Toolbar 颜色
                    .statusBarColor(colorPrimary) // StatusBar 颜色，5.0以下无效。
                    .navigationBarColor(colorPrimary) // NavigationBar 颜色，5.0以下无效
                    .title("选择图片")
                    .selectCount(numImg)
                    .columnCount(3) // 设置相册Item中每行的图片个数
                    .camera(true) // 拍照按钮是否显示在相册中  true显示
                    .start();
        } catch (Exception e) {
            Log.e("Album", e.getMessage());
        }
    }


    public static void goCallPhone(Activity activity, String phoneNum) {
        // phoneNum must already carry the tel: scheme. ACTION_DIAL only fills in the dialer, so no
        // call permission is needed and the user still presses call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNum)));
    }


    /**
     * 询问拨打电话号码确认框
     *
     * @param context
     * @param number
     */
    public static void callPhonenumber(Activity context, final String number) {
        // Builds the dialog from the confirm_dialog layout and reuses its three text views as the
        // number title and two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.confirmDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null, false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView titleView = view.findViewById(R.id.titleView);
        titleView.setText(number);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Labels and handlers follow the variables, not the view ids: the view with id confirmView
        // shows 取消 and only dismisses, while the view with id cancelView shows 呼叫 and dials.
        TextView cancelView = view.findViewById(R.id.confirmView);
        cancelView.setText("取消");
        cancelView.setTextColor(Color.BLACK);
        TextView confirmView = view.findViewById(R.id.cancelView);
        confirmView.setText("呼叫");
        confirmView.setTextColor(Color.BLACK);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds tel: so goCallPhone receives a dialable Uri; the dialog is dismissed after
                // the dialer has been launched.
                String phoneNum = "tel:" + number;
                //使用隐式意图，直接跳转过去拨打电话, 为了规范化dial，在这里使用这个属性动作
                GoUtils.goCallPhone(context, phoneNum);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


}
