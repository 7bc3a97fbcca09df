package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * 默认 SharedPreferences 中 LON_LAT_DESC 的 JSON：当前位置的描述。
 */
public class GPSBean {
    public String Position;
}
