/*
 * Binds goods rows for one category at a time; setData replaces the data and addMore appends
 * further pages. The static getGoodsView builds the row that GoodsListAdapter also uses. It reads
 * ordered counts and weights from ElMenEvents, greys out goods marked as sold out, and sends add,
 * reduce and count taps to BaseGoodsListAdapter helpers or dialogs. fillPageGoodsInfoByCategoryId
 * copies counts from audited order lines onto loaded goods with matching ids.
 */
package com.bellator.order.adapter.el_men;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.ordercheck.OrderCheckDetail;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.ImageLoaderUtil;
import com.bellator.order.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.util.DhUtil;

/**
 * 分类菜品列表(缓存菜品、分批拉取菜品时使用)，一次只显示一个分类的菜品
 */
public class GoodsCategoryListAdapter extends BaseGoodsListAdapter {
    private List<GoodsInfo> data = new ArrayList<>();

    public GoodsCategoryListAdapter(BaseActivity activity) {
        super(activity);
        tag = "GoodsCategoryListAdapter";
    }

    public List<GoodsInfo> getData() {
        return data;
    }

    public void setData(List<GoodsInfo> data) {
        // This keeps the caller's list itself, so later addMore calls append to that same list.
        // Neither setData nor addMore calls notifyDataSetChanged, so the list redraws only when
        // the adapter is notified.
        this.data = data;
    }

    /**
     * 分页加载更多
     */
    public void addMore(List<GoodsInfo> more) {
        // A null list, which setData(null) can leave behind, is replaced by an empty one before
        // appending; a null page adds nothing.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (more != null) {
            data.addAll(more);
        }
    }

    /**
     * 增减单：把审核订单中的菜品按商品id放进点单列表
     */
    public void fillPageGoodsInfoByCategoryId(List<OrderCheckDetail.DataBean.COrderGoodAuditBean> beans) {
        // Nothing happens when there are no audited lines or no goods are loaded.
        if (CollectionUtils.isEmpty(beans) || data == null) {
            return;
        }
        // Only goods on the loaded pages can match, and an audited line whose goods id is not in
        // data is skipped. Each line updates the first goods with an equal id, and the break stops
        // any later goods from matching.
        for (OrderCheckDetail.DataBean.COrderGoodAuditBean bean : beans) {
            for (GoodsInfo info : data) {
                if (info.getId().equals(bean.getCOrderGood().getGoods_id())) {
                    ElMenEvents.setOrderGoodsNum(info, bean);
                    break;
                }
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
        // Every row is built by the shared getGoodsView with this adapter as owner, so row taps
        // call this adapter's helpers.
        return getGoodsView(this, data.get(position), convertView, parent);
    }

    /**
     * The class is static so that the static getGoodsView can create it, which means rows of both
     * goods adapters use the same holder.
     */
    static class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_price;
        TextView tv_goods_num;
        ImageView img_pic;
        ImageView img_add;
        ImageView img_reduce;
        LinearLayout ll_order_num;
        TextView edt_order_num;
        TextView sellout;
    }

    /**
     * 菜品行，点菜列表、分类列表、搜索列表共用。
     * 无规格的普通菜直接加减，有规格/套餐/称重的菜通过对话框点单，减少时选择要减的条目。
     */
    static View getGoodsView(final BaseGoodsListAdapter adapter, final GoodsInfo info, View convertView, ViewGroup parent) {
        final BaseActivity activity = adapter.activity;
        // The row is inflated against the parent for its layout params but not attached, and the
        // holder is stored in the tag for reuse.
        if (convertView == null) {
            convertView = adapter.mLayoutInflater.inflate(R.layout.adapter_goods_list, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_order_num);
            holder.img_pic = (ImageView) convertView.findViewById(R.id.img_goods_pic);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_goods_add);
            holder.img_reduce = (ImageView) convertView.findViewById(R.id.img_goods_reduce);
            holder.ll_order_num = (LinearLayout) convertView.findViewById(R.id.ll_goods_order_num);
            holder.edt_order_num = (TextView) convertView.findViewById(R.id.tv_rgoods_order_num);
            holder.sellout = (TextView) convertView.findViewById(R.id.sellout);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tv_goods_name.setText(info.getName());
        // With a unit, the price reads like "￥12/kg"; without one it reads "￥12".
        if (info.getmCMerchantUnitBean() != null) {
            holder.tv_goods_price.setText("￥" + info.getSell_price() + "/" + info.getmCMerchantUnitBean().getName());
        } else {
            holder.tv_goods_price.setText("￥" + info.getSell_price());
        }
        // Colors and sold-out visibility are reset on every bind because the sold-out branch below
        // changes them and views are recycled.
        holder.tv_goods_name.setTextColor(activity.getResources().getColor(R.color.no15_gray));
        holder.tv_goods_price.setTextColor(activity.getResources().getColor(R.color.no14_orange));
        holder.sellout.setVisibility(View.GONE);
        ImageLoaderUtil.disPlayRounded(info.getUrl(), holder.img_pic, R.drawable.dx2_pic_cp,
                DhUtil.dip2px(activity, 4), null);

        final String goods_type = info.getGoods_type();
        final boolean isWeight = "is_weight".equals(goods_type);
        // Plain means goods type "normal" with neither spec flag set. Only plain goods change
        // their count directly from the row; every other type goes through a dialog.
        final boolean isPlain = "normal".equals(goods_type) && !info.isIs_attr1() && !info.isIs_attr2();
        // Weighed goods show their ordered weight in a tappable text in place of the plus/minus
        // block. INVISIBLE keeps the hidden view's space, so the row layout does not shift.
        if (isWeight) {
            holder.ll_order_num.setVisibility(View.INVISIBLE);
            holder.edt_order_num.setVisibility(View.VISIBLE);
            holder.edt_order_num.setText(ElMenEvents.getOrderWeightNum(info) + "");
        } else {
            holder.ll_order_num.setVisibility(View.VISIBLE);
            holder.edt_order_num.setVisibility(View.INVISIBLE);
            holder.tv_goods_num.setText(ElMenEvents.getOrderNum(info) + "");
        }

        //售罄
        if (info.getmCGoodsDisabledBean() != null && info.getmCGoodsDisabledBean().getState() == 1
                && "0".equals(info.getmCGoodsDisabledBean().getRemain_number())) {
            // A row counts as sold out only when the disabled record has state 1 and remain_number
            // is the string "0". In that case both count controls are hidden and the name and
            // price turn grey; any other state or remaining value leaves the row orderable.
            holder.ll_order_num.setVisibility(View.INVISIBLE);
            holder.edt_order_num.setVisibility(View.INVISIBLE);
            holder.sellout.setVisibility(View.VISIBLE);
            holder.tv_goods_name.setTextColor(activity.getResources().getColor(R.color.no12_gray));
            holder.tv_goods_price.setTextColor(activity.getResources().getColor(R.color.no12_gray));
        }

        // Listeners are set on every bind so that a recycled view acts on this row's goods, not
        // the previous one's.
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkSellout receives the current ordered count, and the tap ends before
                // anything is added when it returns true.
                if (adapter.checkSellout(info, ElMenEvents.getOrderNum(info))) {
                    return;
                }
                if (isPlain) {
                    adapter.addNormalGoods(info, 1, holder.tv_goods_num);
                } else {
                    // Non-plain goods open the dialog that showGoodsDialog returns for their goods
                    // type instead of adding one unit.
                    adapter.showGoodsDialog(info, goods_type).show();
                }
            }
        });
        holder.img_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zero check uses getOrderNum for every goods type, so the num_zero toast
                // shows whenever that count is 0 or less.
                if (ElMenEvents.getOrderNum(info) <= 0) {
                    ToastUtil.showToast(activity, R.string.num_zero);
                } else if (isPlain) {
                    adapter.reduceNormalGoods(info, 1, holder.tv_goods_num);
                } else {
                    // Non-plain goods are reduced through showOrderDialog rather than by one unit
                    // here.
                    adapter.showOrderDialog(info);
                }
            }
        });
        holder.tv_goods_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only plain goods open the count editor; for other goods, a tap on the count does
                // nothing.
                if (isPlain) {
                    adapter.showDialogGoodsNumEdit(info, holder.tv_goods_num, "修改数量", "请输入数量");
                }
            }
        });
        holder.edt_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the weight text opens the goods dialog directly, the same one the add
                // button opens for non-plain goods.
                adapter.showGoodsDialog(info, goods_type).show();
            }
        });
        return convertView;
    }
}
