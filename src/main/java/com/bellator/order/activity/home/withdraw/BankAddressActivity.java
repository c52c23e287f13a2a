/*
 * Lets the user pick a province and then a city in one fragment container, and returns both to the
 * caller. The province fragment calls back into addCityFragmentToStack, and the city step ends in
 * setResultData, which sends the result and closes the screen.
 */
package com.bellator.order.activity.home.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.fragment.BankCityFragment;
import com.bellator.order.activity.fragment.BankProvinceFragment;
import com.bellator.order.data.withdraw.AddressBean;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * @Description 省市的Activity
 * @ClassName BankAddressActivity
 */


public class BankAddressActivity extends BaseActivity implements BankProvinceFragment.AddressCallBack, View.OnClickListener {

    private TextView title_back;

    @Override
    protected int getLayoutResId() {
        return R.layout.bank_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_back = (TextView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        // After a recreation the fragment manager restores the fragment it had, so a new province
        // fragment is added only on a first start.
        if (savedInstanceState == null) {
            Fragment newFragment = new BankProvinceFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.bankaddress_fragment, newFragment).commit();
        }
    }

    @Override
    public void addCityFragmentToStack(AddressBean province) {
        // Create the city fragment and pass it the selected province
        Fragment cityFragment = new BankCityFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("province_data", province);
        cityFragment.setArguments(bd);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The replace is put on the back stack, so Back returns to the province list instead of
        // leaving the screen.
        ft.replace(R.id.bankaddress_fragment, cityFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();

    }


    @Override
    public void onClick(View v) {
        // Only title_back is registered, so this runs just for the back title.
        finish();
    }

    /**
     * 获取数据
     *
     * @param province
     * @param city
     */
    @Override
    public void setResultData(AddressBean province, AddressBean city) {
        Intent data = new Intent();
        // The caller reads the two AddressBean values under the keys "province" and "city" along
        // with RESULT_OK.
        data.putExtra("province", province);
        data.putExtra("city", city);
        setResult(RESULT_OK, data);

        finish();
    }


}
