package com.zenronix.copmstaff.util;

/**
 * 分享回调：分享面板关闭后由 Share 通知发起分享的页面
 */
public interface ShareCallBack {
    void haveShare();
}
