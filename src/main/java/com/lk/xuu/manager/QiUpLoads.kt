package com.lk.xuu.manager

import io.reactivex.Observable
import java.io.File
import java.io.IOException

/**
 * Uploads the local files among the given pictures one after another with QiUpLoadMgr and gives
 * every entry in order: an upload's key in place of its file, anything else (a link, "") as it was.
 */
fun uploadPictures(pictures: List<String>): Observable<List<String>> =
        Observable.fromIterable(pictures).concatMap { picture ->
            if (File(picture).isFile) upload(File(picture)) else Observable.just(picture)
        }.toList().toObservable()

private fun upload(file: File): Observable<String> = Observable.create { emitter ->
    QiUpLoadMgr.getInstance().upload(file, object : QiUpLoadMgr.OnUploadListener {
        override fun onSuccess(key: String) {
            emitter.onNext(key)
            emitter.onComplete()
        }

        override fun onProgress(percent: Int) {}

        override fun onError(error: String) {
            emitter.tryOnError(IOException(error))
        }
    })
}
