package com.bellator.order.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellator.order.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 设置: entries to wipe cache / manual sync, help manual and network check. Reached from the Mine
 * page and from the gear of the call-center screen.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * The click strings must match the handler method names below.
     */
    @InjectView(id = R.id.tv_setting_wipecache, click = "onClickWipeCache")//清除缓存
    TextView tv_setting_wipecache;
    @InjectView(id = R.id.tv_setting_help, click = "onClickHelp")//使用帮助
    TextView tv_setting_help;
    @InjectView(id = R.id.tv_setting_netcheck, click = "onClickNetCheck")//网络检测
    TextView tv_setting_netcheck;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onClickWipeCache(View view) {
        startActivity(new Intent(mContext, WipeCacheActivity.class));
    }

    public void onClickHelp(View view) {
        startActivity(new Intent(mContext, HelpManualListActivity.class));
    }

    public void onClickNetCheck(View view) {
        startActivity(new Intent(mContext, NetCheckActivity.class));
    }
}
