/*
 * Lets staff pick a service centre from a JSON list passed in the services extra. A RecyclerView
 * adapter inflates service_item rows and asks ServiceListAdapter to fill each one, so
 * ServiceListAdapter's current list decides both row count and row content. Typing in the search
 * box filters the full list by name into that adapter. Tapping a row reads the service from the
 * filtered list and returns it to the caller.
 */
package com.zenronix.copmstaff.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.entity.ObjXiaoQu;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.view.Adapter.ServiceListAdapter;

import butterknife.ButterKnife;

/**
 * 服务中心列表：按名称搜索，选中后以 resultCode 10 返回 result_service（ObjXiaoQu）
 */
public class ListServiceActivity extends BaseActivity {
    ImageView ivBackIcon;
    TextView tvTitle;
    TextView tvRight;
    RelativeLayout rlTitle;
    ImageView ivSearch;
    EditText etSearch;
    TextView tvCancelSearch;
    RecyclerView rvXiaoQu;
    ImageView ivDel;

    /**
     * The full list. search always filters from it, so clearing the key brings back every centre.
     */
    private JSONArray services;
    private ServiceListAdapter serviceListAdapter;
    /**
     * Thin RecyclerView wrapper around ServiceListAdapter; notifyDataSetChanged on it redraws the
     * rows after a search.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_service);
        // Must follow setContentView so the views can be found in the layout.
        ButterKnife.bind(this);
        tvTitle.setText("选择服务中心");
        // 没有缓存的服务中心时列表为空
        services = JSONArray.parseArray(getIntent().getStringExtra("services"));
        if (services == null) {
            services = new JSONArray();
        }
        serviceListAdapter = new ServiceListAdapter(this, services);
        // 每一行由 ServiceListAdapter 填写
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.service_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                serviceListAdapter.getView(position, holder.itemView, rvXiaoQu);
                // The position is read at tap time, and it indexes the filtered list that is
                // currently shown.
                holder.itemView.setOnClickListener(v -> choose(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return serviceListAdapter.getCount();
            }
        };
        rvXiaoQu.setLayoutManager(new LinearLayoutManager(this));
        rvXiaoQu.setAdapter(adapter);

        ivBackIcon.setOnClickListener(v -> finish());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText("") from the clear and cancel buttons,
                // which brings back the full list.
                search(s.toString().trim());
            }
        });
        ivDel.setOnClickListener(v -> etSearch.setText(""));
        tvCancelSearch.setOnClickListener(v -> {
            etSearch.setText("");
            etSearch.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Cancel also drops focus and hides the keyboard, while the clear icon only empties
            // the box.
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        });
    }

    /**
     * 按名称筛选服务中心，关键字为空时显示全部
     */
    private void search(String key) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < services.size(); i++) {
            JSONObject service = services.getJSONObject(i);
            // A plain, case-sensitive substring match: a key of 东 keeps every name containing 东,
            // and an empty key matches every name.
            if (service.getString("service_name").contains(key)) {
                result.add(service);
            }
        }
        // The clear icon shows only while there is a key.
        ivDel.setVisibility(key.isEmpty() ? View.GONE : View.VISIBLE);
        serviceListAdapter.setServices(result);
        adapter.notifyDataSetChanged();
    }

    private void choose(int position) {
        // Reads from the adapter's filtered list, so the position matches the row on screen rather
        // than the full list.
        JSONObject service = serviceListAdapter.getServices().getJSONObject(position);
        ObjXiaoQu xiaoQu = new ObjXiaoQu(service.getString("service_id"), service.getString("service_name"), null);
        LogUtils.d("ListServiceActivity", "选择服务中心:" + xiaoQu);
        setResult(10, new Intent().putExtra("result_service", xiaoQu));
        finish();
    }
}
