/*
 * Lets the user move the seat passed in through the intent to a free seat, possibly in another
 * room. initView shows the old seat's room, name and guest count, then asks ChangeSeatEvent for
 * the free seats. setSeatListUI receives those seats grouped by room type and picks a default. The
 * current choice is held as two indexes: a room index in seatTypeadapter and a seat index in
 * seatListadapter. The two dialogs update these indexes, and the confirm button reads them to find
 * the new seat id.
 */
package com.bellator.order.activity.home.change_seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.adapter.change_seat.CSeatListAdapter;
import com.bellator.order.adapter.change_seat.CSeatTypeAdapter;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.change_seat.ChangeSeatEvent;
import com.bellator.order.view.dialog.SelectDialog;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ChangeSeatActivity extends BaseActivity {

    /**
     * Created in initView and released in onDestroy.
     */
    ChangeSeatEvent changeSeatEvent;

    @InjectView(id = R.id.tv_change_room)
    TextView tv_select_room;

    @InjectView(id = R.id.tv_change_seat)
    TextView tv_select_seat;

    @InjectView(id = R.id.tv_seattype_id)
    TextView tv_room;

    @InjectView(id = R.id.tv_seat_name)
    TextView tv_seat;

    @InjectView(id = R.id.tv_person_num)
    TextView tv_num;

    /**
     * The seat being moved away from, read from the "seatInfo" extra; it stays null when that
     * extra is absent, and then the labels are left unset.
     */
    SeatInfo oldSeatInfo;

    CSeatListAdapter seatListadapter;

    CSeatTypeAdapter seatTypeadapter;

    List<SeatInfo> seatList;

    /**
     * Free seats grouped by room type. Stays null until setSeatListUI gets a successful result,
     * and onClick checks it before acting on any button.
     */
    List<SeatTypeInfo> freeSeatList;

    /**
     * Starts the screen for a result with request code 0, passing the seat as a Serializable extra
     * under the key that initView reads back.
     */
    public static void toChangeSeatActivity(Activity context , SeatInfo seatInfo){
        Intent intent = new Intent(context , ChangeSeatActivity.class);
        intent.putExtra("seatInfo" , seatInfo);
        context.startActivityForResult(intent , 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_seat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        changeSeatEvent = new ChangeSeatEvent(this);

        //旧的座位对象
        oldSeatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");

        if(oldSeatInfo != null){
            tv_room.setText(oldSeatInfo.getC_room_type());
            tv_seat.setText(oldSeatInfo.getSeatName());
            // The guest count is shown with the 人 (people) suffix, e.g. "4人".
            tv_num.setText(oldSeatInfo.getPersons() + "人");
        }

        //获取可换座位信息
        changeSeatEvent.getSeatListData("0");

    }

    public  void onClick(View v){
        // The seat row and the confirm button both refuse to act while the seat index is -1, which
        // means the chosen room has no free seat.
        switch (v.getId()){
            case R.id.ll_change_room:
                if(freeSeatList != null){
                    showTypeDialog();
                }
                break;
            case R.id.ll_change_seat:
                if(freeSeatList != null) {
                    if(seatListadapter.getNewSeatPosition() == -1)
                    {
                        Toast.makeText(this,"请选择其他房间桌位",Toast.LENGTH_SHORT).show();
                    }else{
                        showSeatDialog();
                    }
                }else{
                    Toast.makeText(this,"请选择其他房间桌位",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_change_seat_sure:
                if(freeSeatList != null){
                    if(seatListadapter.getNewSeatPosition() == -1)
                    {
                        Toast.makeText(this,"请选择可换桌位",Toast.LENGTH_SHORT).show();
                    }else {
                        // The new seat is found from both indexes, e.g. room index 1 and seat
                        // index 0 give freeSeatList.get(1).getSeatList().get(0).getSeatId(), and
                        // it is sent together with the old seat id.
                        changeSeatEvent.changeSeat(ChangeSeatActivity.this, oldSeatInfo.getSeatId(), freeSeatList.get(seatTypeadapter.getNewSTypePosition()).getSeatList().get(seatListadapter.getNewSeatPosition()).getSeatId());
                    }
                }
                break;
        }
    }

    /**
     * Lists the room types. Picking one stores its index, resets the seat choice and both labels,
     * and closes the dialog.
     */
    private void showTypeDialog(){
        final SelectDialog dialog = new SelectDialog(this);

        //适配器
        final CSeatTypeAdapter adapter =new CSeatTypeAdapter(this , freeSeatList);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_select_seat , null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("房间");
        ListView lv = (ListView) v.findViewById(R.id.lv_select_seat);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                seatTypeadapter.setNewSTypePosition(position);
                adapter.notifyDataSetChanged();
                tv_select_room.setText(freeSeatList.get(position).getSeatType());

                // The seat index has to be reset because the old index belonged to the previous
                // room's list. A room with seats starts at its first seat, and an empty room gets
                // -1 so that seat selection and confirm are blocked.
                if(freeSeatList.get(position).getSeatList().size() > 0){
                    seatListadapter.setNewSeatPosition(0);
                    tv_select_seat.setText(freeSeatList.get(position).getSeatList().get(0).getSeatName());
                }else{
                    seatListadapter.setNewSeatPosition(-1);
                    tv_select_seat.setText("该房间无可选桌位");
                }

                // The dialog is closed 100 ms after the tap rather than at once, so the refreshed
                // list is still shown for a moment.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 100);

            }
        });

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Loads the selected room's seats into the shared seatListadapter, so the same adapter both
     * displays the list and stores the chosen seat index that confirm reads.
     */
    private void showSeatDialog(){
        final SelectDialog dialog = new SelectDialog(this);
        //适配器
        seatListadapter.setData(freeSeatList.get(seatTypeadapter.getNewSTypePosition()).getSeatList());
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_select_seat , null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("桌位");
        ListView lv = (ListView) v.findViewById(R.id.lv_select_seat);
        lv.setAdapter(seatListadapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seatListadapter.setNewSeatPosition(position);
                seatListadapter.notifyDataSetChanged();
                tv_select_seat.setText(freeSeatList.get(seatTypeadapter.getNewSTypePosition()).getSeatList().get(position).getSeatName());

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 100);

            }
        });

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * When result is true, stores the list and builds fresh adapters, which drops any earlier
     * choice. It then selects the first room that has at least one seat, and that room's first
     * seat. For example, rooms [A with 0 seats, B with 2 seats] give room index 1 and seat index
     * 0. When result is false, nothing changes.
     */
    public void setSeatListUI(boolean result , String msg,List<SeatTypeInfo> list){
        if(result){

            freeSeatList = list;

            seatListadapter = new CSeatListAdapter(this);
            seatTypeadapter = new CSeatTypeAdapter(this , freeSeatList);

            boolean deafult = false;

            for(int i = 0 ; i < list.size() ; i ++){
                if(list.get(i).getSeatList().size() > 0){
                    seatListadapter.setNewSeatPosition(0);
                    seatTypeadapter.setNewSTypePosition(i);
                    tv_select_room.setText(list.get(i).getSeatType());
                    tv_select_seat.setText(list.get(i).getSeatList().get(0).getSeatName());
                    deafult = true;
                    break;
                }
            }

            // No room has a free seat: the room index falls back to 0 and the seat index to -1, so
            // the seat row and confirm only show a toast.
            if(!deafult){
                seatListadapter.setNewSeatPosition(-1);
                seatTypeadapter.setNewSTypePosition(0);
                // The list may be empty, so the room label is set only when there is a first
                // entry.
                if(list.size() > 0){
                    tv_select_room.setText(list.get(0).getSeatType());
                }
                tv_select_seat.setText("没有房间可选");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the event object after the superclass has torn down the screen.
        changeSeatEvent.onDestory();
    }

}
