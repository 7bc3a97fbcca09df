/*
 * A mutable event object tagged with one of four Event kinds and carrying an unread count, a push
 * message, a service id and an update JSON. The event kind is fixed at construction. The payload
 * setters return the same instance, so a sender can build and fill an event in one chained
 * expression.
 */
package com.zenronix.copmstaff.event;

import com.alibaba.fastjson.JSONObject;

public class OperateEvent extends BaseEvent {

    private int notificationNum;
    private String pushMsg;
    /**
     * Starts at -1 and stays -1 until setServiceId is called, so a reader can tell an unset id
     * from a real one.
     */
    private long mServiceId = -1;
    private JSONObject mUpdateApkJson;
    private Event event;

    public OperateEvent(Event event) {
        this.event = event;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    public OperateEvent setNotificationNum(int notificationNum) {
        this.notificationNum = notificationNum;
        return this;
    }

    public JSONObject getUpdateApkJson() {
        return mUpdateApkJson;
    }

    public OperateEvent setUpdateApkJson(JSONObject jsonObject) {
        this.mUpdateApkJson = jsonObject;
        return this;
    }

    public long getServiceId() {
        return mServiceId;
    }

    public OperateEvent setServiceId(long serviceId) {
        this.mServiceId = serviceId;
        return this;
    }

    public String getPushMsg() {
        return pushMsg;
    }

    public OperateEvent setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
        return this;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * Unlike the payload setters, this returns void and cannot be chained.
     */
    public void setEvent(Event event) {
        this.event = event;
    }

    public enum Event {
        UPDATE_NOTIFICATION_NUM, LOAD_NOTIFICATION_PAGE, UPDATE_APK, JS_CHANGE_SERVICEID
    }
}
