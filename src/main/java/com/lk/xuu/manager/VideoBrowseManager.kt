/*
 * Fires one-off REST calls that record video activity for the current user. Each method returns
 * silently on a null id and ignores both the result and any error, so callers get no feedback.
 */
package com.lk.xuu.manager

import com.lk.baselib.net.RxSchedulers
import com.lk.xuu.rest.RestClient

object VideoBrowseManager {

    fun addBrowseRecord(videoId:String?){
        if(videoId == null){
            return
        }
        // The same videoRecord endpoint serves both browse and share records, told apart only by
        // the last argument: "15" here and "16" in addShareRecord.
        RestClient.getInstance().Api().videoRecord(UserManager.getInstance().getCurrentUser().id,videoId,"15").compose(RxSchedulers.io_main()).subscribe(
                {

                },{

                }
        )
    }

    fun addShareRecord(videoId:String?){
        if(videoId == null){
            return
        }
        RestClient.getInstance().Api().videoRecord(UserManager.getInstance().getCurrentUser().id,videoId,"16").compose(RxSchedulers.io_main()).subscribe(
                {

                },{

                }
        )
    }

    fun addProgramRecord(videoId:String?){
        if(videoId == null){
            return
        }
        RestClient.getInstance().Api().programHistory(videoId,UserManager.getInstance().getCurrentUser().id,"1","2","","","").compose(RxSchedulers.io_main()).subscribe(
                {

                },{

                }
        )
    }

}
