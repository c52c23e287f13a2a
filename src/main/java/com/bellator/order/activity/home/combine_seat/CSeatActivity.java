/*
 * Loads the seat list through CombineSeatEvent, which reports back through setSeatListUI. Only
 * seats in state "2" are listed. seatList holds those seats in the same order as the checkable
 * rows, so a row index maps straight to its SeatInfo. onNext gathers the checked seats, requires
 * at least two, and passes them to SureCSeatActivity. The event object is created in initView and
 * released in onDestroy.
 */
package com.bellator.order.activity.home.combine_seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.combineseat.CombineSeatEvent;
import com.bellator.order.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 并台：选择要合并的已开台桌位(至少两个)，下一步到 SureCSeatActivity 确认。
 * 从某个桌位进入时(seatId)该桌位预先选中。
 */
public class CSeatActivity extends BaseActivity {

    @InjectView(id = R.id.tv_title_name)
    TextView tv_title_name;

    @InjectView(id = R.id.lv_cseat)
    ListView lv_cseat;

    @InjectView(click = "onNext", id = R.id.btn_cseat_next)
    Button btn_next;

    @InjectView(click = "onRetry", id = R.id.bt_error)
    Button bt_error;

    CombineSeatEvent combineSeatEvent;

    private String active;
    private String seatId;
    /**
     * Index i here is row i of the list view, because setSeatListUI adds to both in the same pass.
     */
    private List<SeatInfo> seatList = new ArrayList<>();

    /**
     * With seatId null, nothing is prechecked, since no seat id equals null.
     */
    public static void toCSeatActivity(Activity context, int seatType, String active) {
        toCSeatActivity(context, seatType, active, null);
    }

    public static void toCSeatActivity(Activity context, int seatType, String active, String seatId) {
        Intent intent = new Intent(context, CSeatActivity.class);
        intent.putExtra("seat_type", seatType);
        intent.putExtra("seat_active", active);
        intent.putExtra("seat_id", seatId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_combine_seat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        tv_title_name.setText("并台");
        active = getIntent().getStringExtra("seat_active");
        seatId = getIntent().getStringExtra("seat_id");
        // Multiple-choice mode is what keeps the per-row checked state that onNext reads with
        // isItemChecked.
        lv_cseat.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        combineSeatEvent = new CombineSeatEvent(this);
        combineSeatEvent.getSeatListData(this, active, false);
    }

    /**
     * Repeats the same request with the same active value.
     */
    public void onRetry(View v) {
        combineSeatEvent.getSeatListData(this, active, false);
    }

    /**
     * 桌位列表回调，只列出已开台的桌位
     */
    public void setSeatListUI(boolean isSuccess, String msg, List<SeatTypeInfo> seatTypeList, List<SeatInfo> seatInfoList) {
        if (isSuccess) {
            bt_error.setVisibility(View.GONE);
            // Cleared first, so a second callback, for example after a retry, does not leave
            // duplicate seats behind.
            seatList.clear();
            List<String> names = new ArrayList<>();
            for (SeatInfo seatInfo : seatInfoList) {
                if ("2".equals(seatInfo.getSeatState())) {
                    seatList.add(seatInfo);
                    String name = seatInfo.getC_room_type() + " " + seatInfo.getSeatName();
                    // A combine id that is empty or "0" adds no suffix. For example, room type
                    // "Hall", seat "A1" and combine id "3" give "Hall A1(并3)".
                    if (!StringUtils.isEmpty(seatInfo.getCombine_id()) && !"0".equals(seatInfo.getCombine_id())) {
                        name += "(并" + seatInfo.getCombine_id() + ")";
                    }
                    names.add(name);
                }
            }
            lv_cseat.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            for (int i = 0; i < seatList.size(); i++) {
                // Prechecks the row whose id matches the one passed in at launch.
                if (seatList.get(i).getSeatId().equals(seatId)) {
                    lv_cseat.setItemChecked(i, true);
                }
            }
        } else {
            bt_error.setVisibility(View.VISIBLE);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void onNext(View v) {
        ArrayList<SeatInfo> selected = new ArrayList<>();
        for (int i = 0; i < seatList.size(); i++) {
            if (lv_cseat.isItemChecked(i)) {
                selected.add(seatList.get(i));
            }
        }
        // Fewer than two checked seats stops here with a toast, and nothing is passed on.
        if (selected.size() < 2) {
            Toast.makeText(this, "请至少选择两个桌位", Toast.LENGTH_SHORT).show();
            return;
        }
        SureCSeatActivity.toSureCSeatActivity(this, selected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the event created in initView; it is called after the superclass teardown.
        combineSeatEvent.onDestory();
    }
}
