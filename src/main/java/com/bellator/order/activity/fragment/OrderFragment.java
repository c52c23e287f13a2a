/*
 * Builds the ordering home screen: a grid of function tiles loaded from parallel title and image
 * arrays, plus fixed buttons for checkout, takeout, scan and red packet. Each tap passes through a
 * ladder of checks before it opens an activity or shows a toast. The checks are admin mode, role
 * privilege codes via checkRolePrivilege, and BooleanConfig platform and feature flags. Badge
 * counts for order review, call center and takeout are pushed in from outside through public
 * setters; review and call counts are kept in fields and redrawn by notifying the grid adapter.
 * onActivityCreated must run first, because it binds the views and loads the arrays that the
 * adapter and setTakeoutData read.
 */
package com.bellator.order.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.activity.home.barcode.CaptureActivity;
import com.bellator.order.activity.home.callcenter.CallCenterActivity;
import com.bellator.order.activity.home.combine_seat.CSeatActivity;
import com.bellator.order.activity.home.member.MemBerListActivity;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;
import com.bellator.order.activity.home.ordercheck.OrderCheckSeatActivity;
import com.bellator.order.activity.home.paihao.PaiDuiActivity;
import com.bellator.order.activity.home.redpacket.RedPacketActivity;
import com.bellator.order.activity.home.reserve.ReserveActivity;
import com.bellator.order.activity.home.takeout.TakeOutActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.redpacket.RedPacketCheck;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.takeout.TakeOutCount;
import com.bellator.order.task.CommonTask;
import com.bellator.order.task.MemberTask;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

/**
 * Acts as its own OnClickListener, so every fixed button registered in initView shares one onClick
 * that dispatches on the view id.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {
    private String tag = "OrderFragment";
    private LinearLayout openSeatLiner, changeSeatLiner,
            addGoodsLiner, crossDishLiner, backorgiveGoodsLiner, takeAwayLiner, checkOutLiner,
            combineSeatLiner, scanLiner;
    private ImageView takeaway;
    private TextView tv_takeout_msg;
    private ImageView red_packect_cancel;
    private ImageView red_packect_img;
    private RelativeLayout red_packect_layout;
    private RelativeLayout member_liner;
    private RedPacketCheck.DataBean data;
    private MemberTask mMemberTask;
    private GridView orderGridView;
    /**
     * Parallel arrays filled by initGridView: index i pairs titles[i] with resIds[i], and getCount
     * uses titles.length, so resIds must be at least as long or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] titles;
    private int[] resIds;

    /**
     * Both counts are set only through setOrderCheckNum and setCallCenterNum, which also refresh
     * the grid; a value of 0 or below hides the matching badge.
     */
    private int shenHeCount;//下单审核总数
    private int callCount;//呼叫中心总数

    /**
     * Reads titles, resIds and both counts on every getView call, so it holds no copy of its own;
     * titles must be loaded before the grid asks for views, since getCount dereferences it.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than a data object; the click handler also works
            // from the raw position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView keeps whatever was last bound to it, which is why icon, text
            // and badge are all re-bound below on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_icon, null);
            }
            ImageView iv_home_icon = (ImageView) convertView.findViewById(R.id.iv_home_icon);
            TextView tv_home_text = (TextView) convertView.findViewById(R.id.tv_home_text);
            TextView tv_icon_msg = (TextView) convertView.findViewById(R.id.tv_icon_msg);
            iv_home_icon.setImageResource(resIds[position]);
            tv_home_text.setText(titles[position]);
            // The tiles titled "审核" and "呼叫" get their badge text and visibility set here,
            // from shenHeCount and callCount; every other tile has its badge hidden.
            if ("审核".equalsIgnoreCase(titles[position])) {
                tv_icon_msg.setVisibility(shenHeCount > 0 ? View.VISIBLE : View.GONE);
                tv_icon_msg.setText(getOrderCheckCount());
            } else if ("呼叫".equalsIgnoreCase(titles[position])) {
                tv_icon_msg.setVisibility(callCount > 0 ? View.VISIBLE : View.GONE);
                tv_icon_msg.setText(getCallCenterCount());
            } else {
                // Needed for recycled views: a view that last showed the review or call tile would
                // otherwise keep its visible badge on an unrelated tile.
                tv_icon_msg.setVisibility(View.GONE);
            }
            return convertView;
        }
    };

    /**
     * 获取总数
     */
    private String getOrderCheckCount() {
        // Caps the badge text at two digits: 150 gives "99+", 7 gives "7"; 0 gives "0", but
        // getView hides the badge in that case.
        return shenHeCount > 99 ? "99+" : shenHeCount + "";
    }

    private String getCallCenterCount() {
        return callCount > 99 ? "99+" : callCount + "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and reused by onActivityResult for the member lookup after a
        // scan.
        mMemberTask = new MemberTask(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the returned view is the one getView() gives back later in
        // initView and initGridView.
        return inflater.inflate(R.layout.fragment_order_new, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 23 is sent only by the scan button; result codes 1, 15 and 20 each read extras
        // from data, so CaptureActivity has to return an Intent with those codes.
        if (23 == requestCode) {//扫描二维码
            if (resultCode == 1) {
                // The scanned seat arrives as a serialized SeatInfo and is handed straight to
                // SureSeatActivity.
                SeatInfo mSeat = (SeatInfo) data.getSerializableExtra("seatInfo");
                SureSeatActivity.toSureSeatActivity(getActivity(), mSeat);
            } else if (resultCode == 15) {
                String sid = data.getStringExtra("sid");
                LogUtil.d(tag, "sid:" + sid);
                // An empty or missing sid means the code could not be matched, so the user is
                // asked to scan again instead of starting a member lookup.
                if (StringUtils.isEmpty(sid)) {
                    ToastUtil.showToast(mContext, "无法识别的二维码，请重新扫描正确的二维码！");
                } else {
                    mMemberTask.getMemberIdFromList(sid);
                }
            } else if (20 == resultCode) {
                String key = data.getStringExtra("youzhikey");
                // Passes the scanned key together with the current user's token to
                // CommonTask.getYzAuthor.
                new CommonTask(getActivity()).getYzAuthor("apply_youzhi", key, userInfo.getToken());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated");
        // Order matters only in that both steps call getView(), which is non-null here because
        // onCreateView has already returned the layout.
        initView();//控件参数初始化
        initGridView();//初始化ui控件
    }

    private void initGridView() {
        // Position i of this array and of order_home_images must describe the same tile, and the
        // click switch below hard-codes positions 0 to 12 against this order.
        titles = mContext.getResources().getStringArray(R.array.order_home_titles);//获取文字
        // A TypedArray is needed to read drawable IDs from the resource array; it is recycled once
        // the IDs are copied, and a missing entry yields 0, which clears the tile image.
        TypedArray ar = mContext.getResources().obtainTypedArray(R.array.order_home_images);// 通过ID获取它本身.
        int len = ar.length();
        resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = ar.getResourceId(i, 0);
        }//获取数组
        ar.recycle();
        orderGridView = (GridView) getView().findViewById(R.id.order_grid);
        orderGridView.setAdapter(adapter);
        orderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond 12 fall through with no action. Most cases follow one ladder:
                // the admin check first, then a privilege code or platform flags. For example,
                // tile 4 on a non-Windows client stops at the android_not_support toast.
                switch (position) {
                    case 0://开台
                        // Admin mode is tested before the privilege, so an admin gets the admin
                        // tip even when the privilege check would pass.
                        if (BooleanConfig.isAdmin(mContext)) {
                            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                        } else if (!checkRolePrivilege("16")) {
                            ToastUtil.showToast(mContext, R.string.no_permission);
                        } else {
                            // Tiles 0, 2, 3, 4, 5, 11 and 12 all open OpenSeatActivity and differ
                            // only in the int and string passed and in the checks before the call.
                            OpenSeatActivity.toOpenSeatActivity(getActivity(),
                                    0, "0");
                        }

                        break;
                    case 1://并台
                        if (BooleanConfig.isAdmin(mContext)) {
                            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                        } else if (!checkRolePrivilege("20")) {
                            ToastUtil.showToast(mContext, R.string.no_permission);
                        } else {
                            // Merging goes to CSeatActivity rather than OpenSeatActivity, with
                            // arguments 3 and "2".
                            CSeatActivity.toCSeatActivity(getActivity(), 3, "2");
                        }

                        break;
                    case 2://转台
                        if (BooleanConfig.isAdmin(mContext)) {
                            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                        } else if (!checkRolePrivilege("17")) {
                            ToastUtil.showToast(mContext, R.string.no_permission);
                        } else {
                            OpenSeatActivity.toOpenSeatActivity(getActivity(),
                                    1, "2");

                        }
                        break;
                    case 3://添菜/催菜
                        if (BooleanConfig.isAdmin(mContext)) {
                            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                        } else {
                            // Unlike its neighbours, this tile has no privilege check; only admin
                            // mode blocks it.
                            OpenSeatActivity.toOpenSeatActivity(getActivity(),
                                    2, "2");

                        }
                        break;
                    case 4://划菜
                        if (BooleanConfig.isAdmin(mContext)) {
                            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                        } else if (!BooleanConfig.isWindows(mContext)) {
                            ToastUtil.showToast(mContext, R.string.android_not_support);
                        } else if (BooleanConfig.isHuaCaiSupport(mContext)) {
                            OpenSeatActivity.toOpenSeatActivity(getActivity(),
                                    14, "2");

                        } else {
                            ToastUtil.showToast(mContext, R.string.client3_not_support);
                        }
                        break;
                    case 5://退菜
                        if (BooleanConfig.isAdmin(mContext)) {
                            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                        } else if (!(checkRolePrivilege("202") || checkRolePrivilege("25"))) {
                            ToastUtil.showToast(mContext, R.string.no_permission);
                        } else {
                            OpenSeatActivity.toOpenSeatActivity(getActivity(),
                                    5, "2");
                        }
                        break;
                    case 6://会员
                        // No admin check here. The cast on the next path requires mContext to be
                        // an Activity.
                        if (!checkRolePrivilege("208")) {
                            ToastUtil.showToast(mContext, "请开通会员功能");
                        } else {
                            MemBerListActivity.toMemBerListActivity((Activity) mContext, userInfo);
                        }
                        break;
                    case 7://下单审核
                        if (BooleanConfig.isAdmin(mContext)) {
                            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                        } else if (BooleanConfig.isOpenOrderShenHe(mContext)) {
                            if (BooleanConfig.isWindows(mContext)) {
                                if (BooleanConfig.isOrderCheckSupport(mContext)) {
                                    startActivity(new Intent(mContext, OrderCheckSeatActivity.class));
                                } else {
                                    ToastUtil.showToast(mContext, R.string.client2_not_support);
                                }
                            } else if (BooleanConfig.isHaoDianBao(mContext)) {
                                ToastUtil.showToast(mContext, R.string.android0_not_support);
                            } else if (BooleanConfig.isYiTiJi(mContext)) {
                                if (BooleanConfig.isAndroidShenHeSupport(mContext)) {
                                    startActivity(new Intent(mContext, OrderCheckSeatActivity.class));
                                } else {
                                    ToastUtil.showToast(mContext, R.string.android3_not_support);
                                }
                            } else {
                                ToastUtil.showToast(mContext, R.string.android3_not_support);
                            }
                        } else {
                            ToastUtil.showToast(mContext, "下单审核未开启");
                        }
                        break;
                    case 8://排号
                        // Queue and reservation open with no admin, privilege or platform check.
                        PaiDuiActivity.toPaiDuiActivity(mContext);
                        break;
                    case 9://预订
                        ReserveActivity.toReserveActivity(mContext);
                        break;

                    case 10://呼叫中心
                        // Same platform ladder as order review, but with no on/off switch in front
                        // and with isCallSupport and isAndroidPageSupportAw1276 as the
                        // per-platform flags.
                        if (BooleanConfig.isAdmin(mContext)) {
                            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                        } else if (BooleanConfig.isWindows(mContext)) {
                            if (BooleanConfig.isCallSupport(mContext)) {
                                startActivity(new Intent(mContext, CallCenterActivity.class));
                            } else {
                                ToastUtil.showToast(mContext, R.string.client2_not_support);
                            }
                        } else if (BooleanConfig.isHaoDianBao(mContext)) {
                            ToastUtil.showToast(mContext, R.string.android0_not_support);
                        } else if (BooleanConfig.isYiTiJi(mContext)) {
                            if (BooleanConfig.isAndroidPageSupportAw1276(mContext)) {
                                startActivity(new Intent(mContext, CallCenterActivity.class));
                            } else {
                                ToastUtil.showToast(mContext, R.string.android4_not_support);
                            }
                        } else {
                            ToastUtil.showToast(mContext, R.string.android4_not_support);
                        }
                        break;
                    case 11://崔菜
                        if (BooleanConfig.isAdmin(mContext)) {
                            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                        } else if (BooleanConfig.isWindows(mContext)) {
                            if (BooleanConfig.isCuiCaiSupport(mContext)) {
                                OpenSeatActivity.toOpenSeatActivity(getActivity(),
                                        16, "2");
                            } else {
                                ToastUtil.showToast(mContext, R.string.client4_not_support);
                            }
                        } else {
                            ToastUtil.showToast(mContext, R.string.android_not_support);
                        }
                        break;
                    case 12://转菜
                        if (BooleanConfig.isAdmin(mContext)) {
                            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                        } else if (BooleanConfig.isWindows(mContext)) {
                            if (BooleanConfig.isTurnTableSupport(mContext)) {
                                OpenSeatActivity.toOpenSeatActivity(getActivity(),
                                        13, "2");
                            } else {
                                ToastUtil.showToast(mContext, R.string.client3_not_support);
                            }
                        } else {
                            ToastUtil.showToast(mContext, R.string.android_not_support);
                        }
                        break;
                }
            }
        });
    }

    private void initView() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        // Views are looked up in the layout returned by onCreateView; the five listeners set below
        // all route into onClick.
        takeaway = (ImageView) getView().findViewById(R.id.takeaway);
        tv_takeout_msg = (TextView) getView().findViewById(R.id.tv_takeout_msg);
        scanLiner = (LinearLayout) getView().findViewById(R.id.scan_liner);
        red_packect_layout = (RelativeLayout) getView().findViewById(R.id.red_packect_layout);
        red_packect_cancel = (ImageView) getView().findViewById(R.id.red_packect_cancel);
        red_packect_img = (ImageView) getView().findViewById(R.id.red_packect_img);
        takeAwayLiner = (LinearLayout) getView().findViewById(R.id.takeaway_liner);
        checkOutLiner = (LinearLayout) getView().findViewById(R.id.checkout_liner);
        red_packect_cancel.setOnClickListener(this);
        red_packect_img.setOnClickListener(this);
        scanLiner.setOnClickListener(this);
        takeAwayLiner.setOnClickListener(this);
        checkOutLiner.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 结账
            case R.id.checkout_liner:
                // Checkout checks privilege code 22 only; there is no admin check on this button.
                if (!checkRolePrivilege("22")) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                } else {
                    OpenSeatActivity.toOpenSeatActivity(getActivity(),
                            4, "2");
                }
                break;
            // 外卖
            case R.id.takeaway_liner:
                // Takeout checks the privilege first, then follows the same platform ladder as
                // order review: Windows with isTakeoutSupport, HaoDianBao refused, YiTiJi with
                // isAndroidTakeoutSupport, and any other platform refused.
                if (!checkRolePrivilege("48")) {
                    ToastUtil.showToast(getActivity(), R.string.no_permission);
                } else {
                    if (BooleanConfig.isWindows(mContext)) {
                        if (BooleanConfig.isTakeoutSupport(mContext)) {
                            startActivity(new Intent(getActivity(), TakeOutActivity.class));
                        } else {
                            ToastUtil.showToast(mContext, "客户端内核大于1.6.84支持该功能");
                        }
                    } else if (BooleanConfig.isHaoDianBao(mContext)) {
                        ToastUtil.showToast(mContext, R.string.android0_not_support);
                    } else if (BooleanConfig.isYiTiJi(mContext)) {
                        if (BooleanConfig.isAndroidTakeoutSupport(mContext)) {
                            startActivity(new Intent(getActivity(), TakeOutActivity.class));
                        } else {
                            ToastUtil.showToast(mContext, R.string.android3_not_support);
                        }
                    } else {
                        ToastUtil.showToast(mContext, R.string.android3_not_support);
                    }
                }
                break;
            // 扫一扫
            case R.id.scan_liner:
                // Only Windows clients need isScanLoginSupport; other platforms start the scanner
                // at once. Both branches send the same two extras in a different order, and
                // request code 23 is the one onActivityResult handles.
                if (BooleanConfig.isWindows(mContext)) {
                    if (BooleanConfig.isScanLoginSupport(mContext)) {
                        startActivityForResult(new Intent(mContext, CaptureActivity.class)
                                        .putExtra("seat_active", "0")
                                        .putExtra("seat_type", 15),
                                23);
                    } else {
                        ToastUtil.showToast(mContext, R.string.client1_not_support);
                    }
                } else {
                    startActivityForResult(new Intent(mContext, CaptureActivity.class)
                            .putExtra("seat_type", 15)
                            .putExtra("seat_active", "0"), 23);
                }
                break;

            case R.id.open_seat_liner://开台
                if (!checkRolePrivilege("16")) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                } else {
                    OpenSeatActivity.toOpenSeatActivity(getActivity(),
                            0, "0");
                }
                break;
            case R.id.combine_seat_liner://并台
                if (!checkRolePrivilege("20")) {
                    ToastUtil.showToast(getActivity(), R.string.no_permission);
                } else {
                    CSeatActivity.toCSeatActivity(getActivity(), 3, "2");
                }
                break;
            case R.id.change_seat_liner://转台
                if (!checkRolePrivilege("17")) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                } else {
                    OpenSeatActivity.toOpenSeatActivity(getActivity(),
                            1, "2");
                }
                break;
            case R.id.add_goods_liner://添菜
                OpenSeatActivity.toOpenSeatActivity(getActivity(),
                        2, "2");
                break;
            case R.id.cross_dish_liner:
                ToastUtil.showToast(mContext, "功能暂未开放");
                break;
            case R.id.backorgive_foods_liner://退菜
                if (!(checkRolePrivilege("202") || checkRolePrivilege("25"))) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                } else {
                    OpenSeatActivity.toOpenSeatActivity(getActivity(),
                            5, "2");
                }
                break;
            case R.id.member_liner://会员
                startActivityForResult(new Intent(mContext, MemBerListActivity.class), 7);
                break;
            case R.id.red_packect_cancel:
                // Hides the whole red-packet layout, including the image that opens
                // RedPacketActivity.
                red_packect_layout.setVisibility(View.GONE);
                break;
            case R.id.red_packect_img:
                // Intranet mode is refused first, then worker number "000", and only after both
                // checks does RedPacketActivity start with request code 5.
                if (BooleanConfig.isIntrant(mContext)) {
                    ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
                } else if ("000".equalsIgnoreCase(userInfo.getWorker_num())) {
                    ToastUtil.showToast(mContext, R.string.admin_cannot_support);
                } else {
                    startActivityForResult(new Intent(getActivity(),
                            RedPacketActivity.class), 5);
                }
                break;
            default:
                break;
        }
    }

    public void showRedPacket(RedPacketCheck.DataBean data) {
        // A null argument leaves the previously stored data unchanged.
        if (data != null) {
            this.data = data;
            if (data.isHas_red_packet()) {
            }
        }
    }

    /**
     * Requires initView to have bound tv_takeout_msg. A null argument leaves the badge as it was;
     * an audit count of 120 shows "99+", 5 shows "5", and 0 or below hides the badge.
     */
    public void setTakeoutData(TakeOutCount.TakeOutCountData mTakeOutCountData) {
        if (mTakeOutCountData != null) {
            int count = mTakeOutCountData.getAudit();
            if (count > 0) {
                if (count > 99) {
                    tv_takeout_msg.setText("99+");
                } else {
                    tv_takeout_msg.setText(count + "");
                }
                tv_takeout_msg.setVisibility(View.VISIBLE);
            } else {
                tv_takeout_msg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Storing the count and notifying makes the grid call getView again, which recomputes the
     * badge on the tile titled "审核"; before the grid is set up, only the value is kept.
     */
    public void setOrderCheckNum(int count) {
        shenHeCount = count;
        adapter.notifyDataSetChanged();
    }

    /**
     * Works like setOrderCheckNum, but drives the badge on the tile titled "呼叫".
     */
    public void setCallCenterNum(int count) {
        callCount = count;
        adapter.notifyDataSetChanged();
    }
}
