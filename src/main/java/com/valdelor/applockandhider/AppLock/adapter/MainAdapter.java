/*
 * Binds CommLockInfo rows into a RecyclerView, each with the app label, its icon from
 * PackageManager and a checkbox for its lock state. Toggling the checkbox flips the info object in
 * place and writes the change to two stores: the CommLockInfoManager table and the suffixed
 * package list in SharedPreferenceHelper. UnlockActivity looks in that list for a "-true" entry to
 * decide whether to show its cover. setLockInfos swaps in a whole list and redraws every row.
 */
package com.valdelor.applockandhider.AppLock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdelor.applockandhider.AppLock.bean.CommLockInfo;
import com.valdelor.applockandhider.AppLock.db.CommLockInfoManager;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of installed apps with a lock switch. Locking stores the package in CommLockInfoManager and
 * adds "<package>-false" to the stored app list; unlocking removes it from both.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 until setLockInfos runs; setLockInfos keeps the caller's
     * list reference, so lock changes flip the caller's own objects.
     */
    private List<CommLockInfo> mLockInfos = new ArrayList<>();
    private CommLockInfoManager mLockInfoManager;

    public MainAdapter(Context context) {
        mContext = context;
        // One manager serves the adapter for its whole life, and it opens and closes the database
        // on every call.
        mLockInfoManager = new CommLockInfoManager(context);
    }

    public void setLockInfos(List<CommLockInfo> lockInfos) {
        mLockInfos = lockInfos;
        notifyDataSetChanged();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_list, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Final so the anonymous listener below captures this row's own info, not whatever row is
        // bound later.
        final CommLockInfo info = mLockInfos.get(position);
        holder.mAppName.setText(info.getAppName());

        PackageManager packageManager = mContext.getPackageManager();
        Drawable icon;
        try {
            // A package that is no longer installed throws NameNotFoundException, and the platform
            // default icon is shown instead.
            icon = packageManager.getApplicationIcon(info.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            icon = packageManager.getDefaultActivityIcon();
        }
        holder.mAppIcon.setImageDrawable(icon);

        // The recycled row still has the listener of its previous app.
        holder.mSwitch.setOnCheckedChangeListener(null);
        // Without clearing the listener first, this setChecked would fire the previous app's
        // listener and lock or unlock that app.
        holder.mSwitch.setChecked(info.isLocked());
        holder.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lock(info);
                } else {
                    unlock(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Treats a null list passed to setLockInfos as zero rows.
        return mLockInfos == null ? 0 : mLockInfos.size();
    }

    private void lock(CommLockInfo info) {
        String packageName = info.getPackageName();
        info.setLocked(true);
        mLockInfoManager.lockCommApplication(packageName);
        ArrayList<String> appList = SharedPreferenceHelper.getSharedPrefAPPARRAY(mContext);
        // Adds an entry only when neither suffix is present, so a "-true" mark survives and no
        // duplicate appears; locking com.x while "com.x-true" is stored writes nothing to the
        // list.
        if (!appList.contains(packageName + "-false") && !appList.contains(packageName + "-true")) {
            appList.add(packageName + "-false");
            SharedPreferenceHelper.setSharedPrefAppARRAY(mContext, appList);
        }
    }

    private void unlock(CommLockInfo info) {
        String packageName = info.getPackageName();
        info.setLocked(false);
        mLockInfoManager.unlockCommApplication(packageName);
        ArrayList<String> appList = SharedPreferenceHelper.getSharedPrefAPPARRAY(mContext);
        // Removes both suffixed forms because either one may be stored; List.remove drops only the
        // first match of each.
        appList.remove(packageName + "-false");
        appList.remove(packageName + "-true");
        SharedPreferenceHelper.setSharedPrefAppARRAY(mContext, appList);
    }

    static class MainViewHolder extends RecyclerView.ViewHolder {

        ImageView mAppIcon;
        TextView mAppName;
        CheckBox mSwitch;

        /**
         * Looks up the three row views once per holder, so binding does not search the view tree
         * again.
         */
        MainViewHolder(View itemView) {
            super(itemView);
            mAppIcon = itemView.findViewById(R.id.app_icon);
            mAppName = itemView.findViewById(R.id.app_name);
            mSwitch = itemView.findViewById(R.id.switch_lock);
        }
    }
}
