// Stand-in for Umeng Push's ITagManager (com.umeng.umsdk:push; see PushAgent): only the tag call's result.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String status;
        /** Tags the device has after the call. */
        public int remain;

        @Override
        public String toString() {
            return "status=" + status + ", remain=" + remain;
        }
    }
}
