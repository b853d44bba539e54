/*
 * Backs the app grid, where each position is one stored entry of the form "<package>-true" or
 * "<package>-false". getView re-reads the list from shared preferences, resolves the label and
 * icon through PackageManager, and sets the checkbox from the entry's flag. Toggling a row
 * re-reads the list, swaps that entry's flag and writes the whole list back. Because every read
 * and write goes through preferences, row toggles and the activity's check-all see each other's
 * changes. getItem and getItemId return fixed placeholders; getCount and getView carry the data.
 */
package com.valdelor.applockandhider.AppLock.module.lock.stopactivity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

import java.util.ArrayList;

public class StopScreenAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Reassigned from preferences by getView, checkedOrnot and the row listeners, so getCount
     * reports the size from the latest of those reads.
     */
    ArrayList<String> mAppList;

    public StopScreenAdapter(Context context) {
        mContext = context;
        mAppList = SharedPreferenceHelper.getSharedPrefAPPARRAY(mContext);
    }

    public int getCount() {
        return mAppList.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    // Builds the row for one stored app entry ("<package>-true" / "<package>-false")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.stop_single, null);
        }

        // Re-read on each bind so a row reflects flags written elsewhere, such as by check-all.
        mAppList = SharedPreferenceHelper.getSharedPrefAPPARRAY(mContext);

        // Strips the flag: "com.a-true" becomes "com.a". Plain replace removes these substrings
        // wherever they occur, not only at the end.
        String packagename = mAppList.get(position).replace("-false", "").replace("-true", "");

        TextView app_name = v.findViewById(R.id.app_name);
        ImageView app_icon = v.findViewById(R.id.app_icon);
        final CheckBox item_check = v.findViewById(R.id.item_check);

        PackageManager packageManager = mContext.getPackageManager();

        String appName = null;
        // If the package is no longer installed, appName stays null and the label is set to empty
        // text.
        try {
            appName = packageManager.getApplicationLabel(packageManager.
                    getApplicationInfo(packagename, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        app_name.setText(appName);

        // For a missing package, icon stays null and the image view is cleared.
        Drawable icon = null;
        try {
            icon = mContext.getPackageManager().getApplicationIcon(packagename);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        app_icon.setImageDrawable(icon);

        // A recycled row still carries the listener of its previous position
        item_check.setOnCheckedChangeListener(null);
        // The checked state is set while no listener is attached, so binding a row does not write
        // to preferences.
        item_check.setChecked(checkedOrnot(position));


        // position is captured per bind, so each listener rewrites only its own entry; the list is
        // re-read first to avoid overwriting newer stored flags.
        item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mAppList = SharedPreferenceHelper.getSharedPrefAPPARRAY(mContext);
                    mAppList.set(position, mAppList.get(position).replaceAll("-false$", "-true"));
                    item_check.setChecked(true);
                    Log.e("CheckedData", mAppList.get(position));
                    SharedPreferenceHelper.setSharedPrefAppARRAY(mContext, mAppList);
                } else {
                    mAppList = SharedPreferenceHelper.getSharedPrefAPPARRAY(mContext);
                    mAppList.set(position, mAppList.get(position).replaceAll("-true$", "-false"));
                    item_check.setChecked(false);
                    Log.e("CheckedData", mAppList.get(position));
                    SharedPreferenceHelper.setSharedPrefAppARRAY(mContext, mAppList);
                }
            }
        });

        return v;
    }

    /**
     * Reads the stored list fresh. "com.a-true" gives true; "com.a-false" or an entry with no flag
     * gives false.
     */
    public boolean checkedOrnot(int pos) {
        mAppList = SharedPreferenceHelper.getSharedPrefAPPARRAY(mContext);
        // An entry whose flag is "-true" counts as checked.
        if (mAppList.get(pos).endsWith("-true")) {
            return true;
        } else {
            return false;
        }

    }
}
