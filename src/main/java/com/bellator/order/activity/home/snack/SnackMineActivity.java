/*
 * Hosts a single MineFragment, placing it into the snack_mine_fragment container when the activity
 * is created.
 */
package com.bellator.order.activity.home.snack;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bellator.order.R;
import com.bellator.order.activity.fragment.MineFragment;

import net.duohuo.dhroid.activity.BaseActivity;

public class SnackMineActivity extends BaseActivity{

    @Override
    protected int getLayoutResId() {
        return R.layout.snack_mine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction bt = fm.beginTransaction();
        MineFragment mMineFragment = new MineFragment();
        // replace swaps out whatever fragment the container already holds, so only the new one
        // remains.
        bt.replace(R.id.snack_mine_fragment,mMineFragment);
        bt.commit();
    }
}
