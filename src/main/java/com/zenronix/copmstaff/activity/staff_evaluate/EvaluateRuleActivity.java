/*
 * Shows the scoring rules screen. onCreate binds the views, sets the title and back button, then
 * posts the cached token to the evaluate-rules endpoint. The success callback hands the reply to
 * updateUI. updateUI adds one text row per rule's code_name to a vertical container. When the
 * reply or its dataList is missing or empty, it hides the scroll view and shows the empty layout
 * instead.
 */
package com.zenronix.copmstaff.activity.staff_evaluate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.BaseActivity;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.DisplayAdaptiveUtil;
import com.zenronix.copmstaff.util.LogUtils;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * The view fields below are filled when ButterKnife.bind runs in onCreate. They are null before
 * that and after unbind.
 */
public class EvaluateRuleActivity extends BaseActivity {
    @BindView(R.id.iv_back_icon)
    ImageView ivBackIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.ll_content_container)
    LinearLayout llContentContainer;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.slv)
    ScrollView slv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayAdaptiveUtil.initScreenAdaptive(this, App.getApp());
        setContentView(R.layout.activity_evaluate_rule);
        // The order matters: setContentView must come before ButterKnife.bind, and binding must
        // come before initView and loadData, because both of those use the bound views.
        ButterKnife.bind(this);
        setDefaultStatusBar();
        initView();
        loadData();
    }

    /**
     * The token goes in as a form part and the request is marked as JSON. There are no paging
     * parameters, so the whole rule list arrives in one reply. Only onSuccess changes the screen;
     * onResponse and onFailure just log.
     */
    private void loadData() {
        String token = CacheHelper.getTokenObj(aCache);
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("token", token);
        params.applicationJson();
        HttpRequest.post(App.getApp().hostUrl + "/web-cust/mobile/evaluate/evaluateRules", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                String result = jsonObject.toJSONString();
                LogUtils.d(LogTags.BYYPP, "表扬与批评-评分规则:onSuccess:" + result);
                updateUI(jsonObject);
            }

            @Override
            public void onResponse(Response response, String result, Headers headers) {
                LogUtils.d(LogTags.BYYPP, "表扬与批评-评分规则:onResponse:" + result);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.d(LogTags.BYYPP, "表扬与批评-评分规则:onFailure:" + errorCode + msg);
            }
        });

    }

    private void updateUI(JSONObject response) {
        if (response == null) {
            slv.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // Old rows are removed before new ones are added, so a second reply replaces the rules
        // rather than duplicating them.
        llContentContainer.removeAllViews();
        JSONArray dataList = response.getJSONArray("dataList");
        if (dataList == null || dataList.size() == 0) {
            slv.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            // With a dataList of three objects, this loop adds three rows in array order. A rule
            // without code_name passes null to setText.
            JSONObject rule = dataList.getJSONObject(i);
            String code_name = rule.getString("code_name");
            // The container is given as parent with attachToRoot false. The row gets the
            // container's layout params but is not attached yet, so the addView below adds it
            // exactly once.
            TextView item = (TextView) LayoutInflater.from(EvaluateRuleActivity.this).inflate(R.layout.tv_evaluate_rule_content, llContentContainer, false);
            item.setText(code_name);
            llContentContainer.addView(item);
        }
    }


    private void initView() {
        ivBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluateRuleActivity.this.finish();
            }
        });
        tvTitle.setText("评分规则");
    }

}
