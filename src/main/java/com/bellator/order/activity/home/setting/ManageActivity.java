/*
 * Management menu with two actions bound by click injection. The OA action is refused with a toast
 * when BooleanConfig reports intranet mode, and otherwise hands the user to Util.getMobLogin. The
 * clearing action opens ClearSysActivity only for worker number 000 whose stored token preference
 * is not -2.
 */
package com.bellator.order.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.clearsys.ClearSysActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.Util;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ManageActivity extends BaseActivity {

    private String tag = "ManageActivity";

    @InjectView(id = R.id.tv_oa, click = "oAClick")//OA服务
            TextView tv_oa;
    @InjectView(id = R.id.tv_clearing_sys, click = "clearSysClick")//清机
            TextView tv_clearing_sys;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void oAClick() { //OA服务，内网模式下不支持
        if (BooleanConfig.isIntrant(mContext)) {
            ToastUtil.showToast(this, R.string.intranet_cannot_support);
        } else {
            Util.getMobLogin(mContext, userinfo);
        }
    }


    public void clearSysClick() {//清机
        //只有工号000可以操作
        if (!"000".equalsIgnoreCase(userinfo.getWorker_num())) {
            ToastUtil.showToast(mContext, R.string.staff_cannot_support);
        } else {
            // A missing token preference reads as the empty string, which is not -2, so the
            // clearing screen opens.
            String token = PreferenceUtils.getPrefString(mContext, "token", "");//权限
            //-2无清机权限
            if("-2".equalsIgnoreCase(token)){
                ToastUtil.showToast(mContext, R.string.merchant_tip3);
            }else{
                startActivity(new Intent(mContext, ClearSysActivity.class));
            }
        }
    }
}
