package com.bellator.order;

import android.app.Application;
import android.content.Context;

import com.bellator.order.data.login.UserInfo;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.db.SearchSQLiteOpenHelper;
import com.bellator.order.view.dialog.AlertDialogProvider;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.Ioc;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.cache.CacheManager;

/**
 * The app's Application. At start it makes itself the Application Ioc.getApplication() returns
 * (UrlConfig reads the user's intranet IP through it) and binds the IDialog, DhDB and
 * CacheManager instances in the IocContainer. It also holds the logged-in user, the member
 * search history helper and the last e-invoice vcode.
 */
public class OrderApplication extends Application {

    /** Name of the SQLite file DhDB keeps the held snack orders in. */
    private static final String DB_NAME = "dhroid_order.db";

    /** The application context, for code that has no other Context at hand. */
    public static Context mContext;

    private UserInfo userInfo;

    private SearchSQLiteOpenHelper mSearchHelper;

    private String invoceVcode;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        Ioc.initApplication(this);
        IocContainer.getShare().bind(IDialog.class, new AlertDialogProvider());
        IocContainer.getShare().bind(DhDB.class, new DhDB(this, DB_NAME));
        IocContainer.getShare().bind(CacheManager.class, new CacheManager(this));
        mSearchHelper = new SearchSQLiteOpenHelper(this);
    }

    /**
     * The logged-in user. Until setUserInfo is called it is read from the "userInfo" preference
     * the login saved; null before any login.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = (UserInfo) PreferenceUtils.readObject(this, "userInfo", "");
        }
        return userInfo;
    }

    /**
     * Keeps the user and saves it to the "userInfo" preference, which every screen reads.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        PreferenceUtils.saveObject(this, userInfo, "userInfo");
    }

    /**
     * The logged-in user's merchant_user_id, the key under which held snack orders are stored.
     */
    public String getMerchantUserId() {
        return getUserInfo().getMerchant_user_id();
    }

    public SearchSQLiteOpenHelper getmSearchHelper() {
        return mSearchHelper;
    }

    public String getInvoceVcode() {
        return invoceVcode;
    }

    public void setInvoceVcode(String invoceVcode) {
        this.invoceVcode = invoceVcode;
    }
}
