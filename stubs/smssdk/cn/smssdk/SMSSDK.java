// Stand-in for the Mob SMSSDK, written for this project: no SMS is sent; requests complete at once and
// any non-empty code is accepted. Results reach every registered handler on a worker thread.
package cn.smssdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SMSSDK");
            t.setDaemon(true);
            return t;
        }
    });

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        dispatch(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phoneData(country, phone));
    }

    public static void getVoiceVerifyCode(String country, String phone) {
        dispatch(EVENT_GET_VOICE_VERIFICATION_CODE, RESULT_COMPLETE, phoneData(country, phone));
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        // Only an empty code gives RESULT_ERROR here, with an IllegalArgumentException as data.
        // The real SMSSDK checks the code with its server, so a wrong code also fails there.
        if (TextUtils.isEmpty(code)) {
            dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("empty verification code"));
        } else {
            dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phoneData(country, phone));
        }
    }

    private static Map<String, Object> phoneData(String country, String phone) {
        Map<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        return data;
    }

    private static void dispatch(final int event, final int result, final Object data) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
