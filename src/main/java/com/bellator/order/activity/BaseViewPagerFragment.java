package com.bellator.order.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Base for ViewPager pages that load lazily. A page gets onFragmentFirstVisible the first time it
 * is both created and shown to the user, and onFragmentVisibleChange on every later change of
 * visibility. Pages without a view (onCreateView returning null) get no callbacks.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    private boolean isFragmentVisible;
    private boolean isFirstVisible = true;
    private View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the hint is only recorded; onViewCreated reads it back.
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                isFragmentVisible = true;
                onFragmentFirstVisible();
                return;
            }
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
            return;
        }
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        if (getUserVisibleHint()) {
            if (isFirstVisible) {
                isFirstVisible = false;
                isFragmentVisible = true;
                onFragmentFirstVisible();
            } else {
                isFragmentVisible = true;
                onFragmentVisibleChange(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page whose view is rebuilt by the pager is treated as hidden until shown again.
        rootView = null;
        isFragmentVisible = false;
    }

    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * Called on every visibility change after the first showing.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * Called once, the first time the page is shown with its view in place.
     */
    protected void onFragmentFirstVisible() {
    }
}
