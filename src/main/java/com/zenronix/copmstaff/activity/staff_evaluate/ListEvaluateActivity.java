/*
 * Shows a paged list of evaluations for the current service, with a pull-to-refresh header, a
 * load-more footer and a link to the scoring rules screen. initView wires up the LRecyclerView and
 * calls forceToRefresh, which leads to onRefresh. onRefresh resets pageIndex to 0 and onLoadMore
 * increments it; both then call loadData, which posts the token, service id, startNum and
 * pageSize. updateUI handles the reply: it clears the adapter's array on the first page and
 * appends on later pages, or marks no more data. pageIndex is the state shared by the listeners,
 * the request and the update.
 */
package com.zenronix.copmstaff.activity.staff_evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.BaseActivity;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.ui.MyLRecyclerViewLoadMoreFooter;
import com.zenronix.copmstaff.ui.MyLRecyclerViewRefreshHeader;
import com.zenronix.copmstaff.util.DisplayAdaptiveUtil;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.SPUtils;

import okhttp3.Headers;
import okhttp3.Response;

public class ListEvaluateActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {


    @BindView(R.id.iv_back_icon)
    ImageView ivBackIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.lrv)
    LRecyclerView lrv;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;


    /**
     * adapter holds the row data. lAdapter wraps it for the LRecyclerView, and every change
     * notification goes through the wrapper.
     */
    private Adapter adapter;
    private LRecyclerViewAdapter lAdapter;
    /**
     * Zero-based page number. It is reset on refresh, raised on load-more and lowered again when a
     * request fails.
     */
    private int pageIndex = 0;
    private int pageSize = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayAdaptiveUtil.initScreenAdaptive(this, App.getApp());
        setContentView(R.layout.activity_list_evaluate);
        ButterKnife.bind(this);
        setDefaultStatusBar();
        initView();
    }

    private void initView() {
        ivBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListEvaluateActivity.this.finish();
            }
        });
        tvTitle.setText("评价");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("评分规则");
        tvRight.setTextColor(ContextCompat.getColor(this, R.color.color_orange_primary));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListEvaluateActivity.this, EvaluateRuleActivity.class);
                startActivity(intent);
            }
        });

        MyLRecyclerViewRefreshHeader header = new MyLRecyclerViewRefreshHeader(this);
        lrv.setRefreshHeader(header);
        MyLRecyclerViewLoadMoreFooter footer = new MyLRecyclerViewLoadMoreFooter(this);
        lrv.setLoadMoreFooter(footer,false);
        lrv.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty array that updateUI fills in place. The adapter keeps this same
        // array object for its whole lifetime.
        adapter = new Adapter(new JSONArray());
        lAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(lAdapter);
        lrv.setOnLoadMoreListener(this);
        lrv.setOnRefreshListener(this);
        lrv.setEnabled(true);
        lrv.setLoadMoreEnabled(true);
        lrv.setHeaderViewColor(R.color.indicator_color, R.color.hint_color, R.color.background_color);
        lrv.setFooterViewColor(R.color.indicator_color, R.color.hint_color, R.color.background_color);
        // Triggers the first load through the refresh path, which is why onCreate does not call
        // loadData itself.
        lrv.forceToRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at offset 0, so updateUI replaces the rows instead of appending.
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is raised before the request is sent. If page 3 fails, onFailure sets it back
        // to 2.
        pageIndex++;
        loadData();
    }

    private void loadData() {
        String token = CacheHelper.getTokenObj(aCache);
        // Reads the selected service id from preferences. When none is saved, the default -1 is
        // sent as the string "-1".
        long current_service = SPUtils.getLongConfig("current_service", -1L);
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("token", token);
        params.addFormDataPart("service_id", "" + current_service);
        // startNum is an item offset, not a page number. With pageSize 20, pageIndex 0, 1 and 2
        // send 0, 20 and 40.
        params.addFormDataPart("startNum", pageIndex * pageSize);
        params.addFormDataPart("pageSize", pageSize);
        params.applicationJson();
        HttpRequest.post(App.getApp().hostUrl + "/web-cust/mobile/evaluate/evaluateList", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                String result = jsonObject.toJSONString();
                LogUtils.d(LogTags.BYYPP, "表扬与批评-列表:onSuccess:" + result);
                updateUI(jsonObject);
            }

            @Override
            public void onResponse(Response response, String result, Headers headers) {
                LogUtils.d(LogTags.BYYPP, "表扬与批评-列表:onResponse:" + result);
                // Ends the refresh or load-more state, whichever one started the request. The null
                // check covers the case where the bound field has been cleared.
                if (lrv != null)
                    lrv.refreshComplete(pageSize);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.d(LogTags.BYYPP, "表扬与批评-列表:onFailure:" + errorCode + msg);
                // A failed load-more asks for the same page again next time.
                if (pageIndex > 0)
                    pageIndex--;
            }
        });
    }

    private void updateUI(JSONObject response) {
        // A null reply changes the screen only on the first page. On later pages the rows already
        // shown stay as they are.
        if (response == null) {//没有请求到数据
            if (pageIndex == 0) {//显示空页面
                llEmpty.setVisibility(View.VISIBLE);
                lrv.setVisibility(View.GONE);
            }
            return;
        }
        JSONArray dataList = response.getJSONArray("dataList");
        if (dataList != null && dataList.size() > 0) {
            // On the first page the old rows are cleared first. A refresh that returns 5 items
            // therefore shows 5 rows, not the previous rows plus 5.
            if (pageIndex == 0) {
                adapter.getData().clear();
                lAdapter.notifyDataSetChanged();
            }
            adapter.getData().addAll(dataList);
            lAdapter.notifyDataSetChanged();
        } else {
            // An empty first page shows the empty layout and hides the list. An empty later page
            // only marks that there is no more data, and the existing rows stay visible.
            if (pageIndex == 0) {
                lrv.setNoMore(true);
                llEmpty.setVisibility(View.VISIBLE);
                lrv.setVisibility(View.GONE);
            }else{
                lrv.setNoMore(true);
            }
        }

    }


    /**
     * Binds one row per JSONObject in data. getItemCount reads the live array size, so the array
     * should only change together with a notification on lAdapter.
     */
    class Adapter extends RecyclerView.Adapter {
        private JSONArray data;

        public JSONArray getData() {
            return data;
        }

        public Adapter(JSONArray data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_evaluate, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder h = (ViewHolder) holder;
            JSONObject jsonObject = data.getJSONObject(position);
            String evaluate_type = jsonObject.getString("evaluate_type");
            String evaluate_label_name = jsonObject.getString("evaluate_label_name");
            String remark = jsonObject.getString("remark");
            String create_date = jsonObject.getString("create_date");
            // Only an evaluate_type of exactly "1" picks the up icon. Any other value, including
            // null, picks the down icon.
            h.ivZanIcon.setImageResource(
                    "1".equals(evaluate_type)?R.mipmap.icon_zan_up_pressed : R.mipmap.icon_zan_down_pressed
            );
            // The comma-separated label names are shown joined by single spaces: "a,b,c" becomes
            // "a b c". Empty parts from doubled commas stay as extra spaces, while split drops
            // trailing empty parts.
            if (evaluate_label_name != null) {
                String[] split = evaluate_label_name.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    if (i == split.length - 1) {
                        sb.append(split[i]);
                    } else {
                        sb.append(split[i]);
                        sb.append(" ");
                    }
                }
                h.tvTags.setText(sb.toString());
            } else {
                // Cleared explicitly so a recycled holder does not keep the previous row's tags.
                h.tvTags.setText("");
            }
            // A null or empty remark hides the text. A non-empty remark sets VISIBLE again,
            // because a recycled holder may have been hidden.
            if (TextUtils.isEmpty(remark)) {
                h.tvContent.setVisibility(View.GONE);
            } else {
                h.tvContent.setVisibility(View.VISIBLE);
                h.tvContent.setText(remark);
            }
            h.tvDate.setText(create_date);

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * ButterKnife.bind fills these fields in the constructor, so they are ready before
         * onBindViewHolder runs.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_tags)
            TextView tvTags;
            @BindView(R.id.iv_zan_icon)
            ImageView ivZanIcon;
            @BindView(R.id.tv_content)
            TextView tvContent;
            @BindView(R.id.tv_date)
            TextView tvDate;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }
        }
    }
}
