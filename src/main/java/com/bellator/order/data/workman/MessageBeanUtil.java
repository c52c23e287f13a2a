/*
 * Builds the envelope objects that wrap an outgoing JSON payload for the socket channel. The
 * payload string is parsed into a content bean and paired with a "group" send target. The
 * user-aware overload fills the token and picks the target group from the user's merchant and app
 * version. The other overload leaves both empty. Callers serialize the returned bean back to JSON
 * before firing it.
 */
package com.bellator.order.data.workman;

import android.content.Context;

import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.workman.send.CustomBean;
import com.bellator.order.data.workman.send.MessageBean;
import com.bellator.order.data.workman.send.SnackCustomBean;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.MiscUtils;

import java.util.Arrays;
import java.util.List;

public class MessageBeanUtil {

    public static MessageBean createMessageBean(Context context, UserInfo userinfo, String param) {


        // The timestamp is in whole seconds, since milliseconds are divided by 1000 and truncated.
        MessageBean mMessageBean = new MessageBean();
        mMessageBean.setToken(userinfo.getToken());
        mMessageBean.setAction("say");
        mMessageBean.setTimestamp(System.currentTimeMillis() / 1000);
        MessageBean.ValueBean mValueBean = new MessageBean.ValueBean();
        // The fast-food flag decides which bean class the payload JSON is mapped onto, so the
        // payload must match that class's fields.
        if (BooleanConfig.isFastFood(context)) {
            mValueBean.setContent(FastJsonUtil.model(param, SnackCustomBean.class));
        } else {
            mValueBean.setContent(FastJsonUtil.model(param, CustomBean.class));
        }

        MessageBean.ValueBean.SendBean mSendBean = new MessageBean.ValueBean.SendBean();
        mSendBean.setType("group");

        String[] group = null;
        if (BooleanConfig.isWindows(context)) {
            // Versions are compared part by part as numbers: "1.5.0" and "1.4.7" both pick the window-server
            // group, while "1.4.6" falls back to the generic merchant group.
            if(MiscUtils.compareVersion(userinfo.getVersion(), "1.4.7") >= 0){
                // Only one group name is ever set, so the message goes to exactly one group
                // channel.
                group = new String[]{"merchant_" + userinfo.getMaster_id()+"_window_server_master"};
            }else {
                group = new String[]{"group_c_merchant_" + userinfo.getMaster_id()};
            }

        } else {
            group = new String[]{"group_c_merchant_" + userinfo.getMaster_id()};
        }
        // Arrays.asList gives a fixed-size list backed by the array, so adding to it later would
        // throw.
        List<String> groupList = Arrays.asList(group);
        mSendBean.setValue(groupList);
        mValueBean.setSend(mSendBean);
        mMessageBean.setValue(mValueBean);
        return mMessageBean;
    }


    /**
     * Variant without user data: the token is an empty string, the content is always parsed as
     * CustomBean, and the group list is empty.
     */
    public static MessageBean createMessageBean(Context context, String param) {


        MessageBean mMessageBean = new MessageBean();
        mMessageBean.setAction("say");
        mMessageBean.setToken("");
        mMessageBean.setTimestamp(System.currentTimeMillis() / 1000);
        MessageBean.ValueBean mValueBean = new MessageBean.ValueBean();
        mValueBean.setContent(FastJsonUtil.model(param, CustomBean.class));
        // The empty array yields an empty recipient list, so no group name is supplied here.
        String[] group = new String[]{};

        MessageBean.ValueBean.SendBean mSendBean = new MessageBean.ValueBean.SendBean();
        mSendBean.setType("group");
        List<String> groupList = Arrays.asList(group);
        mSendBean.setValue(groupList);
        mValueBean.setSend(mSendBean);
        mMessageBean.setValue(mValueBean);
        return mMessageBean;
    }
}
