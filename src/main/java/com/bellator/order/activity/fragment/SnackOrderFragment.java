/*
 * Shows the snack-mode order home screen: entry buttons for opening a table, scanning, members and
 * takeout, a red-packet banner, and a count badge on the takeout button. initView looks up and
 * wires the views once the host activity is created, and onClick sends each tap either to another
 * screen or to a toast, depending on device type, intranet mode and role privileges. The takeout
 * badge is fed from outside through handleTakeoutCount (raw JSON) or setTakeoutData (parsed data),
 * and both need initView to have run first because the badge is built there.
 */
package com.bellator.order.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.activity.home.barcode.CaptureActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.member.MemBerListActivity;
import com.bellator.order.activity.home.redpacket.RedPacketActivity;
import com.bellator.order.activity.home.takeout.TakeOutActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.redpacket.RedPacketCheck;
import com.bellator.order.data.takeout.TakeOutCount;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.MiscUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.BadgeView;

public class SnackOrderFragment extends BaseFragment implements View.OnClickListener{

    private String tag = "SnackOrderFragment";
    private LinearLayout snack_open;
    private LinearLayout snack_scan;
    private LinearLayout snack_takeout;
    private LinearLayout snack_member;
    private RelativeLayout red_packect_layout;
    private ImageView red_packect_cancel;
    private ImageView red_packect_img;
    /**
     * Last red-packet data passed to showRedPacket; only non-null values are stored, so a null
     * call keeps the previous value.
     */
    private RedPacketCheck.DataBean data;
    /**
     * Badge attached to the takeout button; it is null until initView runs.
     */
    private BadgeView mBadgeViewTk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        return inflater.inflate(R.layout.snack_fragment_order, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag,"onActivityCreated");
        // initView reads views through getView(), which is available only after onCreateView has
        // returned, so the lookup happens here.
        initView();
    }


    /**
     * Parses a raw JSON response into TakeOutCount and updates the badge from its audit count; if
     * the payload has no data block the badge stays as it was. The count rules match
     * setTakeoutData: 150 shows "99+", 42 shows "42", and 0 or less hides the badge.
     */
    public void handleTakeoutCount(String result){
        TakeOutCount mTakeOutCount = FastJsonUtil.model(result,TakeOutCount.class);
        TakeOutCount.TakeOutCountData mTakeOutCountData = mTakeOutCount.getData();
        if(mTakeOutCountData != null){
            int count = mTakeOutCountData.getAudit();
            if(count > 0) {
                if (count > 99) {
                    mBadgeViewTk.setText("99+");
                } else {
                    mBadgeViewTk.setText(count + "");
                }
                mBadgeViewTk.show();
            }else{
                mBadgeViewTk.hide();
            }
        }
    }


    private void initView() {
        snack_open = (LinearLayout)getView().findViewById(R.id.snack_open);
        snack_open.setOnClickListener(this);
        snack_scan = (LinearLayout)getView().findViewById(R.id.snack_scan);
        snack_scan.setOnClickListener(this);
        snack_member = (LinearLayout)getView().findViewById(R.id.snack_member);
        snack_member.setOnClickListener(this);
        snack_takeout = (LinearLayout)getView().findViewById(R.id.snack_takeout);
        snack_takeout.setOnClickListener(this);
        // The badge wraps the takeout button, so it must exist before either count method is
        // called.
        mBadgeViewTk = new BadgeView(getActivity(), snack_takeout);
        mBadgeViewTk.setBadgePosition(5);
        mBadgeViewTk.setBadgeBackgroundColor(getActivity().getResources().getColor(R.color.no36_red));
        red_packect_layout = (RelativeLayout)getView().findViewById(R.id.red_packect_layout);
        red_packect_cancel = (ImageView)getView().findViewById(R.id.red_packect_cancel);
        red_packect_cancel.setOnClickListener(this);
        red_packect_img = (ImageView)getView().findViewById(R.id.red_packect_img);
        red_packect_img.setOnClickListener(this);

        // Scan is always visible, while the member entry appears only when the role holds
        // privilege "208".
        snack_scan.setVisibility(View.VISIBLE);
        if (checkRolePrivilege("208")) {
            snack_member.setVisibility(View.VISIBLE);
        } else {
            snack_member.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
            // Each branch either starts a screen or shows a toast; the request codes 5, 1 and 7
            // passed to startActivityForResult let the host tell apart the screens that return
            // results.
            switch (v.getId()) {
                case R.id.red_packect_cancel:
                    red_packect_layout.setVisibility(View.GONE);
                    break;
                case R.id.red_packect_img:
                        // Red packets are refused first in intranet mode, then for worker number
                        // "000" (compared ignoring case), and only after both checks is the
                        // red-packet screen opened.
                        if(BooleanConfig.isIntrant(mContext)) {
                            ToastUtil.showToast(getActivity(), R.string.intranet_cannot_support);
                        }else {
                            if("000".equalsIgnoreCase(userInfo.getWorker_num())) {
                                ToastUtil.showToast(getActivity(), R.string.admin_cannot_support);
                            }else {
                                startActivityForResult(new Intent(getActivity(), RedPacketActivity.class), 5);
                            }
                        }
                    break;
                case R.id.snack_open: //开台
                    ElMenActivity.toElMenActivity(getActivity());
                    break;
                case R.id.snack_scan: //扫码
                    if(BooleanConfig.isIntrant(mContext)) {
                        ToastUtil.showToast(getActivity(), R.string.intranet_cannot_support);
                    }else {
                        // Opens the capture screen with fixed seat extras and waits for its result
                        // under request code 1; intranet mode blocks this with a toast.
                        Intent intent = new Intent(getActivity(),
                                CaptureActivity.class);
                        intent.putExtra("seat_active", "0");
                        intent.putExtra("seat_type", 8);
                        startActivityForResult(intent, 1);
                    }
                    break;
                case R.id.snack_member: //会员
                    startActivityForResult(new Intent(getActivity(),
                            MemBerListActivity.class), 7);
                    break;
                case R.id.snack_takeout://外卖
                    // The privilege check comes before any device check, so a user without
                    // privilege "48" always gets the no-permission toast, whatever the device.
                    if (!checkRolePrivilege("48")) {
                        ToastUtil.showToast(getActivity(), R.string.no_permission);
                    } else {
                        //Windows 软件
                        if (BooleanConfig.isWindows(mContext)) {
                            // Opens only when the kernel version is newer than "1.6.84". A kernel
                            // equal to "1.6.84" gets the toast.
                            if (MiscUtils.compareVersion(userInfo.getKernel(), "1.6.84") > 0) {
                                startActivity(new Intent(getActivity(), TakeOutActivity.class));
                            } else {
                                ToastUtil.showToast(mContext, "客户端内核大于1.6.84支持该功能");
                            }
                        } else if (BooleanConfig.isHaoDianBao(mContext)) {
                            // HaoDianBao devices never open takeout. The checks run in the order
                            // Windows, HaoDianBao, YiTiJi; any other device, or a YiTiJi without
                            // takeout support, gets the final toast.
                            ToastUtil.showToast(mContext, R.string.android0_not_support);
                        } else if (BooleanConfig.isYiTiJi(mContext) && BooleanConfig.isAndroidTakeoutSupport(mContext)) {
                            startActivity(new Intent(getActivity(), TakeOutActivity.class));
                        } else {
                            ToastUtil.showToast(mContext, R.string.android3_not_support);
                        }
                    }
                    break;
            }
        }


    public void showRedPacket(RedPacketCheck.DataBean data) {
        if (null != data) {
            this.data = data;
            if(data.isHas_red_packet()){
            }
        }
    }

    /**
     * Updates the badge from count data that is already parsed, and a null argument leaves the
     * badge unchanged. Counts above 99 are capped, so 120 shows "99+".
     */
    public void setTakeoutData(TakeOutCount.TakeOutCountData mTakeOutCountData){
        if(mTakeOutCountData != null){
            int count = mTakeOutCountData.getAudit();
            if(count > 0) {
                if (count > 99) {
                    mBadgeViewTk.setText("99+");
                } else {
                    mBadgeViewTk.setText(count + "");
                }
                mBadgeViewTk.show();
            }else{
                mBadgeViewTk.hide();
            }
        }
    }
}
