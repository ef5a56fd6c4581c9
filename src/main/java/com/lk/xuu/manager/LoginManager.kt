/*
 * Switches the app between signed-in and signed-out states through UserManager. logout clears the
 * stored user and starts LoginActivity in a new, cleared task, so Back cannot return to signed-in
 * screens. login stores the user before opening MainActivity from the caller's context.
 */
package com.lk.xuu.manager

import android.content.Context
import android.content.Intent

import com.lk.baselib.application.AppContext
import com.lk.xuu.bean.UserBean
import com.lk.xuu.ui.main.LoginActivity
import com.lk.xuu.ui.main.MainActivity

/**
 * 登录退出管理
 */
object LoginManager {

    fun logout() {
        UserManager.getInstance().clearUser()
        // 重启到登录界面
        val intent = Intent(AppContext.getContext(), LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(intent)
    }

    fun login(context:Context,userBean:UserBean){
        UserManager.getInstance().currentUser = userBean
        context.startActivity(Intent(context, MainActivity::class.java))
    }
}
