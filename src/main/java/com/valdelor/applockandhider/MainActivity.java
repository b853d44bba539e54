/*
 * Runs the main screen. Three tab views each swap a fragment into one container; the apps tab goes
 * through LockMainPresenter, which answers through loadAppInfoSuccess with the list to show. The
 * static CloseApp flag, read in onPause, makes the activity finish when it leaves the foreground.
 * A static helper reports whether a connected network exists.
 */
package com.valdelor.applockandhider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valdelor.applockandhider.AppLock.bean.CommLockInfo;
import com.valdelor.applockandhider.AppLock.module.main.SysAppFragment;
import com.valdelor.applockandhider.AppLock.mvp.contract.LockMainContract;
import com.valdelor.applockandhider.AppLock.mvp.p.LockMainPresenter;
import com.valdelor.applockandhider.BottomBar.FragmentC;
import com.valdelor.applockandhider.BottomBar.FragmentD;

import java.util.List;

/**
 * The main screen: a bottom bar with the apps list, the video vault and the settings.
 */
public class MainActivity extends AppCompatActivity implements LockMainContract.View, View.OnClickListener {

    /**
     * When true, the main screen closes as it leaves the foreground, so the password is asked
     * again. Screens set it false before opening one of their own.
     */
    public static boolean CloseApp;

    private LockMainPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tab_apps).setOnClickListener(this);
        findViewById(R.id.tab_videos).setOnClickListener(this);
        findViewById(R.id.tab_settings).setOnClickListener(this);
        // The activity serves as both context and view of the presenter; loading starts at once,
        // so the apps list appears on start without a tab click.
        mPresenter = new LockMainPresenter(this, this);
        mPresenter.loadAppInfo(this);
    }

    @Override
    public void loadAppInfoSuccess(List<CommLockInfo> data) {
        showFragment(SysAppFragment.newInstance(data));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_apps:
                // Tapping the apps tab asks the presenter again rather than reusing a fragment, so
                // each tap yields a freshly built list through loadAppInfoSuccess.
                mPresenter.loadAppInfo(this);
                break;
            case R.id.tab_videos:
                showFragment(new FragmentC());
                break;
            case R.id.tab_settings:
                showFragment(new FragmentD());
                break;
            default:
                break;
        }
    }

    /**
     * commitAllowingStateLoss lets a swap go through even when the presenter's answer arrives
     * after the state has been saved; such a swap may then be lost on restore. The commit runs
     * asynchronously on the main thread.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (CloseApp) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown, so it is told while the
        // activity is still intact.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Gives true only when an active network exists and reports itself connected; with no active
     * network getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
