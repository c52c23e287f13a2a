/*
 * Stores and reads a per-merchant cache of seat and goods data as raw JSON strings in four ORMLite
 * tables, reaching each DAO through OrmLiteUtil.getHelper. Category data is kept as rows replaced
 * by deleting one row and then creating a new one. List rows are created with is_new 0, later set
 * to 1 by the update methods, and only is_new 1 rows are read back or expanded into seats. Every
 * saved row gets a timestamp and an expiry one day later, and the sync-time getters read that
 * timestamp back. The save methods and the category delete methods print an SQLException, while
 * the rest pass it to the caller.
 */
package com.bellator.order.util.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bellator.order.data.seatorder.SeatBaseInfoBean;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.ormlite.bean.GoodsBaseCacheBean;
import com.bellator.order.util.ormlite.bean.GoodsCategoryCacheBean;
import com.bellator.order.util.ormlite.bean.SeatCacheBean;
import com.bellator.order.util.ormlite.bean.SeatCategoryCacheBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 操作座位与菜品缓存数据接口
 *
 * @see com.bellator.order.util.ormlite.OrmDatabaseHelper
 */
public class OrmDataBaseUtil {

    /**
     * 一次读取所有座位基础数据
     *
     * @param master_id
     * @return
     * @throws SQLException
     */
    public static List<SeatCacheBean> querySeatCacheBean(Context mContext, String master_id) throws SQLException {
        // Returns only is_new 1 rows of this merchant, so rows just written by saveSeatListToDb,
        // which still have is_new 0, are left out until updateSeatsFromDb marks them.
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        return seatDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 1).query();
    }

    /**
     * 一次性读取所有菜品数据
     *
     * @param master_id
     * @return
     * @throws SQLException
     */
    public static List<GoodsBaseCacheBean> queryGoodsCacheBean(Context mContext, String master_id) throws SQLException {
        // Same filter as the seat query: goods rows saved with is_new 0 are left out until
        // updateGoodsListFromDb sets them to 1.
        Dao<GoodsBaseCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getGoodsBaseCacheDao();
        return seatDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 1).query();
    }

    //<editor-fold desc="区域座位板块">

    /**
     * 删除座位区域列表缓存表
     *
     * @param master_id
     */
    public static void deletCategoryBean(Context mContext, String master_id) {
        try {
            Dao<SeatCategoryCacheBean, Integer> dao = OrmLiteUtil.getHelper(mContext).getSeatCategoryCacheDao();
            // Only the first matched row is deleted, so if a merchant has two category rows, one
            // of them stays in the table.
            List<SeatCategoryCacheBean> beans = dao.queryBuilder().where().eq("merchant_id", master_id).query();
            if (!CollectionUtils.isEmpty(beans)) {
                SeatCategoryCacheBean bean = beans.get(0);
                dao.delete(bean);
            }
        } catch (SQLException e) {
            // A failure is only printed, and the caller cannot tell whether the old row was
            // removed.
            e.printStackTrace();
        }
    }

    /**
     * 保存座位区域对象到数据库
     *
     * @param result
     * @param master_id
     */
    public static void saveCategoryBeanToDb(Context mContext, String result, String master_id) {
        try {
            // Removes one old row first, so in the usual one-row case the query below finds
            // nothing and a new bean is built.
            deletCategoryBean(mContext, master_id);
            Dao<SeatCategoryCacheBean, Integer> dao = OrmLiteUtil.getHelper(mContext).getSeatCategoryCacheDao();
            List<SeatCategoryCacheBean> beans = dao.queryBuilder().where().eq("merchant_id", master_id).query();
            SeatCategoryCacheBean bean;
            if (CollectionUtils.isEmpty(beans)) {
                bean = new SeatCategoryCacheBean();
            } else {
                // If rows are still present, the last one returned is the object passed to create,
                // with its fields overwritten below.
                bean = beans.get(beans.size() - 1);
            }
            bean.setMerchant_id(master_id);
            bean.setJson(result);
            Date start = new Date(System.currentTimeMillis());
            // 86,400,000 ms is 24 × 60 × 60 × 1000, so a row saved at time t expires at t plus one
            // day.
            Date expire = new Date(System.currentTimeMillis() + 86400000L);
            bean.setDate(start);
            bean.setExpired(expire);
            bean.setUrl_api("/android_app/Seat/roomV2");
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 座位基础信息数据保存到数据库
     *
     * @param result
     * @param master_id
     */
    public static void saveSeatListToDb(Context mContext, String result, String master_id) {
        // Each call adds one more row, so several JSON responses for the same merchant build up as
        // separate rows.
        SeatCacheBean bean = new SeatCacheBean();
        bean.setMerchant_id(master_id);
        bean.setJson(result);
        // A new row starts at 0 and is skipped by every is_new 1 query until updateSeatsFromDb
        // changes it.
        bean.setIs_new(0);
        Date start = new Date(System.currentTimeMillis());
        Date expire = new Date(System.currentTimeMillis() + 86400000L);
        bean.setDate(start);
        bean.setExpired(expire);
        bean.setUrl_api("/android_app/Seat/roomSeatV2");
        try {
            OrmLiteUtil.getHelper(mContext)
                    .getSeatCacheDao().create(bean);
        } catch (SQLException e) {
            // On failure the row is not stored and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * 删除 is_new 为 1 的座位数据
     *
     * @param master_id
     * @throws SQLException
     */
    public static void deleteSeatsFromDb(Context mContext, String master_id) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        List<SeatCacheBean> seatBases = seatDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 1).query();
        // Removes the rows an earlier sync had already marked current, and leaves any is_new 0
        // rows from the sync in progress.
        seatDao.delete(seatBases);
    }

    /**
     * 删除同步失败（is_new 为 0）的座位列表数据
     *
     * @param mContext
     * @param master_id
     * @throws SQLException
     */
    public static void deleteSeatsSyncFailed(Context mContext, String master_id) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        // Removes rows that were saved but never marked by updateSeatsFromDb.
        List<SeatCacheBean> seatBases = seatDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 0).query();
        seatDao.delete(seatBases);
    }

    /**
     * Removes every seat row of the merchant, whatever its is_new value.
     */
    public static void deleteSeatsAll(Context mContext, String master_id) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        List<SeatCacheBean> seatBases = seatDao.queryBuilder().where().eq("merchant_id", master_id).query();
        seatDao.delete(seatBases);
    }

    /**
     * 将该商户所有座位缓存的 is_new 置为 1
     *
     * @param master_id
     * @throws SQLException
     */
    public static void updateSeatsFromDb(Context mContext, String master_id) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        UpdateBuilder<SeatCacheBean, Integer> updateBuilder = seatDao.updateBuilder();
        // Only rows of this merchant are set to 1.
        updateBuilder.updateColumnValue("is_new", 1);
        // SelectArg binds master_id as a query parameter instead of placing it in the SQL text.
        // Rows already at 1 stay at 1, so old rows not deleted beforehand are read back together
        // with the new ones.
        updateBuilder.where().eq("merchant_id", new SelectArg(master_id));
        updateBuilder.update();
    }
    //</editor-fold>

    //<editor-fold desc="菜单安区域板块">

    /**
     * 删除菜单安区域列表缓存表
     *
     * @param master_id
     */
    public static void deleteGoodsCategory(Context mContext, String master_id) {
        try {
            Dao<GoodsCategoryCacheBean, Integer> dao = OrmLiteUtil.getHelper(mContext).getGoodsCategoryCacheDao();
            // Like deletCategoryBean, only the first matched row is removed.
            List<GoodsCategoryCacheBean> beans = dao.queryBuilder().where().eq("merchant_id", master_id).query();
            if (!CollectionUtils.isEmpty(beans)) {
                GoodsCategoryCacheBean bean = beans.get(0);
                dao.delete(bean);
            }
        } catch (SQLException e) {
            // A failure is only printed and the caller goes on as if the row were gone.
            e.printStackTrace();
        }
    }

    /**
     * 保存菜品分类对象到数据库
     *
     * @param result
     * @param master_id
     */
    public static void saveGoodsCategoryToDb(Context mContext, String result, String master_id) {
        // Called outside the try because deleteGoodsCategory catches its own SQLException.
        deleteGoodsCategory(mContext, master_id);
        try {
            Dao<GoodsCategoryCacheBean, Integer> dao = OrmLiteUtil.getHelper(mContext).getGoodsCategoryCacheDao();
            List<GoodsCategoryCacheBean> beans = dao.queryBuilder().where().eq("merchant_id", master_id).query();
            GoodsCategoryCacheBean bean;
            if (CollectionUtils.isEmpty(beans)) {
                bean = new GoodsCategoryCacheBean();
            } else {
                // If rows are still present, the last one returned is passed to create with its
                // fields overwritten below.
                bean = beans.get(beans.size() - 1);
            }
            bean.setMerchant_id(master_id);
            bean.setJson(result);
            Date start = new Date(System.currentTimeMillis());
            Date expire = new Date(System.currentTimeMillis() + 86400000L);
            bean.setDate(start);
            bean.setExpired(expire);
            bean.setUrl_api("android_app/Goods/categoryV2");
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 菜品基础信息数据保存到数据库
     *
     * @param result
     * @param master_id
     */
    public static void saveGoodsListToDb(Context mContext, String result, String master_id) {
        GoodsBaseCacheBean bean = new GoodsBaseCacheBean();
        bean.setMerchant_id(master_id);
        bean.setJson(result);
        // Starts at 0, so the row is not read by queryGoodsCacheBean until updateGoodsListFromDb
        // marks it.
        bean.setIs_new(0);
        Date start = new Date(System.currentTimeMillis());
        Date expire = new Date(System.currentTimeMillis() + 86400000L);
        bean.setDate(start);
        bean.setExpired(expire);
        bean.setUrl_api("/android_app/Goods/getGoodsV2");
        try {
            OrmLiteUtil.getHelper(mContext).getGoodsBaseCacheDao().create(bean);
        } catch (SQLException e) {
            // On failure the row is not stored and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * 删除 is_new 为 1 的菜品数据
     *
     * @param master_id
     * @throws SQLException
     */
    public static void deleteGoodsListFromDb(Context mContext, String master_id) throws SQLException {
        Dao<GoodsBaseCacheBean, Integer> goodsDao = OrmLiteUtil.getHelper(mContext).getGoodsBaseCacheDao();
        // Removes the goods rows already marked current and keeps any is_new 0 rows that are still
        // pending.
        List<GoodsBaseCacheBean> goodsBases = goodsDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 1).query();
        goodsDao.delete(goodsBases);
    }


    /**
     * 删除同步失败（is_new 为 0）的菜品列表数据
     *
     * @param mContext
     * @param master_id
     * @throws SQLException
     */
    public static void deleteGoodsSyncFailed(Context mContext, String master_id) throws SQLException {
        Dao<GoodsBaseCacheBean, Integer> goodsDao = OrmLiteUtil.getHelper(mContext).getGoodsBaseCacheDao();
        // Removes goods rows that were saved but never marked by updateGoodsListFromDb.
        List<GoodsBaseCacheBean> goodsBases = goodsDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 0).query();
        goodsDao.delete(goodsBases);
    }


    /**
     * 将该商户所有菜品缓存的 is_new 置为 1
     *
     * @param master_id
     * @throws SQLException
     */
    public static void updateGoodsListFromDb(Context mContext, String master_id) throws SQLException {
        Dao<GoodsBaseCacheBean, Integer> goodsDao = OrmLiteUtil.getHelper(mContext).getGoodsBaseCacheDao();
        UpdateBuilder<GoodsBaseCacheBean, Integer> updateBuilder = goodsDao.updateBuilder();
        // Only rows of this merchant are set to 1.
        updateBuilder.updateColumnValue("is_new", 1);
        // Every goods row of the merchant is set to 1, including rows that were already 1.
        updateBuilder.where().eq("merchant_id", new SelectArg(master_id));
        updateBuilder.update();
    }
    //</editor-fold>

    /**
     * 通过区域Id获取某区域座位列表
     *
     * @throws SQLException
     */
    public static List<SeatBaseInfoBean.DataBean.SeatBean> getSeatBeasByRoomId(Context mContext, String masterId, String mRoomId) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        // Each is_new 1 row holds one JSON response. All their seat lists are joined before
        // filtering, so the seats of one room spread over several rows all come back.
        List<SeatCacheBean> seatBases = seatDao.queryBuilder().where().eq("merchant_id", masterId).and().eq("is_new", 1).query();
        List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_copy = new ArrayList<>();
        for (SeatCacheBean base : seatBases) {
            // Each row's JSON is parsed into SeatBaseInfoBean, and its data and seat list are used
            // directly.
            SeatBaseInfoBean bean = FastJsonUtil.model(base.getJson(), SeatBaseInfoBean.class);
            SeatBaseInfoBean.DataBean data = bean.getData();
            List<SeatBaseInfoBean.DataBean.SeatBean> seat_list = data.getSeat();
            seat_list_copy.addAll(seat_list);
        }
        return getCategorySeatList(seat_list_copy, mRoomId);
    }

    /**
     * Keeps the input order. For example, with room id "3" and seats whose room ids are "3", "5"
     * and "3", it returns the first and third seats.
     */
    public static List<SeatBaseInfoBean.DataBean.SeatBean> getCategorySeatList(List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_all, String mRoomId) {
        List<SeatBaseInfoBean.DataBean.SeatBean> list = new ArrayList<>();
        for (SeatBaseInfoBean.DataBean.SeatBean mSeatBean : seat_list_all) {
            // Because equals is called on mRoomId, a seat with no room id never matches, and
            // mRoomId must not be null.
            if (mRoomId.equals(mSeatBean.getC_room_type_id())) {
                list.add(mSeatBean);
            }
        }
        return list;
    }

    /**
     * 获取座位区域缓存的最后同步时间，无缓存时返回 -1
     */
    public static long getSeatSyncLastTime(Context mContext, String master_id) throws SQLException {
        Dao<SeatCategoryCacheBean, Integer> seatCategoryDao = OrmLiteUtil.getHelper(mContext).getSeatCategoryCacheDao();
        List<SeatCategoryCacheBean> caches = seatCategoryDao.queryBuilder().where().eq("merchant_id", master_id).query();
        long time = -1l;
        if (!CollectionUtils.isEmpty(caches)) {
            // Uses the last row returned, which is the only row when one row exists per merchant.
            // For example, a row saved at 1,000,000 ms gives 1,000,000, and no row gives -1.
            SeatCategoryCacheBean cache = caches.get(caches.size() - 1);
            time = cache.getDate().getTime();
        }
        return time;
    }


    /**
     * 获取菜品分类缓存的最后同步时间，无缓存时返回 -1
     */
    public static long getGoodsSyncLastTime(Context mContext, String master_id) throws SQLException {
        Dao<GoodsCategoryCacheBean, Integer> goodsCategoryDao = OrmLiteUtil.getHelper(mContext).getGoodsCategoryCacheDao();
        List<GoodsCategoryCacheBean> caches = goodsCategoryDao.queryBuilder().where().eq("merchant_id", master_id).query();
        long time = -1l;
        if (!CollectionUtils.isEmpty(caches)) {
            // Same rule as the seat version: the date of the last row found, or -1 when the
            // merchant has no goods category row.
            GoodsCategoryCacheBean cache = caches.get(caches.size() - 1);
            time = cache.getDate().getTime();
        }
        return time;
    }
}
