/*
 * Edits the guest count of an opened seat. onCreate requests the seat details through
 * CommonTask.searchCheckSeat, and the reply arrives in handleSearchSeat under the matching
 * @OnEvent name. That handler fills mSeatInfo from the first seat entry and shows it. toChange
 * sends the new count through changePersons, and on success handleChangePerson updates mSeatInfo,
 * calls refreshData on the launching CheckOutActivity and closes the screen. toChange does nothing
 * useful until the seat details have arrived.
 */
package com.bellator.order.activity.home.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.OrderSeatInfo;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePersonActivity extends BaseActivity {
    @InjectView(id = R.id.login_title)
    TextView tv_loginTitle;
    @InjectView(id = R.id.edt_person_num)
    EditText edt_person_num;
    private SeatInfo mSeatInfo;
    private CommonTask mCommonTask;
    private String seatId;
    private String seatName;
    /**
     * The submitted count, kept so the success handler can copy it into mSeatInfo.
     */
    private String mPersonNum;
    /**
     * Static so the new screen can reach the CheckOutActivity that launched it. It is set in
     * toUpdatePersonActivity and used only after a successful change.
     */
    private static CheckOutActivity mActivity;

    /**
     * Uses plain startActivity, not startActivityForResult, so the caller is refreshed through
     * mActivity instead of a result.
     */
    public static void toUpdatePersonActivity(CheckOutActivity context, String seat){
        mActivity = context;
        Intent intent = new Intent(context , UpdatePersonActivity.class);
        intent.putExtra("seatId", seat);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_update_person;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seatId = getIntent().getStringExtra("seatId");
        checkGetSeatInfo();
    }

    private void updateView(){
        String seatType = mSeatInfo.getC_room_type();
        // The title is the room type followed by the seat name, or the seat name alone when the
        // room type is empty.
        tv_loginTitle.setText(StringUtils.isEmpty(seatType) ? mSeatInfo.getSeatName()
                : (seatType+mSeatInfo.getSeatName()));
        edt_person_num.setText(mSeatInfo.getPersons());
        // Puts the cursor after the current count.
        edt_person_num.setSelection(edt_person_num.getText().length());

    }

    public void toChange(View v){
        // mSeatInfo is null until handleSearchSeat has run with at least one seat, and also when
        // the seat id was empty.
        if(mSeatInfo == null){
            ToastUtil.showToast(this,"桌位信息获取为空");
            return;
        }
        String person_num = edt_person_num.getText().toString().trim();
        if(TextUtils.isEmpty(person_num)){
            ToastUtil.showToast(this,"已开台座位人数不允许为空");
        }else{
            mPersonNum = person_num;
            CommonTask commonTask = new CommonTask(this);
            // The event name passed here must match the @OnEvent name on handleChangePerson for
            // the reply to arrive there.
            commonTask.changePersons(mSeatInfo.getOrderId(),person_num,"check_change_persons",getString(R.string.change_person) ,true);
        }
    }

    @OnEvent(name = "check_change_persons" ,onBefore = false,ui = true)
    public void handleChangePerson(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean result = jsonObject.optBoolean("result");
            // A false result is ignored without any message to the user.
            if(result){
                String msg = jsonObject.optString("msg");
                // The toast is shown only while the screen is still alive, but the update, refresh
                // and finish below run in either case.
                if(!isFinishing()&&!isDestroyed())
                ToastUtil.showToast(this,msg);
                mSeatInfo.setPersons(mPersonNum);
                mActivity.refreshData();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取当前账单详情
     */
    private void checkGetSeatInfo() {
        mCommonTask = new CommonTask(this);
        // With an empty seat id no request is made, so mSeatInfo stays null and toChange shows the
        // empty-seat toast.
        if (!StringUtils.isEmpty(seatId)) {
            mCommonTask.searchCheckSeat(seatId,"2",getString(R.string.footer_type_loading),"search_check_seat_byactive",true);
        }
    }

    @OnEvent(name = "search_check_seat_byactive", onBefore = false, ui = true)
    public void handleSearchSeat(String result){
        OrderSeatInfo orderSeatInfo = FastJsonUtil.model(result, OrderSeatInfo.class);
        // Only the first entry of seat_list is used, and nothing happens when that list is null or
        // empty.
        if(orderSeatInfo.isResult()){
            List<OrderSeatInfo.DataBean.SeatListBean> seat_list = orderSeatInfo.getData().getSeat_list();
            if(seat_list!= null&&seat_list.size()>0){
                // An existing object is reused, so a repeated reply overwrites its fields.
                if(mSeatInfo==null){
                    mSeatInfo = new SeatInfo();
                }
                mSeatInfo.setPersons(seat_list.get(0).getCOrder().getPersons());
                mSeatInfo.setSeatName(seat_list.get(0).getCSeat().getNo());
                mSeatInfo.setC_room_type(seat_list.get(0).getCRoom().getName());
                mSeatInfo.setOrderId(seat_list.get(0).getCOrder().getId());
                mSeatInfo.setSeatId(seat_list.get(0).getCSeat().getId());
                updateView();
            }
        }else {
            ToastUtil.showToast(this,"桌位信息获取为空");
        }
    }

}
