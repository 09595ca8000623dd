/*
 * Holds pending Msg objects for timeout tracking in a static TreeSet shared by all instances; add
 * and remove lock on the set because TreeSet itself is not thread-safe.
 */
package cn.belvivo.taxidriver.socket.lib_socket.msg;

import java.util.TreeSet;

public class TimeOutActionSet {
    private static TreeSet<Msg> container = new TreeSet<>();
    private static long mTimeOutMilli;

    public void checkUpTimeOut() {

    }

    private static TimeOutActionSet mInstance;

    /**
     * A timeout of zero or less throws; a valid one overwrites the shared static timeout before an
     * instance is returned.
     */
    public static TimeOutActionSet getInstance(long timeOutMilli) {
        if (timeOutMilli <= 0) {
            throw new RuntimeException("超时时间设置错误");
        } else {
            mTimeOutMilli = timeOutMilli;
        }
        return mInstance != null ? mInstance : new TimeOutActionSet();
    }

    public void addElement(Msg msg) {
        synchronized (container) {
            container.add(msg);
        }
    }

    public void removeElement(Msg msg) {
        synchronized (container) {
            container.remove(msg);
        }
    }


}
