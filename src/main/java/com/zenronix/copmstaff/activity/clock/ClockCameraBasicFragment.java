/*
 * Runs a camera screen for clocking in: it shows a live preview, tracks the device location,
 * captures a photo stamped with a location label and time, and uploads that photo with the
 * coordinates to a clock-in endpoint. onResume opens the camera and asks the Baidu location helper
 * for a fix, and the fix's callback fills lon, lat, the shortened display label position and the
 * full label mPosition. A capture freezes the preview and hands the JPEG bytes to BitmapManager,
 * whose listener shows the stamped bitmap for review; save writes and uploads it, and delete
 * discards it and restarts the preview. The fields mFile, newBitmap, clockTime and totalPosition
 * carry state from capture to save, so save relies on a capture having completed first.
 */
package com.zenronix.copmstaff.activity.clock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperTextView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.location.BDLocation;
import com.kingja.loadsir.core.LoadService;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.third.HrSysUtil;
import com.zenronix.copmstaff.util.DateUtils;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.StringUtils;
import com.zenronix.utils.NetWorkUtils;
import com.youth.xframe.widget.XToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Acts as the click and touch listener for its own views; onClick and onTouch dispatch on the view
 * id.
 */
public class ClockCameraBasicFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * These three values go into the upload query (empNo as the user code) and are passed on to
     * the record page and the result page.
     */
    private String empNo;
    private String authTokenH5ForHr;
    private String url;

    private ImageView copm_logo;
    private RelativeLayout rl_container;
    private FrameLayout mPreviewLayout;
    private ImageView photo_preview;
    private LinearLayout ll_take_photo;
    private LinearLayout ll_save_delete;
    private LinearLayout ll_photo_message;
    private ImageView switch_flash;
    private ImageView iv_back;
    private ImageView iv_search_position;
    private Button take_photo;
    private ImageView switch_camera;
    private ImageView delete;
    private Button save;
    private LinearLayout ll_rv;
    private RelativeLayout rl_overturn_camera;
    private LinearLayout ll_clock_message;

    private TextView city_poiname;
    private ImageView record_image;
    private Button button_capture;
    public LoadService loadService;

    /**
     * Guards tap-to-focus so only one focus request runs at a time; autoFocusCallback, the 3000 ms
     * runnable and switchCamera each clear it.
     */
    private boolean isFoucing;
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    /**
     * Set once a capture starts and cleared by cancleSavePhoto; while set, a touch on the preview
     * starts no autofocus.
     */
    private boolean isTakePhoto;
    /**
     * Set true by each successful location callback and false by locationError.
     */
    private boolean locationSuccess;
    private int currentPage;
    private boolean isFlashing;//是否开启闪光灯
    private boolean refreash;
    private File mFile;
    private String fileName;
    private SuperTextView stv_time;
    private SuperTextView stv_position;
    private DisplayMetrics displayMetrics;
    private SuperTextView date_week;
    private String lon;
    private String lat;
    private BitmapManager bitmapManager;
    private Bitmap newBitmap;
    private int screenWidth;
    private int screenHeight;
    /**
     * position is the on-screen label, cut to 14 characters plus "..."; mPosition keeps the full
     * label. Both start as the placeholder that takePhoto and postClockInfoToBack refuse.
     */
    private String position = "未识别该位置";
    private String mPosition = "未识别该位置";
    /**
     * Read from the TextClock when the shutter fires; the upload appends ":00" to it, so it is
     * expected to hold hours and minutes.
     */
    private String clockTime;
    /**
     * Snapshot of mPosition taken at capture, so a later location callback does not change the
     * location that is uploaded with this photo.
     */
    private String totalPosition = "";

    private int photoMessageWidth;
    private int photoMessageHeight;
    private int llRvHeight;
    private LocationManager locationManager;
    private int oldOrientation = 0;
    private int viewWidth = 0, viewHeight = 0;
    /**
     * BitmapManager hands back the stamped bitmap here; it is kept in newBitmap so that saveFile
     * can write the same image that the preview shows.
     */
    BitmapManager.OnBitmapCompleteListener onBitmapCompleteListener = new BitmapManager.OnBitmapCompleteListener() {
        @Override
        public void OnBitmapComplete(Bitmap bitmap) {
            newBitmap = bitmap;
            setPreview(newBitmap);
        }
    };
    /**
     * When focusing ends, the flag is cleared and the focus rectangle hidden, and the 3000 ms
     * fallback is cancelled so that it does not run again after this.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            isFoucing = false;
            mOverCameraView.setFoucuing(false);
            mOverCameraView.disDrawTouchFocusRect();
            mHandler.removeCallbacks(mRunnable);
        }
    };
    private Camera mCamera;
    private OverCameraView mOverCameraView;
    private CameraPreview cameraPreview;
    /**
     * Starts on the back camera; switchCamera steps through the device's camera ids from here.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private TextClock tclock_time;
    private boolean isZoom = false;//是否放大显示

    /**
     * Used by the system when it recreates the fragment; the arguments come back from the bundle.
     */
    public ClockCameraBasicFragment() {
    }

    /**
     * Instances are created through newInstance. The arguments are kept in fields and in the
     * arguments bundle, so they survive a recreation: onCreateView reads them back into the fields.
     */
    private ClockCameraBasicFragment(String empNo, String authTokenH5ForHr, String url) {
        this.empNo = empNo;
        this.authTokenH5ForHr = authTokenH5ForHr;
        this.url = url;
        Bundle args = new Bundle();
        args.putString("empNo", empNo);
        args.putString("authTokenH5ForHr", authTokenH5ForHr);
        args.putString("url", url);
        setArguments(args);
    }

    /**
     * Use this rather than the public constructor, because onCreateView reads the three values
     * from the arguments bundle and expects it to be set.
     */
    public static ClockCameraBasicFragment newInstance(String empNo, String authTokenH5ForHr, String url) {
        return new ClockCameraBasicFragment(empNo, authTokenH5ForHr, url);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refills the fields from the bundle; after a system recreation the no-argument
        // constructor leaves them null and only the arguments survive.
        empNo = getArguments().getString("empNo");
        authTokenH5ForHr = getArguments().getString("authTokenH5ForHr");
        url = getArguments().getString("url");
        return inflater.inflate(R.layout.activity_clock, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // ll_flash_light is assigned here even though its field is declared further down the
        // class.
        copm_logo = view.findViewById(R.id.copm_logo);
        rl_container = view.findViewById(R.id.rl_container);
        mPreviewLayout = view.findViewById(R.id.camera_preview_layout);
        photo_preview = view.findViewById(R.id.photo_preview);
        ll_take_photo = view.findViewById(R.id.ll_take_photo);
        ll_save_delete = view.findViewById(R.id.ll_save_delete);
        switch_flash = view.findViewById(R.id.switch_flash);
        iv_back = view.findViewById(R.id.iv_back);
        take_photo = view.findViewById(R.id.button_clock);
        switch_camera = view.findViewById(R.id.overturn_camera);
        delete = view.findViewById(R.id.delete);
        save = view.findViewById(R.id.save);
        ll_photo_message = view.findViewById(R.id.ll_photo_message);
        ll_flash_light = view.findViewById(R.id.ll_flash_light);
        rl_overturn_camera = view.findViewById(R.id.rl_overturn_camera);
        ll_clock_message = view.findViewById(R.id.ll_clock_message);
        stv_time = view.findViewById(R.id.stv_time);
        stv_position = view.findViewById(R.id.stv_position);
        date_week = view.findViewById(R.id.date_week);
        city_poiname = view.findViewById(R.id.city_poiname);
        record_image = view.findViewById(R.id.record_image);
        button_capture = view.findViewById(R.id.button_capture);
        displayMetrics = getResources().getDisplayMetrics();
        tclock_time = view.findViewById(R.id.clock_time);

        // Every click goes to onClick. The preview layout also has a touch listener, and because
        // onTouch returns false the click is still delivered.
        view.findViewById(R.id.switch_flash).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.button_clock).setOnClickListener(this);
        view.findViewById(R.id.overturn_camera).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.record_image).setOnClickListener(this);
        view.findViewById(R.id.camera_preview_layout).setOnClickListener(this);
        view.findViewById(R.id.camera_preview_layout).setOnTouchListener(this);
        view.findViewById(R.id.button_capture).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The date and weekday label is set once, when the activity is created, and is not
        // refreshed later.
        date_week.setLeftString(DateUtils.getDateAndWeek());
    }

    /**
     * The camera and Baidu location are started on every resume, the camera having been released
     * in onPause. BitmapManager is recreated each time, and its listener is attached to the new
     * instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        openCamera();
        initBaiduLocation();
        bitmapManager = new BitmapManager(getActivity());
        bitmapManager.setOnBitmapCompleteListener(onBitmapCompleteListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released so that onResume can open it again; the null tells switchCamera
        // and onDestroy that no camera is held.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Baidu location source. The label is the city plus the location description, or the city plus
     * the first POI name when no description is present, or the city alone when there is neither.
     */
    private void initBaiduLocation() {
        BaiduLocationUtils.getInstance().getLocation(getActivity(), new BaiduLocationUtils.CallBackBDLocation() {
            @Override
            public void call(BDLocation location) {
                if (location != null) {
                    // Coordinates are passed through GPSConverterUtils.gcjToGps84, then formatted
                    // with Locale.US so the decimal separator is always '.', with six decimals:
                    // 31.2304 becomes "31.230400".
                    GPS gps = GPSConverterUtils.gcjToGps84(location.getLatitude(), location.getLongitude());
                    lon = String.format(Locale.US, "%.6f", gps.getLon());
                    lat = String.format(Locale.US, "%.6f", gps.getLat());
                    LogUtils.d("lon", lon);
                    LogUtils.d("lat", lat);
                    LogUtils.d("city", location.getCity());
                    // The POI list is checked for emptiness before get(0), here and in the label
                    // choice below.
                    if (!location.getPoiList().isEmpty())
                        LogUtils.d("Poi", location.getPoiList().get(0).getName());
                    if (!TextUtils.isEmpty(location.getLocationDescribe()))
                        position = location.getCity() + " " + location.getLocationDescribe();
                    else if (!location.getPoiList().isEmpty()) {
                        position = location.getCity() + " " + location.getPoiList().get(0).getName();
                    } else {
                        position = location.getCity();
                    }
                    LogUtils.d("百度定位城市信息：", position);
                    mPosition = position;
                    // Example: a 20-character label keeps its first 14 characters plus "...", 17
                    // in all, for display and for stamping, while mPosition keeps all 20 for the
                    // upload.
                    if (position.length() > 14) {
                        position = position.substring(0, 14) + "...";
                    }
                    locationSuccess = true;
                    LogUtils.d("高德定位", position);
                    city_poiname.setText(position);
                }
            }

            @Override
            public void error() {
                locationError();
            }
        });
    }

    /**
     * 初始化定位
     */
    private void initLoaction() {
        // AMap location source: it takes one fix, converts and stores its coordinates, then
        // reverse-geocodes the fix into a label through the same truncate-and-display steps as the
        // Baidu callback.
        AMapLocationListener aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogUtils.d("高德定位1", String.valueOf(aMapLocation));
                if (aMapLocation != null) {
                    //可在其中解析amapLocation获取相应内容。
                    if (aMapLocation.getErrorCode() == 0) {
                        //如果返回的是GPS坐标  这个时候就调用高德提供的坐标转换工具类 转一下
                        GPS gps = GPSConverterUtils.gcjToGps84(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        lon = String.format(Locale.US, "%.6f", gps.getLon());
                        lat = String.format(Locale.US, "%.6f", gps.getLat());
                        LogUtils.d("lon", lon);
                        LogUtils.d("lat", lat);
                        // Location updates are stopped after the first good fix, so only that one
                        // fix is reverse-geocoded.
                        locationManager.destroyLocation();
                        // The geocoder query uses the fix's own latitude and longitude, not the
                        // converted lon and lat kept for the upload.
                        LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        //第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                        query.setExtensions("all");//这个参数表示返回周边信息，一般情况下我们只需要基本信息就行了base可以不填
                        //调用逆地理编码异步查询接口
                        try {
                            GeocodeSearch search = new GeocodeSearch(getContext());
                            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                /**
                                 * 逆地理编码回调
                                 */
                                @Override
                                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                    //获取街道地址和门口地址
                                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                                    //获取城市
                                    if (regeocodeAddress.getAois().size() > 0) {
                                        // The label is the city plus the first AOI name when any
                                        // AOI is returned, otherwise the formatted address.
                                        position = regeocodeAddress.getCity() + " " + regeocodeAddress.getAois().get(0).getAoiName();
                                    } else {
                                        position = regeocodeAddress.getFormatAddress();
                                    }
                                    LogUtils.d("高德定位城市信息：", position);
                                    mPosition = position;
                                    if (position.length() > 14) {
                                        position = position.substring(0, 14) + "...";
                                    }
                                    locationSuccess = true;
                                    LogUtils.d("高德定位", position);
                                    city_poiname.setText(position);
                                }

                                //逆地理编码回调的建议信息
                                @Override
                                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                                    // Forward geocoding is not requested here; this callback only
                                    // logs.
                                    LogUtils.d("高德定位城市信息：", geocodeResult.toString());
                                }

                            });
                            //调用获取信息方法
                            search.getFromLocationAsyn(query);
                        } catch (AMapException e) {
                            e.printStackTrace();
                            locationError();
                        }
                    } else {
                        locationError();
                    }
                } else {
                    LogUtils.d("定位结果：定位失败，location is null");
                    locationError();
                }
            }
        };
        // The listener is attached before the location client starts, so the first fix reaches it.
        locationManager = new LocationManager(getActivity());
        locationManager.setaMapLocationListener(aMapLocationListener);
        try {
            // Both privacy flags are set before initLocation and startLocation. An exception in
            // these calls is only printed, and then no fix arrives and the labels keep the
            // placeholder.
            ServiceSettings.updatePrivacyShow(getActivity(), true, true);

            ServiceSettings.updatePrivacyAgree(getActivity(), true);
            locationManager.initLocation();
            locationManager.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both labels go back to the placeholder, so takePhoto and postClockInfoToBack refuse to
     * continue until a later fix succeeds.
     */
    private void locationError() {
        position = "未识别该位置";
        mPosition = "未识别该位置";
        locationSuccess = false;
        LogUtils.d("高德定位", position);
        city_poiname.setText(position);
    }

    private void takePhoto() {
        // A capture needs a location label; an empty label or the placeholder stops it with an
        // error toast before any view changes.
        if (TextUtils.isEmpty(position) || TextUtils.equals(position, "未识别该位置")) {
            XToast.error("无法获取定位，请在设置中打开定位服务开关");
            return;
        }
        // The layout switches to the review state before the picture is taken; the stamped image
        // itself is shown later, by setPreview.
        button_capture.setVisibility(View.GONE);
        ll_flash_light.setVisibility(View.GONE);
        rl_overturn_camera.setVisibility(View.INVISIBLE);
        ll_take_photo.setVisibility(View.GONE);
        ll_save_delete.setVisibility(View.VISIBLE);
        copm_logo.setVisibility(View.VISIBLE);
        mPreviewLayout.setVisibility(View.GONE);
        // The flash flag is applied just before capture. If the parameters are rejected, a toast
        // is shown and the capture goes ahead without changing the flash.
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(isFlashing ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            //将参数设置
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "该设备不支持闪光灯", Toast.LENGTH_SHORT).show();
        }

        // Only the JPEG callback is given. Stopping the preview keeps the frame frozen until
        // delete restarts it. The file name is the current millisecond time, and the photo is
        // stamped with the shortened position label and the current time.
        mCamera.takePicture(null, null, null, (data, camera) -> {
            mCamera.stopPreview();
            fileName = System.currentTimeMillis() + ".jpg";
            mFile = bitmapManager.createFile(fileName, "clockDir");
            clockTime = tclock_time.getText().toString();
            bitmapManager.getPhoto(mFile, data, mCameraId, 90, position, DateUtils.getCurrentTime(new Date()), displayMetrics, photo_preview);
            totalPosition = mPosition;
        });
        // Set right away, before the JPEG callback runs, so a touch during capture cannot start
        // autofocus.
        isTakePhoto = true;
    }

    private LinearLayout ll_flash_light;


    /**
     * Only the flag and the icon change here; the flash mode reaches the camera in takePhoto.
     */
    private void switchFlash() {
        isFlashing = !isFlashing;
        switch_flash.setImageResource(isFlashing ? R.drawable.flash_on : R.drawable.flash_off);
    }

    /**
     * 取消保存照片
     */
    private void cancleSavePhoto() {
        // Reverses the visibility changes of takePhoto and setPreview. mFile must already be set
        // by a completed capture, because its file is deleted here.
        ll_save_delete.setVisibility(View.GONE);
        mPreviewLayout.setVisibility(View.VISIBLE);
        button_capture.setVisibility(View.VISIBLE);
        ll_flash_light.setVisibility(View.VISIBLE);
        rl_overturn_camera.setVisibility(View.VISIBLE);
        ll_clock_message.setVisibility(View.VISIBLE);
        ll_take_photo.setVisibility(View.VISIBLE);
        if (mFile.exists()) {
            mFile.delete();
        }
        photo_preview.setVisibility(View.GONE);
        // Restarts the preview that the JPEG callback stopped.
        mCamera.startPreview();
        isTakePhoto = false;
    }

    /**
     * Shows newBitmap, which the listener assigns just before calling this, so it is the same
     * bitmap as the argument; runOnUiThread keeps the view updates on the UI thread whichever
     * thread calls in.
     */
    private void setPreview(final Bitmap bitmap) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_clock_message.setVisibility(View.GONE);
                ll_take_photo.setVisibility(View.GONE);
                mPreviewLayout.setVisibility(View.GONE);
                button_capture.setVisibility(View.GONE);
                ll_save_delete.setVisibility(View.VISIBLE);
                photo_preview.setVisibility(View.VISIBLE);
                photo_preview.setImageBitmap(newBitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_capture://放大缩小
                onClickZoom();
                break;
            case R.id.button_clock:
                takePhoto();
                break;
            case R.id.delete://删除
                cancleSavePhoto();
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.overturn_camera://切换前后置摄像头
                switchCamera();
                break;
            case R.id.record_image:
                HrSysUtil.goClockRecordPage(empNo, authTokenH5ForHr, url, getActivity());
                break;
            case R.id.save://保存照片
                // The file is written and the activity result set first, then the upload reads the
                // same mFile.
                saveFile();
                postClockInfoToBack();
                break;
            case R.id.switch_flash://开启闪光灯
                switchFlash();
                break;
        }
    }

    /**
     * The current camera is fully released before another is opened, because two Camera instances
     * cannot be held at once. The zoom state and label are reset because the new camera starts
     * unzoomed, and the focus flag is cleared because its pending fallback is dropped.
     */
    private void switchCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mHandler.removeCallbacks(mRunnable);
            isFoucing = false;
        }
        // 切换前后摄像头
        mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
        if (cameraPreview.isSupport(mCameraId)) {
            try {
                isZoom = false;
                button_capture.setText("1.0X");
                openCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * open Camera
     */
    private void openCamera() {
        // The old preview and overlay views are removed before the new ones are added. The overlay
        // is created once and reused across opens, while a new CameraPreview is built for each
        // camera.
        mPreviewLayout.removeAllViews();
        mCamera = Camera.open(mCameraId);
        cameraPreview = new CameraPreview(getActivity(), mCamera, mPreviewLayout);
        cameraPreview.setCameraId(mCameraId);
        if (mOverCameraView == null) {
            mOverCameraView = new OverCameraView(getActivity());
        }
        mPreviewLayout.addView(cameraPreview);
        mPreviewLayout.addView(mOverCameraView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the AMap client if it was created, releases the camera if it is still held, and
        // stops the Baidu helper.
        if (locationManager != null) {
            locationManager.destroyLocation();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        BaiduLocationUtils.getInstance().stopLocation();
    }

    /**
     * touch action *
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.camera_preview_layout:
                setOverCameraView(event);
                break;
        }

        // Returning false leaves the event unconsumed, so the layout's click listener still runs.
        return false;
    }

    /**
     * Toggles between no zoom and a quarter of the camera's maximum zoom.
     */
    private void onClickZoom() {
        //获取最大的zoom值
        int maxValue = cameraPreview.getMaxZoom();

        if (!isZoom) {
            // Example: a max zoom of 60 gives setZoom(15). The "2.0X" label is fixed text and is
            // not worked out from the zoom ratio.
            cameraPreview.setZoom(maxValue / 4);
            isZoom = true;
            button_capture.setText("2.0X");
        } else {
            cameraPreview.setZoom(0);
            isZoom = false;
            button_capture.setText("1.0X");
        }

    }

    /**
     * Only one tap-to-focus runs at a time. The flag is set even when no focus is started (no
     * camera, or a capture in progress), and then the 3000 ms runnable, or a camera switch, is what
     * clears it.
     */
    private void setOverCameraView(MotionEvent event) {
        if (!isFoucing) {
            float x = event.getX();
            float y = event.getY();
            isFoucing = true;
            if (mCamera != null && !isTakePhoto) {
                mOverCameraView.setTouchFoucusRect(mCamera, autoFocusCallback, x, y);
            }
            mRunnable = () -> {
                isFoucing = false;
                mOverCameraView.setFoucuing(false);
                mOverCameraView.disDrawTouchFocusRect();

            };
            mHandler.postDelayed(mRunnable, 3000);
        }
    }

    /**
     * Returns the shortened display label, not the full label in mPosition.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    /**
     * 保存图片
     */
    private void saveFile() {
        // Writes newBitmap into mFile and returns its path and content Uri to the host activity as
        // RESULT_OK. Any exception here is caught, the result is then not set, and the upload
        // still runs.
        try {
            bitmapManager.saveBitmapFile(mFile, newBitmap);
            Intent intent = new Intent();
            intent.putExtra("imagePath", mFile.getAbsolutePath());
            intent.putExtra("imageUri", ImagePathUriUtil.path2Uri(getActivity(), mFile.getAbsolutePath()).toString());
            getActivity().setResult(Activity.RESULT_OK, intent);
        } catch (Exception e) {

        }
    }

    private void gotoResultPage() {
        // Forwards the same three values the fragment was created with.
        Intent intent = new Intent(getActivity(), ClockSuccessActivity.class);
        intent.putExtra("empNo", empNo);
        intent.putExtra("authTokenH5ForHr", authTokenH5ForHr);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 提交打卡信息到后台
     */
    private void postClockInfoToBack() {
        // Save is disabled while a submission is under way; every early return goes through
        // showImageDialog, which enables it again, while the success path leaves it disabled and
        // opens the result page.
        save.setClickable(false);
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            showImageDialog("网络连接异常，请检查手机网络状态");
            return;
        }
        // The check uses totalPosition, the label captured with this photo, not the current one.
        if (StringUtils.isEmpty(totalPosition) || TextUtils.equals(totalPosition, "未识别该位置")) {
            showImageDialog("无法获取定位，请在设置中打开定位服务开关");
            return;
        }
        // The placeholders are swapped in with plain string replace, the date-time and the location
        // URL-encoded. Seconds are always sent as ":00", so a clock text of "09:05" is sent as
        // "<date> 09:05:00".
        String url = App.hostUrl + "/web-bus/mobile/epiboly/clockIn?system_user_code=userCodeParam&date_time=dateTimeParam&clock_location=clockLocationParam&lat=latParam&lng=lngParam";
        url = url.replace("userCodeParam", empNo)
                .replace("dateTimeParam", URLEncoder.encode(DateUtils.getDateFormat(new Date()) + " " + clockTime + ":00"))
                .replace("clockLocationParam", URLEncoder.encode(totalPosition))
                .replace("latParam", lat + "")
                .replace("lngParam", lon + "");
        // The photo goes as multipart part "file"; a missing or zero-length file stops the upload
        // before any request is sent.
        RequestParams params = new RequestParams();
        if (mFile != null) {
            if (mFile.length() == 0) {
                showImageDialog("未获取到打卡图片信息");
                return;
            }
            LogUtils.d("图片大小：", mFile.length() + "");
            params.addFormDataPart("file", mFile);
        } else {
            showImageDialog("未获取到打卡图片信息");
            return;
        }
        // A "status" of "s" opens the result page; any other status shows the server's "msg". A
        // transport failure shows a generic network message.
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                if ("s".equals(jsonObject.getString("status"))) {
                    gotoResultPage();
                } else {
                    showImageDialog("优你家返回失败信息：" + jsonObject.getString("msg"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showImageDialog("提交失败，请检查您的网络");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResponse(Response response, String content, Headers headers) {
            }
        });
    }

    /**
     * A centered toast, not a dialog. It also enables the save button again, so every failure path
     * can retry.
     */
    private void showImageDialog(String msg) {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        //在屏幕上居中显示
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        save.setClickable(true);
    }


}
