/*
 * Binds a scanned code, passed in the encode extra, to one seat. BindingSeatEvent loads the rooms
 * and calls back setSeatListUI, which fills the room list and selects the first room. Picking a
 * room shows its seats and clears the seat choice, picking a seat marks it, and onSure sends the
 * chosen seat's id with encode through bindSeat.
 */
package com.bellator.order.activity.home.bindingseat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.adapter.change_seat.CSeatListAdapter;
import com.bellator.order.adapter.change_seat.CSeatTypeAdapter;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.bindingseat.BindingSeatEvent;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 绑定台位：把扫到的桌贴二维码(extra "encode")绑定到选中的台位。左侧房间，右侧房间内台位(标出已绑定)。
 */
public class BindingSeatActivity extends BaseActivity {

    @InjectView(id = R.id.tv_title_name)
    TextView tv_title_name;

    @InjectView(id = R.id.lv_binding_room)
    ListView lv_room;

    @InjectView(id = R.id.lv_binding_seat)
    ListView lv_seat;

    @InjectView(click = "onSure", id = R.id.btn_binding_sure)
    Button btn_sure;

    BindingSeatEvent bindingSeatEvent;
    CSeatTypeAdapter roomAdapter;
    CSeatListAdapter seatAdapter;
    List<SeatTypeInfo> seatTypeList;
    private String encode;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_binding_seat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title_name.setText("绑定台位");
        encode = getIntent().getStringExtra("encode");
        // -1 means no seat is picked; onSure refuses to bind until a seat click sets a position of
        // 0 or more.
        seatAdapter = new CSeatListAdapter(this, 1);
        seatAdapter.setNewSeatPosition(-1);
        lv_seat.setAdapter(seatAdapter);
        lv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectRoom(position);
            }
        });
        lv_seat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seatAdapter.setNewSeatPosition(position);
                seatAdapter.notifyDataSetChanged();
            }
        });
        bindingSeatEvent = new BindingSeatEvent(this);
        bindingSeatEvent.getSeatList();
    }

    /**
     * The seat choice is reset because its position indexes into the previous room's list.
     */
    private void selectRoom(int position) {
        roomAdapter.setNewSTypePosition(position);
        roomAdapter.notifyDataSetChanged();
        seatAdapter.setData(seatTypeList.get(position).getSeatList());
        seatAdapter.setNewSeatPosition(-1);
        seatAdapter.notifyDataSetChanged();
    }

    /**
     * 台位列表回调，失败时 list 为 null
     */
    public void setSeatListUI(boolean isSuccess, String msg, List<SeatTypeInfo> list) {
        // On failure the room list is left as it was and only the message is shown.
        if (isSuccess && list != null) {
            seatTypeList = list;
            roomAdapter = new CSeatTypeAdapter(this, list);
            lv_room.setAdapter(roomAdapter);
            // With an empty list no room is selected, so no seats are shown and onSure refuses.
            if (!list.isEmpty()) {
                selectRoom(0);
            }
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void onSure(View v) {
        // seatTypeList stays null until the first successful load, so a tap before that only shows
        // the toast.
        if (seatTypeList == null || seatAdapter.getNewSeatPosition() < 0 || seatAdapter.getData() == null) {
            Toast.makeText(this, "请选择台位", Toast.LENGTH_SHORT).show();
            return;
        }
        // The position is read against the adapter's current room data, so the id sent is that of
        // the seat the user sees marked.
        bindingSeatEvent.bindSeat(encode, seatAdapter.getData().get(seatAdapter.getNewSeatPosition()).getSeatId());
    }
}
