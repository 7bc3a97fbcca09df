// Stand-in for Umeng Push's TagManager (com.umeng.umsdk:push; see PushAgent): the tags of this device.
package com.umeng.message.tag;

import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> tags);
    }

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    /**
     * Tags live only in this in-memory set and vanish when the process ends, while the push
     * service keeps them on its server.
     */
    private final Set<String> tags = new LinkedHashSet<>();

    public void getTags(final TagListCallBack callBack) {
        final List<String> list;
        synchronized (tags) {
            list = new ArrayList<>(tags);
        }
        PushAgent.onMain(() -> callBack.onMessage(true, list));
    }

    public void addTags(final TCallBack callBack, String... add) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(add));
        }
        answer(callBack);
    }

    public void deleteTags(final TCallBack callBack, String... delete) {
        synchronized (tags) {
            tags.removeAll(Arrays.asList(delete));
        }
        answer(callBack);
    }

    private void answer(final TCallBack callBack) {
        final ITagManager.Result result = new ITagManager.Result();
        result.status = "ok";
        synchronized (tags) {
            result.remain = tags.size();
        }
        PushAgent.onMain(() -> callBack.onMessage(true, result));
    }
}
