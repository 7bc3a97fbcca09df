/*
 * Hands a list of StoreyNumBean items and the item_list_tunginfo_view row layout to the
 * quick-adapter base class, which creates one row per list element.
 */
package com.zenronix.copmstaff.view.Adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.view.bean.StoreyNumBean;

import java.util.List;

/**
 * 楼层
 */
public class StoreyNumAdapter extends BaseQuickAdapter<StoreyNumBean, BaseViewHolder> {
    public StoreyNumAdapter(List<StoreyNumBean> data) {
        super(R.layout.item_list_tunginfo_view, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, StoreyNumBean data) {
    }
}
