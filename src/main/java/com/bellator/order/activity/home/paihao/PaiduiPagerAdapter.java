/*
 * Supplies one PaiduiFragment per queue entry in the list given to setListbeans, and reports no
 * pages until a list is set.
 */
package com.bellator.order.activity.home.paihao;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellator.order.data.queue.QueueBean;

import java.util.List;

public class PaiduiPagerAdapter extends FragmentPagerAdapter {


    private String tag = "PaiduiPagerAdapter";

    private List<QueueBean.DataBean.ListBean> listbeans;

    private Context context;

    public PaiduiPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setListbeans(List<QueueBean.DataBean.ListBean> listbeans) {
        this.listbeans = listbeans;
    }

    @Override
    public int getCount() {
        return listbeans==null?0:listbeans.size();
    }


    @Override
    public Fragment getItem(int position) {
        // The position becomes the fragment's page argument, so the first tab is the one whose
        // requests set is_all; the entry's id becomes its queue id.
        return PaiduiFragment.newInstance(position, listbeans.get(position));
    }
}
