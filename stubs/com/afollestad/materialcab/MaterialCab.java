// Stand-in for the MaterialCab library (com.afollestad.materialcab), which is not served: a small
// working contextual action bar written from this app's callers. It turns the ViewStub with the
// given id into a Toolbar made in code and shows the menu, title and close icon on it.
package com.afollestad.materialcab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

public class MaterialCab {

    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private static final String KEY_ACTIVE = "materialcab_active";
    private static final String KEY_STUB_ID = "materialcab_stub_id";
    private static final String KEY_MENU = "materialcab_menu";
    private static final String KEY_CLOSE = "materialcab_close";
    private static final String KEY_TITLE = "materialcab_title";

    private final AppCompatActivity mActivity;
    private final int mViewStubId;
    private Toolbar mToolbar;
    private Callback mCallback;
    private int mMenuRes;
    private int mCloseDrawableRes;
    private CharSequence mTitle;
    private boolean mActive;
    private boolean mFinishing;

    public MaterialCab(AppCompatActivity activity, int viewStubId) {
        mActivity = activity;
        mViewStubId = viewStubId;
    }

    public MaterialCab setMenu(int menuRes) {
        mMenuRes = menuRes;
        if (mToolbar != null) {
            mToolbar.getMenu().clear();
            if (menuRes != 0) {
                mToolbar.inflateMenu(menuRes);
            }
        }
        return this;
    }

    public MaterialCab setCloseDrawableRes(int closeDrawableRes) {
        mCloseDrawableRes = closeDrawableRes;
        if (mToolbar != null) {
            if (closeDrawableRes != 0) {
                mToolbar.setNavigationIcon(closeDrawableRes);
            } else {
                mToolbar.setNavigationIcon(null);
            }
        }
        return this;
    }

    public MaterialCab setTitleRes(int titleRes, Object... formatArgs) {
        mTitle = mActivity.getString(titleRes, formatArgs);
        if (mToolbar != null) {
            mToolbar.setTitle(mTitle);
        }
        return this;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public boolean isActive() {
        return mActive;
    }

    public MaterialCab start(Callback callback) {
        mCallback = callback;
        View view = mActivity.findViewById(mViewStubId);
        if (view instanceof ViewStub) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeViewAt(index);
            mToolbar = new Toolbar(mActivity);
            mToolbar.setId(mViewStubId);
            // The toolbar always gets a white background in this stub; the library's cab takes its
            // background colour from theme attributes.
            mToolbar.setBackgroundColor(Color.WHITE);
            parent.addView(mToolbar, index, params);
        } else if (view instanceof Toolbar) {
            mToolbar = (Toolbar) view;
        } else {
            throw new IllegalStateException("No ViewStub or Toolbar with the cab id in this activity");
        }
        mToolbar.setVisibility(View.VISIBLE);
        setMenu(mMenuRes);
        setCloseDrawableRes(mCloseDrawableRes);
        mToolbar.setTitle(mTitle);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return mCallback != null && mCallback.onCabItemClicked(item);
            }
        });
        mActive = true;
        if (mCallback != null) {
            mCallback.onCabCreated(this, mToolbar.getMenu());
        }
        return this;
    }

    /** Drops the title, menu and close icon. */
    public MaterialCab reset() {
        mTitle = null;
        setMenu(0);
        setCloseDrawableRes(0);
        if (mToolbar != null) {
            mToolbar.setTitle(null);
        }
        return this;
    }

    /**
     * Tells the callback while the bar is still active, then hides it unless the callback returned
     * false. Does nothing when the bar is not active or is already finishing (a callback that
     * finishes it again).
     */
    public void finish() {
        if (!mActive || mFinishing) {
            return;
        }
        mFinishing = true;
        boolean close = mCallback == null || mCallback.onCabFinished(this);
        mFinishing = false;
        if (!close) {
            return;
        }
        mActive = false;
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(KEY_ACTIVE, mActive);
        if (mActive) {
            outState.putInt(KEY_STUB_ID, mViewStubId);
            outState.putInt(KEY_MENU, mMenuRes);
            outState.putInt(KEY_CLOSE, mCloseDrawableRes);
            outState.putCharSequence(KEY_TITLE, mTitle);
        }
    }

    /** Returns a started cab with the saved state, or null when the bundle holds no active cab. */
    public static MaterialCab restoreState(Bundle savedState, AppCompatActivity activity, Callback callback) {
        if (savedState == null || !savedState.getBoolean(KEY_ACTIVE, false)) {
            return null;
        }
        MaterialCab cab = new MaterialCab(activity, savedState.getInt(KEY_STUB_ID));
        cab.mMenuRes = savedState.getInt(KEY_MENU);
        cab.mCloseDrawableRes = savedState.getInt(KEY_CLOSE);
        cab.mTitle = savedState.getCharSequence(KEY_TITLE);
        return cab.start(callback);
    }
}
