/*
 * Search result list whose rows come from the static GoodsCategoryListAdapter.getGoodsView with
 * this adapter passed in, so they are drawn the same way as category list rows.
 * BaseGoodsListAdapter is constructed with the search activity, and the inherited tag field is set
 * to this class's name.
 */
package com.bellator.order.adapter.el_men;

import android.view.View;
import android.view.ViewGroup;

import com.bellator.order.activity.home.search.SearchActivity;
import com.bellator.order.data.goods.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果商品的adapter
 */
public class SearchGoodsAdapter extends BaseGoodsListAdapter {
    private List<GoodsInfo> data = new ArrayList<GoodsInfo>();

    public SearchGoodsAdapter(SearchActivity activity) {
        super(activity);
        tag = "SearchGoodsAdapter";
    }

    public List<GoodsInfo> getData() {
        return data;
    }

    /**
     * Replaces the list and redraws at once.
     */
    public void setData(List<GoodsInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Building and recycling the row view is left entirely to the shared static builder.
        return GoodsCategoryListAdapter.getGoodsView(this, data.get(position), convertView, parent);
    }
}
