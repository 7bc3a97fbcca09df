/*
 * Handles app updates. checkApkUpdate reads update fields from a JSON object and shows an update
 * dialog unless the version is already the latest or was ignored. Confirming that dialog calls
 * doDownload, which saves the APK under the external cache apk folder while a progress dialog
 * shows the percentage. When the download completes, downloadOrInstallDialog asks to install,
 * using the must-update flag and URL that showUpdateDialogNew saved to SPUtils. installApk then
 * hands the file to the system installer. The flag versions_is_last drives the flow: "yes" means
 * no update, "no" an optional one, and "must_replace" a mandatory one without cancel options.
 */
package com.zenronix.copmstaff.HttpInteface;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.util.Utils;
import com.youth.xframe.widget.XToast;

import java.io.File;

public class MDownload {
    /**
     * Overwritten by every getInstance call.
     */
    static MDownload mMDownload;
    Context context;

    /**
     * Returns a new instance on each call, bound to the given context; that context must be able
     * to show dialogs, since dialogs are built from it.
     */
    public static MDownload getInstance(Context context){
         mMDownload = new MDownload();
         mMDownload.context = context;
         return mMDownload;
    }

    /**
     * isLast is the update flag, url the APK address and fileName the name inside the apk cache
     * folder; the progress dialog updates as the download runs.
     */
    public void doDownload(final String isLast, final String url, final String fileName){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 将自定义的布局文件转化成View对象
        View pg_view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        final TextView titleTv = pg_view.findViewById(R.id.title);
        final TextView contentTv = pg_view.findViewById(R.id.msg);
        final ProgressBar pb = pg_view.findViewById(R.id.pb);
        final TextView pgTv = pg_view.findViewById(R.id.progress_num);
        LinearLayout llBtn = pg_view.findViewById(R.id.btn_ll);
        Button buttonNO = pg_view.findViewById(R.id.no);
        Button buttonOK = pg_view.findViewById(R.id.ok);
        // 隐藏按钮
        llBtn.setVisibility(View.GONE);
        titleTv.setText("更新");
        contentTv.setText("正在下载应用更新...");
        pb.setProgress(0);
        builder.setView(pg_view);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("onCancel");
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("setOnCancelListener");
                XToast.normal("已进入后台下载应用...");
            }
        });
        // A mandatory update cannot be cancelled with back; otherwise back closes the dialog while
        // the download continues, and a toast announces this.
        if ("must_replace".equals(isLast)) {
            builder.setCancelable(false);
        }else{
            builder.setCancelable(true);
        }
        final AlertDialog pgDialog = builder.create();
        // Touching outside never closes the dialog, whichever cancel flag is set.
        pgDialog.setCanceledOnTouchOutside(false);
        pgDialog.show();

        // The target is the external cache directory plus apk, e.g. .../cache/apk/new-app.apk for
        // the name the update dialogs pass.
        File cacheFile = new File(context.getExternalCacheDir(), "apk");
        final File apkFile = new File(cacheFile,fileName);
        LogUtils.d("下载apk路径:"+apkFile.getAbsolutePath());
        HttpRequest.download(url, apkFile, new FileDownloadCallback() {

            @Override
            public void onStart() {
                super.onStart();
                LogUtils.d(getClass().getSimpleName()+":onStart");
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                //进度条更新
                pb.setProgress(progress);
                pgTv.setText(progress+"%");
            }

            @Override
            public void onFailure() {
                super.onFailure();
                LogUtils.d(getClass().getSimpleName()+":onFailure");
                // On failure the dialog is closed and only a toast is shown.
                pgDialog.dismiss();
                XToast.normal("下载更新失败").show();
            }

            @Override
            public void onDone() {
                super.onDone();
                LogUtils.d(getClass().getSimpleName()+":onDone");
                pgDialog.dismiss();
                // The flag and URL saved by showUpdateDialogNew take precedence; the values passed
                // in serve as the fallback arguments.
                String storedIsLast = SPUtils.getStr("update_apk_is_must", isLast);
                String storedUrl = SPUtils.getStr("update_apk_url", url);
                downloadOrInstallDialog(storedIsLast, storedUrl, apkFile.getAbsolutePath());
            }
        });
    }

    private void installApk(String localPath){
        // NEW_TASK lets a context that is not an activity start the installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 清单文件中配置的FileProvider authorities
            data = FileProvider.getUriForFile(context,
                    "com.zenronix.copmstaff.fileprovider", new File(localPath));
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older versions accept a plain file URI.
            data = Uri.fromFile(new File(localPath));
        }
        // This MIME type makes the system open the package installer for the file.
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void checkApkUpdate(JSONObject jsonObject){
        // A missing key is treated like "yes", and no dialog is shown.
        if(jsonObject.containsKey("versions_is_last")){
            String isLast = jsonObject.getString("versions_is_last");
            String url = jsonObject.getString("update_url");
            String newVersion = jsonObject.getString("new_versions");
            String title = jsonObject.getString("update_versions_title");
            String content = jsonObject.getString("update_versions_content");
            if("yes".equals(isLast)){
                LogUtils.d("登录时apk更新通知:无版本更新");
            }else{
                LogUtils.d("登录时apk更新通知:有版本更新\n"+newVersion+":"+isLast+":"+title+"\n"+content+"\n"+url);
                // 用户已忽略该版本时不再提示
                if(!SPUtils.getStr("apk_ignore_version", "").equals(newVersion)){
                    showUpdateDialogNew(isLast, url, newVersion, title, content);
                }
            }
        }else{
            LogUtils.d("登录时apk更新通知:无版本更新");
        }
    }

    public void showUpdateDialogNew(
            String isLast,
            String url,
            String newVersion,
            String title,
            String content
    ){
        Utils.clearCacheWebView(context);
        // Saved so that doDownload's completion handler can read them back for the install dialog.
        SPUtils.setStr("update_apk_is_must", isLast);
        SPUtils.setStr("update_apk_url", url);
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context, R.style.confirmDialogNew)
                .create();
        // show() comes before the window and content changes because AlertDialog builds its
        // default content when first shown, which would replace a view set earlier.
        alertDialog.show();
        //设置是否能取消，点击屏幕外是否可以取消
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        //设置宽度铺满，高度自适应
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        // 去掉背景，这样布局中Material Design的效果能够完整展示
        decorView.setBackgroundColor(Color.TRANSPARENT);
        // Inflated against the decor view without attaching, so the layout root's width and height
        // are kept and passed to setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog_app_update, (ViewGroup) window.getDecorView(), false);
        alertDialog.setContentView(view, view.getLayoutParams());
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        View line = view.findViewById(R.id.v_divider);
        ImageView closeIv = view.findViewById(R.id.iv_close);

        tvTitle.setText(TextUtils.isEmpty(title) ? "更新" : title);
        if (!TextUtils.isEmpty(content)) {
            // The content uses | as a line separator; for example, "Fix login|Faster sync" becomes
            // two lines, each ending in a newline.
            String[] contentLines = content.split("\\|");
            StringBuilder dialogContent = new StringBuilder();
            for (int i = 0; i < contentLines.length; i++) {
                dialogContent.append(contentLines[i]).append("\n");
            }
            tvContent.setText(dialogContent.toString());
        } else {
            tvContent.setText("有新版本更新，请下载体验！");
        }
        // Makes long notes scrollable inside the TextView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel records this version so checkApkUpdate stops prompting for it; the close
                // icon only dismisses, so the next check prompts again.
                SPUtils.setStr("apk_ignore_version", newVersion);
                alertDialog.dismiss();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // A mandatory update hides cancel, its divider and the close icon, leaving only OK, since
        // the dialog is not cancelable.
        if ("must_replace".equals(isLast)) {
            line.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            closeIv.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            closeIv.setVisibility(View.VISIBLE);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads under the fixed name new-app.apk, which downloadOrInstallDialog later
                // checks for.
                MDownload.getInstance(context).doDownload(isLast, url, "new-app.apk");
                alertDialog.dismiss();
            }
        });
    }
    /**
     * isLast and url come from SPUtils, and absolutePath is the downloaded file.
     */
    private void downloadOrInstallDialog(final String isLast, final String url, String absolutePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("安装");
        builder.setMessage("已下载完成，立即安装新版本？");
        builder.setCancelable(false);
        final File apkFile = new File(absolutePath);
        // "no" gets an extra dismissing button, while "must_replace" gets only the confirm button.
        if ("no".equals(isLast)) {
            // The null listener is replaced after show() by a View listener set on the button
            // itself, so tapping it does not close the dialog.
            builder.setPositiveButton("确认",null);
            builder.setNegativeButton("暂时忽略", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        if ("must_replace".equals(isLast)) {
            builder.setPositiveButton("确认",null);
        }
        AlertDialog dialog = builder.show();
        Button btnPostive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // Colours are ARGB: opaque dark grey for confirm and a lighter grey for ignore.
        if (btnPostive != null)
            btnPostive.setTextColor(0xFF222222);
        if (btnNegative != null)
            btnNegative.setTextColor(0xFF888888);

        if ("no".equals(isLast)) {
            btnPostive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Installs if the file still exists; otherwise downloads it again with the
                    // same flag and URL. The dialog stays open in both cases.
                    if (apkFile.exists()) {
                        installApk(absolutePath);
                    } else {
                        MDownload.getInstance(context).doDownload(isLast, url, "new-app.apk");
                    }
                }
            });

        }
        // Same handler as the optional case.
        if ("must_replace".equals(isLast)) {
            btnPostive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apkFile.exists()) {
                        installApk(absolutePath);
                    } else {
                        MDownload.getInstance(context).doDownload(isLast, url, "new-app.apk");
                    }
                }
            });

        }
    }
}
