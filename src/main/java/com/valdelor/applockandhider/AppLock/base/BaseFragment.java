/*
 * Lets a subclass name its layout and set up its views in init, which runs inside onCreateView
 * before the view is returned.
 */
package com.valdelor.applockandhider.AppLock.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the layout that getContentViewId names and hands it to init.
 */
public abstract class BaseFragment extends Fragment {

    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(getContentViewId(), container, false);
        init(mContentView);
        return mContentView;
    }

    protected abstract int getContentViewId();

    protected abstract void init(View mContentView);

    /**
     * Searches only the inflated content view, which is set in onCreateView, so it is usable from
     * init onward.
     */
    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
