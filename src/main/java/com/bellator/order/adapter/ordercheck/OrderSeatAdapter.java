/*
 * Lists the seats on the right of the order review screen, each row with its number and whether an
 * order waits for review, grouped under sticky headers by room type name. setData scans the list
 * once and records where each run of equal type names starts. Those start positions back both the
 * SectionIndexer methods and getHeaderId, so a row's section index is also its header id. A name
 * that appears in two separate runs becomes two sections, and setData does not notify, so the
 * caller triggers the redraw.
 */
package com.bellator.order.adapter.ordercheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.ordercheck.OrderCheckListBean;
import com.bellator.order.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单审核右侧桌位列表，按桌位类型分组(粘性头部)
 */
public class OrderSeatAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private Context context;
    private List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> data = new ArrayList<>();
    /**
     * Start position of each section in ascending order; mSectionLetters holds the name at the
     * same index.
     */
    private int[] mSectionIndices = new int[0];
    private String[] mSectionLetters = new String[0];

    public OrderSeatAdapter(Context context) {
        this.context = context;
    }

    /**
     * 数据按分类顺序排列，相邻同类型名的桌位为一组
     */
    public void setData(List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> data) {
        // data must be non-null here because the loop reads its size.
        this.data = data;
        List<Integer> indices = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        String last = null;
        for (int i = 0; i < data.size(); i++) {
            // The empty-string prefix makes a null name the text "null", so it can still be
            // compared with equals.
            String name = "" + data.get(i).getC_room_type_name();
            // Example: types [A, A, B, A] give starts [0, 2, 3] and names [A, B, A].
            if (!name.equals(last)) {
                indices.add(i);
                letters.add(name);
                last = name;
            }
        }
        mSectionIndices = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            mSectionIndices[i] = indices.get(i);
        }
        mSectionLetters = letters.toArray(new String[letters.size()]);
    }

    public List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> getData() {
        return data;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ordercheck_seat, parent, false);
            holder = new ViewHolder();
            holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_ordercheck_seat);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_ordercheck_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderCheckListBean.DataBean.SeatListBean.CSeatBean bean = data.get(position);
        holder.tv_seat.setText(bean.getNo());
        //有订单的桌位待审核，点击进入审核详情
        if (bean.getCOrder() != null) {
            holder.tv_state.setText("待审核");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.no6_red));
        } else {
            holder.tv_state.setText("无订单");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.no12_gray));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_seat;
        TextView tv_state;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_header_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_header_title);
        text.setText(data.get(position).getC_room_type_name());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The section index doubles as header id, so each run found by setData gets its own
        // header.
        return getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no data yet, every section maps to position 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        // Out-of-range sections are clamped: section 5 with 3 sections returns the start of
        // section 2, and a negative one returns the start of section 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // A linear scan where the first start beyond position means the previous section: with
        // starts [0, 2, 3], position 1 stops at i=1 and returns 0, while position 3 passes all and
        // returns 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        // With no sections this returns -1.
        return mSectionIndices.length - 1;
    }
}
