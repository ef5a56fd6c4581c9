// Stand-in for Aria's scheduler listener, written for this project: the base of the hand-written
// "$$DownloadListenerProxy" classes; receives the host and finished tasks.
package com.arialyy.aria.core.scheduler;

public abstract class AbsSchedulerListener<TASK, ENTITY> {

    /** Called on the main thread when a download finished. */
    public void onTaskComplete(TASK task) {
    }

    /** Called on the main thread when a download failed. */
    public void onTaskFail(TASK task) {
    }

    /** Called on the main thread when a download was cancelled. */
    public void onTaskCancel(TASK task) {
    }

    /** Called once by register() with the host object. */
    public void setListener(Object obj) {
    }
}
