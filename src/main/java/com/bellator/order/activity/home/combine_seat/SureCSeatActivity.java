/*
 * Shows the seats handed in through the intent as one row each, reading room type then seat name,
 * and on confirm passes that same list to SureCSeatEvent.combineSeat. The event object is created
 * in onCreate and released in onDestroy, so it is only used while the screen lives.
 */
package com.bellator.order.activity.home.combine_seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.combineseat.SureCSeatEvent;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 确认并台：列出选中的桌位，确定后提交并台
 */
public class SureCSeatActivity extends BaseActivity {

    @InjectView(id = R.id.tv_title_name)
    TextView tv_title_name;

    @InjectView(id = R.id.lv_cseat)
    ListView lv_cseat;

    @InjectView(click = "onSure", id = R.id.btn_cseat_sure)
    Button btn_sure;

    SureCSeatEvent sureCSeatEvent;

    private List<SeatInfo> seats;

    /**
     * The list travels as a Serializable extra under "seats", the same key onCreate reads back, so
     * SeatInfo must stay serializable and the two keys must match.
     */
    public static void toSureCSeatActivity(Activity context, ArrayList<SeatInfo> seats) {
        Intent intent = new Intent(context, SureCSeatActivity.class);
        intent.putExtra("seats", seats);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_combine_seat_sure;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title_name.setText("确认并台");
        sureCSeatEvent = new SureCSeatEvent(this);
        seats = (List<SeatInfo>) getIntent().getSerializableExtra("seats");
        // A missing extra becomes an empty list, so the screen shows no rows and confirming
        // submits an empty list instead of failing on null.
        if (seats == null) {
            seats = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (SeatInfo seatInfo : seats) {
            // Row text is room type, a space, then seat name, e.g. type "大厅" with seat "A1" gives
            // "大厅 A1".
            names.add(seatInfo.getC_room_type() + " " + seatInfo.getSeatName());
        }
        lv_cseat.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Bound to the button through click = "onSure" in the InjectView annotation, so the name must
     * stay in step with that string.
     */
    public void onSure(View v) {
        sureCSeatEvent.combineSeat(this, seats);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sureCSeatEvent.onDestory();
    }
}
