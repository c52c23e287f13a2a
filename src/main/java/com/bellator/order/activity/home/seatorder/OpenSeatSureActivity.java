/*
 * Collects the guest count and an optional remark for one seat and sends the request that opens
 * it, either a normal opening or one from a reservation. A caller starts the screen with
 * toOpenSeatSureActivity, which packs the seat, open type and reservation into extras that
 * initData reads back. The confirm button checks the count and a role privilege before calling
 * CommonTask. Both open paths tag their result "sure_openseat", which handleSureOpenSeat receives
 * on the UI thread. That handler may open the goods screen for the new order, then closes this
 * screen and any ReserveActivity still on the activity stack.
 */
package com.bellator.order.activity.home.seatorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.reserve.ReserveActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seatorder.OpenSeatResult;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class OpenSeatSureActivity extends BaseActivity {
    private String tag = "OpenSeatSureActivity";
    @InjectView(id = R.id.login_title)
    TextView login_title;
    @InjectView(id = R.id.edt_person_num)
    EditText edt_person_num;
    @InjectView(id = R.id.edt_open_seat_remark)
    EditText edt_open_seat_remark;
    @InjectView(id = R.id.btn_open_seat_sure)
    Button btn_open_seat_sure;
    @InjectView(id = R.id.liner_openseat_rd)
    LinearLayout liner_openseat_rd;
    @InjectView(id = R.id.rd_openseat)
    RadioGroup rd_openseat;
    /**
     * number and order_mark hold the raw text read when the confirm button is pressed; person_num
     * holds the count passed in the intent.
     */
    private CommonTask mCommonTask;
    private String number;
    private String order_mark;
    private String seat_id;
    private String seat_name;
    private String person_num;
    private String open_seat_type;
    private String reserve_id;
    private String open_seat_opreation;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_openseat_sure;
    }

    /**
     * 进入开台信息填写的界面
     */
    public static void toOpenSeatSureActivity(Activity activity, SeatInfo mSeatInfo, String openType) {
        // Started for a result with request code 29. The extras read back in initData are keyed
        // with these exact strings, including "EXTRA_OEPN_SEAT_TYPE".
        activity.startActivityForResult(
                new Intent(activity, OpenSeatSureActivity.class).putExtra("EXTRA_SEAT_ID", mSeatInfo.getSeatId())
                        .putExtra("EXTRA_ORDER_SEATNAME", mSeatInfo.getSeatName())
                        .putExtra("EXTRA_OEPN_SEAT_TYPE", openType)
                        .putExtra("EXTRA_ORDER_PERSONS", mSeatInfo.getPersons())
                        .putExtra("EXTRA_RESERVE_ID", mSeatInfo.getReservation_id()), 29);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        seat_id = intent.getStringExtra("EXTRA_SEAT_ID");
        reserve_id = intent.getStringExtra("EXTRA_RESERVE_ID");
        open_seat_type = intent.getStringExtra("EXTRA_OEPN_SEAT_TYPE");
        seat_name = intent.getStringExtra("EXTRA_ORDER_SEATNAME");
        person_num = intent.getStringExtra("EXTRA_ORDER_PERSONS");
        // The CommonTask sends the open requests and reports back through the "sure_openseat"
        // event.
        mCommonTask = new CommonTask(this);
    }

    private void initView() {
        login_title.setText(seat_name + "开台");
        edt_person_num.setText(person_num);
        // The radio group that chooses whether to go on to adding goods is shown only when seat
        // caching is enabled.
        if (BooleanConfig.isGoodSeatCacheSupport(mContext)) {
            liner_openseat_rd.setVisibility(View.VISIBLE);
        }
        rd_openseat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                LogUtil.d(tag, "checkedId:" + checkedId);
            }
        });
        btn_open_seat_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inside this listener the local int person_num hides the person_num field of the
                // same name.
                number = edt_person_num.getText().toString();
                order_mark = edt_open_seat_remark.getText().toString();
                // A count that is empty, not a number, or 0 or less is rejected.
                int person_num;
                // Examples: "4" gives 4 and passes; "", "abc" and "-2" give 0 or less and are
                // rejected.
                try {
                    person_num = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                    person_num = 0;
                }
                if (StringUtils.isEmpty(number) || person_num <= 0) {
                    ToastUtil.showToast(mContext, R.string.input_person_zero);
                } else {
                    // Privilege code "16" must be held to open a seat. Without it only a toast is
                    // shown and no request is sent.
                    if (!checkRolePrivilege("16")) {
                        ToastUtil.showToast(mContext, R.string.no_permission);
                    } else {
                        // Open type is compared ignoring case. A value other than
                        // "open_seat_normal" or "open_seat_reserve" does nothing.
                        if ("open_seat_normal".equalsIgnoreCase(open_seat_type)) {
                            mCommonTask.sureOpenSeat(seat_id, number, order_mark, "sure_openseat",
                                    getString(R.string.sure_openseat), true);
                        } else if ("open_seat_reserve".equalsIgnoreCase(open_seat_type)) {
                            // The global reserve flag is cleared before the reservation is opened.
                            // This path sends the reservation id and the worker number rather than
                            // the entered count and remark.
                            BooleanConfig.IS_RESERVE = false;
                            mCommonTask.reserveOpenSeat(reserve_id, "", userinfo.getWorker_num(), "sure_openseat",
                                    mContext.getString(R.string.reserve_openseat), true);
                        }
                    }
                }

            }
        });
    }

    /**
     * Runs on the UI thread for results posted under "sure_openseat", which both open paths use.
     */
    @OnEvent(name = "sure_openseat", onBefore = false, ui = true)
    public void handleSureOpenSeat(String result) {
        LogUtil.d(tag, "handleSureOpenSeat:" + result);
        OpenSeatResult mOpenSeatResult = FastJsonUtil.model(result, OpenSeatResult.class);
        ToastUtil.showToast(mContext, R.string.open_seat_ok);
        // Only when the add-goods option is checked does the screen go on to ordering. The
        // SeatInfo it passes is built from this screen's own values plus the order id returned.
        if (rd_openseat.getCheckedRadioButtonId() == R.id.rd_add_goods) {
            OpenSeatResult.DataBean data = mOpenSeatResult.getData();
            SeatInfo mSeatInfo = new SeatInfo();
            mSeatInfo.setSeatId(seat_id);
            mSeatInfo.setSeatName(seat_name);
            // With no data block in the response, the order id is left unset and the goods screen
            // still opens.
            if (data != null) {
                mSeatInfo.setOrderId(data.getOrder_id());
            }
            // The remark is read again from the field, so it matches what was sent only if it was
            // left unchanged while the request ran.
            mSeatInfo.setOrderMark(edt_open_seat_remark.getText().toString());
            ElMenActivity.toElMenActivity((Activity) mContext, mSeatInfo);
        }
        OpenSeatSureActivity.this.finish();
        // A ReserveActivity still on the stack is closed too, so going back does not return to the
        // reservation that has just been opened.
        Activity mReserveActivity = ActivityTack.getInstanse().getActivityByClass(ReserveActivity.class);
        if (mReserveActivity != null) {
            mReserveActivity.finish();
        }
    }

}
