/*
 * Fills a grid of seat cells, each a single TextView showing the seat number. Each cell is styled
 * by whether the GridView reports its position as checked. Seats come in through setData. getView
 * reuses the recycled TextView directly, without a holder, and calls updateBackground on every
 * bind so the styling follows the grid's checked state.
 */
package com.bellator.order.adapter.snack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.seat.SeatList;

import java.util.List;

public class SnackSeatAdapter extends BaseAdapter {


    private List<SeatList.DataBean.SeatListBean> mCSeatBeans;
    private Context mContext;
    private GridView mPopSeatGrid ;

    public void setData(List<SeatList.DataBean.SeatListBean> mCSeatBeans) {
        this.mCSeatBeans = mCSeatBeans;
    }


    public SnackSeatAdapter(Context context, GridView mGridView) {
        this.mContext=context;
        this.mPopSeatGrid=mGridView;
    }

    @Override
    public int getCount() {
        return mCSeatBeans==null?0:mCSeatBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mCSeatBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView tv =null;
        if(convertView==null){
            // Passing parent with false applies the grid's layout params without attaching the
            // view. The layout's root has to be a TextView because the result is cast directly.
            tv=(TextView)LayoutInflater.from(mContext).inflate(R.layout.pop_seat_item,parent,false);
        }else{
            tv=  (TextView)convertView;
        }
        String name = mCSeatBeans.get(position).getNo();
        tv.setText(name);

        updateBackground(position,tv);

        return tv;
    }

    /**
     * Checked cells get the selected drawable with red text; all other cells get the plain
     * drawable with white text. The -1 starting values are always replaced on one branch or the
     * other.
     */
    public void updateBackground( int position,TextView tv){
        int background =-1;
        int txtColor=-1;
        if(mPopSeatGrid.isItemChecked(position)){
            background=R.drawable.btn_bg_rec_sel;
            txtColor=mContext.getResources().getColor(R.color.no6_red);
        }else{
            background=R.drawable.btn_bg_rec;
            txtColor=mContext.getResources().getColor(R.color.no7_white);
        }
        Drawable drawable = mContext.getResources().getDrawable(background);

        tv.setBackground(drawable);
        tv.setTextColor(txtColor);

    }
}
