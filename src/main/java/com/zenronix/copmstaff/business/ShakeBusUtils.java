/*
 * Turns a phone shake into navigation to BLE door opening or to elevator control. registerShake
 * must run first: it keeps the context and attaches a listener to the ShakeUtils singleton, and
 * until then pause and updateResume only show a toast. On a shake the listener reads two stored
 * permission flags. It then either starts one activity directly or shows a chooser dialog, pausing
 * shake detection while the dialog is open. updateResume, called from screens' onResume and from
 * the dialog's dismissal, turns detection on only when the index-page flag, the menu flag and the
 * lock key flag all hold.
 */
package com.zenronix.copmstaff.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.BLEOpenDoorActivity;
import com.zenronix.copmstaff.ble.BLEILock;
import com.zenronix.copmstaff.config.ConfigCons;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.util.ShakeUtils;
import com.zenronix.copmstaff.view.liftControl.ElevatorHomeActivity;
import com.youth.xframe.widget.XToast;

/**
 * @Description: 摇一摇逻辑处理
 */
public class ShakeBusUtils {

    /**
     * Null until registerShake; checkInit tests it before pause and updateResume touch it.
     */
    private static ShakeUtils shake;

    /**
     * Context used to start activities and build the dialog on each shake; whichever context was
     * stored last is the one used.
     */
    private static Context mContext;


    /**
     * Swaps the context used by later shakes without re-registering the listener.
     */
    public static void setmContext(Context mContext) {
        ShakeBusUtils.mContext = mContext;
    }

    public static void registerShake(Context mContext) {
        ShakeBusUtils.mContext = mContext;
        // The singleton is fetched with the application context, while the caller's context is
        // kept separately for starting activities and showing the dialog.
        shake = ShakeUtils.getInstance(mContext.getApplicationContext());
        shake.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
                LogUtils.d(LogTags.OPEN_DOOR, "onShake:打开蓝牙开门");
                //摇一摇的权限
                String openDoorPermission = SPUtils.getStr(ConfigCons.SPKey.OPEN_DOOR_PERMISSION_FOR_BLE, "0");
                String elevatorPermission = SPUtils.getStr(ConfigCons.SPKey.ELEVATOR_PERMISSION_BY_MENU, "0");
                // Only two exact combinations go straight to an activity: "1"/"0" opens BLE door
                // opening and "0"/"1" opens elevator control. Both "1", both "0" (the default when
                // nothing is stored) or any other value fall through to the chooser dialog.
                if ("1".equals(openDoorPermission) && "0".equals(elevatorPermission)) {
                    Intent intent = new Intent(ShakeBusUtils.mContext, BLEOpenDoorActivity.class);
                    // NEW_TASK lets startActivity work when the stored context is not an Activity,
                    // such as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ShakeBusUtils.mContext.startActivity(intent);
                    return;
                } else if ("0".equals(openDoorPermission) && "1".equals(elevatorPermission)) {
                    Intent intent = new Intent(ShakeBusUtils.mContext, ElevatorHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ShakeBusUtils.mContext.startActivity(intent);
                    return;
                }
                //其他情况:
                //弹框提示选择
                AlertDialog dialog = new AlertDialog.Builder(ShakeBusUtils.mContext, R.style.confirmDialog3)
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
                Window window = dialog.getWindow();
                // 在原来的基础上添加属性,让dialog充满屏幕的宽度
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                // Zeroing the decor padding and clearing its background keeps the window's default
                // inset and frame from showing around the full-width custom layout.
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                // 新建一个view，把dialog的内容布局导入
                View view = LayoutInflater.from(ShakeBusUtils.mContext).inflate(
                        R.layout.dialog_shake, (ViewGroup) window.getDecorView(), false);
                dialog.setContentView(view, view.getLayoutParams());
                ImageView ivOpenDoor = (ImageView) view.findViewById(R.id.iv_opendoor);
                ImageView ivElevator = (ImageView) view.findViewById(R.id.iv_elevator);
                TextView tvOpenDoor = (TextView) view.findViewById(R.id.tv_1);
                TextView tvElevator = (TextView) view.findViewById(R.id.tv_2);
                ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires; this handler only mirrors the icon's press state onto its label.
                ivOpenDoor.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            tvOpenDoor.setPressed(true);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tvOpenDoor.setPressed(false);
                        }
                        return false;
                    }
                });
                // Same press mirroring for the elevator icon and its label.
                ivElevator.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            tvElevator.setPressed(true);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tvElevator.setPressed(false);
                        }
                        return false;
                    }
                });
                ivOpenDoor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到蓝牙开门界面
                        //关闭弹框
                        dialog.dismiss();
                        // Uses the clicked view's context rather than the stored one; the dismiss
                        // just before it fires the dismiss listener, which re-evaluates shake
                        // detection.
                        Intent intent = new Intent(v.getContext(), BLEOpenDoorActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intent);
                    }
                });
                ivElevator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关闭弹框
                        dialog.dismiss();
                        Intent intent = new Intent(v.getContext(), ElevatorHomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intent);
                    }
                });

                // Every way of closing ends here: the close icon, either choice, an outside touch
                // or back. Detection is therefore re-evaluated rather than left paused.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateResume();//关闭弹框后重新开始摇一摇
                    }
                });
                // The direct-launch branches return before reaching this line, so detection keeps
                // running in those cases.
                shake.onPause();//仅在弹出前暂停，故关闭弹框后需要重新开始摇一摇
            }
        });//--end shake.setOnShakeListener...
    }

    /**
     * 暂停摇一摇
     */
    public static void pause() {
        // Without registerShake this only shows a toast.
        if (checkInit()) {
            shake.onPause();
        }
    }

    /**
     * 可供各个界面onResume中调用
     * 摇一摇继续
     */
    public static void updateResume() {
        // Re-reads every condition on each call, so a screen can call this from onResume and get
        // the current state.
        if (checkInit()) {
            //摇一摇部分，本地有权限，则监听摇一摇
            boolean hasOpenDoorMenu = SPUtils.getBoolConfig(ConfigCons.SPKey.BLE_OPEN_DOOR_PERMISSION_BY_MENUS, false);
            boolean onIndexPage = SPUtils.getBoolConfig(ConfigCons.SPKey.IS_INDEX_PAGE_RESUME, false);
            LogUtils.d(LogTags.OPEN_DOOR, "摇一摇权限:"
                 + "\n是否在首页：" + onIndexPage
                 + "\n是否有蓝牙开门菜单："+hasOpenDoorMenu
                    +"\n是否有密钥："+BLEILock.has_open_door_key);
            // All three must be true; with the stored defaults (false, false) detection stays
            // paused. has_open_door_key is a static flag read directly from BLEILock.
            if (onIndexPage && hasOpenDoorMenu && BLEILock.has_open_door_key) {
                shake.onResume();//注册摇一摇
            } else {
                // pause() runs checkInit again, which passes because this branch is already inside
                // a successful check.
                pause();//取消注册摇一摇
            }
        }
    }

    /**
     * Returns whether registerShake has run; on false it also shows a toast, so every guarded call
     * made too early gives visible feedback.
     */
    private static boolean checkInit() {
        boolean init = shake != null;
        if (!init) {
            XToast.normal("请先初始化摇一摇组件再使用");
        }
        return init;
    }
}
