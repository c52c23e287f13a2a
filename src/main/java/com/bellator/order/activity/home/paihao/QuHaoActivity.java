/*
 * Takes a queue number for diners and prints the resulting ticket. onResume reloads the three
 * printer switches (main cashier, Bluetooth, local lattice printer) from preferences before each
 * use, and the confirm button either asks first or goes straight to dealQuHao, which sends the
 * party size, phone and main-print flag to PaiduiEvent. printBluetooth formats a ticket from a
 * PushBean and sends it through the shared BluetoothChatService or the device's LatticePrinter.
 * mHandler is registered on that service in onCreate and detached in onDestroy, and it only logs
 * the bytes written and read.
 */
package com.bellator.order.activity.home.paihao;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.bigkoo.alertview.OnItemClickListener;
import com.google.zxing.WriterException;
import com.bellator.order.R;
import com.bellator.order.data.PrintFormat;
import com.bellator.order.data.queue.PushBean;
import com.bellator.order.event.turntable.PaiduiEvent;
import com.bellator.order.handler.WposPrintHandler;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.QRCodeUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.bluetooth.BluetoothChatService;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.json.JSONException;

public class QuHaoActivity extends BaseActivity{
    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.tv_button_right)
    TextView tv_button_right;
    @InjectView(id = R.id.edt_person_num)
    EditText edt_person_num;
    @InjectView(id = R.id.edt_quhao_phone)
    EditText edt_quhao_phone;
    @InjectView(id = R.id.btn_quhao_sure)
    Button btn_quhao_sure;

    /**
     * Built in onCreate with this activity; dealQuHao sends the queue-number request through it.
     */
    private PaiduiEvent event;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Shared instance from getInstance, so the handler set here must be cleared in onDestroy.
     */
    private BluetoothChatService mChatService;
    private String TAG = "QuHaoActivity";

    /**
     * Printer switches loaded from preferences in onResume; printBluetooth checks bluePrint before
     * localPrint.
     */
    private boolean localPrint,bluePrint,mainPrint;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_quhao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("取号");
        tv_button_right.setVisibility(View.VISIBLE);
        tv_button_right.setText("设备");
        tv_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,PaiHaoPrintSetActivity.class));
            }
        });
        btn_quhao_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because onResume defaults mainprint_switch to true, this prompt only appears
                // once that preference has been stored as false and the other two switches are
                // off.
                if(!isPrintSet()){
                    //提示是否直接用主商家收银机才能取号
                    showDialogPrompt("提示", "您当前还未设置打印机，是否直接打印到主收银机？", "去设置", "确定",
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Position 0 turns main-cashier printing on, saves it so
                                    // onResume keeps it, and takes the number at once; any other
                                    // position opens the printer settings screen instead.
                                    if (position == 0) {
                                        mainPrint = true;
                                        PreferenceUtils.setPrefBoolean(mContext, "mainprint_switch", true);
                                        dealQuHao();
                                    } else {
                                        startActivity(new Intent(mContext,PaiHaoPrintSetActivity.class));
                                    }
                                }
                            });
                }else {
                    dealQuHao();
                }
            }
        });
        event = new PaiduiEvent(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mChatService = BluetoothChatService.getInstance(mContext);
        // Routes the service's write and read notifications into mHandler for logging.
        mChatService.setmHandler(mHandler);
    }

    /**
     * True when at least one of the three print paths is enabled, as last set by onResume or the
     * dialog.
     */
    public boolean isPrintSet() {
        if(mainPrint || bluePrint || localPrint){
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainPrint = PreferenceUtils.getPrefBoolean(mContext,"mainprint_switch",true);
        bluePrint  = PreferenceUtils.getPrefBoolean(mContext,"bluetooth_switch",false);
        localPrint = PreferenceUtils.getPrefBoolean(mContext,"localprint_switch",false);

        // Bluetooth printing counts only when the preference is on, the adapter is enabled and the
        // service reports state 3; a device with no adapter forces it off and shows a toast.
        if(mBluetoothAdapter != null){
            //如果没打开BT,无连接
            // state 3: connected
            bluePrint = bluePrint && mBluetoothAdapter.isEnabled() && (mChatService.getState() == 3);
        }else {
            bluePrint = false;
            ToastUtil.showToast(mContext,"不支持蓝牙功能");
        }
        LogUtil.d(TAG,"mainPrint:"+mainPrint);
        LogUtil.d(TAG,"bluePrint:"+bluePrint);
    }

    private void dealQuHao() {
        //请输入就餐人数
        if(StringUtils.isEmpty(edt_person_num.getText().toString())){
            ToastUtil.showToast(mContext,"请输入就餐人数");
        }else {
            try {
                /**
                 * number:必填;手机号码:可为空字符串;主机打印:必须填写"1"或"0",谨慎填写
                 */
                event.getPaiDuiNumber(edt_person_num.getText().toString(),edt_quhao_phone.getText().toString(),mainPrint?"1":"0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The waiting count is unpass minus one, floored at zero: unpass 3 prints 2 tables ahead, and
     * unpass 0 prints 0. Bluetooth wins when both switches are set, and nothing is printed when
     * neither is.
     */
    public void printBluetooth(final PushBean mPushBean) throws WriterException, UnsupportedEncodingException {
        final int unpass = mPushBean.getData().getQueue().getValue().getUnpass();
        final String code_url = mPushBean.getData().getItem().getValue().getCode_url();
        if(bluePrint){
            // Interleaves PrintFormat control bytes, turned into strings, with the ticket text, so
            // the order of appends sets the alignment and font of each following line.
            StringBuffer buffer = new StringBuffer();
            buffer.append(new String(PrintFormat.unBold));

            buffer.append(new String(PrintFormat.left));
            buffer.append(new String(PrintFormat.Font_Big));
            buffer.append(PreferenceUtils.getPrefString(this,"emrchantName","")+"\n");

            buffer.append(new String(PrintFormat.Density));

            buffer.append(new String(PrintFormat.center));
            buffer.append("排队号码是: "+mPushBean.getData().getItem().getValue().getIndex()+"\n");
            buffer.append("\n");
            buffer.append(new String(PrintFormat.Font_Small));
            buffer.append(new String(PrintFormat.left));
            buffer.append("前面等待:  " + (unpass >= 1 ? unpass - 1 : 0) + "桌\n");
            buffer.append("排号时间:  "+ StringUtils.getCurTimeStr2() + "\n");
            buffer.append("...........................\n");
            buffer.append("听到叫号请到迎宾台\n");
            buffer.append("过号需重新取号\n");
            buffer.append("请妥善保管此小票\n");
            buffer.append("商家电话:  "+userinfo.getMerchant_tel());

            // A 400x400 QR bitmap is made only for a non-empty code_url; otherwise null is passed
            // along with the text.
            Bitmap qrcode = null;
            if(!StringUtils.isEmpty(code_url)){
                qrcode = QRCodeUtil.generateBitmap(code_url, 400, 400);
            }
            mChatService.sendMessage(buffer.toString(),qrcode);
        }else if(localPrint){
            // The lattice printer work runs on a new background thread, so the activity's caller
            // is not held up by the printing calls.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reuses the printer held by WposPrintHandler and opens one from WeiposImpl
                    // only when it has none.
                    LatticePrinter latticePrinter = WposPrintHandler.getInstance().getLatticePrinter();
                    if (latticePrinter == null) {
                        latticePrinter = WeiposImpl.as().openLatticePrinter();
                    }
                    latticePrinter.setLineSpacing(0.4d);
                    StringBuffer buffer = new StringBuffer();

                    String merChantName = PreferenceUtils.getPrefString(mContext,"emrchantName","");
                    // Uses the stored merchant name if present, falls back to userinfo, and skips
                    // the heading line when both are empty.
                    if(TextUtils.isEmpty(merChantName)){
                        merChantName = userinfo.getMerchantName();
                    }
                    if(!TextUtils.isEmpty(merChantName)){
                        buffer.append(merChantName+"\n");
                        latticePrinter.printText(buffer.toString(), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.LARGE,LatticePrinter.FontStyle.BOLD);
                    }
                    // The buffer is cleared after each printText so every block can get its own
                    // font size and style.
                    buffer.setLength(0);
                    buffer.append("排队号码是: ");
                    latticePrinter.printText(buffer.toString(), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.LARGE,LatticePrinter.FontStyle.BOLD);
                    buffer.setLength(0);
                    buffer.append(mPushBean.getData().getItem().getValue().getIndex()+"\n");
                    latticePrinter.printText(buffer.toString(), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.EXTRALARGE,LatticePrinter.FontStyle.BOLD);
                   buffer.setLength(0);
                    buffer.append("前面等待:  " + (unpass >= 1 ? unpass - 1 : 0) + "桌\n");
                    buffer.append("排号时间:  "+ StringUtils.getCurTimeStr2() + "\n");
                    latticePrinter.printText(buffer.toString(), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM,LatticePrinter.FontStyle.BOLD);
                    buffer.setLength(0);
                    buffer.append("...........................\n");
                    buffer.append("听到叫号请到迎宾台\n");
                    buffer.append("过号需重新取号\n");
                    buffer.append("请妥善保管此小票\n");
                    buffer.append("商家电话:  "+userinfo.getMerchant_tel());
                    latticePrinter.printText(buffer.toString(), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM,LatticePrinter.FontStyle.NORMAL);
                    buffer.setLength(0);

                    // Line spacing is reset before the QR block, whose caption is printed only
                    // when a code_url exists.
                    latticePrinter.setLineSpacingExt(1.0f, 1.0f);
                    if(!StringUtils.isEmpty(code_url)) {
                        latticePrinter.printQrCode(code_url, 300, IPrint.Gravity.CENTER);
                        buffer.append("   怕 过 号  扫 一 扫\n");
                        latticePrinter.printText(buffer.toString(), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.LARGE, LatticePrinter.FontStyle.BOLD);
                    }
                    latticePrinter.feed(4);
                    // The texts and QR code above are queued on the printer, and this call sends
                    // them as one job after 4 lines of paper feed.
                    latticePrinter.submitPrint();
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches from the shared chat service and drops queued messages, so nothing is delivered
        // to this activity after it is destroyed.
        mChatService.setmHandler(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public byte[] Bitmap2Bytes(Bitmap bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 3 carries the whole buffer that was written; what 2 carries a read buffer
                // whose valid length is arg1, so only those bytes are decoded.
                case 3:
                    byte[] writeBuf = (byte[]) msg.obj;
                    String writeMessage = new String(writeBuf);
                    LogUtil.d(TAG,"writeMessage:"+writeMessage);
                    break;
                case 2:
                    byte[] readBuf = (byte[]) msg.obj;
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    LogUtil.d(TAG,"readMessage:"+readMessage);
                    break;
            }
        }

    };

}
