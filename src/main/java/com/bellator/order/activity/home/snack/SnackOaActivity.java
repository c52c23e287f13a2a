/*
 * Activity that hosts an OAFragment and, through SnackHomeEvent, passes the mobile-office login
 * result to it.
 */
package com.bellator.order.activity.home.snack;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bellator.order.R;
import com.bellator.order.activity.fragment.OAFragment;
import com.bellator.order.event.snack.SnackHomeEvent;

import net.duohuo.dhroid.activity.BaseActivity;

public class SnackOaActivity extends BaseActivity {

    private OAFragment mOAFragment;

    private SnackHomeEvent homeEvent;

    @Override
    protected int getLayoutResId() {
        return R.layout.snack_oa;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeEvent =new SnackHomeEvent(this);
        mOAFragment = new OAFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction bt = fm.beginTransaction();
        bt.replace(R.id.snack_oa_fragment, mOAFragment);
        bt.commit();
        // The fragment's views exist only after its onActivityCreated, so setMobLogin below must
        // not run until the committed transaction has created them.
        homeEvent.getMobLogin();

    }

    /**
     * Forwards the result unchanged; on success the fragment loads url, otherwise it shows its
     * unavailable panel.
     */
    public void setMobLogin(boolean isScuccess, String url) {
        mOAFragment.setMobLogin(isScuccess, url);
    }
}
