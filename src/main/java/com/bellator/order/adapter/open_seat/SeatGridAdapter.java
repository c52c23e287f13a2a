/*
 * Backs a sticky-header grid of seats for OpenSeatActivity, whose current seat-select mode decides
 * both how each cell is drawn and which screen a tap opens. setData(list, data) takes the seat
 * types and a flat seat list grouped by type, and builds the section start offsets and titles that
 * the SectionIndexer methods read. Grid cells come from getView, while headers and header ids come
 * from the room type of the seat at a position, so adjacent seats sharing a room type share a
 * header. The mode is read from the activity on every bind and on every click, not cached here.
 */
package com.bellator.order.adapter.open_seat;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.crossfood.CrossFoodActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;
import com.bellator.order.activity.home.remove_goods.RGoodListActivity;
import com.bellator.order.activity.home.turntable.TurnTableActivity;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.turntable.TurnTableEvent;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.NetworkUtils;

public class SeatGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter, SectionIndexer {

    /**
     * Flat seat list in section order; setData(List) replaces it without rebuilding the section
     * arrays, so those stay matched only if the new list keeps the same grouping.
     */
    private List<SeatInfo> data = new ArrayList<SeatInfo>();
    OpenSeatActivity context;
    /**
     * Start position in data of each seat type, ascending; index i pairs with mSectionLetters[i].
     */
    private int[] mSectionIndices;
    private CharSequence[] mSectionLetters;
    private String tag = SeatGridAdapter.class.getSimpleName();
    /**
     * Sends the push request used by mode 16 clicks.
     */
    private TurnTableEvent mTurnTableEvent;
    /**
     * Read once from preferences in the constructor and used only to build the per-user push time
     * key in mode 16.
     */
    private UserInfo userInfo;

    public SeatGridAdapter(OpenSeatActivity context) {
        this.context = context;
        mTurnTableEvent = new TurnTableEvent(context);
        userInfo = (UserInfo) PreferenceUtils.readObject(context,
                "userInfo", "");
    }

    /**
     * Preconditions: data holds at least the sum of every getSeatNum() in list, with each type's
     * seats contiguous and in list order, or the inner loop reads past the end of data. Example:
     * seat counts {3, 2} give section starts {0, 3}. Seats 0 to 2 get currentPosition 0 and seats
     * 3 to 4 get 1. Type 1's currentSeatPosition becomes 3 + 15 = 18.
     */
    public void setData(List<SeatTypeInfo> list, List<SeatInfo> data) {
        LogUtil.d(tag, "list:" + list.size());
        LogUtil.d(tag, "data:" + data.size());
        this.data = data;
        int size = list.size();
        setmSectionIndices(new int[size]);
        setmSectionLetters(new CharSequence[size]);
        int totalsize = 0;
        for (int i = 0; i < size; i++) {
            // totalsize is first moved past the seats of the types before i, so it is where type
            // i's seats start.
            if (i == 0) {
                totalsize = 0;
                list.get(i).setCurrentSeatPosition(0);
            }
            else {
                totalsize += list.get(i - 1).getSeatNum();
                list.get(i).setCurrentSeatPosition(totalsize + 15);
            }
            getmSectionIndices()[i] = totalsize;
            // Stores on each seat the index of the type it belongs to.
            for (int j = totalsize; j < list.get(i).getSeatNum() + totalsize; j++) {
                data.get(j).setCurrentPosition(i);
            }
            getmSectionLetters()[i] = list.get(i).getSeatType();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem does no such check.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.d(tag, "getView:" + position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_openseat_grid, parent, false);
            holder = new ViewHolder();
            holder.tv_binding = (TextView) convertView.findViewById(R.id.tv_binding);
            holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seatno);
            holder.tv_person_num = (TextView) convertView.findViewById(R.id.tv_seat_person_num);
            holder.tv_person_price = (TextView) convertView.findViewById(R.id.tv_seat_price);
            holder.ll_cseat = (RelativeLayout) convertView.findViewById(R.id.lv_cseat);
            holder.fl_seat = (FrameLayout) convertView.findViewById(R.id.fl_seat);
            holder.line = convertView.findViewById(R.id.center_divide);
            holder.tv_checkout_pay = (TextView) convertView.findViewById(R.id.tv_checkout_pay);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset first because a recycled cell may still show the paid badge from mode 4, and only
        // mode 4 turns it back on below.
        holder.tv_checkout_pay.setVisibility(View.GONE);
        // Mode 0 shows just the centred seat name and mode 1 shows the guest count. Every other
        // mode shows the price, and mode 4 also adds the paid and combined-table marks.
        if (context.getSeatSelectType() == 0) {
            holder.tv_person_price.setVisibility(View.INVISIBLE);
            holder.tv_person_num.setVisibility(View.INVISIBLE);
            holder.line.setVisibility(View.INVISIBLE);
            holder.tv_seat.setGravity(Gravity.CENTER);
        }
        else if (context.getSeatSelectType() == 1) {
            holder.tv_seat.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.tv_seat.setPadding(0, 10, 0, 0);
            holder.tv_person_price.setVisibility(View.INVISIBLE);
            holder.tv_binding.setVisibility(View.INVISIBLE);
            // An empty guest count is shown as 0 followed by the person unit.
            holder.tv_person_num.setText(StringUtils.isEmpty(data.get(position).getPersons()) ? "0人"
                    : (data.get(position).getPersons() + "人"));
            holder.tv_person_num.setVisibility(View.VISIBLE);
        }
        else {
            holder.tv_person_price.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.tv_seat.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.tv_seat.setPadding(0, 15, 0, 0);
            holder.tv_person_num.setVisibility(View.INVISIBLE);
            if (context.getSeatSelectType() == 4) {
                if (data.get(position).isHas_paid()) {
                    holder.tv_checkout_pay.setVisibility(View.VISIBLE);
                }
                else {
                    holder.tv_checkout_pay.setVisibility(View.GONE);
                }
                // A combine id of "0" hides the combined label; any other id is shown after a
                // prefix character.
                if ("0".equals(data.get(position).getCombine_id())) {
                    holder.tv_binding.setVisibility(View.INVISIBLE);
                }
                else {
                    holder.tv_binding.setVisibility(View.VISIBLE);
                    holder.tv_binding.setText("并" + data.get(position).getCombine_id());
                }
            }
            else if (context.getSeatSelectType() == 5) {

            }
            holder.tv_person_price.setText("￥"
                    + MathUtil.getBigDecimalScale(data.get(position).getTotalPrice(), 2));
            holder.ll_cseat.setVisibility(View.VISIBLE);
        }
        holder.tv_seat.setText("" + data.get(position).getSeatName());
        // A new listener is set on every bind so it captures this call's position, since a
        // recycled view may still hold another seat's listener. It dispatches on the mode at click
        // time, and modes with no branch, such as 3, do nothing.
        holder.fl_seat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context.getSeatSelectType() == 0) {
                    SureSeatActivity.toSureSeatActivity(context, data.get(position));
                }
                else if (context.getSeatSelectType() == 2) {
                    ElMenActivity.toElMenActivity(context, data.get(position));
                }
                else if (context.getSeatSelectType() == 1) {
                    // Changing seats is refused while offline, and a toast is shown instead.
                    if (NetworkUtils.isNetworkAvailable()) {
                        ChangeSeatActivity.toChangeSeatActivity(context,
                                data.get(position));
                    }
                    else {
                        Toast.makeText(context, "请在网络正常情况下换台", 0).show();
                    }
                }
                else if (context.getSeatSelectType() == 4) {
                    CheckOutActivity.toCheckOutActivity(context,
                            data.get(position));
                }
                else if (context.getSeatSelectType() == 5) {
                    // Returning dishes needs an ordered amount, so a total of exactly 0 is
                    // blocked.
                    if (data.get(position).getTotalPrice() == 0) {
                        Toast.makeText(context, "亲，该桌位还未点菜额,无法退菜", 0).show();
                    }
                    else {
                        RGoodListActivity.toRGoodListActivity(context,
                                data.get(position));
                    }
                }
                else if (context.getSeatSelectType() == 13) {
                    TurnTableActivity.toTurnTableActivity(context,
                            data.get(position));
                }
                else if (context.getSeatSelectType() == 14) {
                    CrossFoodActivity.toCrossFoodActivity(context,
                            data.get(position));
                }
                else if (context.getSeatSelectType() == 16) {
                    LogUtil.d(tag, " userInfo.getMaster_id():" + userInfo.getMaster_id());
                    long current = System.currentTimeMillis();
                    long sava_time = PreferenceUtils.getPrefLong(context,
                            "push_goods_time" + userInfo.getMaster_id(), -1L);
                    // pushing is allowed at most once every five minutes
                    if (current == -1L || current - sava_time > 300000L) {
                        mTurnTableEvent.pushFood(data.get(position).getSeatId());
                    }
                    else {
                        ToastUtil.showToast(context, R.string.push_time_error);
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_seat;
        FrameLayout fl_seat;
        TextView tv_person_num;
        TextView tv_person_price;
        TextView tv_binding;
        RelativeLayout ll_cseat;
        View line;
        TextView tv_checkout_pay;
    }

    public List<SeatInfo> getData() {
        return data;
    }

    public void setData(List<SeatInfo> data) {
        this.data = data;
    }

    public int[] getmSectionIndices() {
        return mSectionIndices;
    }

    public void setmSectionIndices(int[] mSectionIndices) {
        this.mSectionIndices = mSectionIndices;
    }

    public CharSequence[] getmSectionLetters() {
        return mSectionLetters;
    }

    public void setmSectionLetters(CharSequence[] mSectionLetters) {
        this.mSectionLetters = mSectionLetters;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getSectionForPosition(int position) {
        int i = 0;
        int n = mSectionIndices.length;
        for (; i < n; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        i = n - 1;
        return i;
    }

    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        }
        else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    class HeaderViewHolder {
        TextView text;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LogUtil.d(tag, "getHeaderView:"+position);
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_header_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        }
        else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        if (data.size() <= position) {
            holder.text.setText(data.get(data.size() - 1).getC_room_type());
        }
        else {
            holder.text.setText(data.get(position).getC_room_type());
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return data.size() <= position ? (long) data.get(data.size() - 1).getC_room_type()
                .hashCode() : data.get(position).getC_room_type().hashCode();
    }

}
