/*
 * Immutable per-request settings for the INetRequest overloads that take a NetOption. Both values
 * are set once in the constructor and have no setters.
 */
package com.zenronix.copmstaff.net.framework;

/**
 * 单次请求的选项: 超时(毫秒, 不大于 0 时用默认值)与上传文件的字段名
 */
public class NetOption {
    private final long timeout;
    private final String picKey;

    public NetOption(long timeout, String picKey) {
        this.timeout = timeout;
        this.picKey = picKey;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getPicKey() {
        return picKey;
    }
}
