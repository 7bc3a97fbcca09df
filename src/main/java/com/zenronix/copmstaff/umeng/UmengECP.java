/*
 * Keeps Umeng push routing in step with the signed-in staff user by binding one alias per user and
 * tags built from the user's type and permitted services, and removing them on sign-out.
 * setUmengUserMap saves the alias in shared preferences and reconciles tags against those the
 * server reports, adding or deleting only the differences; cleanUserMap reads that alias back to
 * delete it. Each call goes through one shared PushAgent, and results arrive in asynchronous
 * callbacks that only log.
 */
package com.zenronix.copmstaff.umeng;

import android.content.Context;

import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.entity.Service;
import com.zenronix.copmstaff.entity.UserInfo;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.SPUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 友盟推送：管理用户别名与标签
 */
public class UmengECP {

    private static final String ALIAS_TYPE = "alias_type_user";//别名类型
    /**
     * Shared-preferences key under which setUmengUserMap saves the alias so cleanUserMap can
     * delete the same alias later.
     */
    private static final String SP_KEY_ALIAS = "alias_staff_id";//保存用户别名的键

    static UmengECP umengECP;

    PushAgent pushInstance = null;

    /**
     * The context is used only on the first call, to obtain the PushAgent.
     */
    public static UmengECP getInstance(Context context) {
        if (umengECP == null) {
            umengECP = new UmengECP();
            umengECP.pushInstance = PushAgent.getInstance(context);
        }
        return umengECP;
    }

    /**
     * 设置别名和标签，这里别名对应用户，标签对应用户角色+有权限的服务。
     */
    public void setUmengUserMap(UserInfo userInfo, List<Service> serviceList) {
        if (userInfo == null || serviceList == null) {
            LogUtils.e(LogTags.Umeng, "未获取到用户信息和服务中心信息");
            return;
        }
        // The alias is the fixed prefix plus the system user id, e.g. id 42 gives alias_staff_42.
        pushInstance.setAlias("alias_staff_" + userInfo.getSystem_user_id(), ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.d(LogTags.Umeng, String.format("新增别名(%s): msg={%s}",isSuccess, message));
            }
        });
        //保存别名
        SPUtils.setStr(SP_KEY_ALIAS,"alias_staff_"+userInfo.getSystem_user_id());

        // Two tags per service: for user type 2 and service id 5 the list gets tag_service_5 and
        // tag_user_type_2_service_5; final so the callback below can read it.
        final List<String> newTags = new ArrayList<>();
        for(Service service:serviceList){
            String tagService = "tag_service_" + service.getService_id();
            String tagUserServiceRole = "tag_user_type_"+userInfo.getUser_type()+"_service_"+service.getService_id();
            newTags.add(tagService);
            newTags.add(tagUserServiceRole);
        }

        // Reconciliation runs inside the callback because the existing tags are only known once
        // the asynchronous query returns.
        pushInstance.getTagManager().getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(boolean isSuccess, List<String> tags) {
                LogUtils.d(LogTags.Umeng, String.format("获取现有标签(%s): tags={%s}",isSuccess, tags));
                final List<String> needAddTags = getNeedAddTags(tags, newTags);
                if(needAddTags == null || needAddTags.size() <= 0){
                    LogUtils.d(LogTags.Umeng, "无需新增标签");
                }else {
                    pushInstance.getTagManager().addTags(new TagManager.TCallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, ITagManager.Result result) {
                            LogUtils.d(LogTags.Umeng, String.format("新增标签(%s): tags={%s}\nresult={%s}",isSuccess, needAddTags, result!=null?result.toString():"无"));
                        }
                    }, needAddTags.toArray(new String[0]));
                }

                final List<String> needDelTags = getNeedDelTags(tags, newTags);
                if(needDelTags == null || needDelTags.size() <= 0){
                    LogUtils.d(LogTags.Umeng, "无需删除标签");
                }else {
                    pushInstance.getTagManager().deleteTags(new TagManager.TCallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, ITagManager.Result result) {
                            LogUtils.d(LogTags.Umeng, String.format("删除标签(%s): tags={%s}\nresult={%s}",isSuccess, needDelTags, result!=null?result.toString():"无"));
                        }
                    }, needDelTags.toArray(new String[0]));
                }
            }
        });
    }

    /**
     * 清除别名和标签
     */
    public void cleanUserMap() {
        // Falls back to an empty string when no alias was saved by setUmengUserMap.
        String alias = SPUtils.getStr(SP_KEY_ALIAS, "");
        pushInstance.deleteAlias(alias, ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.d(LogTags.Umeng, String.format("清除别名(%s): msg={%s}",isSuccess, message));
            }
        });
        pushInstance.getTagManager().getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(boolean isSuccess, final List<String> list) {
                LogUtils.d(LogTags.Umeng, String.format("查询现有标签(%s): tags={%s}",isSuccess, list));
                // Every tag returned by the query is deleted, not only those this class added.
                pushInstance.getTagManager().deleteTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, ITagManager.Result result) {
                        LogUtils.d(LogTags.Umeng, String.format("清除标签(%s)\nresult={%s}",isSuccess, result!=null?result.toString():"无"));
                    }
                }, list.toArray(new String[0]));
            }
        });
    }

    /**
     * Only the values 1 and 2 are forwarded to the push agent; any other value leaves the sound
     * setting unchanged.
     */
    public void setSoundEnable(int sound) {
        if (sound == 1) {
            pushInstance.setNotificationPlaySound(1);
        }
        if (sound == 2) {
            pushInstance.setNotificationPlaySound(2);
        }
    }

    /**
     * Tags wanted but not yet present: existing [tag_service_1, tag_service_2] with new
     * [tag_service_2, tag_service_3] gives [tag_service_3]; if either list is empty the new list
     * itself is returned.
     */
    private static List<String> getNeedAddTags(List<String> existingTags, List<String> newTags) {
        if(existingTags.size() == 0 || newTags.size() == 0) return newTags;
        List<String> needAddTags = new ArrayList<>(newTags);
        needAddTags.removeAll(existingTags);
        return needAddTags;
    }

    /**
     * Tags present but no longer wanted, here [tag_service_1]; with either list empty the existing
     * list is returned, so an empty service list deletes all current tags.
     */
    private static List<String> getNeedDelTags(List<String> existingTags, List<String> newTags) {
        if(existingTags.size() == 0 || newTags.size() == 0) return existingTags;
        List<String> needDelTags = new ArrayList<>(existingTags);
        needDelTags.removeAll(newTags);
        return needDelTags;
    }
}
