/*
 * Lists the elevators of one building unit as a grid of floor buttons and, on a tap, lights the
 * chosen floor over Bluetooth through LopeAPI, then reports the outcome to the server. With a
 * network, ChoosequeryElevatorList loads buildings and units into the parallel lists tungSelect
 * and unitArr, picks the first pair and calls queryElevatorList. That call saves its raw response
 * through SPUtils and has analysisData parse it into beanList; without a network, initView parses
 * the saved response instead. initList flattens beanList into header and floor sections for the
 * adapter, and later refreshes (picker choice, floor search) go back through queryElevatorList
 * with currentTungId and currentUnitId. A floor tap runs checkBluetoothAndOpen, which may park the
 * floor in cacheblueData until onActivityResult reports Bluetooth enabled; openElevator then
 * uploads the result through addElevatorUseInfo.
 */
package com.zenronix.copmstaff.view.liftControl;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lope.smartlife.sdk.ILightLiftListener;
import com.lope.smartlife.sdk.LopeAPI;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.BaseActivity;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.net.framework.IResponseListener;
import com.zenronix.copmstaff.net.framework.NetManager;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.DateUtils;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.view.Adapter.TungInfoAdapter;
import com.zenronix.copmstaff.view.bean.ExamCourseSection;
import com.zenronix.copmstaff.view.bean.Tung;
import com.zenronix.copmstaff.view.bean.Tungbean;
import com.youth.xframe.widget.XLoadingDialog;
import com.youth.xframe.widget.XToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Keeps the selected building and unit, the parsed elevator data and a floor waiting for Bluetooth
 * in fields shared by the request callbacks, the picker and the click handlers.
 */
public class ElevatorHomeActivity extends BaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.iv_common_back)
    ImageView ivCommonBack;
    @BindView(R.id.rl_chang_unit)
    RelativeLayout rlChangUnit;
    @BindView(R.id.tv_tung_unit_name)
    TextView tvTungUnitName;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_on_et)
    TextView tvOnEt;
    @BindView(R.id.ll_elevator_content)
    LinearLayout llElevatorContent;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    /**
     * Created once in initView and refilled through setNewData with the flat section list built by
     * initList.
     */
    private TungInfoAdapter adapter;
    /**
     * Obtained in initData; openElevator sends the floor-lighting command through it.
     */
    private LopeAPI lopeAPI;
    /**
     * Built in initView but only given data in onViewClicked, from tungSelect and unitArr, when
     * the unit switcher is tapped.
     */
    private OptionsPickerView optionsPickerView;
    /**
     * Buildings from ChoosequeryElevatorList in response order; position i here is the picker's
     * first-column index.
     */
    private List<Tung> tungSelect = new ArrayList<>();
    /**
     * One Tungbean per elevator of the current unit, each holding its floors; analysisData only
     * appends, so callers clear it first to replace the grid.
     */
    private List<Tungbean> beanList = new ArrayList<>();
    /**
     * Set in onCreate before initView, because the startup request and the picker callback read
     * the current service from it.
     */
    private ACache mCache = null;

    /**
     * unitArr.get(i) holds the deduplicated units of tungSelect.get(i), forming the picker's
     * second column, so both lists must grow together.
     */
    private List<List<Tung.unit>> unitArr = new ArrayList<>();
    /**
     * Last chosen building and unit; floor searches reuse them, and while still null
     * queryElevatorList leaves build_id and unit out of the request.
     */
    private String currentTungId = null;
    private String currentUnitId = null;
    // 申请蓝牙
    private static final int REQUEST_ENABLE_BT = 101;
    /**
     * Floor tapped while Bluetooth was off, kept so onActivityResult, which only receives a result
     * code, knows which floor to light.
     */
    private Tungbean.ExamDataBean cacheblueData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevatorhome_view);
        // Views are bound before initView runs, since initView registers listeners on them and may
        // start requests whose callbacks write to them.
        ButterKnife.bind(this);

        mCache = ACache.get(this);
        initData();
        initView();
    }

    private void initData() {
        lopeAPI = LopeAPI.get();
    }

    public void initView() {
        // Four columns per row for the floor buttons.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        if (adapter == null) {
            adapter = new TungInfoAdapter(R.layout.item_list_storeynum_view, R.layout.item_list_tunginfo_view, new ArrayList<ExamCourseSection>());
            recyclerView.setAdapter(adapter);
        }
        // The picker reports the chosen building index in options1 and the unit index within that
        // building in options2; options3 is unused.
        optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                JSONObject JsonService = CacheHelper.getCurrentObjectService(mCache);
                // Title is service name, a dash, then building and unit names joined, e.g. service
                // "S", building "B2", unit "U1" gives "S-B2U1".
                tvTungUnitName.setText(JsonService.getString("service_name") + "-" + tungSelect.get(options1).getBuild_name() + unitArr.get(options1).get(options2).getUnit_name());
                // Storing the ids keeps later floor searches inside the chosen unit.
                currentTungId = tungSelect.get(options1).getBuild_id();
                currentUnitId = unitArr.get(options1).get(options2).getUnit_cd();
                queryElevatorList(tungSelect.get(options1).getBuild_id(), unitArr.get(options1).get(options2).getUnit_cd(), null);

            }
        }).build();

        // Child views only show a toast; the ride starts from the item click below.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {

                XToast.normal("选择了");
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Items come from initList, and section.t is the same ExamDataBean object held in
                // beanList, so the ischeck flag set here survives the rebuild done by setListData.
                ExamCourseSection section = (ExamCourseSection) adapter.getItem(i);
                Tungbean.ExamDataBean floorData = section.t;
                // The permission and Bluetooth checks may finish asynchronously, so the floor is
                // marked checked at once, not after the lift command succeeds.
                checkBluetoothAndOpen(floorData);
                floorData.setIscheck(true);
                setListData();


            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key sends the current text even when empty, and because it
                // is non-null queryElevatorList then sends "floor" as an empty string, unlike the
                // search button which rejects blank input.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    queryElevatorList(currentTungId, currentUnitId, etSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so text of only spaces keeps the clear icon hidden.
                String name = s.toString().trim();
                if (name.equals("")) {
                    ivDel.setVisibility(View.GONE);
                } else {
                    ivDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Online, the building list is fetched fresh; offline, the last elevator response saved by
        // queryElevatorList is shown instead.
        if (isnetwork(this)) {

            ChoosequeryElevatorList();
        } else {
            // Reads the JSON text stored under "elevatorData" by the last successful
            // queryElevatorList.
            String elevatorData = SPUtils.getElevator("elevatorData", null);
            if (elevatorData != null) {
                // Cleared because analysisData appends to beanList.
                if (beanList.size() > 0) {
                    beanList.clear();
                }
                analysisData(JSONObject.parseObject(elevatorData));

            } else {
                // No saved response yet, so the grid stays empty.
                XToast.normal("没有缓存数据");
            }
        }

    }

    public void setListData() {

        // A null or empty beanList gives the adapter an empty list, which clears the grid.
        if (beanList == null || beanList.size() == 0) {
            adapter.setNewData(new ArrayList<ExamCourseSection>());
        } else {
            adapter.setNewData(initList());
        }
    }

    public void getElevatorData() {
        // The dialog is dismissed in onResponse through XLoadingDialog.with on this activity.
        XLoadingDialog dialog = XLoadingDialog.with(this);
        dialog.setTitle("查询中...");
        dialog.show();
        String service_id = CacheHelper.getCurrentServiceId(mCache);
        String token = mCache.getAsString("token");

        // Sends service and token; with no build_id the dataList entries read below carry
        // build_name and build_id.
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("query_client", 2);
        params.addFormDataPart("service_id", service_id);
        params.addFormDataPart("token", token);
        HttpRequest.post(App.url + "/web-bus/build/queryBuildOrUnit", params, new BaseHttpRequestCallback<Object>() {
            @Override
            protected void onSuccess(Headers headers, Object result) {
                JSONObject jsonObject = (JSONObject) result;
                String result_code = jsonObject.getString("result_code");
                String result_msg = jsonObject.getString("result_msg");
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("dataList");
                // Only result_code "1000" counts as success; the first building is then passed on
                // to load its units, and an empty list leaves the title as the service name alone.
                if ("1000".equals(result_code)) {
                    if (array.size() > 0) {
                        getStoreyData(array.getJSONObject(0).getString("build_name"), array.getJSONObject(0).getString("build_id"));
                    } else {
                        XToast.normal("暂无楼栋数据");
                        JSONObject JsonService = CacheHelper.getCurrentObjectService(mCache);
                        tvTungUnitName.setText(JsonService.getString("service_name"));
                    }
                } else {
                    // Any other code shows the server's result_msg.
                    XToast.normal(result_msg);
                }

            }

            @Override
            public void onResponse(Response response, String s, Headers headers) {
                XLoadingDialog.with(ElevatorHomeActivity.this).dismiss();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                XToast.normal("获取失败，请检查手机网络设置！");
            }
        });

    }

    /**
     * 获取楼栋的单元数据
     */
    public void getStoreyData(String tungname, String tung_id) {
        // Set before the request, so the current building changes even if the unit request fails.
        currentTungId = tung_id;
        // This local cache shadows the field of the same name for the rest of the method.
        ACache mCache = ACache.get(this);
        String service_id = CacheHelper.getCurrentServiceId(mCache);
        String token = mCache.getAsString("token");
        // Adds build_id to the same endpoint, and the dataList entries read below carry unit_name,
        // with the unit id under build_id.
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("query_client", 2);
        params.addFormDataPart("service_id", service_id);
        params.addFormDataPart("build_id", tung_id);

        HttpRequest.post(App.url + "/web-bus/build/queryBuildOrUnit", params, new BaseHttpRequestCallback<Object>() {

            @Override
            protected void onSuccess(Headers headers, Object result) {
                JSONObject jsonObject = (JSONObject) result;
                String result_code = jsonObject.getString("result_code");
                String result_msg = jsonObject.getString("result_msg");
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("dataList");

                if ("1000".equals(result_code)) {
                    if (array.size() > 0) {
                        // The first unit's build_id becomes the current unit id and is the unit
                        // sent to queryElevatorList.
                        currentUnitId = array.getJSONObject(0).getString("build_id");
                        // Title follows the same pattern as the picker, e.g. service "S", tungname
                        // "B2", unit "U1" gives "S-B2U1".
                        tvTungUnitName.setText(CacheHelper.getCurrentObjectService(mCache).getString("service_name") + "-" + tungname + array.getJSONObject(0).getString("unit_name"));
                        queryElevatorList(tung_id, array.getJSONObject(0).getString("build_id"), null);
                    } else {
                        // An empty unit list leaves the grid unchanged and only shows a toast.
                        XToast.normal("没有可使用电梯");
                    }
                } else {
                    XToast.normal(result_msg);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                XToast.normal("获取失败，请检查手机网络设置！");
            }


            @Override
            public void onResponse(Response response, String s, Headers headers) {
            }
        });
    }

    /**
     * Sends only query_client and service_id, so the response lists every building of the service
     * with its units nested under "unit"; the nested elevators are not read here.
     */
    public void ChoosequeryElevatorList() {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("query_client", "2");
        paramMap.put("service_id", CacheHelper.getCurrentServiceId(mCache));


        NetManager.getRequest().doPost(App.url + "/web-bus/mobile/queryElevatorListController/queryElevatorList", paramMap, null, new IResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result_code = jsonObject.getString("result_code");
                String result_msg = jsonObject.getString("result_msg");
                if ("1000".equals(result_code)) {

                    // Content is shown only for a non-empty list; code "1000" with no buildings
                    // leaves both panels as they were.
                    if (jsonObject.getJSONArray("data").size() > 0) {
                        llElevatorContent.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);

                        // Each data entry becomes one Tung holding its build_id and build_name.
                        for (int i = 0; i < jsonObject.getJSONArray("data").size(); i++) {
                            Tung tung = new Tung();
                            tung.setBuild_id(jsonObject.getJSONArray("data").getJSONObject(i).getString("build_id"));
                            tung.setBuild_name(jsonObject.getJSONArray("data").getJSONObject(i).getString("build_name"));
                            List<Tung.unit> units = new ArrayList<>();
                            for (int y = 0; y < jsonObject.getJSONArray("data").getJSONObject(i).getJSONArray("unit").size(); y++) {
                                // Units without a unit_cd key are skipped entirely.
                                if (jsonObject.getJSONArray("data").getJSONObject(i).getJSONArray("unit").getJSONObject(y).containsKey("unit_cd")) {

                                    Tung.unit unitItem = new Tung.unit();
                                    unitItem.setUnit_cd(jsonObject.getJSONArray("data").getJSONObject(i).getJSONArray("unit").getJSONObject(y).getString("unit_cd"));
                                    unitItem.setUnit_name(jsonObject.getJSONArray("data").getJSONObject(i).getJSONArray("unit").getJSONObject(y).getString("unit_name"));
                                    // The first unit is added directly, later ones only if their
                                    // unit_cd is new, e.g. codes "01", "02", "01" keep "01" and
                                    // "02".
                                    if (units.size() > 0) {
                                        // 只添加尚未出现过的单元编码
                                        boolean exists = false;
                                        for (Tung.unit existing : units) {
                                            if (existing.getUnit_cd().equals(jsonObject.getJSONArray("data").getJSONObject(i).getJSONArray("unit").getJSONObject(y).getString("unit_cd"))) {
                                                exists = true;
                                                break;
                                            }
                                        }
                                        if (!exists) {
                                            units.add(unitItem);
                                        }
                                    } else {
                                        units.add(unitItem);
                                    }
                                }
                            }
                            // Appended in the same iteration as the building, keeping
                            // unitArr.get(i) aligned with tungSelect.get(i) for the picker.
                            unitArr.add(units);


                            tungSelect.add(tung);
                        }
                        JSONObject JsonService = CacheHelper.getCurrentObjectService(mCache);
                        // Opens on the first building and its first unit, with a title such as
                        // "S-B2U1", and loads that unit's elevators.
                        tvTungUnitName.setText(JsonService.getString("service_name") + "-" + tungSelect.get(0).getBuild_name() + unitArr.get(0).get(0).getUnit_name());
                        queryElevatorList(tungSelect.get(0).getBuild_id(), unitArr.get(0).get(0).getUnit_cd(), null);
                    }
                } else {

                    // A failure code switches to the empty-state panel.
                    llElevatorContent.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onError() {
                // A network error also shows the empty-state panel.
                llElevatorContent.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse() {

            }
        });
    }

    /**
     * 查询电梯及其楼层列表
     */
    public void queryElevatorList(String build_id, String unit_id, String floor_id) {
        // The dialog stays up until onResponse dismisses it.
        XLoadingDialog dialog = XLoadingDialog.with(this);
        dialog.setTitle("查询中...");
        dialog.show();
        ACache cache = ACache.get(this);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("query_client", "2");
        paramMap.put("service_id", CacheHelper.getCurrentServiceId(cache));
        // Null arguments are left out of the request; the unit id goes under the key "unit" and
        // the floor text under "floor".
        if (null != build_id) {
            paramMap.put("build_id", build_id);
        }
        if (null != unit_id) {
            paramMap.put("unit", unit_id);
        }
        if (null != floor_id) {
            paramMap.put("floor", floor_id);
        }
        Log.i("infomap", JSONObject.toJSONString(paramMap));
        NetManager.getRequest().doPost(App.url + "/web-bus/mobile/queryElevatorListController/queryElevatorList", paramMap, null, new IResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Cleared first so the parsed result replaces the grid instead of adding to it.
                if (beanList.size() > 0) {
                    beanList.clear();
                }
                // Saves the raw response so an offline start in initView can show this unit again.
                SPUtils.setElevator("elevatorData", jsonObject.toString());
                analysisData(jsonObject);
            }

            @Override
            public void onError() {
                // On error the grid is emptied rather than left showing the previous unit.
                XToast.normal("获取失败，请检查手机网络设置！");
                if (beanList.size() > 0) {
                    beanList.clear();
                }
                setListData();
            }

            @Override
            public void onResponse() {
                // Dismissing here closes the dialog for both success and error.
                dialog.dismiss();
            }
        });
    }

    public void analysisData(JSONObject jsonObject) {
        String result_code = jsonObject.getString("result_code");
        String result_msg = jsonObject.getString("result_msg");
        if ("1000".equals(result_code)) {
            // Only the first building entry and its first unit are used, e.g. a response filtered
            // to one unit yields that unit's elevators.
            JSONArray dataArr = JSONArray.parseArray(jsonObject.getString("data"));
            JSONArray unit = dataArr.getJSONObject(0).getJSONArray("unit");
            // With no units, a toast is shown and the grid is emptied.
            if (unit.size() > 0) {

                // Each elevator of that unit becomes one Tungbean, shown as one titled block of
                // floors.
                JSONArray elevator = unit.getJSONObject(0).getJSONArray("elevator");
                for (int i = 0; i < elevator.size(); i++) {
                    Tungbean tungbean = new Tungbean();
                    if (elevator.size() > 0) {
                        // Offline no picker or building request has set the title, so it is
                        // rebuilt from the cached response.
                        if (!isnetwork(this)) {
                            JSONObject JsonService = CacheHelper.getCurrentObjectService(mCache);
                            tvTungUnitName.setText(JsonService.getString("service_name") + "-" + JSONArray.parseArray(jsonObject.getString("data")).getJSONObject(0).getString("build_name") + unit.getJSONObject(0).getString("unit_name"));

                        }
                        // Block title is building name, unit name, a dash and elevator name, e.g.
                        // "B2", "U1", "E1" gives "B2U1-E1".
                        tungbean.setTitleName(JSONArray.parseArray(jsonObject.getString("data")).getJSONObject(0).getString("build_name") + unit.getJSONObject(0).getString("unit_name") + "-" + elevator.getJSONObject(i).getString("elevator_name"));
                        JSONArray floor = elevator.getJSONObject(i).getJSONArray("floor");
                        List<Tungbean.ExamDataBean> datalist = new ArrayList<>();
                        // Each floor becomes one ExamDataBean; the elevator's own fields are
                        // copied onto every floor so a tapped floor carries the MAC, port and keys
                        // the lift call and upload need.
                        for (int j = 0; j < floor.size(); j++) {
                            Tungbean.ExamDataBean dataBean = new Tungbean.ExamDataBean();
                            dataBean.setOper_hardware_floor_name(floor.getJSONObject(j).getString("oper_hardware_floor_name"));
                            dataBean.setId(floor.getJSONObject(j).getString("floor_id"));
                            dataBean.setOper_output_port_no(floor.getJSONObject(j).getString("oper_output_port_no"));
                            dataBean.setOper_un_floor_no(floor.getJSONObject(j).getString("oper_un_floor_no"));
                            // Missing elevator keys default to an empty string.
                            if (elevator.getJSONObject(i).containsKey("main_equipment_mac")) {
                                dataBean.setMain_equipment_mac(elevator.getJSONObject(i).getString("main_equipment_mac"));
                            } else {
                                dataBean.setMain_equipment_mac("");
                            }
                            // Freshly parsed floors start unchecked, so a reload clears earlier
                            // taps.
                            dataBean.setIscheck(false);


                            if (elevator.getJSONObject(i).containsKey("control_unit")) {
                                dataBean.setControl_unit(elevator.getJSONObject(i).getString("control_unit"));
                            } else {
                                dataBean.setControl_unit("");
                            }
                            if (elevator.getJSONObject(i).containsKey("elevator_id")) {
                                dataBean.setElevator_id(elevator.getJSONObject(i).getString("elevator_id"));
                            } else {
                                dataBean.setElevator_id("");
                            }
                            if (elevator.getJSONObject(i).containsKey("elevator_index")) {
                                dataBean.setElevator_index(elevator.getJSONObject(i).getString("elevator_index"));
                            } else {
                                dataBean.setElevator_index("");
                            }
                            if (elevator.getJSONObject(i).containsKey("elevator_name")) {
                                dataBean.setElevator_name(elevator.getJSONObject(i).getString("elevator_name"));
                            } else {
                                dataBean.setElevator_name("");
                            }
                            if (elevator.getJSONObject(i).containsKey("equipment_ver")) {
                                dataBean.setEquipment_ver(elevator.getJSONObject(i).getString("equipment_ver"));
                            } else {
                                dataBean.setEquipment_ver("");
                            }
                            if (elevator.getJSONObject(i).containsKey("main_equipment_mac")) {
                                dataBean.setMain_equipment_mac(elevator.getJSONObject(i).getString("main_equipment_mac"));
                            } else {
                                dataBean.setMain_equipment_mac("");
                            }
                            if (elevator.getJSONObject(i).containsKey("manufacturer_cd")) {
                                dataBean.setManufacturer_cd(elevator.getJSONObject(i).getString("manufacturer_cd"));
                            } else {
                                dataBean.setManufacturer_cd("");
                            }
                            if (elevator.getJSONObject(i).containsKey("secret_key")) {
                                dataBean.setSecret_key(elevator.getJSONObject(i).getString("secret_key"));
                            } else {
                                dataBean.setSecret_key("");
                            }

                            datalist.add(dataBean);
                        }
                        // The floor list is attached to the block before it is added to beanList
                        // below.
                        tungbean.setData(datalist);
                    } else {
                        XToast.normal("该单元没有可用电梯");
                    }

                    beanList.add(tungbean);
                }
                // Rebuilds the grid once after all elevators are parsed.
                setListData();
            } else {
                // With no units beanList gains nothing here, so the grid shows whatever the caller
                // left in it.
                XToast.normal("该楼栋没有单元数据");
                setListData();

            }
        } else {
            // A failure code shows the server message and empties the grid.
            XToast.normal(result_msg);
            if (beanList.size() > 0) {
                beanList.clear();
            }
            setListData();
        }
    }

    /**
     * 上传乘梯记录
     */
    public void addElevatorUseInfo(final Tungbean.ExamDataBean floorData, String code, String msg) {
        // Builds the ride record from the tapped floor, the current service, the staff info in the
        // cache and the current time.
        ACache mCache = ACache.get(this);
        String service_id = CacheHelper.getCurrentServiceId(mCache);
        // Records the moment of upload, formatted by DateUtils.
        String use_elevator_date = DateUtils.getDateTimeFormat(System.currentTimeMillis());
        String system_user_id = JSON.parseObject(CacheHelper.getStaffInfo(aCache)).getString("system_user_id");
        String staff_name = JSON.parseObject(CacheHelper.getStaffInfo(aCache)).getString("staff_name");
        Map<String, String> paramMap = new HashMap<>();
        // status_cd and status_reason come from openElevator: "1" with a success note, or "0" with
        // the failure code and reason.
        paramMap.put("record_source", "2");
        paramMap.put("service_id", service_id);
        paramMap.put("elevator_id", floorData.getElevator_id());
        paramMap.put("oper_un_floor_no", floorData.getOper_un_floor_no());
        paramMap.put("oper_output_port_no", floorData.getOper_output_port_no());
        paramMap.put("oper_hardware_floor_name", floorData.getOper_hardware_floor_name());
        paramMap.put("wx_openid", "");
        paramMap.put("status_cd", code);
        paramMap.put("status_reason", msg);
        paramMap.put("create_user", system_user_id);
        paramMap.put("create_user_name", staff_name);
        paramMap.put("use_elevator_date", use_elevator_date);
        NetManager.getRequest().doPost(App.url + "/web-bus/newElevatorUseInfoController/addElevatorUseInfo", paramMap, null, new IResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            Log.i("info",jsonObject.toString());
                String result_code = jsonObject.getString("result_code");
                String result_msg = jsonObject.getString("result_msg");
                // Success is silent; only a non-"1000" reply shows its message.
                if (!"1000".equals(result_code)) {
                    XToast.normal(jsonObject.getString("result_msg"));
                }

            }

            @Override
            public void onError() {
                XToast.normal("获取失败，请检查手机网络设置！");
            }

            @Override
            public void onResponse() {

            }
        });
    }


    private List<ExamCourseSection> initList() {
        Log.i("info", beanList.toString());
        List<ExamCourseSection> list = new ArrayList<>();
        // An empty beanList yields an empty list.
        if (beanList.size() == 0) {
            return list;
        }
        for (int i = 0; i < beanList.size(); i++) {
            // Each elevator contributes a header section followed by one section per floor, e.g.
            // two elevators with 3 and 2 floors give 7 entries.
            list.add(new ExamCourseSection(true, beanList.get(i).getTitleName()));
            if (beanList.get(i).getData().size() != 0) {

                for (int j = 0; j < beanList.get(i).getData().size(); j++) {
                    list.add(new ExamCourseSection(beanList.get(i).getData().get(j)));
                }
            }
        }
        return list;
    }

    /**
     * 乘梯：点亮所选楼层
     */
    private void openElevator(final Tungbean.ExamDataBean floorData) {

        // The MAC is uppercased before the call, and the output port must be a decimal integer
        // string, since Integer.parseInt throws otherwise before the SDK is reached.
        lopeAPI.lightLift(floorData.getMain_equipment_mac().toUpperCase(), Integer.parseInt(floorData.getOper_output_port_no()), new ILightLiftListener() {
            @Override
            public void onLightLiftSuccess() {
                LogUtils.d(LogTags.OPEN_DOOR, "onLightLiftSuccess");
                XToast.normal("乘梯成功");
                // Rides are only reported when a network is available, so offline rides leave no
                // server record.
                if (isnetwork(ElevatorHomeActivity.this)) {
                    addElevatorUseInfo(floorData, "1", "android:成功");
                }

            }

            @Override
            public void onLightLiftFail(int errorCode) {
                // The uploaded reason starts with the failure code, e.g. code 3 gives
                // "android:失败3" plus no description, since only codes 1, 2, 4 and 5 add text.
                String msgtip = "android:失败" + errorCode;
                // Codes 1 and 2 ask the user to enable Bluetooth or upgrade Android; other codes
                // ask the user to contact management and show the code.
                if (errorCode == 1) {
                    msgtip = msgtip + "蓝牙未开启";
                    XToast.normal("乘梯失败,请先开启蓝牙功能");
                } else if (errorCode == 2) {
                    msgtip = msgtip + "系统安卓版本不支持，必须为android5.0+(lollipop)";
                    XToast.normal("乘梯失败,请先将本机安卓系统升级到5.0以上");

                } else if (errorCode == 4) {
                    msgtip = msgtip + "发送数据格式不正确，mac格式不合法或者ioIndex不合法";
                    XToast.normal("乘梯失败,请联系管理处处理(错误返回码" + errorCode + ")");
                } else if (errorCode == 5) {
                    msgtip = msgtip + "梯控SDK初始化失败";
                    XToast.normal("乘梯失败,请联系管理处处理(错误返回码" + errorCode + ")");
                } else {
                    XToast.normal("乘梯失败,请联系管理处处理(错误返回码" + errorCode + ")");
                }
                LogUtils.d(LogTags.OPEN_DOOR, "onLightLiftFail: " + errorCode + ":" + msgtip);
                // The failure, with its reason, is uploaded as status "0" when online.
                if (isnetwork(ElevatorHomeActivity.this)) {
                    addElevatorUseInfo(floorData, "0", msgtip);
                }
            }
        });
    }

    @OnClick({R.id.iv_common_back, R.id.iv_del, R.id.iv_search, R.id.tv_search, R.id.rl_chang_unit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.iv_del:
                // Clearing the field also hides the clear icon at once.
                etSearch.setText("");
                ivDel.setVisibility(View.GONE);
                break;
            case R.id.iv_search:
            case R.id.tv_search:
                // Blank input is rejected, while non-blank text is sent untrimmed as the floor
                // filter within the current building and unit.
                if (etSearch.getText().toString().trim().equals("")) {
                    XToast.normal("查询楼层不为空");
                } else {
                    queryElevatorList(currentTungId, currentUnitId, etSearch.getText().toString());
                }
                break;
            case R.id.rl_chang_unit:
                // The picker is filled only when buildings were loaded by ChoosequeryElevatorList.
                if (tungSelect.size() > 0) {
                    optionsPickerView.setPicker(tungSelect, unitArr);
                    optionsPickerView.show();
                } else {
                    XToast.normal("暂无楼栋及单元数据");
                }
                break;
        }
    }

    public boolean isnetwork(Context context) {
        // True only when there is an active network and it reports itself available; no active
        // network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isAvailable();
        }
        return false;
    }

    /**
     * 检查开启蓝牙
     */
    public void checkBluetoothAndOpen(Tungbean.ExamDataBean floorData) {

        // On Android 6.0 and later, coarse and fine location must be granted at runtime before
        // Bluetooth is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions
                    .request(
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        // If either permission is refused nothing happens, with no ride and no
                        // message.
                        if (granted) {
                            // All requested permissions are granted

                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (bluetoothAdapter != null) {
                                if (!bluetoothAdapter.isEnabled()) {
                                    // 弹出对话框提示用户是后打开
                                    cacheblueData = floorData;
                                    // The ride resumes in onActivityResult once the user answers
                                    // the system dialog.
                                    Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enabler, REQUEST_ENABLE_BT);
                                } else {
                                    // 继续乘梯
                                    openElevator(floorData);
                                }
                            } else {
                                // A device without a Bluetooth adapter cannot light the floor.
                                Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
                                LogUtils.d("该设备不支持蓝牙");
                            }

                        }
                    });
        } else {
            // Pre-Marshmallow 老版本不用考虑动态申请权限问题
            // 判断是是否已打开了蓝牙
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Same Bluetooth handling as the branch above, without a runtime permission request.
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    // 弹出对话框提示用户是后打开
                    cacheblueData = floorData;
                    Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enabler, REQUEST_ENABLE_BT);
                } else {
                    // 继续乘梯
                    openElevator(floorData);
                }
            } else {
                Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
                LogUtils.d("该设备不支持蓝牙");
            }


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // RESULT_OK lights the floor parked in cacheblueData; a cancel only logs, and the
                // parked floor stays until the next tap replaces it.
                if (resultCode == RESULT_OK) {
                    // 蓝牙已打开
                    LogUtils.d("已打开蓝牙");
                    openElevator(cacheblueData);
                } else if (resultCode == RESULT_CANCELED) {
                    // 蓝牙未打开
                    LogUtils.d("未打开蓝牙");
                }
                break;
        }
    }

}
