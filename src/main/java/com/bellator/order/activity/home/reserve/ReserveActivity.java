package com.bellator.order.activity.home.reserve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;
import com.bellator.order.activity.home.seatorder.OpenSeatSureActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.reserve.ReserveEvent;
import com.bellator.order.util.AlertUtils;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 预订列表界面: lists the reservations, opens the table of a pending reservation and cancels one.
 */
public class ReserveActivity extends BaseActivity {

    private String tag = "ReserveActivity";

    /** 预订事件 */
    private ReserveEvent mReserveEvent;

    private ReserveAdapter mReserveAdapter;

    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.tv_button_right)
    TextView tv_button_right;//刷新

    @InjectView(id = R.id.empty_text)
    TextView empty_text;

    @InjectView(id = R.id.lv_reserve)
    ListView lv_reserve;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reserve;
    }

    /**
     * 启动预订界面
     */
    public static void toReserveActivity(Context mContext) {
        // Admin accounts cannot open tables, so the reservation screen is refused for them.
        if (BooleanConfig.isAdmin(mContext)) {
            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
            return;
        }
        if (!BooleanConfig.isReserveSupport(mContext)) {
            ToastUtil.showToast(mContext, R.string.client2_not_support);
            return;
        }
        mContext.startActivity(new Intent(mContext, ReserveActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReserveEvent = new ReserveEvent(this);
        title_text.setText("预订");
        tv_button_right.setVisibility(View.VISIBLE);
        tv_button_right.setText("刷新");
        tv_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        mReserveAdapter = new ReserveAdapter(this);
        lv_reserve.setAdapter(mReserveAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back on the list, a reserve open started from here and not finished is abandoned, so a
        // later ordinary open does not run as a reservation open.
        BooleanConfig.IS_RESERVE = false;
        // Reloaded on every return, since opening or cancelling elsewhere changes the states.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReserveEvent.onDestory();
    }

    public void refresh() {
        mReserveEvent.getReserveList(true);
    }

    /**
     * 设置预订列表数据
     */
    public void setReserveList(ReserveOrderBean bean) {
        List<ReserveOrderBean.DataBean.ListBean> list = bean.getData() == null ? null : bean.getData().getList();
        mReserveAdapter.setData(list);
        empty_text.setVisibility(CollectionUtils.isEmpty(list) ? View.VISIBLE : View.GONE);
    }

    /**
     * 预订开台. A reservation bound to a seat opens that seat after the guest count is confirmed;
     * one without a seat first goes to the free-seat list to pick one.
     */
    public void openReserveSeat(ReserveOrderBean.DataBean.ListBean item) {
        ReserveOrderBean.DataBean.ListBean.CReservationBean reservation = item.getCReservation();
        ReserveOrderBean.DataBean.ListBean.CSeatBean seat = item.getCSeat();
        if (reservation == null) {
            return;
        }
        SeatInfo seatInfo = new SeatInfo();
        seatInfo.setReservation_id(reservation.getId());
        seatInfo.setPersons(reservation.getPersons());
        if (seat != null && BooleanConfig.isGoodSeatCacheSupport(mContext)) {
            seatInfo.setSeatId(seat.getId());
            seatInfo.setSeatName(seat.getNo());
            OpenSeatSureActivity.toOpenSeatSureActivity(this, seatInfo, "open_seat_reserve");
            return;
        }
        // SureSeatActivity reads these globals to send the reservation open instead of a normal one.
        BooleanConfig.IS_PAIHAO = false;
        BooleanConfig.IS_RESERVE = true;
        Config.reserve_id = reservation.getId();
        if (seat != null) {
            seatInfo.setSeatId(seat.getId());
            seatInfo.setSeatName(seat.getNo());
            seatInfo.setMaximum(seat.getMaximum());
            SureSeatActivity.toSureSeatActivity(this, seatInfo);
        } else {
            OpenSeatActivity.toOpenSeatActivity(this, 0, "0");
        }
    }

    /**
     * 取消预订, after a confirmation that mentions the paid deposit if there is one.
     */
    public void cancelReserve(ReserveOrderBean.DataBean.ListBean item) {
        final ReserveOrderBean.DataBean.ListBean.CReservationBean reservation = item.getCReservation();
        if (reservation == null) {
            return;
        }
        String alertContent;
        if (reservation.getEarnest() == 0) {
            alertContent = "确定取消【" + (StringUtils.isEmpty(reservation.getName()) ? "" : reservation.getName()) + "】的预订";
        } else {
            alertContent = "已付订金" + reservation.getEarnest() + "元," + "确定取消订单并退还订金?";
        }
        AlertUtils.showCancleAlert(mContext, alertContent, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is "确定"; "取消" is -1.
                if (position == 0) {
                    mReserveEvent.cancelReserve(reservation.getId(), "取消预订");
                }
            }
        });
    }
}
