/*
 * Keeps a list in which each item added with a delay is removed again once that delay runs out.
 * The removal runs on the thread whose Looper the Handler was created on, and the callback gets
 * the index the item had at that moment. clear also drops every removal still pending.
 */
package cn.belvivo.taxidriver.widget;

import android.os.Handler;

import java.util.LinkedList;

public class AutoRemoveList<T> extends LinkedList<T>{

    private Handler mHandler = new Handler();

    public synchronized boolean add(final T t, int millSecond, final CallBack callBack) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // indexOf finds the first equal element, so with duplicates the earliest copy is
                // removed. An item that is already gone is skipped and no callback fires.
                int index = indexOf(t);
                if (index >= 0) {
                    remove(index);
                    callBack.onDeleted(t, index);
                }
            }
        }, millSecond);
        return add(t);
    }

    @Override
    public synchronized void clear() {
        mHandler.removeCallbacksAndMessages(null);
        super.clear();
    }

    @Override
    public synchronized boolean add(T t) {
        return super.add(t);
    }

    @Override
    public synchronized boolean remove(Object o) {
        return super.remove(o);
    }

    public interface CallBack {
        <T> void onDeleted(T obj, int pos);
    }
}
