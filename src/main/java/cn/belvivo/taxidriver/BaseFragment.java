/*
 * A Fragment base that fixes the set-up order. onCreate passes the arguments to handleArguments.
 * Each onCreateView inflates layoutRes and then runs initField, initView, the click registration
 * on every clickable view, and getServerData, in that order. As the ILifeCycle, it creates a
 * LifeCycleObservable on first request, and onDestroyView finishes it and drops it.
 */
package cn.belvivo.taxidriver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvivo.rxretrofit.lifecycle.ILifeCycle;
import com.belvivo.rxretrofit.lifecycle.LifeCycleObservable;

/**
 * Fragment base: arguments are handled on create; each new view runs initField, initView, the click
 * listeners and getServerData in this order. Requests bound with ObservableProxy.bind(this) end when
 * the view is destroyed.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, ILifeCycle {
    protected View mRootView;
    private LifeCycleObservable mLifeCycleObservable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment attaches the returned view itself, so attachToRoot stays false; mRootView
        // must be set before initField, because f() reads it.
        mRootView = inflater.inflate(layoutRes(), container, false);
        initField();
        initView();
        // clickableViews must return an array, possibly empty; null would throw here. Clicks go to
        // onClick, which does nothing unless a subclass overrides it.
        for (View view : clickableViews()) {
            view.setOnClickListener(this);
        }
        getServerData();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observable is null when no request was bound since the last view. Clearing it lets
        // the next view get a new one.
        if (mLifeCycleObservable != null) {
            mLifeCycleObservable.finish();
            mLifeCycleObservable = null;
        }
    }

    @Override
    public LifeCycleObservable getLifeCycleObservable() {
        if (mLifeCycleObservable == null) {
            mLifeCycleObservable = LifeCycleObservable.create();
        }
        return mLifeCycleObservable;
    }

    protected <T extends View> T f(int id) {
        // An unchecked cast, so a wrong T fails only where the result is used; call it only after
        // onCreateView has set mRootView.
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    protected abstract int layoutRes();

    protected abstract View[] clickableViews();

    protected abstract void handleArguments(Bundle arguments);

    protected abstract void initField();

    protected abstract void initView();

    protected abstract void getServerData();
}
