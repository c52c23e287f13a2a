/*
 * Confirms opening one seat, showing its name, a title prefixed by its room type, its minimum
 * charge and a guest count. The guest count is prefilled from the queue configuration or from the
 * seat's maximum. It is started for result by OpenSeatActivity.toIntent with the SeatInfo under
 * "seatInfo", and both back paths return result code 0 with the original Intent. On confirm, it
 * sends either a reserved-order open or a normal open with the count and remark. reserveOpenSeat
 * then closes the seat picker, possibly the reserve screen, and this screen.
 */
package com.bellator.order.activity.home.open_seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.home.reserve.ReserveActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatRoomBean;
import com.bellator.order.event.open_seat.SureSeatEvent;
import com.bellator.order.event.reserve.ReserveEvent;
import com.bellator.order.util.StringUtils;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class SureSeatActivity extends BaseActivity {

    @InjectView(id = R.id.tv_seat_name)
    TextView tv_seat;
    @InjectView(id = R.id.login_title)          //用于显示大分类和桌位名
            TextView tv_loginTitle;
    @InjectView(id = R.id.tv_seat_minCharge)
    TextView tv_minCharge;

    @InjectView(id = R.id.liner_openseat_rd)
    LinearLayout liner_openseat_rd;

    @InjectView(id = R.id.edt_person_num)
    EditText edt_person_num;
    @InjectView(id = R.id.edt_open_seat_remark)
    EditText edt_remark;

    @InjectView(id = R.id.supportmsg)
    TextView supportmsg;

    ReserveEvent reserveEvent;

    public SeatInfo seatInfo;

    private SeatRoomBean.DataBean.SeatListBean.CSeatBean mCSeatBean;


    SureSeatEvent sureSeatEvent;


    /**
     * Started with request code 0, with the seat passed as a Serializable extra.
     */
    public static void toSureSeatActivity(Activity context, SeatInfo seatInfo) {
        Intent intent = new Intent(context, SureSeatActivity.class);
        intent.putExtra("seatInfo", seatInfo);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_openseat_sure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sureSeatEvent = new SureSeatEvent(this);
        // The seat must be present in the Intent: every view below reads from it.
        seatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");

        reserveEvent = new ReserveEvent(this);
        tv_seat.setText(seatInfo.getSeatName());

        //标题显示分类名和桌位名
        tv_loginTitle.setText(StringUtils.isEmpty(seatInfo.getC_room_type()) ?
                seatInfo.getSeatName() : seatInfo.getC_room_type() + seatInfo.getSeatName());
        // When IS_PAIHAO is set, the queue's people count overrides the seat maximum. A maximum of
        // 0 or less leaves the field as the layout provides it.
        if (BooleanConfig.IS_PAIHAO){
            edt_person_num.setText(""+ Config.paihao_people);
        }else {
            if (seatInfo.getMaximum() > 0){
                edt_person_num.setText(""+seatInfo.getMaximum());
            }
        }
        // Keeps the cursor at the end of the prefilled number, also on each click.
        edt_person_num.setSelection(edt_person_num.length());
        edt_person_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_person_num.setSelection(edt_person_num.length());
            }
        });

        // Without a minimum charge, the line is hidden.
        if (seatInfo.getIs_mincharge()) {
            tv_minCharge.setText("该桌位最低消费" + seatInfo.getMincharge() + "元");
        } else {
            tv_minCharge.setVisibility(View.GONE);
            tv_minCharge.setText("该桌位没有最低消费");
        }

        UserInfo userinfo = ((OrderApplication) getApplication()).getUserInfo();
        if (!TextUtils.isEmpty(userinfo.getSite_name())) {
            supportmsg.setText(userinfo.getSite_name() + "提供技术支持");
        }
    }

    @Override
    public void onBack(View v) {
        setResult(0, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(0, getIntent());
        finish();
    }

    /**
     * Any text outside int range also yields 0. For example, "99999999999" gives 0, so onClick
     * rejects it.
     */
    private static int parsePersonNum(String numString) {
        try {
            return Integer.parseInt(numString);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void onClick(View view) {
        String numString = edt_person_num.getText().toString().trim();
        // The guest count must be non-empty and greater than 0. Zero or a negative number also
        // shows the "empty" toast. Text that does not parse as an int is treated as 0.
        if (!TextUtils.isEmpty(numString) && (parsePersonNum(numString) > 0)) {
            // IS_RESERVE is a global flag cleared right after the reserve request, so the next
            // confirm takes the normal path. This path sends only Config.reserve_id and the seat
            // id, not the guest count or remark.
            if (BooleanConfig.IS_RESERVE) {    //当为预定的时候执行预定开台
                reserveEvent.openReserveOrder(Config.reserve_id, seatInfo.getSeatId());
                BooleanConfig.IS_RESERVE = false;
            } else {                   //否则执行普通开台流程
                sureSeatEvent.sureSeat(seatInfo, numString, edt_remark.getText().toString().trim());
            }
        } else {
            Toast.makeText(this, "客人数不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sureSeatEvent.onDestory();
    }

    /**
     * Finds the seat picker through ActivityTack and finishes it if it is still tracked. It
     * finishes the reserve screen only when good-seat caching is supported, then finishes this
     * screen.
     */
    public void reserveOpenSeat() {
        Activity mOpenSeatActivity = ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
        if (mOpenSeatActivity != null) {
            mOpenSeatActivity.finish();
        }
        if (BooleanConfig.isGoodSeatCacheSupport(mContext)) {
            Activity mReserveActivity = ActivityTack.getInstanse().getActivityByClass(ReserveActivity.class);
            if (mReserveActivity != null) {
                mReserveActivity.finish();
            }
        }
        finish();
    }

}
