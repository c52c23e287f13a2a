/*
 * Lets the user pick how queue-number tickets are printed: over Bluetooth, through the main
 * cashier, or on the device's own printer (shown only on WPOS models). Each mode is kept in a
 * preference key by the set*Check methods, and the switch listeners keep at most one of them on.
 * Turning Bluetooth on walks a chain of steps: an enable prompt, then onActivityResult, then
 * mayRequestLocation and the permission callback, then searchDevices. After that, mReceiver
 * collects discovered devices into blue_list and hands them to the adapter. Tapping a row pairs
 * with or connects to that device through the shared BluetoothChatService, whose status messages
 * come back to mHandler and update that row.
 */
package com.bellator.order.activity.home.paihao;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.ListUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.bluetooth.BluetoothChatService;
import com.bellator.order.util.bluetooth.ClsUtils;
import com.bellator.order.view.CustomListView;
import com.bellator.order.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class PaiHaoPrintSetActivity extends BaseActivity {
    /**
     * Views filled in by annotation; initView reads them once onCreate has returned from
     * super.onCreate.
     */
    @InjectView(id = R.id.lv_bluetooth_list)
    CustomListView lv_bluetooth_list;
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.tv_bluetooth_text)
    TextView tv_bluetooth_text;
    @InjectView(id = R.id.switch_bluetooth)
    SwitchButton switch_bluetooth;
    @InjectView(id = R.id.switch_mainprint)
    SwitchButton switch_mainprint;
    @InjectView(id = R.id.switch_local_print)
    SwitchButton switch_local_print;
    @InjectView(id = R.id.rl_wpos_print)
    RelativeLayout rl_wpos_print;
    @InjectView(id = R.id.tv_button_right)
    TextView tv_button_right;
    private String tag = "PaiHaoPrintSetActivity";
    private String TAG = "PaiHaoPrintSetActivity";
    /**
     * Created in initView. mReceiver is registered earlier, but its broadcasts run on the main
     * thread after onCreate returns, so the adapter is set by the time it is used.
     */
    private BlueToothListAdapter adapter;
    private BluetoothAdapter mBtAdapter;                            //蓝牙适配器
    /**
     * False when the device has no Bluetooth adapter; mBtAdapter is then null, and code that
     * touches it checks this flag first.
     */
    private boolean bluetoothSupport;                                //是否支持蓝牙
    /**
     * Rows found by the current discovery. ACTION_FOUND may swap in a deduplicated copy, and
     * searchDevices clears it, so every index into it is bounds-checked.
     */
    private List<BlueToothData> blue_list = new ArrayList<BlueToothData>();
    /**
     * Shared service instance from getInstance; it posts connection events to mHandler once
     * initView attaches the handler.
     */
    private BluetoothChatService mChatService = null;

    /**
     * Set by message 4 from the service and shown in the connection-lost dialog.
     */
    private String mConnectedDeviceName;                //已经连接设备的名字

    // 是否要连接设备的意图代码
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    /**
     * onActivityResult matches this value against the enable request, which passes the same number
     * 3.
     */
    private static final int REQUEST_ENABLE_BT = 3;

    /**
     * Index of the last tapped row. The handler, the bond receiver and the reconnect dialog all
     * act on this row.
     */
    private int blue_position;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phprint_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads bluetoothSupport and mBtAdapter when it sets the
        // initial switch state.
        initBlueTooth();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        title_text.setText("打印设置");
        tv_button_right.setVisibility(View.VISIBLE);
        tv_button_right.setText("指引");
        tv_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, PaiHaoPrintGuide.class));
            }
        });
        boolean is_switch_bluetooth = PreferenceUtils.getPrefBoolean(mContext, "bluetooth_switch", false);
        LogUtil.e(TAG, "is_switch_bluetooth:" + is_switch_bluetooth);
        // Shown as on only if the stored choice, adapter support and the radio being on all agree.
        // For example, a stored true with the radio off shows off. The && stops before isEnabled
        // when mBtAdapter is null.
        switch_bluetooth.setChecked(is_switch_bluetooth && bluetoothSupport && mBtAdapter.isEnabled());
        // Main-cashier printing defaults to on; the other two modes default to off.
        boolean is_switch_mainprint = PreferenceUtils.getPrefBoolean(mContext, "mainprint_switch", true);
        LogUtil.e(TAG, "is_switch_mainprint:" + is_switch_mainprint);
        switch_mainprint.setChecked(is_switch_mainprint);
        boolean is_switch_localprint = PreferenceUtils.getPrefBoolean(mContext, "localprint_switch", false);
        LogUtil.e(TAG, "is_switch_mainprint:" + is_switch_mainprint);
        switch_local_print.setChecked(is_switch_localprint);
        adapter = new BlueToothListAdapter(mContext);
        lv_bluetooth_list.setAdapter(adapter);
        lv_bluetooth_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Stops any running scan so that it does not compete with the connection attempt.
                mBtAdapter.cancelDiscovery();
                blue_position = position;
                BlueToothData data = blue_list.get(position);
                BluetoothDevice device = data.getDevice();
                // Drops the current connection first, so tapping a row in state 3 (the connected
                // code set by mHandler) only disconnects it.
                mChatService.stop(true);
                if (data.getConnect_state() == 3) {
                    ToastUtil.showToast(mContext, "设备" + device.getName() + "已断开");
                } else {
                    ToastUtil.showToast(mContext, "连接设备中...");
                    prepareConnectDevice(device);
                }
            }
        });
        switch_bluetooth.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                LogUtil.d(TAG, "switch_bluetooth:" + isChecked);
                // Without an adapter only a toast is shown; the switch keeps whatever state the
                // user gave it.
                if (!bluetoothSupport) {
                    ToastUtil.showToast(mContext, R.string.loading);
                } else {
                    if (isChecked) { //开启蓝牙
                        if (!mBtAdapter.isEnabled()) {  //蓝牙未开启
                            // Radio is off. Confirming starts the system enable request, whose
                            // result continues in onActivityResult; cancelling turns the switch
                            // back off and saves that.
                            showPrintSetting("提示", "请先开启蓝牙来允许'好小二'连接到设备", "取消", "确定", new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Position 0 is the single extra button passed to
                                    // showPrintSetting, the right-hand label.
                                    if (position == 0) {
                                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivityForResult(enableIntent, 3);
                                    } else {
                                        setBlueToothCheck(false);
                                    }
                                }
                            });
                        } else {
                            // Radio already on, so it goes straight to the permission check and
                            // device search.
                            mayRequestLocation();
                        }
                    } else { //关闭蓝牙
                        closeBlueTooth();
                    }
                }
            }
        });
        switch_mainprint.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                LogUtil.d(TAG, "switch_mainprint:" + isChecked);
                // Main print and Bluetooth exclude each other. Confirming drops Bluetooth and
                // saves main print as on; cancelling flips the switch back off.
                if (isChecked && switch_bluetooth.isChecked()) {
                    showPrintSetting("提示", "确定断开蓝牙连接，使用主收银机打印？", "取消", "确定", new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                closeBlueTooth();
                                setMainPrintCheck(true);
                            } else {
                                setMainPrintCheck(false);
                            }
                        }
                    });
                } else if (isChecked && switch_local_print.isChecked()) {
                    setLocalPrintCheck(false);
                    setMainPrintCheck(true);
                } else {
                    // No conflict (or switching off), so the new state is only saved.
                    PreferenceUtils.setPrefBoolean(mContext, "mainprint_switch", isChecked);
                }
            }
        });
        // The service keeps running when this screen closes, so its state may already be connected
        // on entry.
        mChatService = BluetoothChatService.getInstance(mContext);
        mChatService.setmHandler(mHandler);

        // Coming back with Bluetooth on: a live connection (state 3) shows the name saved in
        // Config.connected_device by mHandler; otherwise a new search starts.
        if (switch_bluetooth.isChecked()) {
            int state = mChatService.getState();
            if (state == 3) {
                tv_bluetooth_text.setText("连接蓝牙打印(" + Config.connected_device + "已连接)");
            } else {
                tv_bluetooth_text.setText("连接蓝牙打印");
                mayRequestLocation();
            }
        }

        // The local-print row and its listener exist only on WPOS3 and WPOSNET5 models. Elsewhere
        // that switch gets no listener and stays hidden.
        if (BooleanConfig.IS_WPOS3(mContext) || BooleanConfig.IS_WPOSNET5(mContext)) {
            rl_wpos_print.setVisibility(View.VISIBLE);
            switch_local_print.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // Mirrors the main-print listener: Bluetooth needs confirmation, while main
                    // print is switched off silently.
                    if (isChecked && switch_bluetooth.isChecked()) {
                        showPrintSetting("提示", "确定断开蓝牙连接，使用本机打印？", "取消", "确定", new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    closeBlueTooth();
                                    setLocalPrintCheck(true);
                                } else {
                                    setLocalPrintCheck(false);
                                }
                            }
                        });
                    } else if (isChecked && switch_mainprint.isChecked()) {
                        setMainPrintCheck(false);
                        setLocalPrintCheck(true);
                    } else {
                        PreferenceUtils.setPrefBoolean(mContext, "localprint_switch", isChecked);
                    }
                }
            });
        } else {
            rl_wpos_print.setVisibility(View.GONE);
        }
    }

    /**
     * Each setter changes the switch and saves the matching key that initView reads, keeping
     * screen and preferences in step.
     */
    public void setBlueToothCheck(boolean check) {
        switch_bluetooth.setChecked(check);
        PreferenceUtils.setPrefBoolean(mContext, "bluetooth_switch", check);
    }

    public void setMainPrintCheck(boolean check) {
        switch_mainprint.setChecked(check);
        PreferenceUtils.setPrefBoolean(mContext, "mainprint_switch", check);
    }

    public void setLocalPrintCheck(boolean check) {
        switch_local_print.setChecked(check);
        PreferenceUtils.setPrefBoolean(mContext, "localprint_switch", check);
    }

    /**
     * Drops the service connection, saves Bluetooth as off and empties the adapter's rows. The
     * radio itself stays on.
     */
    private void closeBlueTooth() {
        if (mChatService != null) {
            mChatService.stop(true);
        }
        setBlueToothCheck(false);
        if (adapter != null)
            adapter.clearData();
    }

    /**
     * Bonded devices connect at once. Unbonded ones start pairing, and the connection follows from
     * mReceiver when the bond completes. A device still bonding gets neither.
     */
    public void prepareConnectDevice(BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            connectDevice(device.getAddress(), true);
        } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            pairRemoteDevice(device);
        }
    }

    /**
     * Pairing failures are only logged. The result reaches mReceiver as ACTION_BOND_STATE_CHANGED.
     */
    private void pairRemoteDevice(BluetoothDevice device) {
        try {
            boolean bounded = ClsUtils.createBond(device.getClass(), device);
            LogUtil.d(TAG, "bounded:" + bounded);
        } catch (Exception e) {
            LogUtil.d(TAG, "boundedFailed:" + Log.getStackTraceString(e));
        }
    }

    private void initBlueTooth() {
        // 获取本地蓝牙适配器
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == mBtAdapter) {
            bluetoothSupport = false;
            LogUtil.d(tag, "不支持蓝牙设备");
        } else {
            bluetoothSupport = true;
        }
        // 注册接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered even when Bluetooth is unsupported so that onDestroy can always unregister
        // it.
        registerReceiver(mReceiver, filter);
    }

    /**
     * Left is the cancel label and right the sole extra button; callers treat position 0 as
     * confirm and anything else as cancel.
     */
    public void showPrintSetting(String title, String alert_content, String left, String right, final OnItemClickListener listener) {
        AlertView cancelAlertView = new AlertView(title, alert_content, left, new String[]{right},
                null, mContext, AlertView.Style.Alert, listener).setCancelable(true);
        cancelAlertView.show();
    }


    // 填充ListView
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String device_name = device.getName();
                LogUtil.e(TAG, "device_name:" + device_name);
                // Devices without a name are skipped. On WPOS models the built-in printer is left
                // out too, since it is the local-print option.
                if (!StringUtils.isEmpty(device_name)) {
                    if (BooleanConfig.IS_WPOS3(mContext) || BooleanConfig.IS_WPOSNET5(mContext)) {
                        if (device_name.contains("内置打印机")) {
                            return;
                        }
                    }
                    BlueToothData data = new BlueToothData();
                    data.setDevice(device);
                    blue_list.add(data);
                }
                // Duplicates are removed after every add. This can replace blue_list with a new
                // list, which the adapter only receives at discovery end.
                if (!CollectionUtils.isEmpty(blue_list)) {
                    blue_list = ListUtil.removeDuplicate(blue_list);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Closes the search dialog opened in searchDevices and shows the full result.
                DialogUtil.dismissDialog();
                adapter.setBlue_list((ArrayList<BlueToothData>) blue_list);
                adapter.notifyDataSetChanged();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                // -1 stands for a missing extra and matches no bond state.
                int bound_state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                Log.d(TAG, "bound_state:" + bound_state);
                // Pairing started from a row tap finishes here, so the connection goes to the last
                // tapped row when it is the device that bonded. The size check covers a list
                // cleared by a newer search.
                if (bound_state == BluetoothDevice.BOND_BONDED) {
                    BluetoothDevice bonded = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bonded != null && !CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {

                        BluetoothDevice device = blue_list.get(blue_position).getDevice();
                        if (device.getAddress().equals(bonded.getAddress())) {
                            connectDevice(device.getAddress(), true);
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                // Only STATE_OFF changes the screen: the label is reset and Bluetooth saved as
                // off. The other states are just logged.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                String msg = null;
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        msg = "turning on";
                        break;
                    case BluetoothAdapter.STATE_ON:
                        msg = "on";
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        msg = "turning off";
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        msg = "off";
                        tv_bluetooth_text.setText("连接蓝牙打印");
                        setBlueToothCheck(false);
                        ToastUtil.showToast(mContext, "蓝牙已关闭");
                        break;
                }
                Log.d(TAG, "msg:" + msg);
            }
        }
    };

    /**
     * Receives the service's status messages on the main thread; the what codes are labelled at
     * each case.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 连接状态变化
                    switch (msg.arg1) {
                        case 3: // 已连接
                            // Every branch checks blue_position against the list, which may be
                            // empty after a new search or when the connection came from an earlier
                            // visit.
                            if (!CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {
                                blue_list.get(blue_position).setConnect_state(3);
                                adapter.notifyDataSetChanged();
                                // Saved globally so that initView can show the name when the
                                // screen is opened again.
                                Config.connected_device = blue_list.get(blue_position).getDevice().getName();
                                tv_bluetooth_text.setText("连接蓝牙打印(" + Config.connected_device + "已连接)");
                            }
                            break;
                        case 2: // 连接中
                            if (!CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {
                                blue_list.get(blue_position).setConnect_state(2);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 0: // 未连接
                            if (!CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {
                                blue_list.get(blue_position).setConnect_state(0);
                                adapter.notifyDataSetChanged();
                                tv_bluetooth_text.setText("连接蓝牙打印");
                            }
                            break;
                    }
                    break;
                case 3: // 已写入
                    byte[] writeBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String writeMessage = new String(writeBuf);
                    LogUtil.d(TAG, "writeMessage:" + writeMessage);
                    break;
                case 2: // 已读取
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    LogUtil.d(TAG, "readMessage:" + readMessage);
                    break;
                case 4: // 设备名称
                    if (msg.getData() != null) {
                        // save the connected device's name
                        mConnectedDeviceName = msg.getData().getString("device_name");
                        ToastUtil.showToast(mContext, "已连接" + mConnectedDeviceName);
                    }
                    break;
                case 5: // 提示信息
                    if (msg.getData() != null) {
                        ToastUtil.showToast(mContext, msg.getData().getString("toast"));
                        // Any service notice resets the tapped row to not connected (0).
                        if (!CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {
                            blue_list.get(blue_position).setConnect_state(0);
                            adapter.notifyDataSetChanged();
                        }
                        // For a lost connection with Bluetooth still on, a prompt offers to
                        // reconnect to the last tapped row.
                        if ("connection_lost".equalsIgnoreCase(msg.getData().getString("error_type"))) {
                            tv_bluetooth_text.setText("连接蓝牙打印");
                            if (switch_bluetooth.isChecked()) {
                                showPrintSetting("提示", "蓝牙【" + mConnectedDeviceName + "】已失去连接", "取消", "重连", new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 0) {
                                            if (!CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {
                                                BluetoothDevice device = blue_list.get(blue_position).getDevice();
                                                connectDevice(device.getAddress(), true);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT: //蓝牙功能已开启
                // Radio enabled, so the flow goes on to the permission check and search. A refusal
                // turns the switch back off and saves that.
                if (resultCode == Activity.RESULT_OK){
                    mayRequestLocation();
                } else {
                    LogUtil.d(TAG, "BT not enabled");
                    ToastUtil.showToast(mContext, R.string.bt_not_enabled_leaving);
                    setBlueToothCheck(false);
                }
                break;
        }
    }

    /**
     * Looks up the device again by address from the adapter; every caller passes secure as true.
     */
    private void connectDevice(String address, boolean secure) {
        LogUtil.d(TAG, "connectDevice");
        // Get the BLuetoothDevice object
        BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
        mChatService.connect(device, secure);
    }

    /**
     * Coarse location must be granted on Android 6.0 and later before discovery returns devices.
     * Request code 4 is matched in handleRequestPermissions.
     */
    private void mayRequestLocation() {
        LogUtil.d(TAG, "mayRequestLocation");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkBlueToothPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkBlueToothPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4);
            } else {
                searchDevices();
            }
        } else {
            searchDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handleRequestPermissions(requestCode, grantResults);
    }

    private void handleRequestPermissions(int requestCode, int[] grantResults) {
        if (requestCode == 4) {
            // An empty result, as from a cancelled request, counts as denied and no search runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                searchDevices();
            } else {
                ToastUtil.showToast(mContext, "您已经拒绝,请到设置打开该权限");
            }
        }
    }

    /**
     * Shows a dialog that mReceiver closes at discovery end. It restarts any running scan, empties
     * the old rows and makes Bluetooth the only saved print mode.
     */
    private void searchDevices() {
        LogUtil.d(TAG, "searchDevices");
        DialogUtil.showSearchDialog(mContext, "设备搜索中...");
        mBtAdapter.getBondedDevices();
        // 开始搜索
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();
        // Clearing after startDiscovery is fine because found devices arrive later as broadcasts
        // on this thread.
        blue_list.clear();
        setMainPrintCheck(false);
        setLocalPrintCheck(false);
        setBlueToothCheck(true);
    }

    /**
     * Unregisters the receiver and gives the singleton service a blank Handler, so later service
     * events no longer reach this closed screen. Messages already queued are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mChatService != null) {
            mChatService.setmHandler(new Handler());
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
