/*
 * Reports an article share to the server with a GET request that carries the current user's id and
 * the article id, and nothing is done with the reply.
 */
package com.lk.xuu.util

import com.lk.xuu.manager.UserManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

object ShareDiscoverUtil {

    fun addShareCount(articleId:String) {
        val userManager = UserManager.getInstance()
        OkGo.get<String>("http://app.share-api.example/api/article/share?userid=" + userManager.currentUser.id + "&articleid=" + articleId)
            .execute(object : StringCallback() {
                // The reply is ignored, and no failure handling is added here.
                override fun onSuccess(response: Response<String>?) {

                }
            })
    }
}
