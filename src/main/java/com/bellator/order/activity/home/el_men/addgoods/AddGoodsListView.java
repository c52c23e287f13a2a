/*
 * Dialog for adding one dish: it shows the dish's picture, name and price, lets the user pick up
 * to two option groups from grids, change the count and type a remark, then reports the result
 * through onDialogListener. Each GoodsNormsAdapter is given this dialog, and the kind position
 * setters let a choice be stored here. setOrderAttr reads those positions, builds the option name,
 * looks up the matching attribute entry and shows its price. Count, remark and chosen entry live
 * in one OrderAttrInfo, which is passed to the listener on both confirm and cancel.
 */
package com.bellator.order.activity.home.el_men.addgoods;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.adapter.el_men.GoodsNormsAdapter;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.OrderAttrInfo;
import com.bellator.order.util.ImageLoaderUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.view.CustomGridView;

import net.duohuo.dhroid.util.DhUtil;

public class AddGoodsListView extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	ImageView img_pic,img_reduce,img_add;
	TextView tv_name,tv_price,tv_num;
	TextView categoryTV1,categoryTV2;
	CustomGridView gv_kind1,gv_kind2;
	EditText edt_remark;
	View indicator1,indicator2;
	
	
	GoodsNormsAdapter goodsNormsAdapter1,goodsNormsAdapter2;
	/**
	 * Single result object for the dialog's life; the add and reduce buttons change its count and
	 * confirm fills in the remark.
	 */
	OrderAttrInfo attrInfo =new OrderAttrInfo();
	public interface onDialogListener {
		public void onDialog(boolean isSure,OrderAttrInfo attrInfo);
	}
	 
	private GoodsAttrInfo goodsAttrInfo;
	private onDialogListener dialogListener;
	/**
	 * Indexes into getAttr1 and getAttr2; both start at 0, so the first option of each group is
	 * preselected when setOrderAttr first runs.
	 */
	private int kind1_Position=0;
	private int kind2_Position=0;
	private GoodsInfo goodInfo;

	private String TAG=AddGoodsListView.class.getSimpleName();
	 
	Context context;
	public AddGoodsListView(Context context,GoodsInfo goodInfo, onDialogListener dialogListener) {
		super(context,R.style.dialog_style);
		this.context=context;
		this.dialogListener=dialogListener;
		this.goodInfo=goodInfo;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_add_goods);
        
        initView();
	}
	
	private void initView() {
		img_pic = (ImageView) findViewById(R.id.img_goods_pic);
		img_reduce = (ImageView) findViewById(R.id.img_goods_reduce);
		img_add = (ImageView) findViewById(R.id.img_goods_add);
		tv_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_num = (TextView) findViewById(R.id.tv_goods_order_num);
		categoryTV1 = (TextView) findViewById(R.id.category_title_tv1);
		gv_kind1 = (CustomGridView) findViewById(R.id.gv_kind_id1);
		indicator1 = (View) findViewById(R.id.indicator1);
		
		categoryTV2 = (TextView) findViewById(R.id.category_title_tv2);
		gv_kind2 = (CustomGridView) findViewById(R.id.gv_kind_id2);
		edt_remark = (EditText) findViewById(R.id.edt_goods_remark);
		indicator2 = (View) findViewById(R.id.indicator2);
		findViewById(R.id.tv_cancel).setOnClickListener(this);  
		findViewById(R.id.tv_sure).setOnClickListener(this);  
		
		tv_name.setText(goodInfo.getName());
		if(goodInfo.getmCMerchantUnitBean()!=null){
			// The unit name is appended when the dish has one, e.g. "￥12/bowl".
			tv_price.setText("￥"+goodInfo.getSell_price()+"/"+goodInfo.getmCMerchantUnitBean().getName());
		}else{
			tv_price.setText("￥"+goodInfo.getSell_price());
		}
		// Only the label is set here; the count itself is kept in attrInfo, and the plus and minus
		// buttons replace this text with its value.
		tv_num.setText("1");
		
		ImageLoaderUtil.disPlayRounded(goodInfo.getUrl(), img_pic,R.drawable.dx2_pic_cp,DhUtil.dip2px(context,4),null);
		
		String[] kind_id1=goodInfo.getAttr1();
		// A group with no options hides its title, grid and indicator. The adapter's last argument
		// is 0 for the first group and 1 for the second.
		if(kind_id1!=null&&kind_id1.length>0){
			goodsNormsAdapter1=new GoodsNormsAdapter(this,context, kind_id1,0);
			gv_kind1.setAdapter(goodsNormsAdapter1);
			gv_kind1.setVisibility(View.VISIBLE);
		}else{
			categoryTV1.setVisibility(View.GONE);
			gv_kind1.setVisibility(View.GONE);
			indicator1.setVisibility(View.GONE);
		}
		String[] kind_id2=goodInfo.getAttr2();
		if(kind_id2!=null&&kind_id2.length>0){
			goodsNormsAdapter2=new GoodsNormsAdapter(this, context,kind_id2,1);
			gv_kind2.setAdapter(goodsNormsAdapter2);
			gv_kind2.setVisibility(View.VISIBLE);
		}else{
			categoryTV2.setVisibility(View.GONE);
			gv_kind2.setVisibility(View.GONE);
			indicator2.setVisibility(View.GONE);
		}
		setOrderAttr();
		
		img_reduce.setOnClickListener(this); 
		img_add.setOnClickListener(this); 
	}
	
	public void setOrderAttr() {
			// When both groups are used, the option names are joined with "/": "Large" and "Spicy"
			// give "Large/Spicy", which must equal an entry's attr_name ignoring case. With
			// neither flag set the string stays empty.
			String attrString="";
			if(goodInfo.isIs_attr1()&&goodInfo.isIs_attr2()){
				attrString=goodInfo.getAttr1()[getKind1_Position()]+"/"+goodInfo.getAttr2()[getKind2_Position()];
			}else if(goodInfo.isIs_attr1()&&!goodInfo.isIs_attr2()){
				attrString=goodInfo.getAttr1()[getKind1_Position()];
			}else if(!goodInfo.isIs_attr1()&&goodInfo.isIs_attr2()){
				attrString=goodInfo.getAttr2()[getKind2_Position()];
			}
			int positon=-1;
			// Linear scan: when names repeat, the first matching entry wins.
			for(int i=0;i<goodInfo.getAttrInfo().size();i++){
				LogUtil.e(TAG,"AttrName:"+goodInfo.getAttrInfo().get(i).getAttr_name());
				LogUtil.e(TAG,"attrString:"+attrString);
				if(attrString.equalsIgnoreCase(goodInfo.getAttrInfo().get(i).getAttr_name())){
					positon=i;
					break;
				}
			}
			// On a match, the entry goes into attrInfo and its price replaces the base price; with
			// no match, attrInfo keeps whatever entry it held before.
			if(positon!=-1){
				attrInfo.setAttrInfo(goodInfo.getAttrInfo().get(positon));
				if(goodInfo.getmCMerchantUnitBean()!=null){
					tv_price.setText("￥"+attrInfo.getAttrInfo().getPrice()+"/"+goodInfo.getmCMerchantUnitBean().getName());
				}else{
					tv_price.setText("￥"+attrInfo.getAttrInfo().getPrice());
				}
			}else{
				LogUtil.e("选择商品attr", "null");
			}
		
	}

	public onDialogListener getDialogListener() {
		return dialogListener;
	}

	public void setDialogListener(onDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	

	public GoodsInfo getGoodInfo() {
		return goodInfo;
	}

	public void setGoodInfo(GoodsInfo goodInfo) {
		this.goodInfo = goodInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				dismiss();
				// Cancel still passes attrInfo to the listener, but with isSure set to false.
				dialogListener.onDialog(false,attrInfo);
				break;
			case R.id.img_goods_reduce:
				tv_num.setText(attrInfo.reduceNum()+"");
				break;
				
			case R.id.img_goods_add:
				tv_num.setText(attrInfo.addNum()+"");
				break;
				
			case R.id.tv_sure:
				// A zero count keeps the dialog open. Otherwise the trimmed remark is stored and
				// the dialog closes, even when no listener is set.
				if(attrInfo.getNum()==0){
					Toast.makeText(context, "所点菜品数目不能为零...", Toast.LENGTH_SHORT).show();
				}else{
					if(dialogListener!=null){
						attrInfo.setMark(edt_remark.getText().toString().trim());
						dialogListener.onDialog(true,attrInfo);
					}
					dismiss();
				}
				break;
			default:
				break;
		}
		
	}

	public GoodsAttrInfo getGoodsAttrInfo() {
		return goodsAttrInfo;
	}

	public void setGoodsAttrInfo(GoodsAttrInfo goodsAttrInfo) {
		this.goodsAttrInfo = goodsAttrInfo;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public int getKind1_Position() {
		return kind1_Position;
	}

	public void setKind1_Position(int kind1_Position) {
		this.kind1_Position = kind1_Position;
	}

	public int getKind2_Position() {
		return kind2_Position;
	}

	public void setKind2_Position(int kind2_Position) {
		this.kind2_Position = kind2_Position;
	}

	

}
