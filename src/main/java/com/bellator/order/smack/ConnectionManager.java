/*
 * Owns one Smack XMPP TCP connection to a server on port 5222 and links it to the app's event bus.
 * The constructor builds the configuration, creates the connection with server pings enabled and
 * creates a Handler. smackLogin builds a connection listener on first use that mirrors the link
 * state into BooleanConfig.isXmppOnline, then smackLoginConect disconnects, connects and logs in
 * on a background thread. Outgoing text arrives through the "event_send_message" event, is sent
 * through a chat keyed by the user's device serial, and arms a 20-second timeout. An incoming chat
 * message cancels that timeout and is fired as "event_receive_message"; if the timeout expires
 * instead, a failed Response built from errorjson is fired on the same event.
 */
package com.bellator.order.smack;

import android.os.Handler;
import android.util.Log;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.service.XmppService;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.network.NetCheckUtil;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager implements ChatManagerListener {
    public static final String TAG = "ConnectionManager";
    private XMPPTCPConnection xmppConnection;
    private ConnectionConfiguration connectionConfig;
    private UserInfo mUserInfo;
    private String serviceURL;
    private Handler handler;
    /**
     * JSON text of the timeout reply; sendToast rewrites it before each timer is armed, and
     * delayRun reads it when the timer fires.
     */
    private String errorjson;
    @Inject
    private EventBus bus;
    /**
     * Timeout in milliseconds (20,000) between sending a message and firing the timeout reply.
     */
    public static final long delayTime = 20 * 1000;
    public XmppService service;

    /**
     * Runs on the handler's thread after delayTime unless a received message removes it first;
     * success is forced to false so that listeners of "event_receive_message" can tell a timeout
     * from a real reply that arrives on the same event.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            Response response = new Response(errorjson);
            response.success=false;
            bus.fireEvent("event_receive_message", response);
        }
    };

    /**
     * The order matters: service must be set before initConnectionConfig reads its context, and
     * the bus must be injected before any event can fire. The no-argument Handler binds to the
     * calling thread's Looper, so the constructor must run on a thread that has one.
     */
    public ConnectionManager(XmppService service, String serviceURl) {
        serviceURL = serviceURl;
        this.service = service;
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        initConnectionConfig(serviceURl);
        initConnection();
        handler=new Handler();
    }

    private void initConnectionConfig(String serviceURl) {
        // The connection to serviceURl uses port 5222, the standard XMPP client port, with an
        // empty anonymous subclass of ConnectionConfiguration.
        connectionConfig = new ConnectionConfiguration(serviceURl, 5222) {
        };
        connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        connectionConfig.setCompressionEnabled(true);
        connectionConfig.setSendPresence(true);
        connectionConfig.setDebuggerEnabled(true);
        connectionConfig.setReconnectionAllowed(true);

        // This is a static setting, so every Roster accepts all subscription requests, not only
        // this connection's Roster.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
        // The cached user info is read once here; the connected callback later takes the master id
        // from it.
        mUserInfo = (UserInfo) PreferenceUtils.readObject(
                service.getApplicationContext(), "userInfo", "");
    }

    private void initConnection() {
        setXmppConnection(new XMPPTCPConnection(connectionConfig));

        // Replies to requests such as the login exchange may take up to 30 seconds before Smack
        // gives up.
        getXmppConnection().setPacketReplyTimeout(30 * 1000);
        // Periodic server pings scheduled through AlarmManager keep the link alive while the
        // device sleeps; onCreate registers that scheduling with the service context.
        ServerPingWithAlarmManager.getInstanceFor(getXmppConnection())
                .setEnabled(true);
        ServerPingWithAlarmManager.onCreate(service);
    }

    private ConnectionListener connectionListener = null;
    /**
     * The listener is created once and reused, so disConnect removes the same instance it added.
     * After logout sets it to null, the next call builds a fresh one.
     */
    public void smackLogin() {
        if (connectionListener == null) {
            connectionListener = new ConnectionListener() {

                @Override
                public void reconnectionSuccessful() {
                    Log.d(TAG, "连接成功");
                    BooleanConfig.isXmppOnline = true;
                }

                @Override
                public void reconnectionFailed(Exception arg0) {
                    Log.d(TAG, "连接失败" + arg0.getMessage());
                    BooleanConfig.isXmppOnline = false;
                }

                @Override
                public void reconnectingIn(int arg0) {
                    Log.d(TAG, "连接中" + arg0);
                    BooleanConfig.isXmppOnline = false;
                }

                @Override
                public void connectionClosedOnError(Exception arg0) {
                    Log.d(TAG, "异常连接关闭" + arg0.getMessage());
                    BooleanConfig.isXmppOnline = false;
                }

                @Override
                public void connectionClosed() {
                    Log.d(TAG, "连接关闭");
                    BooleanConfig.isXmppOnline = false;
                }

                @Override
                public void connected(XMPPConnection arg0) {
                    Log.d(TAG, "已经连接，且连接id为：" + arg0.getConnectionID());
                    BooleanConfig.isXmppOnline = true;
                    // The callback runs on a Smack thread, so the network check is posted to the
                    // handler's thread, and only when the app is neither in LAN mode nor in worker
                    // mode.
                    if (!BooleanConfig.IS_LAN && !BooleanConfig.IS_WORKMAN) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                NetCheckUtil.getNetCheckUtil(service.getApplicationContext()).checkCurrentNet( mUserInfo.getMaster_id());
                            }
                        });
                    }
                }

                @Override
                public void authenticated(XMPPConnection arg0) {
                    Log.d(TAG, "authenticated:" + arg0.getServiceName());
                    BooleanConfig.isXmppOnline = true;
                }
            };
        }
        smackLoginConect();
    }

    public void reconnect() {
        smackLogin();
    }

    /**
     * Both listeners are removed before disconnecting, so this deliberate close does not reach
     * connectionClosed. A NotConnectedException is logged and ignored.
     */
    public void disConnect() {
        if (getXmppConnection() != null) {
            ChatManager.getInstanceFor(getXmppConnection()).removeChatListener(this);
            getXmppConnection().removeConnectionListener(connectionListener);
            try {
                getXmppConnection().disconnect();
            } catch (SmackException.NotConnectedException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void checkXmppClientOnline() {
    }

    private String getCheckXmppClientData() {
        return null;
    }

    /**
     * Connecting and logging in block, so they run on a new thread. Disconnecting first drops the
     * old listener so it is not registered twice, and the listener is added before connect so that
     * connected() fires. Login uses the device id as the user name and getVcode as the resource.
     * The chat listener is attached only after login succeeds; any exception leaves isXmppOnline
     * false.
     */
    public void smackLoginConect() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG,"准备登录");
                    disConnect();
                    getXmppConnection().addConnectionListener(connectionListener);
                    getXmppConnection().connect();
                    Log.d(TAG,"设备号："+ GlobalData.getDeviceSId());
                    getXmppConnection().login(GlobalData.getDeviceSId(), "8888", getVcode());
                    Log.d(TAG, getXmppConnection().getUser() + "登录成功" + serviceURL);
                    BooleanConfig.isXmppOnline = true;
                    ChatManager.getInstanceFor(getXmppConnection()).addChatListener(ConnectionManager.this);
                } catch (Exception e) {
                    Log.d(TAG, "登陆失败:"+ Log.getStackTraceString(e));
                    BooleanConfig.isXmppOnline = false;
                }
            }
        }).start();
    }

    @OnEvent(name = "event_receive_xmpp_login", onBefore = false, ui = true)
    public void xmppLoginFaield() {
        LogUtil.d(TAG, "xmppLoginFaield:" + BooleanConfig.isXmppOnline);
        // The toast appears only when the login event arrives while the flag still shows offline.
        if (!BooleanConfig.isXmppOnline) {
            ToastUtil.showToast(service.getApplication(), "好小二XMPP登录失败");
        }
    }

    /**
     * Runs off the calling thread. Because it nulls the listener, a later smackLogin starts with a
     * new listener.
     */
    public void logout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getXmppConnection() != null) {
                    try {
                        if (null != connectionListener) {
                            getXmppConnection().removeConnectionListener(connectionListener);
                            connectionListener = null;
                        }
                        getXmppConnection().disconnect();
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        chat.addMessageListener(new MessageListener() {
            @Override
            public void processMessage(Chat chat, Message message) {
                handler.removeCallbacks(delayRun);
                Response myresponse = new Response(message.getBody());
                bus.fireEvent("event_receive_message", myresponse);
                Log.d(TAG, "xmpp1收到消息了-->" + message.getBody());
            }
        });
    }

    @OnEvent(name = "event_send_message", onBefore = true, ui = true)
    public void sendMessage(String msgString) {
        if (!NetworkUtils.isNetworkAvailable()) {// 无网络
            ToastUtil.showToast((OrderApplication) service.getApplication(), R.string.tip_nonet);
        } else if (BooleanConfig.IS_WORKMAN) {// 工人端无需发送消息
        } else if (!BooleanConfig.isXmppOnline) {
            ToastUtil.showToast((OrderApplication) service.getApplication(), R.string.tip_haoxiaoer_xmpp);
        } else if (!BooleanConfig.IS_XMPP) {

        } else {
            try {
                Log.d(TAG, "xmpp发送请求：" + msgString);
                Message msg = new Message();
                msg.setTo(((OrderApplication) service.getApplication()).getUserInfo()
                        .getDevice_sn() + "@" + getXmppConnection().getServiceName());
                msg.setType(Message.Type.chat);
                msg.setBody(msgString);
                // The timeout is armed first, so a send that fails still gets its failure reply.
                sendToast(new JSONObject(msg.getBody()).optJSONObject("custom_content").optString("task_id", ""));
                getChat().sendMessage(msg);
                Log.d(TAG, "xmpp sendmsg finish");
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                ToastUtil.showToast((OrderApplication) service.getApplication(), R.string.tip_haoxiaoer_xmpp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only one timeout is pending at a time: any earlier timer is removed and errorjson is
     * overwritten, so after two quick sends only the second task id is reported, 20 seconds after
     * that send.
     */
    public void sendToast(String taskId) {
        errorjson = "{'result':false,'msg':'操作超时，请重试','task_id':'" + taskId + "'}";
        if (delayRun != null)
            handler.removeCallbacks(delayRun);
        handler.postDelayed(delayRun, delayTime);
    }

    /**
     * The chat is looked up by a thread id equal to the device serial; when none is found, one is
     * created with that thread id so later calls reuse it.
     */
    public Chat getChat() {
        Chat chat = ChatManager.getInstanceFor(getXmppConnection()).getThreadChat(
                ((OrderApplication) service.getApplication()).getUserInfo().getDevice_sn());
        if (chat == null) {
            chat = ChatManager.getInstanceFor(getXmppConnection()).createChat(
                    ((OrderApplication) service.getApplication()).getUserInfo().getDevice_sn() + "@"
                            + getXmppConnection().getServiceName(),
                    ((OrderApplication) service.getApplication()).getUserInfo().getDevice_sn(), null);
        }
        return chat;
    }

    /**
     * Returns the current milliseconds followed by a random integer from 0 to 9999, for example
     * "123456789" and "42" give "12345678942", so each login gets a different resource.
     */
    private String getVcode() {
        return "" + System.currentTimeMillis() + (int) (Math.random() * 10000);
    }

    /**
     * Only unregisters the event handlers; the connection itself stays open until disConnect or
     * logout.
     */
    public void onDetory() {
        Log.d(TAG, "XMPP注销");
        EventInjectUtil.unInject(this);
    }

    public XMPPTCPConnection getXmppConnection() {
        return xmppConnection;
    }

    public void setXmppConnection(XMPPTCPConnection connection) {
        this.xmppConnection = connection;
    }
}
