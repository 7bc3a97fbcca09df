/*
 * Feeds a fastjson array of service objects into an Android list or drop-down widget, one row per
 * element, showing each element's "service_name" string in text1 of the service_item layout. The
 * array passed to the constructor or to setServices is read directly on every call, so getCount,
 * getItem, getView and getDropDownView all see whatever it holds at that moment.
 */
package com.zenronix.copmstaff.view.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.R;

/**
 * <p>
 * 站点数据显示
 * </P>
 */
public class ServiceListAdapter extends BaseAdapter {
    /**
     * Backing rows; must be non-null, because getCount calls size() on it without a check.
     */
    JSONArray services;
    private LayoutInflater mInflater;

    public ServiceListAdapter(Context context, JSONArray services) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.services = services;
    }

    /**
     * 获取当前的站点数据
     *
     * @return 站点列表
     */

    public JSONArray getServices() {
        return services;
    }

    /**
     * 设置当前请求的数据
     * Set Current Request Service
     *
     * @param services 站点列表
     */

    public void setServices(JSONArray services) {
        // Only swaps the reference; the widget shows the new rows once its owner triggers a
        // redraw, such as with notifyDataSetChanged.
        this.services = services;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int i) {
        return services.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused when one is passed in, so scrolling does not inflate a new view
        // for every position.
        if (view == null) {
            view = mInflater.inflate(R.layout.service_item, viewGroup, false);
        }
        JSONObject service = null;
        // An index past the end returns the row untouched, so a recycled view keeps whatever text
        // it showed before.
        if (services.size() <= i) {
            return view;
        }
        service = services.getJSONObject(i);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(service.getString("service_name"));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = null;
        JSONObject service = null;
        // Drop-down rows are always inflated fresh, with a white background and black text. There
        // is no bounds check here, so the position must be below getCount().
        view = mInflater.inflate(R.layout.service_item, parent, false);
        service = services.getJSONObject(position);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(service.getString("service_name"));
        view.setBackgroundColor(Color.WHITE);
        text1.setTextColor(Color.BLACK);
        return view;
    }
}
