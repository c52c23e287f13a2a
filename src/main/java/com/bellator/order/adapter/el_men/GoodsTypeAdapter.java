/*
 * Category column of the ordering screen. Each row shows the category name, a badge with the
 * ordered count from ElMenEvents.getTypeNum, and a highlight taken from info.isSelected. A click
 * hands control to ElMenActivity. In category mode, decided by isCategoryMode from BooleanConfig
 * flags, it calls the cached or paged selection. Otherwise it sets the select flag, updates the
 * category UI and moves the goods list. The adapter never changes isSelected or oldPosition
 * itself, and setData does not redraw, so callers must call notifyDataSetChanged.
 */
package com.bellator.order.adapter.el_men;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.view.text.CircleText;

import java.util.ArrayList;
import java.util.List;

/**
 * 点菜页面商品分类adapter。点击分类时按加载方式(缓存/分批/普通)切换右侧菜品。
 */
public class GoodsTypeAdapter extends BaseAdapter {
    /**
     * Replaced wholesale by setData; getData returns the same list object the caller holds.
     */
    private List<GoodsTypeInfo> data = new ArrayList<GoodsTypeInfo>();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int oldPosition = 0; //刚刚选择的条目编号
    ElMenActivity activity;

    public GoodsTypeAdapter(ElMenActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public GoodsTypeInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.snack_adapter_goods_type, null);
            holder = new ViewHolder();
            holder.tv_goods_num = (CircleText) convertView.findViewById(R.id.tv_goods_num);
            holder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
            // The badge colour is set once at inflation, because recycled views keep it.
            holder.tv_goods_num.setBackgroundColor(activity.getResources().getColor(R.color.no5_green));
            holder.fl = (FrameLayout) convertView.findViewById(R.id.fl_goods_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsTypeInfo info = data.get(position);
        //推荐分类(category_id 为"0")不显示数量
        int count = "0".equals(info.getCategory_id()) ? 0
                : ElMenEvents.getTypeNum(info.getCategory_id());
        // A count of zero hides the badge, which covers both category "0" and categories with
        // nothing ordered.
        if (count == 0) {
            holder.tv_goods_num.setVisibility(View.GONE);
        } else {
            holder.tv_goods_num.setVisibility(View.VISIBLE);
            holder.tv_goods_num.setNotifiText(count);
        }
        // Selected rows get white text on the blue drawable, the same colours as
        // GoodsRemarkAdapter.setRemarkState, but applied to the frame.
        if (info.isSelected()) {
            holder.tv_goods_type.setTextColor(Color.parseColor("#FFFFFF"));
            holder.fl.setBackgroundResource(R.drawable.draw1_blue);
        } else {
            holder.tv_goods_type.setTextColor(Color.parseColor("#0f0e0e"));
            holder.fl.setBackgroundResource(R.drawable.draw1_gray);
        }
        holder.tv_goods_type.setText(info.getCategoryName());
        holder.fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Within category mode, the cached path needs Windows, not fast food, and seat
                // cache support. For example, Windows fast food with paging, or the YiTiJi with
                // Android paging, both go to setPageGoodsSelection.
                if (isCategoryMode()) {
                    if (BooleanConfig.isWindows(activity) && !BooleanConfig.isFastFood(activity)
                            && BooleanConfig.isGoodSeatCacheSupport(activity)) {
                        activity.setCacheGoodsSelection(position);
                    } else {
                        activity.setPageGoodsSelection(position, info);
                    }
                } else {
                    //普通加载：列表跳到该分类第一个菜品
                    activity.setSelectGoodsType(true);
                    activity.setGoodsTypeUI(position);
                    activity.setGoodsSelection(position, info.getCategory_id(), info.getCategoryName());
                }
            }
        });
        return convertView;
    }

    /**
     * 与 ElMenActivity.initView 的加载方式一致：缓存菜品或分批拉取时为分类列表模式
     */
    private boolean isCategoryMode() {
        // Decision table: Windows fast food uses the paging flag alone; Windows otherwise uses
        // cache or paging; anything else needs both isYiTiJi and isAndroidGoodsPageSupport. For
        // example, Windows, not fast food, cache on and paging off gives true.
        if (BooleanConfig.isWindows(activity)) {
            if (BooleanConfig.isFastFood(activity)) {
                return BooleanConfig.isGoodsPagingSupport(activity);
            }
            return BooleanConfig.isGoodSeatCacheSupport(activity) || BooleanConfig.isGoodsPagingSupport(activity);
        }
        return BooleanConfig.isYiTiJi(activity) && BooleanConfig.isAndroidGoodsPageSupport(activity);
    }

    public List<GoodsTypeInfo> getData() {
        return data;
    }

    /**
     * Stores the reference without calling notifyDataSetChanged.
     */
    public void setData(List<GoodsTypeInfo> data) {
        this.data = data;
    }

    public int getOldPosition() {
        return oldPosition;
    }

    public void setOldPosition(int oldPosition) {
        this.oldPosition = oldPosition;
    }

    /**
     * Cached in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        CircleText tv_goods_num;
        TextView tv_goods_type;
        FrameLayout fl;
    }
}
