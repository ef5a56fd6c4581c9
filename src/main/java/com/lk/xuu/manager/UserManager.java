/*
 * Keeps the logged-in user in memory and persists it in shared preferences as Base64-encoded JSON,
 * under a key made from the MD5 bytes of a fixed name. setCurrentUser writes both copies,
 * getCurrentUser loads the stored copy lazily on first use, and clearUser drops both. As a result,
 * isLogin reflects the persisted state even after a restart.
 */
package com.lk.xuu.manager;

import android.text.TextUtils;

import com.lk.baselib.application.AppContext;
import com.lk.baselib.util.EncryptUtils;
import com.lk.baselib.util.JsonUtil;
import com.lk.baselib.util.SPUtils;
import com.lk.xuu.bean.UserBean;

/**
 * description：用户管理类
 */
public class UserManager {
    private static String PREF_CURRENT_USER = "cur_user";

    private UserManager() {
    }

    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private UserBean mUserBean;

    public void setCurrentUser(UserBean userBean) {
        mUserBean = userBean;
        String userInfo = JsonUtil.toJson(userBean);
        SPUtils.putString(AppContext.getContext(), new String(EncryptUtils.encryptMD5(PREF_CURRENT_USER.getBytes())),
                new String(EncryptUtils.base64Encode(userInfo.getBytes()))
        );
    }

    private UserBean getLoginUser() {
        // The key is computed the same way as in setCurrentUser, so both reach the same entry; an
        // empty or missing entry yields null.
        String store = SPUtils.getString(AppContext.getContext(), new String(EncryptUtils.encryptMD5(PREF_CURRENT_USER.getBytes())), "");
        return !TextUtils.isEmpty(store) ? JsonUtil.fromJson(new String(EncryptUtils.base64Decode(store.getBytes())), UserBean.class) : null;
    }

    public UserBean getCurrentUser() {
        if (mUserBean == null) {
            mUserBean = getLoginUser();
        }
        return mUserBean;
    }

    public void clearUser() {
        mUserBean = null;
        SPUtils.remove(AppContext.getContext(), new String(EncryptUtils.encryptMD5(PREF_CURRENT_USER.getBytes())));
    }

    public boolean isLogin() {
        return getCurrentUser() != null;
    }
}
