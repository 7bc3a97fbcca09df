/*
 * Scans for nearby Bluetooth door controllers, keeps those matching doors cached for the current
 * service, shows them in a paged grid and opens the chosen one, then uploads a record of the
 * attempt. Startup and the rescan button share one route: location and Bluetooth permissions,
 * Bluetooth enabling, then initSDKAndStartScan, which picks the LopeAPI path or the
 * ScanDeviceHelper and ProtocolHelper path from the first cached door's manufacturer code.
 * isScaning blocks overlapping scans. receiveScanResultAnimatorEnd makes the next scan reverse the
 * results layout first. mCurrentDoorToOpen tells the result handlers which door to record.
 */
package com.zenronix.copmstaff.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lope.smartlife.frame.model.Lock;
import com.lope.smartlife.sdk.LopeAPI;
import com.maxcloud.bluetoothsdklib.BaseScanHelper;
import com.maxcloud.bluetoothsdklib.BleDevice;
import com.maxcloud.bluetoothsdklib.ProtocolHelper;
import com.maxcloud.bluetoothsdklib.ProtocolListener;
import com.maxcloud.bluetoothsdklib.ScanDeviceHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.HttpInteface.HttpTool;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.ble.BLEHttpTool;
import com.zenronix.copmstaff.ble.BaseILopeStateListener;
import com.zenronix.copmstaff.ble.DeviceBean;
import com.zenronix.copmstaff.ble.OpenDoorNoteBean;
import com.zenronix.copmstaff.business.ShakeBusUtils;
import com.zenronix.copmstaff.config.ConfigCons;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.ui.ScaleCircleNavigator;
import com.zenronix.copmstaff.util.DateUtils;
import com.zenronix.copmstaff.util.DisplayAdaptiveUtil;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.util.ShakeUtils;
import com.zenronix.copmstaff.util.Utils;
import com.zenronix.copmstaff.view.CustomLoadingDialog;
import com.zenronix.copmstaff.view.RadarScanView;
import com.youth.xframe.utils.permission.XPermission;
import com.youth.xframe.widget.XToast;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import okhttp3.Headers;
import okhttp3.Response;

public class BLEOpenDoorActivity extends BaseActivity {
    /**
     * Set by openBlT before a scan starts and cleared when a scan finishes, fails or cannot start.
     * While it is true, openBlT returns at once, so repeated rescan taps do not start overlapping
     * scans.
     */
    boolean isScaning = false;
    /**
     * True once the results animation has finished, meaning the scan layout is shrunk and the door
     * list is showing. beginNewSdkScan and beginLopeScan then play the reverse animation before
     * scanning, and reset this flag to false when that animation ends.
     */
    boolean receiveScanResultAnimatorEnd = false;
    /**
     * Duration in milliseconds shared by the scan-layout animators and the door list slide in and
     * out, so the two transitions run over the same time.
     */
    long transitionAnimTime = 400;
    /**
     * Upward shift of the scan layout when results show. The rescan animator starts from the
     * matching -transitionAnimPosition.
     */
    float transitionAnimPosition = 200;
    /**
     * Scan length passed to LopeAPI.startScan, where it is cast to int.
     */
    long onceScanTime = 2000;
    /**
     * Scan length passed to ScanDeviceHelper.startLeScan on the new SDK path.
     */
    int onceScanTimeNew = 2000;
    /**
     * Timeout passed to both ProtocolHelper.openDoor calls in openDoorNew.
     */
    int openDoorTimeoutNew = 5000;

    /**
     * Request codes matched in onActivityResult: REQUEST_ENABLE_BT for the system Bluetooth enable
     * prompt, REQUEST_GPS for the location settings screen.
     */
    private static final int REQUEST_ENABLE_BT = 100;
    private static final int REQUEST_GPS = 201;
    private BluetoothAdapter mBluetoothAdapter;
    private LopeAPI mLopeAPI;
    private ImageView mBack;
    private TextView mRescan;
    private RadarScanView mScanview;
    private RelativeLayout mScanRl;
    private Button mBegin, mPause, mContinue, mCancel, mEnd;
    private TextView mScaningTv;
    private LinearLayout mDoorsLl;
    private ViewPager vp;
    private MagicIndicator magicIndicator;
    /**
     * Door of the current open attempt. openSuccess and openFailed read it to build the uploaded
     * record, and addOpenDoorNote does nothing while it is null.
     */
    private DeviceBean mCurrentDoorToOpen;
    private TextView opendoor_desc;

    private ShakeUtils mShakeUtils;
    /**
     * Login token read once in onCreate and sent with every open-door record upload.
     */
    private String mToken;

    private CustomLoadingDialog mLoadingDialog;

    String mDoorInfo;
    String mLastMsg = "";
    private boolean receiveFirst = true;
    private static final String TAG = BLEOpenDoorActivity.class.getSimpleName();
    /**
     * Binds views and wires clicks. The begin, pause, continue, cancel and end buttons only drive
     * the RadarScanView animation and do not start or stop a Bluetooth scan; only the rescan text
     * goes through the permission and Bluetooth route.
     */
    private void initView() {
        opendoor_desc=findViewById(R.id.opendoor_desc);
        // Created once here. openDoor and openDoorNew show it before each open, and every result
        // handler hides it through dismissLoadingDialog.
        mLoadingDialog = new CustomLoadingDialog(this, R.style.CustomLoadingDialog);
        mLoadingDialog.setMsg("正在开门");

        mBack = (ImageView) findViewById(R.id.back);
        mRescan = (TextView) findViewById(R.id.rescan);
        mScanview = (RadarScanView) findViewById(R.id.scanview);
        mScanRl = (RelativeLayout) findViewById(R.id.scan_rl);
        mBegin = (Button) findViewById(R.id.begin);
        mPause = (Button) findViewById(R.id.pause);
        mContinue = (Button) findViewById(R.id.continues);
        mCancel = (Button) findViewById(R.id.cancel);
        mEnd = (Button) findViewById(R.id.end);
        mScaningTv = (TextView) findViewById(R.id.scaning_tv);
        mScaningTv.setVisibility(View.GONE);
        mDoorsLl = (LinearLayout) findViewById(R.id.doors_ll);
        vp = (ViewPager) findViewById(R.id.vp_door);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the routing from onCreate. GPS state is read on every version but only
                // checked below API 31; on API 31 and later the runtime permission request alone
                // decides whether openBlT runs.
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    BluetoothAndroid12();
                } else {
                    if (gps) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkIsBleOpen();
                        } else {
                            openBlT();
                        }
                    } else {
                        LogUtils.d(TAG, "系统检测到未开启GPS定位服务");
                        XToast.normal("为保障良好开门体验，请打开手机定位开关");
                        // With location off, the user is sent to the system location settings;
                        // onActivityResult with REQUEST_GPS runs this same routing again on
                        // return.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_GPS);
                    }
                }
            }
        });
        mBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScanview.beginScan();
            }
        });
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScanview.pauseScan();
            }
        });
        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScanview.continueScan();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScanview.cancelScan();
            }
        });
        mEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScanview.endScan();
            }
        });
        opendoor_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BLEOpenDoorActivity.this,OpenDoorDescActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests location together with the API 31 Bluetooth scan, advertise and connect
     * permissions. RxPermissions emits true only if every one is granted, so a single denial shows
     * a warning and no scan starts.
     */
    private void BluetoothAndroid12() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    openBlT();
                } else {
                    XToast.warning("请打开蓝牙和定位权限");
                }
            }
        });
    }

    /**
     * Pairs with ShakeBusUtils.pause in onCreate, so whatever that call pauses is resumed when
     * this screen is destroyed; dismissLoadingDialog still applies its own guards here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestory");
        dismissLoadingDialog();
        ShakeBusUtils.updateResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayAdaptiveUtil.initScreenAdaptive(this, App.getApp());
        setContentView(R.layout.activity_bleopendoor);
        // Read before any upload can happen; addOpenDoorNote passes mToken as it is.
        mToken = CacheHelper.getTokenObj(aCache);
        // Paused here and resumed in onDestroy; the two calls must stay paired.
        ShakeBusUtils.pause();
        // initView must run before the routing below, because the scan path uses mScanview,
        // mScaningTv and the door list views it binds.
        initView();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Below API 31 the GPS provider must be on first; then API 23 and later ask for location
        // permission in checkIsBleOpen, while older versions, which grant permissions at install,
        // go straight to openBlT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            BluetoothAndroid12();
        } else {
            if (gps) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkIsBleOpen();
                } else {
                    openBlT();
                }
            } else {
                LogUtils.d(TAG, "系统检测到未开启GPS定位服务");
                XToast.normal("为保障良好开门体验，请打开手机定位开关");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_GPS);
            }
        }
    }

    /**
     * Returns the manufacturer code of the first door cached for the current service, or "-1" when
     * the parsed cache is null, lacks the service key or holds an empty array. The cache is a JSON
     * object keyed by service id, each value an array of door objects; for service 12 it reads the
     * array under "12". Only the first door is read, so that door's vendor decides the scan path
     * for the whole service.
     */
    public static String whichManufacturer() {
        String doorInfoStr = SPUtils.getStr("doors_info_by_service", "");
        JSONObject doorInfoObj = JSONObject.parseObject(doorInfoStr);
        if (doorInfoObj == null) return ("-1");

        JSONArray doorArr = doorInfoObj.getJSONArray(String.valueOf(SPUtils.getLongConfig("current_service", -1)));
        if (doorArr == null || doorArr.size() == 0) return ("-1");

        // Round-trips the element through a JSON string to bind it to DeviceBean;
        // getHasPermissionDoorsInfo and findPermittedDoor bind cached doors the same way.
        DeviceBean firstDevice = JSONObject.parseObject(JSON.toJSONString(doorArr.getJSONObject(0)), DeviceBean.class);
        return (firstDevice.getManufacturer_cd());
    }

    /**
     * Picks the scan path from whichManufacturer. Only MANUFACTURER_MS selects the
     * ScanDeviceHelper and ProtocolHelper path. MANUFACTURER_ZS and any unknown code, "-1"
     * included, both fall into the LopeAPI branch, the unknown case after an error toast.
     */
    private void initSDKAndStartScan() {
        boolean isNewSdk = false;
        String manufacturerCd = whichManufacturer();
        if (ConfigCons.MANUFACTURER_MS.equals(manufacturerCd)) {
            isNewSdk = true;
        } else if (ConfigCons.MANUFACTURER_ZS.equals(manufacturerCd)) {
            //use ikey sdk
        } else {
            XToast.error("未知的蓝牙设备厂商");
        }
        if (isNewSdk) {
            //use ble new sdk
            this.scanDeviceHelper = new ScanDeviceHelper(this);
            // Both helpers are created again on every scan start; findPermittedDoor uses
            // protocolHelper for key ID matching and openDoorNew uses it to open.
            this.protocolHelper = ProtocolHelper.getInstance(this);
            beginNewSdkScan();
        } else {
            //use ikey sdk
            mLopeAPI = LopeAPI.get();
            // Init status 1 starts the scan and status 2 aborts. Any other value skips the scan
            // but still registers the listener below; a rescan can then try again.
            if (SPUtils.getIntConfig("ikey_sdk_init_status", 0) == 1) {
                beginLopeScan();
            } else if (SPUtils.getIntConfig("ikey_sdk_init_status", 0) == 2) {
                XToast.error("初始化失败，请重新扫描");
                isScaning = false;
                return;
            } else {
                isScaning = false;
            }
            // Set after the scan call and again on every rescan. The status 2 case returns before
            // this point, so no listener is registered then.
            mLopeAPI.setListener(new BaseILopeStateListener() {
                @Override
                public void onConnected() {
                    dismissLoadingDialog();
                    XToast.normal("已连接，正在开门");
                    LogUtils.d(TAG + "onConnected:已连接");
                }

                @Override
                public void onOpenSuccess() {
                    dismissLoadingDialog();
                    XToast.normal("门已开启");
                    LogUtils.d(TAG + "onOpenSuccess:门已开启");
                    openSuccess(1);
                }

                // Codes 1 to 5 each show their own toast but all record the same note text as code
                // 1. Any other code shows no toast and records the default text set before the
                // checks. Every code ends in openFailed, so each failed attempt is uploaded.
                @Override
                public void onOpenFailed(int errorCode) {
                    dismissLoadingDialog();
                    String newMsg = "无";
                    if (errorCode == 1) {
                        newMsg = "开门失败";
                        XToast.error(newMsg);
                        LogUtils.d(TAG + ":onOpenFailed:" + errorCode + newMsg);
                    }
                    if (errorCode == 2) {
                        newMsg = "开门失败";
                        XToast.error("密钥错误");
                        LogUtils.d(TAG + ":onOpenFailed:" + errorCode + "密钥错误");
                    }
                    if (errorCode == 3) {
                        newMsg = "开门失败";
                        XToast.error("无授权");
                        LogUtils.d(TAG + ":onOpenFailed:" + errorCode + "无授权");
                    }
                    if (errorCode == 4) {
                        newMsg = "开门失败";
                        XToast.error("获取门禁信息失败");
                        LogUtils.d(TAG + ":onOpenFailed:" + errorCode + "获取门禁信息失败");
                    }
                    if (errorCode == 5) {
                        newMsg = "开门失败";
                        XToast.error("超时");
                        LogUtils.d(TAG + ":onOpenFailed:" + errorCode + "超时");
                    }
                    openFailed(1, newMsg);
                }

                @Override
                public void onDisconnected() {
                    dismissLoadingDialog();
                    XToast.normal("已断开连接");
                    LogUtils.d(TAG + "onDisconnected:已断开连接");
                }

                // Ends the radar animation and clears isScaning before building the list, so a
                // rescan is possible while results are shown. Matches come from
                // getHasPermissionDoorsInfo by MAC. The grid is rebuilt even when nothing matched,
                // but the results animation only runs when at least one door did.
                @Override
                public void onScanDetectedTogether(List<Lock> locks) {
                    LogUtils.d(TAG + ":onScanDetectedTogether:蓝牙扫描结果:" + locks.size());
                    mScanview.endScan();
                    isScaning = false;
                    ArrayList<DeviceBean> doorsData = getHasPermissionDoorsInfo(locks);
                    addDoorsInfoToUI(doorsData);
                    if (doorsData.size() > 0) {
                        scanFinishAndshowDoorsUI();
                    } else {
                        XToast.normal("附近没有你可以开启的门");
                    }
                }

                // Codes 1 to 3 show a toast; any other code ends the scan without a message.
                // isScaning is cleared for every code so the rescan button works again.
                @Override
                public void onScanFail(int errorCode) {
                    mScanview.endScan();
                    isScaning = false;
                    if (errorCode == 1) {
                        XToast.error("扫描失败");
                        LogUtils.d(TAG + ":onScanFail:" + errorCode + "扫描失败");
                    }
                    if (errorCode == 2) {
                        XToast.error("蓝牙未开启");
                        LogUtils.d(TAG + ":onScanFail:" + errorCode + "蓝牙未开启");
                    }
                    if (errorCode == 3) {
                        XToast.error("附近未发现门设备");
                        LogUtils.d(TAG + ":onScanFail:" + errorCode + "附近未发现门设备（超时）");
                    }
                }
            });
        }
    }

    private ArrayList<DeviceBean> deviceBeans;
    private ArrayList<BleDevice> bleDevices;
    private ProtocolHelper protocolHelper;
    private ScanDeviceHelper scanDeviceHelper;

    /**
     * Records a failed attempt for mCurrentDoorToOpen with status code "1100" and the given text
     * as the note; the screen stays open so the user can pick a door again.
     */
    private void openFailed(int type, String note) {
        addOpenDoorNote(mCurrentDoorToOpen, System.currentTimeMillis(), "1100", "失败", note);
    }

    /**
     * Plays the chime, records status "1000" with an empty note for mCurrentDoorToOpen, then
     * finishes the activity, so a successful open always ends this screen.
     */
    private void openSuccess(int type) {
        playOpenedVoice();
        addOpenDoorNote(mCurrentDoorToOpen, System.currentTimeMillis(), "1000", "成功", "");
        finish();
    }

    /**
     * If the results layout is showing, first runs reScanAnimator to grow the scan layout back and
     * slide the door list out, and starts scanNewSdk only when that animation ends; otherwise it
     * scans at once. Resetting the flag in onAnimationEnd stops the next scan from replaying the
     * reverse animation.
     */
    private void beginNewSdkScan() {
        if (receiveScanResultAnimatorEnd) {
            ArrayList<View> views = new ArrayList<>();
            views.add(mScanRl);
            reScanAnimator(views, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    hideDoorRl();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    receiveScanResultAnimatorEnd = false;
                    scanNewSdk();
                }
            });
        } else {
            scanNewSdk();
        }
    }

    /**
     * Same gating as beginNewSdkScan, for the LopeAPI scan.
     */
    private void beginLopeScan() {
        if (receiveScanResultAnimatorEnd) {
            ArrayList<View> views = new ArrayList<>();
            views.add(mScanRl);
            reScanAnimator(views, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    hideDoorRl();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    receiveScanResultAnimatorEnd = false;
                    scanLope();
                }
            });
        } else {
            scanLope();
        }
    }

    /**
     * Starts the radar animation, tying the scanning label's visibility to the animation's start
     * and end, then asks LopeAPI to scan. Results arrive through the listener set in
     * initSDKAndStartScan.
     */
    private void scanLope() {
        mScanview.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mScaningTv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mScaningTv.setVisibility(View.VISIBLE);
            }
        });
        mScanview.beginScan();
        try {
            mLopeAPI.startScan((int) onceScanTime, false);
        } catch (Exception e) {
            LogUtils.e(TAG, TAG + ":startScan错误信息=" + e.getMessage());
        }
    }

    /**
     * Resets both result lists before each scan so earlier results are not mixed in, then collects
     * every reported device through addDevice. When the scan ends, filterDevie deduplicates and
     * matches devices to cached doors, and the same empty or non-empty handling as the LopeAPI
     * path follows.
     */
    private void scanNewSdk() {
        mScanview.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mScaningTv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mScaningTv.setVisibility(View.VISIBLE);
            }
        });
        mScanview.beginScan();
        deviceBeans = new ArrayList<>();
        bleDevices = new ArrayList<>();
        scanDeviceHelper.startLeScan(new BaseScanHelper.OnBluetoothScanCallback() {
            @Override
            public void onScanDevice(BleDevice bleDevice) {
                addDevice(bleDevice);
            }

            @Override
            public void onScanFinish() {
                LogUtils.d(TAG, "ble new sdk:onScanFinish");
                mScanview.endScan();
                isScaning = false;
                filterDevie();
                addDoorsInfoToUINew(deviceBeans);
                if (deviceBeans.size() > 0) {
                    scanFinishAndshowDoorsUI();
                } else {
                    XToast.normal("附近没有你可以开启的门");
                }
            }

            // Shares tipsErrorMS with the open path, so scan failures show the same messages as
            // failed opens.
            @Override
            public void onScanFailed(int errorCode) {
                tipsErrorMS(errorCode);
                LogUtils.d(TAG, "扫描失败2(" + errorCode + ")");
                mScanview.endScan();
                isScaning = false;
            }
        }, onceScanTimeNew);
    }

    /**
     * Deduplicates bleDevices by address, ignoring case, keeping the latest report of each, then
     * keeps only devices findPermittedDoor matches to a cached door. Reversing first puts later
     * reports ahead, so the inner loop drops older copies: reports A1, B, A2 become A2, B, A1 and
     * then A2, B. The j-- after remove checks again the element that slid into index j.
     */
    private void filterDevie() {
        Collections.reverse(bleDevices);
        for (int i = 0; i < bleDevices.size() - 1; i++) {
            for (int j = i + 1; j < bleDevices.size(); j++) {
                BleDevice device = bleDevices.get(i);
                BleDevice next = bleDevices.get(j);
                if (device.getAddress().equalsIgnoreCase(next.getAddress())) {
                    bleDevices.remove(j);
                    j--;
                }
            }
        }
        // deviceBeans ends up in reversed report order, which is the order the grid shows.
        for (int k = 0; k < bleDevices.size(); k++) {
            BleDevice bleDevice = bleDevices.get(k);
            DeviceBean permittedDoor = findPermittedDoor(bleDevice);
            if (permittedDoor != null) {
                deviceBeans.add(permittedDoor);
            }
        }
    }

    /**
     * Shrinks and lifts the scan layout while the door list slides in; both start together because
     * showDoorRl is called from onAnimationStart. The flag is set only when the animation ends, so
     * a rescan started during it skips the reverse animation.
     */
    private void scanFinishAndshowDoorsUI() {
        ArrayList<View> views = new ArrayList<>();
        views.add(mScanRl);
        receiveAnimator(views, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                showDoorRl(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                receiveScanResultAnimatorEnd = true;
            }
        });
    }

    /**
     * Keeps every callback without filtering; duplicates are removed later in filterDevie.
     */
    private void addDevice(BleDevice bleDevice) {
        LogUtils.d(TAG, "ble new sdk:onScanDevice ==>" + bleDevice.toString());
        bleDevices.add(bleDevice);
    }

    private void setDoor(DeviceBean door) {
    }

    /**
     * Matches LopeAPI scan results to cached doors by comparing each lock's MAC with
     * equipment_mac, ignoring case. Every cached door with a matching MAC is added, so two cache
     * entries sharing a MAC give two grid items. The lock's firmware version goes into
     * equipment_ver, which openDoor later parses as an integer. Results follow scan order, then
     * cache order.
     */
    private ArrayList<DeviceBean> getHasPermissionDoorsInfo(List<Lock> scanResult) {
        ArrayList<DeviceBean> hasPermissionDoorsInfo = new ArrayList<>();

        String doorInfoStr = SPUtils.getStr("doors_info_by_service", "");
        JSONObject doorInfoObj = JSONObject.parseObject(doorInfoStr);
        if (doorInfoObj == null) return (hasPermissionDoorsInfo);

        JSONArray doorArr = doorInfoObj.getJSONArray(String.valueOf(SPUtils.getLongConfig("current_service", 1)));
        if (doorArr == null) return (hasPermissionDoorsInfo);

        for (Lock lock : scanResult) {
            for (int i = 0; i < doorArr.size(); i++) {
                JSONObject door = doorArr.getJSONObject(i);
                DeviceBean cachedDoor = JSONObject.parseObject(JSON.toJSONString(door), DeviceBean.class);
                if (lock.getMac().equalsIgnoreCase(cachedDoor.getEquipment_mac())) {
                    cachedDoor.setEquipment_ver(String.valueOf(lock.getFwVersion()));
                    hasPermissionDoorsInfo.add(cachedDoor);
                }
            }
        }

        return (hasPermissionDoorsInfo);
    }

    /**
     * Builds a one-element JSON array describing the attempt from the door, the current service
     * and the given status, and uploads it. The note is kept locally through saveOpenDoorNote when
     * the server answers with a result_code other than "1000" or the request fails; a response
     * lacking either result key is dropped without saving. Does nothing when no door has been
     * picked.
     */
    private void addOpenDoorNote(DeviceBean door, long openTime, String openResultCode, String openResultName, String err) {
        if (door == null) return;
        final OpenDoorNoteBean newNote = new OpenDoorNoteBean();
        JSONArray newNoteArr = new JSONArray();
        newNote.setService_id(String.valueOf(SPUtils.getLongConfig("current_service", -1)));
        newNote.setDoor_id(String.valueOf(door.getDoor_id()));
        newNote.setDoor_type(door.getDoor_type());
        newNote.setDoor_type_name(door.getDoor_type_name());
        newNote.setDoor_name(door.getDoor_name());
        newNote.setEquipment_id(door.getEquipment_id());
        newNote.setPhysics_add(door.getPhysics_add());
        newNote.setEquipment_mac(door.getEquipment_mac());
        newNote.setEquipment_type(door.getEquipment_type());
        newNote.setEquipment_type_name(door.getEquipment_type_name());
        newNote.setEquipment_ver(door.getEquipment_ver());
        newNote.setSecret_key(door.getSecret_key());
        // openTime is formatted by DateUtils; both callers pass System.currentTimeMillis() taken
        // when the result arrived.
        newNote.setOpen_door_date(DateUtils.getDateTimeFormat(openTime));
        newNote.setStatus_cd(openResultCode);
        newNote.setStatus_name(openResultName);
        newNote.setRecord_type(ConfigCons.RECORD_TYPE);
        newNote.setRecord_type_name(ConfigCons.RECORD_TYPE_NAME);
        newNote.setManufacturer_cd(door.getManufacturer_cd());
        newNote.setManufacturer(door.getManufacturer());
        newNote.setNote(err);
        newNoteArr.add(newNote);

        BLEHttpTool.uploadOpenDoorNote(newNoteArr.toJSONString(), String.valueOf(SPUtils.getLongConfig("current_service", -1)), mToken, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject response) {
                LogUtils.i(TAG + "添加开门记录:onSuccess:" + response);
                // Both keys must exist before they are read; a response missing one is neither
                // handled as an error nor saved.
                if (response == null || !response.containsKey("result_code") || !response.containsKey("result_msg")) {
                    return;
                }
                String result_code = response.getString("result_code");
                String result_msg = response.getString("result_msg");
                if (!result_code.equals("1000")) {
                    HttpTool.serverError(BLEOpenDoorActivity.this, result_msg, response);
                    BLEHttpTool.saveOpenDoorNote(newNote);
                }
            }

            // Lets HttpTool.serverResponse inspect every raw response, on top of the base
            // callback's own handling, which super keeps.
            @Override
            public void onResponse(Response rawResponse, String response, Headers headers) {
                super.onResponse(rawResponse, response, headers);
                HttpTool.serverResponse(BLEOpenDoorActivity.this, rawResponse, response, headers);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.e(TAG + "添加开门记录:onFailure:" + errorCode + ":" + msg);
                BLEHttpTool.saveOpenDoorNote(newNote);
            }
        });

    }

    /**
     * Returns the first cached door for the current service matching the device, or null. EE04
     * matches when ProtocolHelper.compareKeyID accepts the device key ID against equipment_mac,
     * and takes the device name as door name; EE05 and EE06 match by address, ignoring case; other
     * models never match. A match gets the device version and the BleDevice that openDoorNew
     * needs. The cache is parsed again on each call.
     */
    private DeviceBean findPermittedDoor(BleDevice bleDevice) {
        String doorInfoStr = SPUtils.getStr("doors_info_by_service", "");
        JSONObject doorInfoObj = JSONObject.parseObject(doorInfoStr);
        if (doorInfoObj == null) return (null);

        JSONArray doorArr = doorInfoObj.getJSONArray(String.valueOf(SPUtils.getLongConfig("current_service", 1)));
        if (doorArr == null) return (null);

        for (int i = 0; i < doorArr.size(); i++) {
            JSONObject door = doorArr.getJSONObject(i);
            DeviceBean cachedDoor = JSONObject.parseObject(JSON.toJSONString(door), DeviceBean.class);
            String model = bleDevice.getModel();
            if ("EE04".equals(model)) {
                if (protocolHelper.compareKeyID(bleDevice.getKeyId(), cachedDoor.getEquipment_mac())) {
                    cachedDoor.setEquipment_ver(String.valueOf(bleDevice.getVersion()));
                    cachedDoor.setBleDevice(bleDevice);
                    cachedDoor.setDoor_name(bleDevice.getName());
                    return (cachedDoor);
                }
            } else if ("EE05".equals(model) || "EE06".equals(model)) {
                if (bleDevice.getAddress().equalsIgnoreCase(cachedDoor.getEquipment_mac())) {
                    cachedDoor.setEquipment_ver(String.valueOf(bleDevice.getVersion()));
                    cachedDoor.setBleDevice(bleDevice);
                    return (cachedDoor);
                }
            }
        }

        return (null);
    }

    /**
     * Maps an error code from ScanDeviceHelper or ProtocolHelper to a toast, used for both scan
     * and open failures. Codes 10027 to 10030 share one message, and any unlisted code is shown
     * with its number after a fixed prefix.
     */
    public void tipsErrorMS(int errCode) {
        String errorMsg;
        switch (errCode) {
            case 9001:
                errorMsg = "开门失败:" + "请打开手机蓝牙";
                break;
            case 9502:
                errorMsg = "开门失败:" + "操作过于频繁，请稍后重试";
                break;
            case 10032:
                errorMsg = "开门失败:" + "请打开手机的位置服务";
                break;
            case 10030:
            case 10029:
            case 10028:
            case 10027:
                errorMsg = "开门失败:" + "离门太远啦，请靠近试试";
                break;
            case 10031:
                errorMsg = "开门失败:" + "需要定位权限";
                break;
            default:
                errorMsg = "开门失败:错误码:" + errCode;
                break;
        }

        XToast.error(errorMsg);
    }

    /**
     * Splits doorsData into pages of three shown in the ViewPager with a dot indicator. Page count
     * is ceil(size / 3) and the last page holds size % 3 items, or three when that is 0. With 7
     * doors: 3 pages, lastPageNum 1, sublists [0,3), [3,6) and [6,7). With 6: 2 pages, the last
     * being [3,6). With 0 no page is made.
     */
    private void addDoorsInfoToUI(List<DeviceBean> doorsData) {
        LogUtils.d(TAG + ":addDoorsInfo:门数目=" + doorsData.size());

        final int pageNumToBeArranged = 3;//给viewPage每页准备装的item项
        int viewPageNum = (int) Math.ceil(doorsData.size() / (float) pageNumToBeArranged);
        int lastPageNum = doorsData.size() % pageNumToBeArranged;
        // Pages are subList views of doorsData, not copies, so doorsData must not be structurally
        // changed while the pager shows them.
        List<List<DeviceBean>> groupByDoors = new ArrayList<List<DeviceBean>>();

        for (int i = 0; i < viewPageNum; i++) {
            if (i == viewPageNum - 1) {
                groupByDoors.add(lastPageNum == 0 ? doorsData.subList(i * pageNumToBeArranged, i * pageNumToBeArranged + pageNumToBeArranged) : doorsData.subList(i * pageNumToBeArranged, i * pageNumToBeArranged + lastPageNum));
            } else {
                groupByDoors.add(doorsData.subList(i * pageNumToBeArranged, i * pageNumToBeArranged + pageNumToBeArranged));
            }
        }

        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(BLEOpenDoorActivity.this);
        scaleCircleNavigator.setCircleCount(viewPageNum);
        // Both colors share one RGB value; only alpha differs, 0x66 for normal dots and 0xCC for
        // the selected dot.
        scaleCircleNavigator.setNormalCircleColor(0x66FF8E26);
        scaleCircleNavigator.setSelectedCircleColor(0xCCFF8E26);
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                vp.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(scaleCircleNavigator);
        // Binding keeps the indicator in step with swipes, while the click listener above moves
        // the pager when a dot is tapped.
        ViewPagerHelper.bind(magicIndicator, vp);
        //给每页填装item
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewPageNum;
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                List<DeviceBean> subList = groupByDoors.get(position);
                // With a single page holding one or two doors, the span count equals the item
                // count so they fill the row, e.g. 2 doors give 2 columns; in every other case 3
                // columns are used, including a short last page of a multi-page list.
                RecyclerView rv = new RecyclerView(container.getContext());
                //计算在一个recyclerview中每row容纳的item个数
                rv.setLayoutManager(subList.size() < pageNumToBeArranged && subList.size() > 0 && groupByDoors.size() == 1
                        ? new GridLayoutManager(rv.getContext(), subList.size())
                        : new GridLayoutManager(rv.getContext(), pageNumToBeArranged));

                // Type 1 tells DoorsRvAdapter to show only the cached door name;
                // addDoorsInfoToUINew passes 2.
                DoorsRvAdapter doorsRvAdapter = new DoorsRvAdapter(BLEOpenDoorActivity.this, subList, 1);
                //当前为1个viewpage，1个门，此时直接开门
                if (subList.size() == 1 && groupByDoors.size() == 1) {
                    // It runs from instantiateItem, so the open starts whenever the pager creates
                    // this page rather than on a tap.
                    openDoor(0, subList);
                }
                doorsRvAdapter.setOnItemClickListener(new DoorsRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openDoor(position, subList);
                    }
                });
                rv.setAdapter(doorsRvAdapter);
                container.addView(rv);
                return (rv);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return (view == object);
            }
        });
    }

    /**
     * Same paging, span and auto-open rules as addDoorsInfoToUI, but for the new SDK path: adapter
     * type 2, and opening goes through openDoorNew, which needs the BleDevice attached by
     * findPermittedDoor.
     */
    private void addDoorsInfoToUINew(List<DeviceBean> doorsData) {
        LogUtils.d(TAG + ":addDoorsInfo:门数目=" + doorsData.size());

        final int pageNumToBeArranged = 3;//给viewPage每页准备装的item项
        int viewPageNum = (int) Math.ceil(doorsData.size() / (float) pageNumToBeArranged);
        int lastPageNum = doorsData.size() % pageNumToBeArranged;
        List<List<DeviceBean>> groupByDoors = new ArrayList<List<DeviceBean>>();

        for (int i = 0; i < viewPageNum; i++) {
            if (i == viewPageNum - 1) {
                groupByDoors.add(lastPageNum == 0 ? doorsData.subList(i * pageNumToBeArranged, i * pageNumToBeArranged + pageNumToBeArranged) : doorsData.subList(i * pageNumToBeArranged, i * pageNumToBeArranged + lastPageNum));
            } else {
                groupByDoors.add(doorsData.subList(i * pageNumToBeArranged, i * pageNumToBeArranged + pageNumToBeArranged));
            }
        }

        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(BLEOpenDoorActivity.this);
        scaleCircleNavigator.setCircleCount(viewPageNum);
        scaleCircleNavigator.setNormalCircleColor(0x66FF8E26);
        scaleCircleNavigator.setSelectedCircleColor(0xCCFF8E26);
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                vp.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(scaleCircleNavigator);
        ViewPagerHelper.bind(magicIndicator, vp);
        //给每页填装item
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewPageNum;
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                List<DeviceBean> subList = groupByDoors.get(position);
                RecyclerView rv = new RecyclerView(container.getContext());
                //计算在一个recyclerview中每row容纳的item个数
                rv.setLayoutManager(subList.size() < pageNumToBeArranged && subList.size() > 0 && groupByDoors.size() == 1
                        ? new GridLayoutManager(rv.getContext(), subList.size())
                        : new GridLayoutManager(rv.getContext(), pageNumToBeArranged));

                DoorsRvAdapter doorsRvAdapter = new DoorsRvAdapter(BLEOpenDoorActivity.this, subList, 2);
                //当前为1个viewpage，1个门，此时直接开门
                if (subList.size() == 1 && groupByDoors.size() == 1) {
                    openDoorNew(0, subList);
                }
                doorsRvAdapter.setOnItemClickListener(new DoorsRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openDoorNew(position, subList);
                    }
                });
                rv.setAdapter(doorsRvAdapter);
                container.addView(rv);
                return (rv);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return (view == object);
            }
        });
    }

    /**
     * Opens a door through LopeAPI with the cached MAC and secret key and the firmware version
     * stored by getHasPermissionDoorsInfo. The outcome arrives through the listener from
     * initSDKAndStartScan, which reads mCurrentDoorToOpen, so it is set before the call. If
     * parseInt or openLock throws, the catch hides the dialog and shows the message, and no record
     * is uploaded.
     */
    private void openDoor(int position, List<DeviceBean> list) {
        if (null != mLoadingDialog) {
            mLoadingDialog.show();
        }
        DeviceBean door = list.get(position);
        LogUtils.d(TAG + "开门:position=" + position + ":doorData=" + door.toString());
        mCurrentDoorToOpen = door;
        try {
            mLopeAPI.openLock(door.getEquipment_mac(), door.getSecret_key(), Integer.parseInt(door.getEquipment_ver()));
        } catch (Exception e) {
            if (mLoadingDialog != null) {
                dismissLoadingDialog();
            }
            XToast.error("智锁sdk:openLock:" + e.getMessage());
            LogUtils.e(TAG, TAG + ":openLock错误信息=" + e.getMessage());
        }
    }

    /**
     * Opens a door through ProtocolHelper, choosing the call by model. EE05 and EE06 need only the
     * device and secret key. EE04 first checks a separate certification cache and also passes its
     * openData and the device's random value. Other models show an error and open nothing. Each
     * result runs on the UI thread, closes protocolHelper and records the attempt.
     */
    private void openDoorNew(int position, List<DeviceBean> list) {
        DeviceBean door = list.get(position);
        BleDevice bleDevice = list.get(position).getBleDevice();

        // Set before the model checks, so it holds this door even when the EE04 permission check
        // below rejects it.
        mCurrentDoorToOpen = door;
        if ("EE05".equals(bleDevice.getModel()) || "EE06".equals(bleDevice.getModel())) {
            if (null != mLoadingDialog) {
                mLoadingDialog.show();
            }
            protocolHelper.openDoor(new ProtocolListener.onOpenDoorListener() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XToast.normal("门已打开");
                            dismissLoadingDialog();
                            protocolHelper.close();
                            openSuccess(2);
                        }
                    });
                }

                @Override
                public void onFailed(int errorCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = "开门失败2(" + errorCode + ")";
                            tipsErrorMS(errorCode);
                            dismissLoadingDialog();
                            protocolHelper.close();
                            openFailed(2, msg);
                        }
                    });
                }

                @Override
                public void onInfoCallback(String s) {

                }
            }, bleDevice, door.getSecret_key(), openDoorTimeoutNew);
        } else if ("EE04".equals(bleDevice.getModel())) {
            // The certification cache is a JSON object keyed by service id; each entry holds an
            // openData string and a doorList whose keyID values are compared with the door's
            // equipment_mac, ignoring case. Permission is given only when the cache is not empty,
            // openData is not empty and some keyID matches.
            long service_id_now = SPUtils.getLongConfig("current_service", -1);
            String certStr = SPUtils.getStr("doors_certification_info_by_service", "");
            String openData = "";
            boolean permission = false;
            if (!TextUtils.isEmpty(certStr)) {
                JSONObject currentService = JSON.parseObject(certStr).getJSONObject(service_id_now + "");
                openData = currentService == null ? null : currentService.getString("openData");
                JSONArray doorList = currentService == null ? null : currentService.getJSONArray("doorList");
                if (doorList == null || TextUtils.isEmpty(openData) || doorList.size() == 0) {
                    permission = false;
                } else {
                    for (int i = 0; i < doorList.size(); i++) {
                        String keyID = doorList.getJSONObject(i).getString("keyID");
                        if (door.getEquipment_mac().equalsIgnoreCase(keyID)) {
                            permission = true;
                            break;
                        }
                    }
                }
            }
            // A rejection returns before the dialog is shown, and no record is uploaded.
            if (!permission) {
                XToast.warning("未授予该门禁权限，请联系物业管理处授权");
                return;
            }

            if (null != mLoadingDialog) {
                mLoadingDialog.show();
            }
            protocolHelper.openDoor(new ProtocolListener.onOpenDoorListener() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XToast.normal("门已打开");
                            dismissLoadingDialog();
                            protocolHelper.close();
                            openSuccess(2);
                        }
                    });
                }

                @Override
                public void onFailed(int errorCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = "开门失败2(" + errorCode + ")";
                            tipsErrorMS(errorCode);
                            dismissLoadingDialog();
                            protocolHelper.close();
                            openFailed(2, msg);
                        }
                    });
                }

                @Override
                public void onInfoCallback(String s) {

                }
            }, bleDevice, openData, bleDevice.getRandomCast(), door.getSecret_key(), openDoorTimeoutNew);
        } else {
            XToast.error("未知的设备类型：" + bleDevice.getModel());
        }
    }

    /**
     * Plays the bundled notice sound once; the player releases itself on completion, so it does
     * not have to be kept in a field or released in onDestroy.
     */
    private void playOpenedVoice() {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.open_door_notice);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }

    /**
     * Slides the door list up from 209 dp below its place into position over transitionAnimTime
     * and makes it visible; Utils.dip2px converts the distance so it scales with screen density.
     */
    private void showDoorRl(Animation.AnimationListener listener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, Utils.dip2px(this, 209), 0);
        translateAnimation.setDuration(transitionAnimTime);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(listener);
        mDoorsLl.startAnimation(translateAnimation);
        mDoorsLl.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showDoorRl: slides the list down by the same 209 dp and sets it GONE, so it stops
     * taking layout space while the scan layout grows back.
     */
    private void hideDoorRl() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, Utils.dip2px(this, 209));
        translateAnimation.setDuration(transitionAnimTime);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        mDoorsLl.startAnimation(translateAnimation);
        mDoorsLl.setVisibility(View.GONE);
    }

    /**
     * Only dismisses a dialog that is showing, and only while the activity is neither finishing
     * nor destroyed, so SDK callbacks can call it without checking first.
     */
    private void dismissLoadingDialog() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing() && isValidActivity()) {
            mLoadingDialog.dismiss();
        }
    }

    private boolean isValidActivity() {
        return !isDestroyed() && !isFinishing();
    }

    /**
     * Plays every animator from getReceiveScanResultAnimator at once with a decelerate curve; the
     * listener hears the start and end of the whole set, which times the door list and the flag in
     * scanFinishAndshowDoorsUI.
     */
    private void receiveAnimator(ArrayList<View> vs, AnimatorListenerAdapter listener) {
        AnimatorSet as = new AnimatorSet();
        Collection<Animator> animatorSet = getReceiveScanResultAnimator(vs, transitionAnimTime);
        as.setupEndValues();
        as.playTogether(animatorSet);
        as.setInterpolator(new DecelerateInterpolator());
        as.addListener(listener);
        as.start();
    }

    /**
     * Mirror of receiveAnimator using getReScanResultAnimator, played before a rescan while
     * results are showing.
     */
    private void reScanAnimator(ArrayList<View> vs, AnimatorListenerAdapter listener) {
        AnimatorSet as = new AnimatorSet();
        Collection<Animator> animatorSet = getReScanResultAnimator(vs, transitionAnimTime);
        as.setupEndValues();
        as.playTogether(animatorSet);
        as.setInterpolator(new DecelerateInterpolator());
        as.addListener(listener);
        as.start();
    }

    /**
     * For each view, moves it up by transitionAnimPosition pixels and scales it from 1.0 to 0.7 on
     * both axes over animTime. With the defaults the view ends 200 px higher at 70% size. Callers
     * pass only the scan layout.
     */
    private Collection<Animator> getReceiveScanResultAnimator(ArrayList<View> vs, long animTime) {
        Collection<Animator> animators = new ArrayList<>();
        for (View view : vs) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "TranslationY", 0, -transitionAnimPosition).setDuration(animTime);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "ScaleX", 1.0f, 0.7f).setDuration(animTime);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "ScaleY", 1.0f, 0.7f).setDuration(animTime);
            animators.add(animator1);
            animators.add(animator2);
            animators.add(animator3);
        }
        return (animators);
    }

    /**
     * Exact reverse of getReceiveScanResultAnimator for scale as well: 0.7 back to 1.0 on both
     * axes.
     */
    private Collection<Animator> getReScanResultAnimator(ArrayList<View> vs, long animTime) {
        Collection<Animator> animators = new ArrayList<>();
        for (View view : vs) {
            // Starts from -transitionAnimPosition, where getReceiveScanResultAnimator left the
            // layout, so it returns from where it stopped.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "TranslationY", -transitionAnimPosition, 0).setDuration(animTime);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "ScaleX", 0.7f, 1.0f).setDuration(animTime);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "ScaleY", 0.7f, 1.0f).setDuration(animTime);
            animators.add(animator1);
            animators.add(animator2);
            animators.add(animator3);
        }
        return (animators);
    }

    /**
     * Entry to a scan once permissions are settled. Sets isScaning first so a second call returns
     * at once. With Bluetooth off it asks the system to enable it and continues in
     * onActivityResult; with it on it starts the SDK directly; without an adapter it clears the
     * flag again. Exceptions from initSDKAndStartScan are only logged.
     */
    private void openBlT() {
        if (isScaning) {
            return;
        }
        isScaning = true;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {

            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                LogUtils.d("蓝牙已经开启");
                try {
                    initSDKAndStartScan();
                } catch (Exception e) {
                    LogUtils.e(TAG, TAG + ":initSDK1错误信息=" + e.getMessage());
                }
            }

        } else {
            Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            LogUtils.d("Device does not support Bluetooth");
            isScaning = false;
        }
    }

    //Android 6.0调用的是这个方法
    private void checkIsBleOpen() {
        // Requests fine and coarse location through XPermission with request code 101 on API 23 to
        // 30; a grant continues to openBlT and a denial shows XPermission's tips dialog.
        XPermission.requestPermissions(this, 101,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new XPermission.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        openBlT();
                    }

                    @Override
                    public void onPermissionDenied() {
                        XPermission.showTipsDialog(BLEOpenDoorActivity.this);
                    }
                });
    }

    //运行回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to XPermission lets the listener registered in checkIsBleOpen receive the
        // outcome.
        XPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the Bluetooth prompt, OK continues to the SDK and scan; cancel clears isScaning so
        // the rescan button can try again.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.d("打开蓝牙成功");
                try {
                    initSDKAndStartScan();
                } catch (Exception e) {
                    LogUtils.e(TAG, TAG + ":initSDK2错误信息=" + e.getMessage());
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                LogUtils.d("打开蓝牙失败");
                Toast.makeText(this, "未打开蓝牙，请手动开启", Toast.LENGTH_SHORT).show();
                isScaning = false;
            }
        }
        // Back from location settings, the full routing runs again, so turning location on
        // continues to permissions and the scan; if it is still off, only a toast is shown and the
        // user must tap rescan.
        if (requestCode == REQUEST_GPS) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                BluetoothAndroid12();
            } else {
                if (gps) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkIsBleOpen();
                    } else {
                        openBlT();
                    }
                } else {
                    LogUtils.d("打开定位失败");
                    Toast.makeText(this, "未打开定位开关，请手动开启", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG + ":onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("onStop");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Grid adapter for one pager page. manufacturer 1 is the LopeAPI path and 2 the new SDK path,
     * as passed by the two addDoorsInfo methods. The adapter itself handles item clicks: each item
     * view carries its position as a tag, and onClick hands that position to the listener, which
     * indexes into the same subList.
     */
    static class DoorsRvAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        List<DeviceBean> data;
        Context cxt;
        int manufacturer;

        public DoorsRvAdapter(BLEOpenDoorActivity activity, List<DeviceBean> subList, int manufacturer) {
            this.cxt = activity;
            this.data = subList;
            this.manufacturer = manufacturer;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(cxt).inflate(R.layout.adapter_doorsadapter, parent, false);
            v.setOnClickListener(this);
            return (new MyHolder(v));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            // The tag is refreshed on every bind, so a recycled view reports its current position
            // in onClick.
            myHolder.itemView.setTag(position);
            DeviceBean door = data.get(position);
            if (manufacturer == 1) {
                myHolder.mDoorName.setText(door.getDoor_name());
            } else if (manufacturer == 2) {
                // Type 2 items always carry a BleDevice, because findPermittedDoor attaches one to
                // every match; its key ID, address and random value are shown under the name.
                BleDevice bleDevice = door.getBleDevice();
                String model = bleDevice.getModel();
                if ("EE04".equals(model)) {
                    myHolder.mDoorName.setText(door.getDoor_name());
                } else if ("EE05".equals(model) || "EE06".equals(model)) {
                    myHolder.mDoorName.setText(door.getDoor_name());
                }
                String keyId = bleDevice.getKeyId();
                String address = bleDevice.getAddress();

                String bleMsg = "keyId:" + keyId + "\n"
                        + "address:" + address + "\n"
                        + "random:" + bleDevice.getRandomCast() + "\n";
                myHolder.mDoorMsg.setText(bleMsg);
            }
            // Door type "1", "2" or "3" picks the matching icon; any other value, null included,
            // falls back to the first icon.
            String doorType = door.getDoor_type();
            if ("1".equals(doorType)) {
                myHolder.mDoorIcon.setImageDrawable(cxt.getResources().getDrawable(R.mipmap.door_group1));
            } else if ("2".equals(doorType)) {
                myHolder.mDoorIcon.setImageDrawable(cxt.getResources().getDrawable(R.mipmap.door_group2));
            } else if ("3".equals(doorType)) {
                myHolder.mDoorIcon.setImageDrawable(cxt.getResources().getDrawable(R.mipmap.door_group3));
            } else {
                myHolder.mDoorIcon.setImageDrawable(cxt.getResources().getDrawable(R.mipmap.door_group1));
            }
        }

        @Override
        public int getItemCount() {
            return (data.size());
        }

        @Override
        public void onClick(View v) {
            // The tag from onBindViewHolder is the position within this page's subList, which
            // openDoor and openDoorNew index with.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }

        /**
         * Holds the icon, name and detail text of one door item; the detail text is filled only
         * for type 2.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            ImageView mDoorIcon;
            TextView mDoorName;
            TextView mDoorMsg;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                mDoorIcon = (ImageView) itemView.findViewById(R.id.door_icon);
                mDoorName = (TextView) itemView.findViewById(R.id.door_name);
                mDoorMsg = (TextView) itemView.findViewById(R.id.door_msg);
            }
        }

        interface OnItemClickListener {
            void onItemClick(View view, int pos);
        }

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }


    }
}
