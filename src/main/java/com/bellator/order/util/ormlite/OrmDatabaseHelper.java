/*
 * Opens the SQLite cache file, creates the four cache tables when the database is first created,
 * and hands out one ORMLite DAO per table. Each DAO is made on its first request and then reused.
 * OrmDataBaseUtil reaches these getters through OrmLiteUtil.getHelper. onUpgrade only logs the
 * version change, and close drops the cached seat and goods DAOs.
 */
package com.bellator.order.util.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ormlite.bean.GoodsBaseCacheBean;
import com.bellator.order.util.ormlite.bean.GoodsCategoryCacheBean;
import com.bellator.order.util.ormlite.bean.SeatCacheBean;
import com.bellator.order.util.ormlite.bean.SeatCategoryCacheBean;

import java.sql.SQLException;

/**
 * 座位与菜品缓存数据库
 */
public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

    //此变量在迭代的过程中,如果实体类有修改,可以添加该值,同时添加相应的操作
    private static final int DATABASE_VERSION = 1;
    /**
     * Name of the SQLite file that holds all four cache tables.
     */
    private static final String DATABASE_NAME = "hxecache.db";

    /**
     * Each DAO field starts null and is filled by its getter on first use.
     */
    private Dao<SeatCategoryCacheBean, Integer> mSeatCategoryCacheDao = null;
    private Dao<SeatCacheBean, Integer> mSeatCacheDao = null;

    private Dao<GoodsBaseCacheBean, Integer> mGoodsBaseCacheDao = null;
    private Dao<GoodsCategoryCacheBean, Integer> mGoodsCategoryCacheDao = null;


    private String tag = "OrmDatabaseHelper";

    public OrmDatabaseHelper(Context context) {
        // A null cursor factory selects the default. The Android open helper calls onCreate when
        // the file is new and onUpgrade when the stored version is lower than DATABASE_VERSION.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // All four calls share one try, so if one table fails, the error is printed and the
            // tables after it are not created.
            TableUtils.createTable(connectionSource, SeatCategoryCacheBean.class);
            TableUtils.createTable(connectionSource, SeatCacheBean.class);
            TableUtils.createTable(connectionSource, GoodsCategoryCacheBean.class);
            TableUtils.createTable(connectionSource, GoodsBaseCacheBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only logs, and no table is altered or recreated, so raising DATABASE_VERSION by itself
        // changes no schema.
        LogUtil.d(tag, "onUpgrade:" + oldVersion + "|newVersion:" + newVersion);
    }

    /**
     * 获取座位缓存数据表
     *
     * @return
     * @throws SQLException
     */
    public Dao<SeatCacheBean, Integer> getSeatCacheDao() throws SQLException {
        // getDao is called once, and later calls return the same DAO until close resets this
        // field.
        if (mSeatCacheDao == null) {
            mSeatCacheDao = getDao(SeatCacheBean.class);
        }
        return mSeatCacheDao;
    }

    /**
     * 座位分区缓存表
     *
     * @return
     * @throws SQLException
     */
    public Dao<SeatCategoryCacheBean, Integer> getSeatCategoryCacheDao() throws SQLException {
        if (mSeatCategoryCacheDao == null) {
            mSeatCategoryCacheDao = getDao(SeatCategoryCacheBean.class);
        }
        return mSeatCategoryCacheDao;
    }

    /**
     * 获取菜品缓存数据表
     *
     * @return
     * @throws SQLException
     */
    public Dao<GoodsBaseCacheBean, Integer> getGoodsBaseCacheDao() throws SQLException {
        if (mGoodsBaseCacheDao == null) {
            mGoodsBaseCacheDao = getDao(GoodsBaseCacheBean.class);
        }
        return mGoodsBaseCacheDao;
    }

    /**
     * 菜单分区缓存
     *
     * @return
     * @throws SQLException
     */
    public Dao<GoodsCategoryCacheBean, Integer> getGoodsCategoryCacheDao() throws SQLException {
        if (mGoodsCategoryCacheDao == null) {
            mGoodsCategoryCacheDao = getDao(GoodsCategoryCacheBean.class);
        }
        return mGoodsCategoryCacheDao;
    }

    @Override
    public void close() {
        // Only the seat and goods list DAO fields are reset, so the next getter call fetches those
        // again, while the two category fields keep their DAOs.
        super.close();
        mSeatCacheDao = null;
        mGoodsBaseCacheDao = null;
    }
}
