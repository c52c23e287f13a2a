/*
 * Keeps fragments and their titles in two parallel lists that addTab always fills together, so
 * position n gives the nth fragment added and its title. The page count is the number of tabs
 * added.
 */
package com.bellator.order.activity.home.paihao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over fragments added with addTab; the title given there is the tab text.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Does not notify the adapter, so tabs added after it is attached to a ViewPager also need
     * notifyDataSetChanged.
     */
    public void addTab(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
