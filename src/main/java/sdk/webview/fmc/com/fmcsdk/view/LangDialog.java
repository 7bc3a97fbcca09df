/*
 * Shows a dialog that lists language records at 80% of the screen width and reports which row was
 * tapped. The constructor stores the context and list. onCreate inflates the layout, widens the
 * window and binds the list through the inner adapter, which turns each record's code into a
 * display name. A tap passes only the row position to the listener set with
 * setOnItemClicklistener, so the caller maps it back into its own list. With no listener set, taps
 * do nothing.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.CommonAdapter;
import sdk.webview.fmc.com.fmcsdk.base.ViewHolder;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;

public class LangDialog extends Dialog {
    private final Context context;
    private final List<DDTypeBean.RecordsBean> list;

    public LangDialog(Context context, List<DDTypeBean.RecordsBean> list) {
        super(context);
        this.context = context;
        this.list=list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lang_dialog);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels ;// 屏幕宽
        // For example, a 1080-pixel-wide screen gives an 864-pixel dialog; the cast drops any
        // fraction.
        lp.width = (int) (0.8 * screenWidth);
        window.setAttributes(lp);

        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new LangAdapter(context,list,R.layout.item_lang));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clicklistener != null){
                    clicklistener.onItemClick(position);
                }
            }
        });
    }
    class LangAdapter extends CommonAdapter<DDTypeBean.RecordsBean> {
        public LangAdapter(Context context, List<DDTypeBean.RecordsBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, DDTypeBean.RecordsBean item, final int position) {
            // Codes are compared ignoring case, so "zh-cn" also matches; a code other than these
            // three sets no text on the row.
            if (item.getCode().equalsIgnoreCase("zh-CN")){
                holder.setText(R.id.text1,"简体中文");
            }else if (item.getCode().equalsIgnoreCase("EN-US")){
                holder.setText(R.id.text1,"English");
            }else if (item.getCode().equalsIgnoreCase("zh-CHT")){
                holder.setText(R.id.text1,"繁體中文");
            }
        }
    }
    public void setOnItemClicklistener(ClickListenerInterface listener){
        clicklistener = listener;
    }
    /**
     * Read at click time rather than at creation, so a listener set after show() still receives
     * taps.
     */
    public ClickListenerInterface clicklistener;
    public interface ClickListenerInterface {
        void onItemClick(int position);
    }


}
