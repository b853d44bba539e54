/*
 * Builds one CommLockInfo for each launcher activity of other packages, with the locked flag read
 * from CommLockInfoManager at query time, and caches the list in mAppInfos. loadAppInfo queries
 * again on every call and pushes the list to the view while one is attached. searchAppInfo filters
 * the cache by name and fills it first if it is still empty. onDestroy detaches the view, but
 * later calls still refresh the cache.
 */
package com.valdelor.applockandhider.AppLock.mvp.p;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valdelor.applockandhider.AppLock.bean.CommLockInfo;
import com.valdelor.applockandhider.AppLock.db.CommLockInfoManager;
import com.valdelor.applockandhider.AppLock.mvp.contract.LockMainContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable apps (not this one) with their locked flag and hands them to the view.
 */
public class LockMainPresenter implements LockMainContract.Presenter {

    /**
     * Search results come back through this callback, synchronously, on the caller's thread.
     */
    public interface ISearchResultListener {
        void onSearchResult(List<CommLockInfo> commLockInfos);
    }

    private LockMainContract.View mView;
    private Context mContext;
    /**
     * Null until the first load or search; a search reuses it as is, so lock flags changed since
     * then are not seen until loadAppInfo runs again.
     */
    private List<CommLockInfo> mAppInfos;

    public LockMainPresenter(LockMainContract.View view, Context context) {
        mView = view;
        mContext = context;
    }

    @Override
    public void loadAppInfo(Context context) {
        mAppInfos = queryAppInfos(context);
        if (mView != null) {
            mView.loadAppInfoSuccess(mAppInfos);
        }
    }

    @Override
    public void searchAppInfo(String key, ISearchResultListener listener) {
        if (mAppInfos == null) {
            mAppInfos = queryAppInfos(mContext);
        }
        // Matching is a case-insensitive substring test: key "MAIL" matches "Gmail". A null or
        // empty key matches every app that has a name.
        String lowerKey = key == null ? "" : key.toLowerCase();
        List<CommLockInfo> result = new ArrayList<>();
        for (CommLockInfo info : mAppInfos) {
            if (info.getAppName() != null && info.getAppName().toLowerCase().contains(lowerKey)) {
                result.add(info);
            }
        }
        listener.onSearchResult(result);
    }

    @Override
    public void onDestroy() {
        // Only the view is dropped; the cached list and the context stay.
        mView = null;
    }

    private List<CommLockInfo> queryAppInfos(Context context) {
        PackageManager packageManager = context.getPackageManager();
        CommLockInfoManager lockInfoManager = new CommLockInfoManager(context);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each result is one launcher activity, so a package with two of them gives two entries.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        List<CommLockInfo> infos = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            // This app is left out of the list, so it cannot lock itself here.
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            String label = resolveInfo.loadLabel(packageManager).toString();
            infos.add(new CommLockInfo(packageName, label,
                    lockInfoManager.isLockedPackageName(packageName)));
        }
        return infos;
    }
}
