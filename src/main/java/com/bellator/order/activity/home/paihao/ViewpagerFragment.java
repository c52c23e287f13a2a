/*
 * A ViewPager page that defers its loading until it is both visible and has its views.
 * setUserVisibleHint covers pages scrolled into view after creation, and onActivityCreated covers
 * the page shown first; both call lazyLoad, which only logs the page index.
 */
package com.bellator.order.activity.home.paihao;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellator.order.R;
import com.bellator.order.util.LogUtil;

public class ViewpagerFragment extends Fragment {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private int position;
    /**
     * Set at the end of onCreateView; setUserVisibleHint can arrive before any view exists, and
     * this flag keeps lazyLoad from running then.
     */
    private boolean isCreateView = false;
    private String tag = "ViewpagerFragment";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager,null,false);
        // Requires the "position" argument set by ViewPagerActivity.
        position = getArguments().getInt("position");
        LogUtil.d(tag,"onCreateView:"+position);
        initViews(view);
        isCreateView = true;
        return view;
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(tag,"setUserVisibleHint:"+isVisibleToUser);
        LogUtil.d(tag,"isCreateView:"+isCreateView);
        // Loads only when the page is shown and its views exist; hiding the page does nothing.
        if(isVisibleToUser && isCreateView){
            lazyLoad();
        }
    }

    private void lazyLoad() {
        LogUtil.d(tag,"lazyLoad:"+position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //界面被显示出来
        if(getUserVisibleHint()){
            LogUtil.d(tag,"onActivityCreated:"+position);
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag,"onDestroyView:"+position);
    }
}
