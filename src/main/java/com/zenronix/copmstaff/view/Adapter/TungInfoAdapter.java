/*
 * Renders a sectioned floor list. Header entries show their title in tv_title, and content entries
 * show a Tungbean.ExamDataBean's floor name in tv_storey_name, styled by its selection flag. The
 * base class picks convertHead or convert for each ExamCourseSection from its header flag, using
 * the two layout ids given to the constructor.
 */
package com.zenronix.copmstaff.view.Adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.view.bean.ExamCourseSection;
import com.zenronix.copmstaff.view.bean.Tungbean;

import java.util.List;

public class TungInfoAdapter extends BaseSectionQuickAdapter<ExamCourseSection, BaseViewHolder> {
    public TungInfoAdapter(int layoutResId, int sectionHeadResId, List<ExamCourseSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder holder, ExamCourseSection item) {
        holder.setText(R.id.tv_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExamCourseSection item) {
        final Tungbean.ExamDataBean examDataBean = item.t;
        holder.setText(R.id.tv_storey_name, examDataBean.getOper_hardware_floor_name());

        // Both branches set both the background and the text colour, so a recycled row never keeps
        // the styling of the floor it showed before.
        if (examDataBean.isIscheck()) {
            holder.setBackgroundRes(R.id.tv_storey_name, R.drawable.ripple_shape_btn_sumbit);
            holder.setTextColor(R.id.tv_storey_name, mContext.getResources().getColor(R.color.white));
        } else {
            holder.setBackgroundRes(R.id.tv_storey_name, R.drawable.ripple_shape_btn_sumbit_up);
            holder.setTextColor(R.id.tv_storey_name, mContext.getResources().getColor(R.color.black));
        }
    }
}
