/*
 * Binds withdrawal records to a sticky-header list, where consecutive rows with the same month key
 * sit under one header, and also answers section lookups for fast scrolling. Every header text,
 * header id and section lookup derives from getMonth, which takes the first seven characters of
 * the formatted request time of a record's cash entry. A record with no cash entry gets a blank
 * row and an empty month key, and that key forms its own group. The list passed in is kept by
 * reference and exposed through getmListBeans, so callers can add records to it and then refresh
 * the adapter.
 */
package com.bellator.order.adapter.withdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.adapter.market.BaseStickyListHeadersAdapter;
import com.bellator.order.data.withdraw.DepositList;
import com.bellator.order.util.Ljlfun;

import java.util.ArrayList;
import java.util.List;

/**
 * Withdrawal records grouped under a sticky month header (yyyy-MM of the request time). Each row
 * shows the amount, the request time and the state text.
 */
public class WithDrawAdapter extends BaseStickyListHeadersAdapter {

    private LayoutInflater mLayoutInflater;
    private List<DepositList.DataBean.ListBean> mListBeans;

    public WithDrawAdapter(Context context, List<DepositList.DataBean.ListBean> listBeans) {
        mLayoutInflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one, so getCount and the month lookups never need a
        // null check.
        this.mListBeans = listBeans == null ? new ArrayList<DepositList.DataBean.ListBean>() : listBeans;
    }

    /**
     * Returns the live list, not a copy, so changes made through it appear after the adapter is
     * notified.
     */
    public List<DepositList.DataBean.ListBean> getmListBeans() {
        return mListBeans;
    }

    @Override
    public int getCount() {
        return mListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_withdraw_item, parent, false);
            holder.tv_withdraw_money = (TextView) convertView.findViewById(R.id.tv_withdraw_money);
            holder.tv_withdraw_time = (TextView) convertView.findViewById(R.id.tv_withdraw_time);
            holder.tv_withdraw_state = (TextView) convertView.findViewById(R.id.tv_withdraw_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row whose cash entry is missing clears all three texts; otherwise a recycled view
        // would keep the previous record's values.
        DepositList.DataBean.ListBean.CashBean cash = mListBeans.get(position).getCash();
        if (cash != null) {
            // The amount is shown as returned, prefixed with a yuan sign.
            holder.tv_withdraw_money.setText("￥" + cash.getRequest_amount());
            holder.tv_withdraw_time.setText(Ljlfun.getStrTime(cash.getCreated()));
            holder.tv_withdraw_state.setText(cash.getFlag_text());
        } else {
            holder.tv_withdraw_money.setText("");
            holder.tv_withdraw_time.setText("");
            holder.tv_withdraw_state.setText("");
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_withdraw_header, parent, false);
            holder.tv_withdraw_month = (TextView) convertView.findViewById(R.id.tv_withdraw_month);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the same month key that getHeaderId hashes, so the text matches the
        // grouping.
        holder.tv_withdraw_month.setText(getMonth(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows with equal month keys get equal ids, which is what makes them share one
        // header.
        return getMonth(position).hashCode();
    }

    /**
     * "yyyy-MM" of the record's request time; empty when the time is missing.
     */
    private String getMonth(int position) {
        DepositList.DataBean.ListBean.CashBean cash = mListBeans.get(position).getCash();
        String time = cash == null ? "" : Ljlfun.getStrTime(cash.getCreated());
        // Shorter strings, including the empty key for a missing cash entry, are returned whole.
        return time.length() >= 7 ? time.substring(0, 7) : time;
    }

    /**
     * Sections are the distinct months in list order.
     */
    @Override
    public Object[] getSections() {
        // A month already seen is skipped even if it reappears later, so for months A, A, B, A the
        // sections are [A, B].
        List<String> sections = new ArrayList<String>();
        for (int i = 0; i < mListBeans.size(); i++) {
            String month = getMonth(i);
            if (!sections.contains(month)) {
                sections.add(month);
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // The sections are rebuilt on every call, so they always match the list's current
        // contents.
        Object[] sections = getSections();
        // An out-of-range section index falls back to the top row.
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return 0;
        }
        for (int i = 0; i < mListBeans.size(); i++) {
            // Gives the first row of that month; for months A, A, B, section 1 maps to row 2.
            if (getMonth(i).equals(sections[sectionIndex])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        Object[] sections = getSections();
        // For months A, A, B, A, row 3 has month A and so maps to section 0.
        String month = getMonth(position);
        for (int i = 0; i < sections.length; i++) {
            if (month.equals(sections[i])) {
                return i;
            }
        }
        return 0;
    }

    class ViewHolder {
        TextView tv_withdraw_money;
        TextView tv_withdraw_time;
        TextView tv_withdraw_state;
    }

    class HeaderViewHolder {
        TextView tv_withdraw_month;
    }
}
