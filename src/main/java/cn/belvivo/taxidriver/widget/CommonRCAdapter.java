/*
 * Subclasses supply convert. RecyclerView calls onCreateViewHolder to inflate a row and
 * onBindViewHolder to fill it, and the ViewHolder caches each row's child views by id. The list
 * object is held, not copied, so the item count and the items always reflect it. Changes made
 * through add are announced to RecyclerView; any other change needs the caller's own notify call.
 */
package cn.belvivo.taxidriver.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A RecyclerView adapter over a list the caller keeps: every row inflates layoutRes, and convert
 * binds one item to it.
 */
public abstract class CommonRCAdapter<T> extends RecyclerView.Adapter<CommonRCAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final int mLayoutRes;
    private final List<T> mDataList;

    public CommonRCAdapter(Context context, int layoutRes, List<T> dataList) {
        mInflater = LayoutInflater.from(context);
        mLayoutRes = layoutRes;
        mDataList = dataList;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself, but the parent's layout
        // params still apply.
        return new ViewHolder(mInflater.inflate(mLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Inserts the item into the list at position and shows it.
     */
    public void add(int position, T item) {
        mDataList.add(position, item);
        // The position must lie between 0 and the size; rows from that position on shift down by
        // one.
        notifyItemInserted(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            // Each id is looked up once per holder, and later calls return the cached view.
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // The cast is unchecked, so a wrong target type fails where the result is assigned.
            return (V) view;
        }

        public void setText(int viewId, String text) {
            TextView textView = getView(viewId);
            textView.setText(text);
        }

        /**
         * A click anywhere on the row; null removes it.
         */
        public void setItemClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

        public void setViewClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
        }
    }
}
