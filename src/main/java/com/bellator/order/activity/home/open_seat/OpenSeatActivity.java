/*
 * Shows a seat picker whose title, scan button and follow-up screen depend on an integer mode read
 * from the launching Intent as "seat_type". onCreate builds the adapters and then requests the
 * seat list through CommonTask under the event name "seat_active_list". handleActiveSeatList fills
 * a left category list and a right seat list that share one SeatLeftModel, so clicks and scrolling
 * keep them in step. A seat chosen in the scan screen (request 1) or the search screen (request 2)
 * comes back through onActivityResult, and toIntent routes it by the same mode. In the urge mode
 * (16), requests are throttled per master id by a stored timestamp that handlePushGoods writes.
 */
package com.bellator.order.activity.home.open_seat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.barcode.CaptureActivity;
import com.bellator.order.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.crossfood.CrossFoodActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.remove_goods.RGoodListActivity;
import com.bellator.order.activity.home.search.SearchActivity;
import com.bellator.order.activity.home.turntable.TurnTableActivity;
import com.bellator.order.adapter.open_seat.SeatGridAdapter;
import com.bellator.order.adapter.open_seat.SeatLeftAdapter;
import com.bellator.order.adapter.open_seat.SeatListRightAdapter;
import com.bellator.order.adapter.open_seat.SeatTypeAdapter;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatLeftModel;
import com.bellator.order.data.seat.SeatRoomBean;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.open_seat.OpenSeatEvent;
import com.bellator.order.event.turntable.TurnTableEvent;
import com.bellator.order.listener.OnStickyHeaderChangedListener;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.DhUtil;

/**
 * 开台页面/预订页面
 */
public class OpenSeatActivity extends BaseActivity {
    @InjectView(id = R.id.tv_title_name)
    TextView tv_title_name;
    @InjectView(id = R.id.ll_openseat_select)
    LinearLayout ll_select;
    /**
     * Set by onSearch and read by startSearchAnim, which clears it first so that one return from
     * search animates only once.
     */
    public boolean isToSearch = false;
    @InjectView(click = "btErrorRetry", id = R.id.bt_error)
    Button bt_error_retry;
    @InjectView(id = R.id.lv_openseat_type)
    ListView lv_seat_type;
    /**
     * Filled by setSeatListUI; typeAdapter's selected position is then moved by setSeatTypeUI.
     */
    public SeatGridAdapter gridAdapter;
    private SeatTypeAdapter typeAdapter;
    @InjectView(id = R.id.gv_openseat_content)
    public StickyGridHeadersGridView gv_seat;

    @InjectView(id = R.id.list_openseat_seat)
    ListView list_openseat_seat;
    private SeatListRightAdapter adapter;
    private CommonTask mCommonTask;
    private TurnTableEvent mTurnTableEvent;

    /**
     * Read from the Intent in getSeatList and passed as the first argument of every seat request,
     * and as "seat_active" to the scan and search screens.
     */
    private String active;
    /**
     * Set once in getSeatList, then read by the title setup, the scan extras, both list adapters
     * and toIntent.
     */
    private int seatSelectType = 0;//0.开台，1.换台，2.选台，4.结账，5.退/赠菜，13.菜品转台，14.划菜，16.催菜，默认为0

    @InjectView(id = R.id.fl_scan)
    FrameLayout fl_scan;
    @InjectView(id = R.id.fl_search)
    FrameLayout fl_search;

    /**
     * selectType and active travel as the "seat_type" and "seat_active" extras, which getSeatList
     * reads back on creation.
     */
    public static void toOpenSeatActivity(Activity context, int selectType, String active) {
        Intent intent = new Intent(context, OpenSeatActivity.class);
        intent.putExtra("seat_type", selectType);
        intent.putExtra("seat_active", active);
        context.startActivity(intent);
    }

    /**
     * Click handler named in the bt_error_retry injection. It shows the loading dialog again and
     * re-sends the same request as getSeatList, without re-reading the Intent.
     */
    public void btErrorRetry(View v) {
        mProgressLoading.setMessage(getResources().getString(R.string.loading));
        mProgressLoading.show();
        mCommonTask.getAllSeatInfo(active, "seat_active_list", false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_openseat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Slides the selection bar down from 50.5dp above its place over 250 ms, and keeps it at the
     * end position because of setFillAfter.
     */
    private void startSearchAnim() {
        if (isToSearch) {        //仅在从搜索返回时执行动画
            isToSearch = false;
            TranslateAnimation animation = new TranslateAnimation(0, 0, -DhUtil.dip2px(this, 50.5f), 0);
            animation.setDuration(250);
            animation.setFillAfter(true);
            ll_select.startAnimation(animation);
        }
    }

    /**
     * Scanning is refused in the intranet configuration. Otherwise CaptureActivity gets the same
     * active and mode extras and is started with request code 1.
     */
    public void scanClick(View v) {
        if (BooleanConfig.isIntrant(mContext)) {
            ToastUtil.showToast(this, R.string.intranet_cannot_support);
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("seat_active", "" + active);
            intent.putExtra("seat_type", getSeatSelectType());
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Request code 2 and searchType 0. The flag marks that the next return comes from search.
     */
    @SuppressLint("NewApi")
    public void onSearch(View v) {
        isToSearch = true;
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SearchActivity.class);
        intent.putExtra("seat_active", "" + active);
        intent.putExtra("searchType", 0);
        startActivityForResult(intent, 2);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        gridAdapter = new SeatGridAdapter(this);
        mCommonTask = new CommonTask(this);
        typeAdapter = new SeatTypeAdapter(this);

        //监听座位列表分组变化
        gv_seat.setOnStickyHeaderChangedListener(new OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(View view, View header, int itemPosition, long headerId) {
                setSeatTypeUI((int) headerId);
            }
        });

        gv_seat.setAreHeadersSticky(true);//true 粘贴状态。false不粘贴

        // Used only by toIntent in mode 16, to send the urge request for a seat.
        mTurnTableEvent = new TurnTableEvent(this);

        getSeatList();
    }

    private String tag = "OpenSeatActivity";

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(tag, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(tag, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(tag, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");
    }

    /**
     * 读取启动参数，设置标题并请求座位列表
     */
    private void getSeatList() {
        // A launch without "seat_type" defaults to 0 and behaves as opening a seat.
        setActive(getIntent().getStringExtra("seat_active"));
        setSeatSelectType(getIntent().getIntExtra("seat_type", 0));

        openSeatEvent = new OpenSeatEvent(this);

        // Modes 13, 14 and 16 also hide the scan button, so there a seat can only be picked
        // through search. Unlisted modes keep the layout's title.
        if (getSeatSelectType() == 0) {
            tv_title_name.setText("开台");
        } else if (getSeatSelectType() == 2) {
            tv_title_name.setText("选台");
        } else if (getSeatSelectType() == 1) {//换台
            tv_title_name.setText("换台");
        } else if (getSeatSelectType() == 4) { //结账
            tv_title_name.setText("结账");
        } else if (getSeatSelectType() == 5) { //退菜
            tv_title_name.setText("退/赠菜");
        } else if (getSeatSelectType() == 13) { //转台
            tv_title_name.setText("菜品转台");
            fl_scan.setVisibility(View.GONE);
        } else if (getSeatSelectType() == 14) { //划菜
            tv_title_name.setText("划菜");
            fl_scan.setVisibility(View.GONE);
        } else if (getSeatSelectType() == 16) { //催菜
            tv_title_name.setText("催菜");
            fl_scan.setVisibility(View.GONE);
        }
        //刚进来需要获取数据，显示加载框
        mProgressLoading.setMessage(getString(R.string.loading));
        mProgressLoading.show();
        // The reply is delivered on the UI thread to handleActiveSeatList, which matches it by the
        // event name "seat_active_list".
        mCommonTask.getAllSeatInfo(active, "seat_active_list", false);
    }

    private OpenSeatEvent openSeatEvent;

    //开台、预订、代客开台、代客预订之座位列表
    @OnEvent(name = "seat_active_list", onBefore = false, ui = true)
    public void handleActiveSeatList(String result) {
        // The same seat_list backs both adapters, so position i in the left list and row i in the
        // right list refer to the same group.
        SeatRoomBean mSeatRoomBean = FastJsonUtil.model(result,SeatRoomBean.class);
        final List<SeatRoomBean.DataBean.SeatListBean> mSeatListBeans = mSeatRoomBean.getData().getSeat_list();
        final SeatLeftAdapter leftAdapter = new SeatLeftAdapter(mContext,seatSelectType);
        final SeatLeftModel model = new SeatLeftModel();
        model.setmSeatListBeans(mSeatListBeans);
        leftAdapter.setDishModel(model);
        lv_seat_type.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv_seat_type.setAdapter(leftAdapter);

        adapter = new SeatListRightAdapter(this,seatSelectType);
        adapter.setSeat_list(mSeatListBeans);
        list_openseat_seat.setAdapter(adapter);

        // Clicking category i highlights it and jumps the right list to row i.
        lv_seat_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                model.setLeftPositionSelected(position);
                leftAdapter.notifyDataSetChanged();
                list_openseat_seat.setSelection(position);
            }
        });

        // The left highlight moves to the first visible right row only when scrolling stops, not
        // on every scroll frame.
        list_openseat_seat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    int position = view.getFirstVisiblePosition();
                    model.setLeftPositionSelected(position);
                    leftAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        // Closes the loading dialog opened by getSeatList or btErrorRetry.
        mProgressLoading.dismiss();
    }

    /**
     * 设置开台、预订、代客预订、代客开台列表UI
     */
    public void setSeatListUI(boolean isSuccess, String msg, List<SeatTypeInfo> seatTypeList, List<SeatInfo> seatList) {
        // On success, the grid gets every seat type and seat, while the category list gets only
        // types whose seat count is not zero. On failure, the retry button is shown with the
        // message. The dialog is dismissed in both cases.
        if (isSuccess) {
            //设置座位信息适配器
            gridAdapter.setData(seatTypeList, seatList);
            gv_seat.setAdapter(gridAdapter);

            List<SeatTypeInfo> flterSeatTypeList = new ArrayList<>();

            //过滤掉座位数量为零的分类
            for (SeatTypeInfo mSeatTypeInfo : seatTypeList) {
                int num = mSeatTypeInfo.getSeatNum();
                if (num != 0) {
                    flterSeatTypeList.add(mSeatTypeInfo);
                }
            }

            //设置座位分类适配器
            typeAdapter.setData(flterSeatTypeList);
            lv_seat_type.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            lv_seat_type.setAdapter(typeAdapter);
            // Highlights the first category and clears the room-selected flag.
            setSeatTypeUI(0);


            bt_error_retry.setVisibility(View.GONE);
        } else {
            bt_error_retry.setVisibility(View.VISIBLE);
            ToastUtil.showToast(this, msg);
        }
        DialogUtil.dismissDialog();
    }

    /**
     * 改变座位分类选择状态
     */
    public void setSeatTypeUI(int currentPosition) {
        // Moves the highlight from typeAdapter's old position to the new one and stores the new
        // one as old. For example, with 3 categories, position 3 changes nothing.
        int positionSelected = currentPosition;//点击位置
        if (positionSelected < typeAdapter.getData().size()) {
            typeAdapter.getData().get(typeAdapter.getOldPosition()).setSelected(false);
            typeAdapter.getData().get(positionSelected).setSelected(true);
            typeAdapter.setOldPosition(positionSelected);
            typeAdapter.notifyDataSetChanged();
            //点击座位分类的时候，重置当前是否有包间被选中的状态为“否”
            setSelectRoom(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag, "requestCode:" + requestCode);
        LogUtil.d(tag, "resultCode:" + resultCode);
        // The result code must equal the request code: 2 from search, 1 from scan. Any other
        // result, including a cancel, is ignored.
        if (requestCode == 2 && resultCode == requestCode) {
            toIntent(data);
        } else if (requestCode == 1 && resultCode == requestCode) {
            toIntent(data);
        }
    }


    /**
     * Each handled mode reads "seatInfo" from the returned Intent and opens its follow-up screen.
     * Mode 2 proceeds only for a seat whose state is "2", and otherwise shows a toast that the
     * seat is not yet opened. Unlisted modes do nothing.
     */
    private void toIntent(Intent data) {
        if (getSeatSelectType() == 0) {   //开台
            SeatInfo seatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
            SureSeatActivity.toSureSeatActivity(this, seatInfo);
        } else if (getSeatSelectType() == 2) {  //选台
            SeatInfo seatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
            if (seatInfo.getSeatState().equals("2")) {
                ElMenActivity.toElMenActivity(this, seatInfo);
            } else {
                Toast.makeText(this, "亲，该桌位还未开台,无法加菜", Toast.LENGTH_SHORT).show();
            }
        } else if (getSeatSelectType() == 1) {//换台
            SeatInfo seatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
            ChangeSeatActivity.toChangeSeatActivity(this, seatInfo);
        } else if (getSeatSelectType() == 4) {  //结账
            SeatInfo seatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
            CheckOutActivity.toCheckOutActivity(this, seatInfo);
        } else if (getSeatSelectType() == 5) {  //退菜
            SeatInfo seatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
            RGoodListActivity.toRGoodListActivity(this, seatInfo);
        } else if (getSeatSelectType() == 13) { //菜品转台
            SeatInfo seatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
            TurnTableActivity.toTurnTableActivity(this, seatInfo);
        } else if (getSeatSelectType() == 14) {//划菜页面
            SeatInfo seatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
            CrossFoodActivity.toCrossFoodActivity(this, seatInfo);
        } else if (getSeatSelectType() == 16) {//催菜
            SeatInfo seatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
            long current = System.currentTimeMillis();//当前时间毫秒数
            long sava_time = PreferenceUtils.getPrefLong(mContext, "push_goods_time" + userinfo.getMaster_id(), -1L);
            // 300000 ms is 5 minutes, and -1 means no push has been stored for this master id.
            // Example: last push at time T, then a new try at T+200000 shows the error toast,
            // while a try at T+300001 sends pushFood.
            if (sava_time != -1&&( current - sava_time <= 300000)) {
                ToastUtil.showToast(mContext, R.string.push_time_error);
            } else {
                mTurnTableEvent.pushFood(seatInfo.getSeatId());
            }
        }
    }


    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public int getSeatSelectType() {
        return seatSelectType;
    }

    public void setSeatSelectType(int seatSelectType) {
        this.seatSelectType = seatSelectType;
    }

    /**
     * Cleared by setSeatTypeUI whenever the category highlight moves.
     */
    private boolean isSelectRoom = false;

    public boolean isSelectRoom() {
        return isSelectRoom;
    }

    public void setSelectRoom(boolean isSelectRoom) {
        this.isSelectRoom = isSelectRoom;
    }


    /**
     * Reply to pushFood. It shows the server message and stores the current time as this master
     * id's last push, which toIntent compares against in mode 16.
     */
    @OnEvent(name = "check_push_goods", onBefore = false, ui = true)
    public void handlePushGoods(String result) {
        LogUtil.d(tag, "handlePushGoods:" + result);
        BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
        ToastUtil.showToast(mContext, bean.getMsg());
        long current = System.currentTimeMillis();//当前时间毫秒数
        PreferenceUtils.setSettingLong(mContext, "push_goods_time" + userinfo.getMaster_id(), current);
    }
}
