package com.lk.xuu.video.activity

import com.arialyy.aria.core.download.DownloadTask
import com.arialyy.aria.core.inf.AbsNormalEntity
import com.arialyy.aria.core.scheduler.AbsSchedulerListener

/**
 * 代理 [ChooseMusicFragment]
 */
class `ChooseMusicFragment$$DownloadListenerProxy` :
    AbsSchedulerListener<DownloadTask, AbsNormalEntity>() {
    private lateinit var fragment: ChooseMusicFragment
    private val keyMapping: MutableMap<String, Set<String>> = HashMap()
    /**
     * When keyMapping has an entry for "taskComplete", only tasks whose key is listed are
     * forwarded. keyMapping is only read here, so every completed task reaches the fragment.
     */
    override fun onTaskComplete(task: DownloadTask) {
        if (isForwarded("taskComplete", task)) fragment.taskComplete(task)
    }

    /**
     * Failed and cancelled tasks both go to taskFail, filtered the same way as taskComplete.
     */
    override fun onTaskFail(task: DownloadTask) {
        if (isForwarded("taskFail", task)) fragment.taskFail(task)
    }

    /** A handler with no keyMapping entry gets every task; one with an entry only the listed keys. */
    private fun isForwarded(handler: String, task: DownloadTask) = keyMapping[handler]?.contains(task.key) ?: true

    override fun onTaskCancel(task: DownloadTask) {
        onTaskFail(task)
    }

    /**
     * Must run before any callback, because fragment is lateinit.
     */
    override fun setListener(listener: Any?) {
        fragment = listener as ChooseMusicFragment
    }
}
