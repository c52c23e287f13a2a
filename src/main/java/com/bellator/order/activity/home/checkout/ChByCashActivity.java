/*
 * Cash checkout screen. It receives the bill total, the wipe amount, the seat id and the order id
 * through the intent, and shows the total rounded to two decimals. A text watcher keeps the typed
 * payment to a plain money format and shows the change live, never below 0.00. The confirm button
 * checks again that the payment covers the total, then passes the seat id, the paid amount and the
 * wipe amount to ChByCashEvent.
 */
package com.bellator.order.activity.home.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.event.checkout.ChByCashEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.MathUtil;

import java.math.BigDecimal;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ChByCashActivity extends BaseActivity{

    ChByCashEvent checkoutEvent;

    @InjectView(id = R.id.tv_bycash_monetary)
    TextView tv_monetary;

    @InjectView(id = R.id.edt_bycash_gathering)
    EditText edt_gathering;

    @InjectView(id = R.id.tv_bycash_change)
    TextView tv_change;

    //支付总金额
    BigDecimal monetary;

    //用户支付的金额
    BigDecimal gatherNmu;

    //座位id
    String seatId = "";
    /**
     * Read from the intent and passed through MathUtil.getBigDecimalScale with scale 2 before it
     * is sent on confirm.
     */
    private double wipePrice;
    private String order_id;

    /**
     * Starts the screen for a result with request code 0. The extra keys here must match the ones
     * read in initView.
     */
    public static void toChByCashActivity(Activity context ,double monetary,double wipePrice, String seatId, String order_id){
        Intent intent = new Intent(context , ChByCashActivity.class);
        intent.putExtra("monetary" , monetary);
        intent.putExtra("wipePrice" , wipePrice);
        intent.putExtra("seatId" , seatId);
        intent.putExtra("order_id" , order_id);
        context.startActivityForResult(intent , 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkout_bycash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView(){

        checkoutEvent = new ChByCashEvent(this);

        //获取总金额
        monetary = BigDecimal.valueOf(getIntent().getDoubleExtra("monetary", 0));

        //获取座位id
        seatId = getIntent().getStringExtra("seatId");

        // Defaults to 0 when the caller gave no wipe amount.
        wipePrice = getIntent().getDoubleExtra("wipePrice",0);

        order_id = getIntent().getStringExtra("order_id");

        wipePrice = MathUtil.getBigDecimalScale(wipePrice,2);

        //设置小数位数
        monetary = monetary.setScale(2 ,4);

        // The total was set to two decimals with mode 4, which is BigDecimal.ROUND_HALF_UP, so
        // 12.345 shows as "12.35" and 12.5 as "12.50".
        tv_monetary.setText(monetary + "");

        // onTextChanged rewrites the text, and each rewrite fires the watcher again.
        // afterTextChanged then works out the change from whatever text remains.
        edt_gathering.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    // Cuts the text to two decimals. For "12.345" the length is 6 and the dot is
                    // at index 2, so 6-1-2=3 is more than 2, and the text becomes substring(0, 5)
                    // = "12.34" with the cursor moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
                        edt_gathering.setText(s);
                        edt_gathering.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0.", with the cursor placed after the dot at position 2.
                if(s.toString().trim().substring(0).equals(".")){
                    s = "0"+s;
                    edt_gathering.setText(s);
                    edt_gathering.setSelection(2);
                }

                // A leading zero followed by a digit is cut back to "0", so "05" becomes "0",
                // while "0.5" passes because its second character is the dot.
                if (s.toString().startsWith("0")&& s.toString().trim().length()>1&&!s.toString().substring(1,2).equals(".")) {
                    edt_gathering.setText(s.subSequence(0, 1));
                    edt_gathering.setSelection(1);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input shows zero change instead of being parsed.
                if(TextUtils.isEmpty(s.toString())){
                    tv_change.setText("0.00");
                }else{
                    //如果输入的内容符合规范
                    if(CommonUtils.isNumberDecimal(s.toString().trim())) {

                        //获取付款金额
                        gatherNmu = new BigDecimal(s.toString().trim());

                        // Underpayment shows 0.00 rather than a negative change. For example, a
                        // payment of 50 against a total of 42.50 shows 7.50.
                        if(gatherNmu.subtract(monetary).doubleValue() < 0){
                            tv_change.setText("0.00");
                        }else{
                            //计算找零金额并显示在界面上
                            BigDecimal bd = gatherNmu.subtract(monetary).setScale(2 , 4);
                            tv_change.setText(bd+"");
                        }
                    }
                }
            }
        });
    }

    /**
     * Confirm repeats the format check and rejects a payment below the total. A payment equal to
     * the total is accepted.
     */
    public void onClick(View v){
        if(v.getId() == R.id.btn_bycash_sure){
            if(!(CommonUtils.isNumberDecimal(edt_gathering.getText().toString().trim()))){
                Toast.makeText(this , "请输入收款金额" , Toast.LENGTH_SHORT).show();
            }else{
                gatherNmu = new BigDecimal(edt_gathering.getText().toString().trim());
                if (gatherNmu.subtract(monetary).doubleValue() < 0) {
                    Toast.makeText(this, "支付金额必须大于等于总金额", Toast.LENGTH_SHORT).show();
                } else {
                    // The full amount paid is sent, not the change.
                    checkoutEvent.checkOutByCash(seatId, gatherNmu.doubleValue(),wipePrice);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        checkoutEvent.onDestory();
    }
}
