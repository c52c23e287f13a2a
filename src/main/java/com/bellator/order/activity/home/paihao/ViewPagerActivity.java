/*
 * Hosts a ViewPager of four ViewpagerFragment pages linked to a TabLayout. Each page gets its
 * index through fragment arguments, which the fragment reads when its view is created.
 */
package com.bellator.order.activity.home.paihao;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.bellator.order.R;

public class ViewPagerActivity extends FragmentActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        setTabs();
    }

    /**
     * Each fragment must get a "position" argument, since ViewpagerFragment reads it from
     * getArguments in onCreateView and would fail without one. Tab order follows addTab order,
     * indexes 0 to 3.
     */
    private void setTabs() {
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        ViewpagerFragment one = new ViewpagerFragment();
        Bundle bdOne = new Bundle();
        bdOne.putInt("position",0);
        one.setArguments(bdOne);
        ViewpagerFragment two = new ViewpagerFragment();
        Bundle bdTwo = new Bundle();
        bdTwo.putInt("position",1);
        two.setArguments(bdTwo);
        ViewpagerFragment three = new ViewpagerFragment();
        Bundle bdThree = new Bundle();
        bdThree.putInt("position",2);
        three.setArguments(bdThree);
        ViewpagerFragment four = new ViewpagerFragment();
        Bundle bdFour = new Bundle();
        bdFour.putInt("position",3);
        four.setArguments(bdFour);

        homePagerAdapter.addTab(one, "tab1");
        homePagerAdapter.addTab(two, "tab2");
        homePagerAdapter.addTab(three, "tab3");
        homePagerAdapter.addTab(four, "tab4");

        viewPager.setAdapter(homePagerAdapter);
        // Builds the tabs from the adapter's page titles and keeps tab selection and swiping in
        // sync.
        tabLayout.setupWithViewPager(viewPager);
    }
}
