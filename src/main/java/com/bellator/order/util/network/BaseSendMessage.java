/*
 * Base for classes that send messages over the injected event bus. The constructor injects the
 * bus, loads the saved UserInfo from preferences, and builds an alert whose confirm button opens
 * NetCheckActivity. baseSend fires any event with a payload and the event name to answer on, and
 * baseSendMessage fixes both names for plain messages.
 */
package com.bellator.order.util.network;

import android.content.Context;
import android.content.Intent;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.order.activity.home.setting.NetCheckActivity;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.util.PreferenceUtils;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

public class BaseSendMessage {

    @Inject protected EventBus bus;
    protected Context mContext;
    protected UserInfo userInfo;

    private AlertView mNetErrorClient;

	public BaseSendMessage(Context mContext){
        // Injection has to run before baseSend or baseSendMessage, because it is what fills bus.
        EventInjectUtil.inject(this);
        InjectUtil.inject(this);
        this.mContext = mContext;
        userInfo= (UserInfo) PreferenceUtils.readObject(mContext, "userInfo", "");

        mNetErrorClient = new AlertView("提示", "客户端外网workman,xmpp均不可用，请检查客户端网络设置", null, new String[]{"确认"},null,
                mContext, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o,int position) {
                mContext.startActivity(new Intent(mContext, NetCheckActivity.class));
            }
        });
    }

    public void baseSend(String sendEvent,String data,String callBackEvent){
        bus.fireEvent(sendEvent, data, callBackEvent);
    }

    public void baseSendMessage(String msg){
        bus.fireEvent("event_send_message",msg, "event_receive_message");
    }

}
