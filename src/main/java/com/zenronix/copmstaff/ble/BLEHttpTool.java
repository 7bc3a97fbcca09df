/*
 * Sends open-door records to the server and keeps a local backlog of them as a JSON array in
 * shared preferences. uploadOpenDoorNote posts an already serialized record, with service and
 * token fields, to a fixed path under App.url and passes the response to the caller's callback.
 * saveOpenDoorNote reads the stored array, extends it and rewrites it. Nothing in this class
 * clears that backlog.
 */
package com.zenronix.copmstaff.ble;

import android.text.TextUtils;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.util.SPUtils;

import java.util.List;

public class BLEHttpTool {
    /**
     * The json argument goes out unchanged as a single form field, so callers must serialize the
     * record first; type is always sent as 1.
     */
    public static void uploadOpenDoorNote(String json,String service_id,String token_id,JsonHttpRequestCallback jsonHttpRequestCallback){

        RequestParams params = new RequestParams();
        params.addFormDataPart("SERV_ADD_OPEN_DOOR_INFO_INPUT", json);//json类型数据

        params.addFormDataPart("service_id", service_id);
        params.addFormDataPart("tokenObj", token_id);
        params.addFormDataPart("type", 1);

        params.applicationJson();
        String url = new StringBuilder(App.url).append("/web-cust/mobile/cust/opendoor/servAddOpenDoorInfo").toString();
        HttpRequest.post(url, params, jsonHttpRequestCallback);
    }

    // Appends the note to the JSON list cached under "open_door_note"
    public static void saveOpenDoorNote(OpenDoorNoteBean note){
        // With an empty-string default, a missing key and an empty stored value both fall to the
        // else branch, which starts a fresh one-element array.
        String json= SPUtils.getStr("open_door_note","");
        if (!TextUtils.isEmpty(json)){
            List<OpenDoorNoteBean> noteBeans= JSON.parseArray(json,OpenDoorNoteBean.class);
            noteBeans.add(note);
            JSONArray jsonArray = new JSONArray();
            jsonArray.addAll(noteBeans);
            json=jsonArray.toJSONString();
        }else {
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(note);
            json=jsonArray.toJSONString();
        }


        SPUtils.setStr("open_door_note",json);
    }

}
