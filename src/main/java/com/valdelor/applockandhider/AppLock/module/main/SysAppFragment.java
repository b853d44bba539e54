/*
 * Shows the given apps in a scrolling list, with a fixed set of package names and any package
 * whose name mentions a gallery, settings or file manager placed first. newInstance removes
 * duplicates from the caller's list and stores it in the fragment arguments. init reads the list
 * back from those arguments, builds the ordered list and hands it to MainAdapter. The static
 * impApps list is rebuilt on every init and shared by all instances.
 */
package com.valdelor.applockandhider.AppLock.module.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valdelor.applockandhider.AppLock.adapter.MainAdapter;
import com.valdelor.applockandhider.AppLock.base.BaseFragment;
import com.valdelor.applockandhider.AppLock.bean.CommLockInfo;
import com.valdelor.applockandhider.MainActivity;
import com.valdelor.applockandhider.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SysAppFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private MainAdapter mMainAdapter;
    private List<CommLockInfo> data;
    private List<CommLockInfo> list;
    public static ArrayList<String> impApps;

    public static SysAppFragment newInstance(List<CommLockInfo> data) {
        // Clears a static flag on MainActivity each time a fragment is created.
        MainActivity.CloseApp = false;
        SysAppFragment fragment = new SysAppFragment();
        Bundle args = new Bundle();

        // Remove duplicate entries
        Set<CommLockInfo> set = new HashSet<>();
        // Duplicates are judged by CommLockInfo's equals and hashCode. Passing through a HashSet
        // loses the incoming order, and the caller's own list is changed in place.
        set.addAll(data);
        data.clear();
        data.addAll(set);

        fragment.setData(data);
        // A copy is stored as an ArrayList because Bundle.putSerializable needs a Serializable
        // value.
        args.putSerializable("data", new ArrayList<>(data));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_app_list;
    }

    @Override
    protected void init(View mContentView) {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMainAdapter = new MainAdapter(getContext());
        mRecyclerView.setAdapter(mMainAdapter);

        list = new ArrayList<CommLockInfo>();
        // impApps must be created here, before CreateArrayIMP fills it; recreating it also stops a
        // second init from adding the names twice.
        impApps = new ArrayList<>();

        CreateArrayIMP();
        // The list comes from the arguments, which the system keeps when it recreates the fragment.
        data = (List<CommLockInfo>) getArguments().getSerializable("data");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Important apps, galleries, settings and file managers go to the top
                for (CommLockInfo item : data) {
                    if (impApps.contains(item.getPackageName())) {
                        list.add(0, item);
                    } else {
                        // This is a substring match, so any package name that contains one of
                        // these words is moved up.
                        if (item.getPackageName().contains("gallery") || item.getPackageName().contains("settings") || item.getPackageName().contains("filemanager") || item.getPackageName().contains("filebrowser") || item.getPackageName().contains("fileexplorer")) {
                            list.add(0, item);
                        } else {
                            list.add(item);
                        }
                    }
                }
            }
        });

        mRecyclerView.smoothScrollToPosition(0);
        mMainAdapter.setLockInfos(list);
    }

    public void setData(List<CommLockInfo> data) {
        this.data = data;
    }

    public void CreateArrayIMP() {
        impApps.add("com.whatsapp");
        impApps.add("com.facebook.katana");
        impApps.add("com.instagram.android");
        impApps.add("com.snapchat.android");
        impApps.add("com.facebook.lite");
        impApps.add("com.google.android.gm");
        impApps.add("com.android.chrome");
        impApps.add("com.facebook.orca");
        impApps.add("com.skype.raider");
        impApps.add("com.google.android.youtube");
        impApps.add("com.google.android.apps.docs");
        impApps.add("com.linkedin.android");
        impApps.add("com.android.vending");
    }

}
