/*
 * Answers permission checks from data saved in preferences at login, checking in order: the admin
 * flag, a user role_flag of "-1", then the feature list in the saved "role" object.
 */
package com.bellator.order.util;

import android.content.Context;

import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.data.login.UserInfo;

import java.util.List;

/**
 * 角色权限判断,权限数据为登录后保存的 "role"
 */
public class RolePrivilegeUtil {

    /**
     * 是否有某项权限:管理员全有;role_flag为-1全无;否则看该权限的open是否为"1"
     *
     * @param featureId 权限id,见FeatureIds
     */
    public static boolean hasPrivilege(Context context, String featureId) {
        if (BooleanConfig.isRealAdmin(context)) {
            return true;
        }
        // A missing userInfo does not deny by itself; the check falls through to the role list.
        UserInfo userInfo = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (userInfo != null && "-1".equals(userInfo.getRole_flag())) {
            return false;
        }
        RolePrivilge rolePrivilge = (RolePrivilge) PreferenceUtils.readObject(context, "role", "");
        // Missing role data or an empty feature list denies every feature.
        if (rolePrivilge == null || rolePrivilge.getData() == null) {
            return false;
        }
        List<RolePrivilge.DataBean.ListBean> listBeans = rolePrivilge.getData().getList();
        if (CollectionUtils.isEmpty(listBeans)) {
            return false;
        }
        // Only the first entry with a matching feature_id decides; a feature absent from the list
        // is denied.
        for (RolePrivilge.DataBean.ListBean listBean : listBeans) {
            if (featureId.equals(listBean.getFeature_id())) {
                return "1".equals(listBean.getOpen());
            }
        }
        return false;
    }
}
