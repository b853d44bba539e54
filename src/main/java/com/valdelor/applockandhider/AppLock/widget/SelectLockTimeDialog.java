/*
 * Shows five fixed lock-time choices as a single-choice list and ticks the one whose label equals
 * the title string it holds. Tapping a row broadcasts that choice in-app and leaves closing the
 * dialog to the receiver. The title can change before or after the list exists, and the tick
 * follows it.
 */
package com.valdelor.applockandhider.AppLock.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdelor.applockandhider.AppLock.bean.LockAutoTime;
import com.valdelor.applockandhider.BottomBar.FragmentD;
import com.valdelor.applockandhider.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the lock-time choices and marks the current one. A choice is sent as the in-app
 * FragmentD.ON_ITEM_CLICK_ACTION broadcast (extras "info" and "isLast"); FragmentD dismisses the
 * dialog when it gets it.
 */
public class SelectLockTimeDialog extends Dialog {

    private Context mContext;
    private String mTitle;
    private List<LockAutoTime> mTimes;
    private ListView mListView;

    public SelectLockTimeDialog(Context context, String title) {
        super(context);
        mContext = context;
        mTitle = title;
        mTimes = new ArrayList<>();
        // Each entry pairs a label with a delay in milliseconds. The first and last both carry 0,
        // so only the label and the isLast extra set them apart.
        mTimes.add(new LockAutoTime("immediately", 0));
        mTimes.add(new LockAutoTime("30 seconds", 30000));
        mTimes.add(new LockAutoTime("1 minute", 60000));
        mTimes.add(new LockAutoTime("5 minutes", 300000));
        mTimes.add(new LockAutoTime("After screen off", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lock_time);

        List<String> titles = new ArrayList<>();
        // The adapter shows labels only, and row positions equal indices in mTimes, which the
        // click handler relies on.
        for (LockAutoTime time : mTimes) {
            titles.add(time.getTitle());
        }
        mListView = findViewById(R.id.lock_time_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(mContext,
                android.R.layout.simple_list_item_single_choice, titles));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FragmentD.ON_ITEM_CLICK_ACTION);
                intent.putExtra("info", mTimes.get(position));
                // True only for the last entry, "After screen off", at position 4 of 5.
                intent.putExtra("isLast", position == mTimes.size() - 1);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        markCurrent();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Kept as a plain string so markCurrent can compare it with labels. Before onCreate the
        // list is still null, so the tick is applied later in onStart.
        mTitle = title == null ? null : title.toString();
        if (mListView != null) {
            markCurrent();
        }
    }

    private void markCurrent() {
        // Clears first so an old tick goes. A title that matches no label, or a null title, leaves
        // nothing ticked.
        mListView.clearChoices();
        for (int i = 0; i < mTimes.size(); i++) {
            if (mTimes.get(i).getTitle().equals(mTitle)) {
                mListView.setItemChecked(i, true);
            }
        }
    }
}
