/*
 * Clears the app's cache and, when three config flags all hold, lets the user pull seat and goods
 * data from the server into the local database page by page. A sync click disables its button,
 * shows the progress dialog and requests categories plus page 1. Replies arrive as named events
 * handled on the UI thread. Each page is saved, and while the page is below the page count the
 * next one is requested; after the last page the delete and update steps run and a sync flag is
 * set. Clearing asks for confirmation, deletes on a worker thread and reports back through the
 * Handler.
 */
package com.bellator.order.activity.home.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.home.setting.utils.WipeCacheUtils;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.seatorder.GoodsListBase;
import com.bellator.order.data.seatorder.SeatBaseInfoBean;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.ormlite.OrmDataBaseUtil;
import com.bellator.order.view.dialog.ToastDialog;

import java.sql.SQLException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 描述:清空缓存
 */

public class WipeCacheActivity extends BaseActivity{

    /**
     * Message code the worker thread in clearData sends and the Handler matches to finish the
     * clear.
     */
    private final int WIPE_CACHE_RETURN = 0;

    @InjectView(id = R.id.liner_sync_data)
    LinearLayout liner_sync_data;
    @InjectView(id = R.id.tv_sync_goods)
    TextView tv_sync_goods;
    @InjectView(id = R.id.tv_sync_seats)
    TextView tv_sync_seats;

    @InjectView(id = R.id.tv_wipecache)
    TextView tv_wipecache;
    @InjectView(id = R.id.supportmsg)
    TextView supportmsg;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wipecache;
    }

    /**
     * Set true only by the Handler once clearing has finished. It is not persisted, so it only
     * blocks a second clear within this activity instance.
     */
    private boolean isWipeCache = false;
    private String tag = WipeCacheActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userinfo = ((OrderApplication)getApplication()).getUserInfo();
        // The support line is replaced only when a site name exists; otherwise the layout's own
        // text stays.
        if(!TextUtils.isEmpty(userinfo.getSite_name())){
            supportmsg.setText(userinfo.getSite_name() + "提供技术支持");
        }
        // The two sync buttons get their listeners only when all three flags hold; otherwise the
        // sync block is hidden.
        if(BooleanConfig.isWindows(this) && BooleanConfig.isChineseFood(this) && BooleanConfig.isGoodSeatCacheSupport(this)){
            liner_sync_data.setVisibility(View.VISIBLE);
            tv_sync_seats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(tag,"tv_sync_seats");
                    // Kept unclickable so repeated taps do not start overlapping requests. The
                    // seat-category event or a SQLException in syncSeatBase makes it clickable
                    // again.
                    tv_sync_seats.setClickable(false);
                    mProgressLoading.setMessage("同步桌位中,请勿操作...");
                    mProgressLoading.show();
                    LogUtil.d(tag,"show");
                    syncSeatBase();
                }
            });
            tv_sync_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_sync_goods.setClickable(false);
                    mProgressLoading.setMessage("同步菜品中,请勿操作...");
                    mProgressLoading.show();
                    syncGoodsBase();
                }
            });
        } else {
            liner_sync_data.setVisibility(View.GONE);
        }
        // Clearing the cache is offered in every mode; only the sync block depends on the flags.
        tv_wipecache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After one successful clear, further taps only show a toast instead of the
                // confirmation dialog.
                if(!isWipeCache){
                    final ToastDialog dialog = new ToastDialog(mContext);
                    dialog.show();
                    dialog.setDialogListener(new  ToastDialog.onDialogListener() {
                        @Override
                        public void onDialog(View v) {
                            dialog.dismiss();
                            // Any dialog view other than the cancel id counts as confirmation and
                            // starts the clear.
                            if(v.getId() == R.id.tv_cancel){
                                Toast.makeText(WipeCacheActivity.this, "取消操作...", Toast.LENGTH_SHORT).show();
                            } else {
                                clearData();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext,"您已经清除了缓存,不用再清除...",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Requests categories, then page 1 of goods; replies come back as goods_hand_category_sync and
     * goodsbase_hand_sync events. A SQLException closes the progress and re-enables the button.
     */
    private void syncGoodsBase() {
        try {
            CommonUtils.syncGoodsCategoryBaseInfo(mContext, false);
            CommonUtils.syncGoodsBaseInfo(mContext,1, false);
        } catch (SQLException e) {
            e.printStackTrace();
            mProgressLoading.dismiss();
            tv_sync_goods.setClickable(true);
        }
    }

    /**
     * Seat counterpart of syncGoodsBase. It asks for seat categories, then page 1 of seats;
     * replies come back as seat_hand_category_sync and seatbase_hand_sync events.
     */
    private void syncSeatBase() {
        try {
            CommonUtils.syncSeatsCategoryInfo(mContext, false);
            CommonUtils.syncSeatsBaseInfo(mContext, 1, false);
        } catch (SQLException e) {
            e.printStackTrace();
            mProgressLoading.dismiss();
            tv_sync_seats.setClickable(true);
        }
    }

    /**
     * Shared between clearData, which shows it, and the Handler, which dismisses it when the
     * worker reports back.
     */
    Dialog dialog;

    /**
     * 清除缓存
     */
    private void clearData() {
        // The progress dialog comes from the IoC container's IDialog service.
        IDialog dialoger = IocContainer.getShare().get(IDialog.class);
        if (dialoger != null) {
            dialog = dialoger.showProgressDialog(this,"正在清除缓存");
        }

        dialog.show();
        // File deletion runs off the UI thread. Completion is signalled by an empty message, so
        // dismissing the dialog and setting the flag happen on the Handler's thread.
        Runnable checkout = new Runnable() {
            @Override
            public void run() {
                WipeCacheUtils.cleanInternalCache(WipeCacheActivity.this);
                WipeCacheUtils.cleanExternalCache(WipeCacheActivity.this);
                handler.sendEmptyMessage(WIPE_CACHE_RETURN);
            }
        };
        new Thread(checkout).start();
    }

    /**
     * handle sync goods category result
     * @param result
     */

    @OnEvent(name = "goods_hand_category_sync",onBefore=false,ui=true)
    public void handleSyncHandGoodsCategory(String result){
        // Stores the raw category JSON under the current master id. The button is re-enabled here,
        // when the category reply arrives, while goods pages may still be loading.
        OrmDataBaseUtil.saveGoodsCategoryToDb(mContext, result, userinfo.getMaster_id());
        LogUtil.d(tag,"handleSyncGoodsCategory");
        tv_sync_goods.setClickable(true);
    }

    /**
     * handle sync seats category result
     * @param result
     */

    @OnEvent(name = "seat_hand_category_sync",onBefore=false,ui=true)
    public void handleSyncHandSeatCategory(String result){
        // Re-enables the seat button once the category reply is stored, independent of the
        // seat-page chain.
        OrmDataBaseUtil.saveCategoryBeanToDb(mContext,result,userinfo.getMaster_id());
        tv_sync_seats.setClickable(true);
    }

    /**
     * handle sync seats result
     * @param result
     */
    @OnEvent(name = "seatbase_hand_sync",onBefore=false,ui=true)
    public void handleSyncHandSeatBase(String result){
        // The reply is parsed to read the result flag and paging. The raw JSON string, not the
        // bean, is what gets saved.
        SeatBaseInfoBean bean = FastJsonUtil.model(result,SeatBaseInfoBean.class);
        if(bean.isResult()){
            SeatBaseInfoBean.DataBean data = bean.getData();
            data.getSeat();
            SeatBaseInfoBean.DataBean.PagingBean pageBean = data.getPaging();
            int currentPage = pageBean.getPage();
            int pageAll = pageBean.getPageCount();
            // Saving happens before the branch, so every page, the last included, is stored.
            OrmDataBaseUtil.saveSeatListToDb(mContext, result, userinfo.getMaster_id());
            // Example: page 1 of 3 sets the message to "第1页/总共3页" and requests page 2. Page 3 of 3
            // falls to the final branch. Each reply drives the next request, so pages are fetched
            // strictly one after another.
            if (currentPage < pageAll) {
              LogUtil.d(tag,"currentPage:" + currentPage);
              try {
                mProgressLoading.setMessage("第" + currentPage + "页/总共" + pageAll + "页");
                currentPage++;
                CommonUtils.syncSeatsBaseInfo(mContext, currentPage, false);
              } catch (SQLException e) {
                e.printStackTrace();
              }
            } else {
               LogUtil.d(tag,"获取了:" + currentPage + "次");
               try {
                   // After the last page the delete step runs, then the update step, for this
                   // master id. Only when both finish without SQLException are the success toast
                   // and the cached-seat flag set. The progress closes in both cases.
                   OrmDataBaseUtil.deleteSeatsFromDb(mContext, userinfo.getMaster_id());
                   OrmDataBaseUtil.updateSeatsFromDb(mContext, userinfo.getMaster_id());
                   ToastUtil.showToast(mContext, R.string.sync_seat_success);
                   BooleanConfig.setCacheSeatSync(mContext,true);
               } catch (SQLException e) {
                   e.printStackTrace();
                   ToastUtil.showToast(mContext, R.string.sync_seats_failed);
               }
              mProgressLoading.dismiss();
            }
        } else {
            // A false result closes the progress, shows the failure toast and runs the failed-sync
            // cleanup for this master id.
            mProgressLoading.dismiss();
            ToastUtil.showToast(mContext, R.string.sync_seats_failed);
            try {
                OrmDataBaseUtil.deleteSeatsSyncFailed(mContext,userinfo.getMaster_id());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }



    }

    /**
     * handle sync goods result
     * @param result
     */
    @OnEvent(name = "goodsbase_hand_sync",onBefore=false,ui=true)
    public void handleSyncHandGoodsListBase(String result){
        // Goods version of the seat-page chain: parse for the result flag and paging, save the raw
        // JSON, then request the next page or finish.
        GoodsListBase bean = FastJsonUtil.model(result,GoodsListBase.class);
        if(bean.isResult()){
            GoodsListBase.DataBean data = bean.getData();
            data.getGoods();
            GoodsListBase.DataBean.PagingBean pageBean = data.getPaging();
            int currentPage = pageBean.getPage();
            int pageAll = pageBean.getPageCount();

            OrmDataBaseUtil.saveGoodsListToDb(mContext, result, userinfo.getMaster_id());
            /** 判断共几页 **/
            if (currentPage < pageAll) {
                // Example: page 2 of 5 shows "第2页/总共5页" and requests page 3.
                mProgressLoading.setMessage("第" + currentPage + "页/总共" + pageAll + "页");
                currentPage++;
                CommonUtils.syncGoodsBaseInfo(mContext,currentPage, false);
            } else {
                 try {
                     // Here the progress is dismissed before the delete and update steps. A
                     // SQLException in them therefore leaves no dialog open and shows no toast,
                     // and the goods-sync flag stays unset.
                     mProgressLoading.dismiss();
                     OrmDataBaseUtil.deleteGoodsListFromDb(mContext, userinfo.getMaster_id());
                     OrmDataBaseUtil.updateGoodsListFromDb(this, userinfo.getMaster_id());
                     BooleanConfig.setCacheGoodsSync(mContext,true);
                     ToastUtil.showToast(mContext, R.string.sync_goods_success);
                 } catch (SQLException e) {
                     e.printStackTrace();
                 }
          }
        } else {
            try {
                // On a false result the failed-sync cleanup runs first, then the progress closes
                // and the failure toast shows.
                OrmDataBaseUtil.deleteGoodsSyncFailed(this, userinfo.getMaster_id());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mProgressLoading.dismiss();
            ToastUtil.showToast(mContext, R.string.sync_goods_failed);
        }
    }

    /**
     * deal result
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only the clear-finished code is acted on: mark the cache as cleared, close the
            // progress dialog and confirm with a toast.
            if(msg.what == WIPE_CACHE_RETURN){
                isWipeCache = true;
                dialog.dismiss();
                Toast.makeText(WipeCacheActivity.this,"缓存清除成功",Toast.LENGTH_SHORT).show();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
