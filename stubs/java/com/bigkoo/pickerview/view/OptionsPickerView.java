// Stand-in for Android-PickerView's OptionsPickerView (not served here): a dialog with two linked
// option columns (radio groups) in place of the wheels; the second column lists the options of the
// first column's choice. The confirm button reports both indexes to the select listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options1Items = new ArrayList<>();
    private List<List<T>> options2Items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    /**
     * Shows the two columns as radio buttons in a plain Dialog, where the library draws scrolling
     * wheels; the third index sent to the listener is always 0 here.
     */
    public void show() {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Button submit = new Button(context);
        submit.setText("确定");
        LinearLayout columns = new LinearLayout(context);
        final RadioGroup column1 = new RadioGroup(context);
        final RadioGroup column2 = new RadioGroup(context);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        columns.addView(column1, half);
        columns.addView(column2, new LinearLayout.LayoutParams(half));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(columns);
        root.addView(submit);
        root.addView(scroll);
        fill(column1, options1Items);
        fill(column2, options2Items.isEmpty() ? null : options2Items.get(0));
        column1.setOnCheckedChangeListener((group, checkedId) -> {
            int index = group.indexOfChild(group.findViewById(checkedId));
            fill(column2, index >= 0 && index < options2Items.size() ? options2Items.get(index) : null);
        });
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOptionsSelect(checkedIndex(column1), checkedIndex(column2), 0, v);
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private static int checkedIndex(RadioGroup group) {
        return Math.max(0, group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
    }

    private void fill(RadioGroup group, List<T> items) {
        group.removeAllViews();
        for (int i = 0; items != null && i < items.size(); i++) {
            T item = items.get(i);
            RadioButton button = new RadioButton(context);
            button.setId(android.view.View.generateViewId());
            button.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            group.addView(button);
            if (i == 0) {
                group.check(button.getId());
            }
        }
    }
}
