/*
 * A JSON-mapped holder with no setters; a field-based parser fills records, each exposing only its
 * code.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

/**
 * 数据字典（某一类型的全部取值），如语言列表：records 里每条的 code 为 zh-CN、EN-US、zh-CHT。
 */
public class DDTypeBean {
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
