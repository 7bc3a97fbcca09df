/*
 * Downloads the document named by the "docName" and "docUrl" intent extras into a cache folder and
 * shows it. onCreate binds the views, sets up the title and the retry label, then asks for storage
 * permission, and only a grant starts loadDoc. loadDoc either reuses a cached file or downloads it
 * with progress shown in tvProgress. openDoc then displays it in SuperFileView when the TBS core
 * is ready, or hands it to FileUtil otherwise. The isNative flag links openDoc to onResume so the
 * screen closes once the user returns from the external viewer.
 */
package com.zenronix.copmstaff.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.QbSdk;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.util.DisplayAdaptiveUtil;
import com.zenronix.copmstaff.util.FileUtil;
import com.zenronix.copmstaff.view.SuperFileView;
import com.youth.xframe.utils.permission.XPermission;

import java.io.File;
import java.io.IOException;

public class PreviewDocumentActivity extends BaseActivity {

    @BindView(R.id.iv_back_icon)
    ImageView ivBackIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.superfileview)
    SuperFileView superfileview;
    @BindView(R.id.tv_progress)
    TextView tvProgress;

    private String docName;
    private String docUrl;
    /**
     * Set only when the file was handed to an outside viewer; onResume reads it and clears it.
     */
    private boolean isNative =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayAdaptiveUtil.initScreenAdaptive(this, App.getApp());
        setContentView(R.layout.activity_preview_document);
        ButterKnife.bind(this);
        setDefaultStatusBar();

        docName = getIntent().getStringExtra("docName");
        docUrl = getIntent().getStringExtra("docUrl");

        initView();

        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                loadDoc();
            } else {
                XPermission.showTipsDialog(this);
            }
        });
    }

    private void loadDoc() {
        // Files are cached as externalCacheDir/document/docName, so a later preview with the same
        // name opens the saved copy without downloading.
        File rootFile = new File(getExternalCacheDir(), "document");
        File docFile = new File(rootFile, docName);
        // Rejects names that resolve outside the cache folder, for example a docName of "../x",
        // and shows the failure text instead of loading.
        if (!isInsideDir(rootFile, docFile)) {
            tvProgress.setVisibility(View.VISIBLE);
            tvProgress.setText("附件加载失败");
            return;
        }
        if (docFile.exists()) {
            openDoc(docFile);
        } else {
            HttpRequest.download(docUrl, docFile, new FileDownloadCallback() {
                @Override
                public void onStart() {
                    tvProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText("附件加载中");
                }

                @Override
                public void onProgress(int progress, long networkSpeed) {
                    tvProgress.setText("附件加载中：" + progress + "%");
                }

                @Override
                public void onDone() {
                    tvProgress.setVisibility(View.GONE);
                    openDoc(docFile);
                }

                @Override
                public void onFailure() {
                    // A failed download may leave a partial file. Deleting it makes the next
                    // loadDoc download again instead of opening it, and enabling the label turns
                    // it into the retry button.
                    tvProgress.setText("附件加载失败，点此重新加载");
                    tvProgress.setEnabled(true);
                    if (docFile.exists()) {
                        docFile.delete();
                    }
                }
            });
        }
    }

    /**
     * Compares canonical paths so ".." segments and symbolic links are resolved first. The
     * trailing separator stops sibling folders from matching: with dir /c/document, the path
     * /c/document2/a starts with /c/document but not with /c/document/. Any IOException counts as
     * outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        superfileview.onStopDisplay();
    }

    private void openDoc(File file) {
        if (QbSdk.isTbsCoreInited()){
            superfileview.displayFile(file);
        }else {
            isNative = true;
            openFileNative(file);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True on the next resume after a native open, that is when the user comes back from the
        // outside viewer, and then this screen closes.
        if (isNative){
            finish();
            isNative = false;
        }
    }

    private void openFileNative(File file){
        FileUtil.openFile(PreviewDocumentActivity.this,file,null);
    }

    private void initView() {
        ivBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(docName);
        tvProgress.setVisibility(View.GONE);
        // tvProgress doubles as the retry button. It stays disabled until onFailure enables it,
        // and each click disables it again before reloading, so repeated taps cannot start several
        // downloads.
        tvProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvProgress.setEnabled(false);
                loadDoc();
            }
        });
        tvProgress.setEnabled(false);
    }
}
