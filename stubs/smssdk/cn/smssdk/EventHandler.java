// Stand-in for the Mob SMSSDK's EventHandler, written for this project: receives SMSSDK results
// on a worker thread.
package cn.smssdk;

public class EventHandler {

    /** data: a map with "country" and "phone" on RESULT_COMPLETE, a Throwable on RESULT_ERROR. */
    public void afterEvent(int event, int result, Object data) {
    }
}
