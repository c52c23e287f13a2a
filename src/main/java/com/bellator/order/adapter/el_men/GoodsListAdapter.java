/*
 * Binds all goods in one flat list divided into category sections whose headers stick while
 * scrolling. setData records where each category starts, writes that start back onto the category
 * object, and keeps the category names as section labels. Header, section and fast-scroll lookups
 * are all derived from these two arrays. Rows reuse GoodsCategoryListAdapter.getGoodsView, and
 * fillGoodsInfoByGoodsId copies one audited order line onto the matching goods.
 */
package com.bellator.order.adapter.el_men;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.data.ordercheck.OrderCheckDetail;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部菜品列表(普通加载)，按分类分组，分类头部粘性显示
 */
public class GoodsListAdapter extends BaseGoodsListAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private List<GoodsInfo> data = new ArrayList<>();
    /**
     * Holds the start position in data of each category; the starts rise in order as long as no
     * goods count is negative.
     */
    private int[] mSectionIndices = new int[0];
    private CharSequence[] mSectionLetters = new CharSequence[0];

    public GoodsListAdapter(ElMenActivity activity) {
        super(activity);
        tag = "GoodsListAdapter";
    }

    /**
     * datas 按 list 的分类顺序排列，每个分类的 getGoodsNum() 与其菜品数一致
     */
    public void setData(List<GoodsTypeInfo> list, List<GoodsInfo> datas) {
        this.data = datas;
        // Worked example: goods counts 3, 0, 2 give starts 0, 3, 3. Positions 0 to 2 then fall in
        // section 0 and positions 3 to 4 in section 2, while the empty section gets no rows.
        int size = list.size();
        mSectionIndices = new int[size];
        mSectionLetters = new CharSequence[size];
        int totalsize = 0;
        for (int i = 0; i < size; i++) {
            mSectionIndices[i] = totalsize;
            // The start is also stored on each category object, which changes items in the
            // caller's list.
            list.get(i).setFirstGoodsPosition(totalsize);
            totalsize += list.get(i).getGoodsNum();
            mSectionLetters[i] = list.get(i).getCategoryName();
        }
        // This setter notifies the list itself, unlike the one in the category adapter.
        notifyDataSetChanged();
    }

    public List<GoodsInfo> getData() {
        return data;
    }

    /**
     * 增减单：按商品id找到菜品并放进点单列表
     */
    public void fillGoodsInfoByGoodsId(OrderCheckDetail.DataBean.COrderGoodAuditBean bean) {
        // The loop stops at the first goods with that id, so if an id appears twice only the first
        // goods is updated.
        if (data == null) {
            return;
        }
        for (GoodsInfo info : data) {
            if (info.getId().equals(bean.getCOrderGood().getGoods_id())) {
                ElMenEvents.setOrderGoodsNum(info, bean);
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return GoodsCategoryListAdapter.getGoodsView(this, data.get(position), convertView, parent);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.adapter_header_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_header_title);
        // With no sections, the lookup gives -1, and the header falls back to empty text.
        int section = getSectionForPosition(position);
        text.setText(section >= 0 && section < mSectionLetters.length ? mSectionLetters[section] : "");
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The section number serves as the header id, so rows in one category share a single
        // sticky header.
        return getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped to the first or the last one; with no sections,
        // position 0 is returned.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // 找到第一个起点大于 position 的分类，取其前一个
        for (int i = 0; i < mSectionIndices.length; i++) {
            // For example, with starts 0, 3, 3 a position of 1 stops at i = 1 and gives section 0.
            // Because the test is strict, a position of 3 passes both equal starts and lands in
            // section 2.
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        // Positions at or after the last start belong to the last section; with no sections this
        // returns -1.
        return mSectionIndices.length - 1;
    }
}
