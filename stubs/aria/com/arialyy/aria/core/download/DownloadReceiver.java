// Stand-in for Aria's DownloadReceiver, written for this project: register() finds the host's
// "<HostClass>$$DownloadListenerProxy" (same package), hands it the host, and keeps it until unRegister().
package com.arialyy.aria.core.download;

import android.util.Log;

import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.IdentityHashMap;
import java.util.Map;

public class DownloadReceiver {

    private static final Map<Object, AbsSchedulerListener<DownloadTask, ?>> LISTENERS = new IdentityHashMap<>();

    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    @SuppressWarnings("unchecked")
    public void register() {
        Class<?> host = obj.getClass();
        String proxyName = host.getName() + "$$DownloadListenerProxy";
        AbsSchedulerListener<DownloadTask, ?> proxy;
        try {
            proxy = (AbsSchedulerListener<DownloadTask, ?>) Class.forName(proxyName, true, host.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.w("Aria", "no listener proxy " + proxyName, e);
            return;
        }
        proxy.setListener(obj);
        synchronized (LISTENERS) {
            LISTENERS.put(obj, proxy);
        }
    }

    public void unRegister() {
        synchronized (LISTENERS) {
            LISTENERS.remove(obj);
        }
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(obj, url);
    }

    /** Called on the main thread when a download started for host has finished, or failed. */
    static void taskEnded(Object host, DownloadTask task, boolean complete) {
        AbsSchedulerListener<DownloadTask, ?> proxy;
        synchronized (LISTENERS) {
            proxy = LISTENERS.get(host);
        }
        if (proxy == null) {
            return;
        }
        if (complete) {
            proxy.onTaskComplete(task);
        } else {
            proxy.onTaskFail(task);
        }
    }
}
