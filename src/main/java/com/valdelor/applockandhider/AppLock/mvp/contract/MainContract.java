/*
 * Pairs the main app list view with a presenter that loads all apps, optionally sorted, or only
 * locked apps, and passes the resulting list back through loadAppInfoSuccess.
 */
package com.valdelor.applockandhider.AppLock.mvp.contract;

import android.content.Context;

import com.valdelor.applockandhider.AppLock.base.BasePresenter;
import com.valdelor.applockandhider.AppLock.base.BaseView;
import com.valdelor.applockandhider.AppLock.bean.CommLockInfo;

import java.util.List;

public interface MainContract {
    interface View extends BaseView<Presenter> {
        // UI更新的方法
        void loadAppInfoSuccess(List<CommLockInfo> data);
    }

    interface Presenter extends BasePresenter {
        // 业务逻辑方法
        void loadAppInfo(Context context, boolean toSort);
        /**
         * Loads only the locked apps' info.
         */
        void loadLockAppInfo(Context context);
        /**
         * Called by the view when it is torn down.
         */
        void onDestroy();
    }
}
