/*
 * Settings screen for the app lock, built as a support-library Fragment. onCreateView inflates the
 * settings layout, restores each row from two preference stores (SpUtil keys and
 * SharedPreferenceHelper flags) and then attaches listeners that write changes back. Rows that
 * need their own flow open activities, and the password ones use startActivityForResult with
 * REQUEST_CHANGE_PWD; onActivityResult and onResume then re-read the stored values so the screen
 * shows what those activities saved. The stored password type, compared against PATTERNTYPE and
 * PINTYPE, decides which change and fake-password activity opens and which rows and switches are
 * usable. The lock-delay choice comes back as a local broadcast, which an inner receiver
 * registered in onCreateView and unregistered in onDestroy handles.
 */
package com.valdelor.applockandhider.BottomBar;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdelor.applockandhider.AppLock.LockThemeActivity;
import com.valdelor.applockandhider.AppLock.bean.LockAutoTime;
import com.valdelor.applockandhider.AppLock.module.HideAppActivity;
import com.valdelor.applockandhider.AppLock.module.SecurityQueActivity;
import com.valdelor.applockandhider.AppLock.module.camera.capphoto.PicSecurityActivity;
import com.valdelor.applockandhider.AppLock.module.lock.GestureCreateActivity;
import com.valdelor.applockandhider.AppLock.module.lock.fake.CreateFakePinActivity;
import com.valdelor.applockandhider.AppLock.module.lock.fake.FakeGestureActivity;
import com.valdelor.applockandhider.AppLock.module.lock.stopactivity.StopLockActivity;
import com.valdelor.applockandhider.AppLock.module.utility.CreatePinActivity;
import com.valdelor.applockandhider.AppLock.module.utility.EnterOldPassActivity;
import com.valdelor.applockandhider.AppLock.module.utility.OldPatternActivity;
import com.valdelor.applockandhider.AppLock.service.LockService;
import com.valdelor.applockandhider.AppLock.utils.SpUtil;
import com.valdelor.applockandhider.AppLock.utils.ToastUtil;
import com.valdelor.applockandhider.AppLock.widget.SelectLockTimeDialog;
import com.valdelor.applockandhider.HintCustomDialog;
import com.valdelor.applockandhider.MainActivity;
import com.valdelor.applockandhider.PolicyManager;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

/**
 * Acts as the shared click handler for most rows, which onClick tells apart by view id. It is also
 * the dismiss listener of the lock-time dialog. The checkboxes and the fake-password button get
 * their own anonymous listeners inside onCreateView.
 */
public class FragmentD extends Fragment implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * The only action added to the receiver's IntentFilter; onReceive checks it again before
     * reading the extras.
     */
    public static final String ON_ITEM_CLICK_ACTION = "on_item_click_action";
    RelativeLayout btn_stopLock, mhide_icon;
    RelativeLayout finger_main, admin_main;
    /**
     * Equals 3. Every change, create or fake password launch uses this same code, so
     * onActivityResult handles all of them in one branch.
     */
    public static final int REQUEST_CHANGE_PWD = 0x03;
    private TextView mBtnChangePwd;
    private TextView btn_change_fakepwd;
    private TextView mLockTime;
    private TextView security_que;
    private TextView mLockTip;
    private TextView mLockScreenSwitch;
    private TextView email_address;

    private TextView pic_security_status;
    /**
     * Each of these checkboxes gets its initial state before its listener is attached, so
     * restoring a stored value does not trigger the listener's side effects.
     */
    private CheckBox mLockSwitch, keypad_switch, fake_onoff, fingure_switch, admin_switch;
    /**
     * Created once in onCreateView and reused each time the lock-when row is tapped;
     * LockSettingReceiver dismisses it after storing a choice.
     */
    private SelectLockTimeDialog dialog;
    private RelativeLayout mIsShowPath;
    private RelativeLayout password_type;

    private RelativeLayout vault;
    private RelativeLayout mLockWhen, mPicSecurity, random_main;
    private RelativeLayout mLockScreen;
    private RelativeLayout mTopLayout;
    private LockSettingReceiver mLockSettingReceiver;
    private PolicyManager policyManager;
    TextView theme, hide_status;
    private TextView status_pattern_hide_show;
    /**
     * The stored password type is compared against these two strings, and PATTERNTYPE is also
     * passed as the second argument of every type lookup. They are public static and not final, so
     * reassigning one changes every comparison in the class.
     */
    public static String PINTYPE = "PIN TYPE";
    public static String PATTERNTYPE = "PATTERN TYPE";

    TextView selextedpasstype;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_setting, container, false);
        policyManager = new PolicyManager(getActivity());

        // Cleared here and again before each activity this fragment launches; any new launch added
        // below should follow the same pattern.
        MainActivity.CloseApp = false;

        mBtnChangePwd = view.findViewById(R.id.btn_change_pwd);
        btn_change_fakepwd = view.findViewById(R.id.btn_change_fakepwd);
        mLockTime = view.findViewById(R.id.lock_time);

        mLockSwitch = view.findViewById(R.id.switch_compat);
        btn_stopLock = view.findViewById(R.id.btn_stopLock);
        keypad_switch = view.findViewById(R.id.keypad_switch);

        mLockWhen = view.findViewById(R.id.lock_when);
        mLockScreen = view.findViewById(R.id.lock_screen);
        mPicSecurity = view.findViewById(R.id.pic_security);

        mIsShowPath = view.findViewById(R.id.is_show_path);
        status_pattern_hide_show = view.findViewById(R.id.status_pattern_hide_show);

        mhide_icon = view.findViewById(R.id.hide_icon);
        hide_status = view.findViewById(R.id.hide_status);


        mLockTip = view.findViewById(R.id.lock_tip);
        mLockScreenSwitch = view.findViewById(R.id.lock_screen_switch);
        mTopLayout = view.findViewById(R.id.top_layout);
        pic_security_status = view.findViewById(R.id.pic_security_status);

        password_type = view.findViewById(R.id.password_type);
        selextedpasstype = view.findViewById(R.id.selextedpasstype);

        fake_onoff = view.findViewById(R.id.fake_onoff);
        vault = view.findViewById(R.id.vault);

        finger_main = view.findViewById(R.id.finger_main);
        fingure_switch = view.findViewById(R.id.fingure_switch);


        theme = view.findViewById(R.id.theme);
        random_main = view.findViewById(R.id.random_main);

        security_que = view.findViewById(R.id.security_que);

        // The receiver is registered for the whole life of the fragment and removed in onDestroy.
        // Its onReceive uses the dialog field, which is assigned just below; broadcasts are
        // delivered later, on the main thread.
        mLockSettingReceiver = new LockSettingReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ON_ITEM_CLICK_ACTION);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLockSettingReceiver, filter);

        // The empty string is the initial title; the lock-when click replaces it with the stored
        // title before each show.
        dialog = new SelectLockTimeDialog(getActivity(), "");
        dialog.setOnDismissListener(this);

        // Restored before the switch's listener is attached further down, so this setChecked
        // neither starts nor stops LockService.
        boolean isLockOpen = SpUtil.getInstance().getBoolean(
                "app_lock_state");

        mLockSwitch.setChecked(isLockOpen);
        boolean isLockAutoScreen = SpUtil.getInstance().getBoolean(
                "lock_auto_screen", false);
        // mLockScreenSwitch is a TextView showing ON or OFF, not a checkbox; onClick flips the
        // stored flag and this text together.
        mLockScreenSwitch.setText(isLockAutoScreen ? "ON" : "OFF");

        // The lock-delay label falls back to "immediately" here, whereas the lock-when click reads
        // the same key with "" as its fallback.
        mLockTime.setText(SpUtil.getInstance().getString(
                "lock_apart_title",
                "immediately"));

        // Shows the stored type string as it is, for example "PATTERN TYPE". onResume refreshes it
        // after a type change.
        selextedpasstype.setText(SharedPreferenceHelper.getSharedPreferencePasswordType(getActivity(),PATTERNTYPE));

        boolean isPicON_OFF = SharedPreferenceHelper.getSharedPreferenceCaptureONOFF(getActivity(), true);

        if (isPicON_OFF) {
            pic_security_status.setText("Enable");
        } else {
            pic_security_status.setText("Disable");
        }


        boolean ishideline = SpUtil.getInstance().getBoolean(
                "lock_is_hide_line");

        if (ishideline) {
            status_pattern_hide_show.setText("Invisible Pattern");

        } else {
            status_pattern_hide_show.setText("Visible Pattern");
        }

        // When this flag is set, the fake-password button and the vault row are hidden entirely
        // rather than greyed out.
        boolean isFakeOpen = SharedPreferenceHelper.getSharedPrefOpenByFake(getActivity(), false);

        if (isFakeOpen) {
            btn_change_fakepwd.setVisibility(View.GONE);
            vault.setVisibility(View.GONE);

        } else {
            btn_change_fakepwd.setVisibility(View.VISIBLE);
            vault.setVisibility(View.VISIBLE);
        }


        // Only sets the box; the listener that writes the flag is attached later, so this restore
        // causes no write.
        boolean isFinger = SharedPreferenceHelper.getSharedPrefFingerEnable(getActivity(), true);

        if (isFinger) {
            fingure_switch.setChecked(true);

        } else {
            fingure_switch.setChecked(false);
        }


        // These rows all go through onClick below. The fake-password button and the checkboxes get
        // dedicated listeners further down.
        mBtnChangePwd.setOnClickListener(this);
        mLockWhen.setOnClickListener(this);
        mLockScreen.setOnClickListener(this);

        mIsShowPath.setOnClickListener(this);
        mLockScreenSwitch.setOnClickListener(this);

        password_type.setOnClickListener(this);
        mPicSecurity.setOnClickListener(this);
        mhide_icon.setOnClickListener(this);
        btn_stopLock.setOnClickListener(this);
        finger_main.setOnClickListener(this);

        theme.setOnClickListener(this);
        vault.setOnClickListener(this);
        security_que.setOnClickListener(this);


        // The tip text reflects whether LockService is running right now, which can differ from
        // the stored app_lock_state switch value.
        if (isMyServiceRunning(LockService.class)) {

            mLockTip.setText("Applock is Started");
        } else {
            mLockTip.setText("Applock is Stop - Please Turn on to start");
        }


        // A random keypad only applies to PIN entry. Under the pattern type the switch is
        // disabled, unchecked and the stored flag is forced to false. Under PIN it is enabled and
        // restored from the flag.
        String checkType = SharedPreferenceHelper.getSharedPreferencePasswordType(getActivity(), PATTERNTYPE);

        if (checkType.equals(PATTERNTYPE)) {
            keypad_switch.setEnabled(false);
            keypad_switch.setChecked(false);
            SharedPreferenceHelper.setSharedPreferenceRandomKeypad(getActivity(), false);
        } else {
            keypad_switch.setEnabled(true);

            boolean RandomPad = SharedPreferenceHelper.getSharedPreferenceRandomKeypad(getActivity(), false);

            if (RandomPad) {
                keypad_switch.setChecked(true);
            } else {
                keypad_switch.setChecked(false);
            }

        }

        boolean isStartHideIcon = SharedPreferenceHelper.getSharedPrefStartHideIcon(getActivity(), false);

        if (isStartHideIcon) {

            hide_status.setText("ON");

        } else {

            hide_status.setText("OFF");
        }


        // Persists the checkbox state directly. A disabled switch under the pattern type cannot be
        // toggled by the user, so the flag stays false there.
        keypad_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferenceHelper.setSharedPreferenceRandomKeypad(getActivity(), true);

                } else {
                    SharedPreferenceHelper.setSharedPreferenceRandomKeypad(getActivity(), false);


                }
            }
        });


        // Persists app_lock_state first and then starts or stops LockService, so the stored flag
        // and the running service change together on each toggle.
        mLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.getInstance().putBoolean(
                        "app_lock_state",
                        isChecked);

                Intent intent = new Intent(getActivity(),
                        LockService.class);

                if (isChecked) {
                    mLockTip.setText("Applock is Started");
                    getActivity().startService(intent);

                } else {
                    mLockTip.setText("Applock is Stop - Turn on to start");
                    getActivity().stopService(intent);
                }
            }

        });


        // Restored before the fake_onoff listener is attached below, so a stored "on" checks the
        // box without launching the fake-password creation activity.
        boolean isFakeON = SharedPreferenceHelper.getSharedPrefFakePassOnOFF(getActivity(), false);

        if (isFakeON) {
            fake_onoff.setChecked(true);
            btn_change_fakepwd.setText("Change Fake vault password");
            btn_change_fakepwd.setEnabled(true);
            btn_change_fakepwd.setTextColor(Color.BLACK);
        } else {
            fake_onoff.setChecked(false);
            btn_change_fakepwd.setText("Change Fake vault password");
            btn_change_fakepwd.setEnabled(false);
            // #80000000 is ARGB with alpha 0x80, 128 of 255, giving roughly half-opaque black for
            // the greyed look of the disabled button.
            btn_change_fakepwd.setTextColor(Color.parseColor("#80000000"));
        }

        // The button's enabled state mirrors fake_onoff, so it opens the fake pattern or fake PIN
        // creation screen that matches the current password type.
        btn_change_fakepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (btn_change_fakepwd.isEnabled()) {
                    MainActivity.CloseApp = false;

                    String checkType = SharedPreferenceHelper.getSharedPreferencePasswordType(getActivity(), PATTERNTYPE);

                    if (checkType.equals(PATTERNTYPE)) {
                        Intent intent = new Intent(getActivity(),
                                FakeGestureActivity.class);
                        startActivityForResult(intent, REQUEST_CHANGE_PWD);
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    } else {

                        Intent intent = new Intent(getActivity(),
                                CreateFakePinActivity.class);
                        startActivityForResult(intent, REQUEST_CHANGE_PWD);
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);

                    }

                } else {

                    Toast.makeText(getActivity(), "First Enable Fake Password", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Calling setChecked with the state the box already has does not notify the listener
        // again, so these calls do not recurse. Only the flag write has an effect.
        fingure_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    fingure_switch.setChecked(true);
                    SharedPreferenceHelper.setSharedPrefFingerEnable(getActivity(), true);

                } else {
                    fingure_switch.setChecked(false);
                    SharedPreferenceHelper.setSharedPrefFingerEnable(getActivity(), false);

                }
            }
        });

        // Checking the box enables the button and opens the creation activity for the current
        // type, but it does not write the on/off flag itself. Unchecking writes false and greys
        // the button.
        fake_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: the user checks the box while the stored flag is still false. When the
                // user returns, onResume calls setChecked(false), which fires the unchecked branch
                // below. That writes false again and disables the button, so the box falls back to
                // the stored value.
                if (isChecked) {

                    btn_change_fakepwd.setText("Change Fake vault password");
                    btn_change_fakepwd.setEnabled(true);
                    btn_change_fakepwd.setTextColor(Color.BLACK);
                    MainActivity.CloseApp = false;

                    String checkType = SharedPreferenceHelper.getSharedPreferencePasswordType(getActivity(), PATTERNTYPE);

                    if (checkType.equals(PATTERNTYPE)) {
                        Intent intent = new Intent(getActivity(),
                                FakeGestureActivity.class);
                        startActivityForResult(intent, REQUEST_CHANGE_PWD);
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    } else {

                        Intent intent = new Intent(getActivity(),
                                CreateFakePinActivity.class);
                        startActivityForResult(intent, REQUEST_CHANGE_PWD);
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);

                    }

                } else {


                    SharedPreferenceHelper.setSharedPrefFakePassOnOFF(getActivity(), false);
                    btn_change_fakepwd.setText("Change Fake vault password");
                    btn_change_fakepwd.setEnabled(false);
                    btn_change_fakepwd.setTextColor(Color.parseColor("#80000000"));
                }
            }
        });


        return view;

    }


    /**
     * Scans the running services and matches the fully qualified class name, so a service with the
     * same simple name in another package does not match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View clickedview) {

        // Each launch case clears MainActivity.CloseApp before starting its activity; the toggle
        // cases only update preferences and labels.
        switch (clickedview.getId()) {

            case R.id.btn_stopLock: {
                MainActivity.CloseApp = false;
                Intent i = new Intent(getActivity(), StopLockActivity.class);
                startActivity(i);
                break;
            }


            case R.id.pic_security: {
                MainActivity.CloseApp = false;
                Intent i = new Intent(getActivity(), PicSecurityActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }

            case R.id.hide_icon: {
                MainActivity.CloseApp = false;
                Intent intent = new Intent(getActivity(), HideAppActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }

            // Shows a hint dialog keyed "FakeLockScreen" that can be closed neither with back nor
            // by touching outside it.
            case R.id.vault: {

                HintCustomDialog dialogHint = new HintCustomDialog(getActivity(), "FakeLockScreen");
                dialogHint.setCancelable(false);
                dialogHint.setCanceledOnTouchOutside(false);
                dialogHint.show();
                break;

            }


            case R.id.password_type: {
                ShowChangePassType();
                break;
            }


            // Tapping the row flips the stored finger flag. The setChecked call also fires
            // fingure_switch's listener, which writes the same value a second time.
            case R.id.finger_main: {

                boolean isFinger = SharedPreferenceHelper.getSharedPrefFingerEnable(getActivity(), true);

                if (isFinger) {

                    fingure_switch.setChecked(false);
                    SharedPreferenceHelper.setSharedPrefFingerEnable(getActivity(), false);
                } else {
                    fingure_switch.setChecked(true);
                    SharedPreferenceHelper.setSharedPrefFingerEnable(getActivity(), true);
                }

                break;
            }


            // Flips whether the pattern path is drawn. The stored flag, the row label and a toast
            // are updated together; this row is visible only under the pattern type (see
            // onResume).
            case R.id.is_show_path: {
                boolean ishideline = SpUtil.getInstance().getBoolean(
                        "lock_is_hide_line", false);
                if (ishideline) {
                    SpUtil.getInstance().putBoolean(
                            "lock_is_hide_line", false);

                    status_pattern_hide_show.setText("Visible Pattern");
                    ToastUtil.showToast("Visible Pattern");

                } else {
                    SpUtil.getInstance().putBoolean(
                            "lock_is_hide_line", true);
                    status_pattern_hide_show.setText("Invisible Pattern");
                    ToastUtil.showToast("Invisible Pattern");
                }

                break;
            }

            case R.id.security_que: {
                MainActivity.CloseApp = false;
                Intent i = new Intent(getActivity(), SecurityQueActivity.class);
                startActivity(i);
                break;
            }


            // Changing the password first goes through the old-pattern or old-PIN screen for the
            // current type. A RESULT_OK return arrives in onActivityResult under
            // REQUEST_CHANGE_PWD.
            case R.id.btn_change_pwd: {
                String checkType = SharedPreferenceHelper.getSharedPreferencePasswordType(getActivity(), PATTERNTYPE);

                if (checkType.equals(PATTERNTYPE)) {
                    MainActivity.CloseApp = false;
                    Intent intent = new Intent(getActivity(),
                            OldPatternActivity.class);
                    startActivityForResult(intent, REQUEST_CHANGE_PWD);
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                } else {
                    MainActivity.CloseApp = false;
                    Intent intent = new Intent(getActivity(),
                            EnterOldPassActivity.class);
                    startActivityForResult(intent, REQUEST_CHANGE_PWD);
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);

                }


                break;
            }

            case R.id.theme: {

                MainActivity.CloseApp = false;

                Intent i = new Intent(getActivity(), LockThemeActivity.class);
                startActivity(i);
                break;
            }

            // Passes the stored lock-delay title to the dialog before showing it. The choice is
            // saved by LockSettingReceiver, not by this click.
            case R.id.lock_when: {
                String title = SpUtil.getInstance().getString(
                        "lock_apart_title", "");
                dialog.setTitle(title);
                dialog.show();
                break;
            }

            // The row and its ON/OFF text both toggle the same lock_auto_screen key, so tapping
            // either one has the same effect.
            case R.id.lock_screen_switch:
            case R.id.lock_screen: {
                boolean isLockAutoScreen = SpUtil.getInstance().getBoolean(
                        "lock_auto_screen", false);
                if (isLockAutoScreen) {
                    SpUtil.getInstance().putBoolean("lock_auto_screen", false);
                    mLockScreenSwitch.setText("OFF");
                } else {
                    SpUtil.getInstance().putBoolean("lock_auto_screen", true);
                    mLockScreenSwitch.setText("ON");
                }
                break;
            }


            default:
                break;
        }

    }


    /**
     * Offers a two-item list; the order the items are added in defines the positions checked in
     * the click handler.
     */
    private void ShowChangePassType() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());

        builderSingle.setTitle("Select Your Password Type");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);

        arrayAdapter.add("Set Pattern");
        arrayAdapter.add("Set Pin");

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {

                String checkType = SharedPreferenceHelper.getSharedPreferencePasswordType(getActivity(), PATTERNTYPE);

                // Position 1 is "Set Pin" and anything else is "Set Pattern". Example: with "PIN
                // TYPE" stored, choosing "Set Pin" only shows a toast, while choosing "Set
                // Pattern" opens GestureCreateActivity for a result.
                if (position == 1) {

                    if (!checkType.equals(PINTYPE)) {
                        MainActivity.CloseApp = false;
                        Intent i = new Intent(getActivity(), CreatePinActivity.class);
                        startActivityForResult(i, REQUEST_CHANGE_PWD);
                    } else {
                        Toast.makeText(getActivity(), "Already Pin Type Selected", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (!checkType.equals(PATTERNTYPE)) {
                        MainActivity.CloseApp = false;
                        Intent intent = new Intent(getActivity(),
                                GestureCreateActivity.class);
                        startActivityForResult(intent, REQUEST_CHANGE_PWD);
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    } else {
                        Toast.makeText(getActivity(), "Already Pattern Type Selected", Toast.LENGTH_SHORT).show();
                    }

                }

                // Runs in every branch, so the list closes whether or not an activity was
                // launched.
                dialog.dismiss();
            }
        });
        builderSingle.show();

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    /**
     * Only RESULT_OK returns are handled; cancelled or failed flows leave the screen unchanged
     * until onResume re-syncs it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CHANGE_PWD:
                    ToastUtil.showToast("Successful");

                    // The password type may have just changed through CreatePinActivity or
                    // GestureCreateActivity. Re-reading it here keeps the keypad switch disabled
                    // under the pattern type and enabled under PIN.
                    String checkType = SharedPreferenceHelper.getSharedPreferencePasswordType(getActivity(), PATTERNTYPE);

                    if (checkType.equals(PATTERNTYPE)) {
                        keypad_switch.setEnabled(false);

                    } else {
                        keypad_switch.setEnabled(true);

                    }

                    break;


                case 100:

                    if (policyManager.isAdminActive()) {

                        admin_switch.setChecked(true);
                        SharedPreferenceHelper.setSharedPrefADMIN(getActivity(), true);

                    } else {
                        SharedPreferenceHelper.setSharedPrefADMIN(getActivity(), false);
                        admin_switch.setChecked(false);
                    }

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Runs on first display and after every launched activity returns. It re-syncs the type label,
     * the type-dependent rows, the capture status, the fake-password controls and the hide-icon
     * status from storage.
     */
    @Override
    public void onResume() {


        selextedpasstype.setText(SharedPreferenceHelper.getSharedPreferencePasswordType(getActivity(),PATTERNTYPE));

        String checkType = SharedPreferenceHelper.getSharedPreferencePasswordType(getActivity(), PATTERNTYPE);

        // Pattern type shows the path-visibility row and hides the random-keypad row; PIN type
        // does the reverse.
        if (checkType.equals(PATTERNTYPE)) {
            keypad_switch.setEnabled(false);
            mIsShowPath.setVisibility(View.VISIBLE);
            random_main.setVisibility(View.GONE);

        } else {
            keypad_switch.setEnabled(true);
            mIsShowPath.setVisibility(View.GONE);
            random_main.setVisibility(View.VISIBLE);

        }


        boolean isPicON_OFF = SharedPreferenceHelper.getSharedPreferenceCaptureONOFF(getActivity(), true);

        if (isPicON_OFF) {
            pic_security_status.setText("Enable");
        } else {
            pic_security_status.setText("Disable");
        }


        // The fake_onoff listener is already attached at this point, so setChecked fires it
        // whenever the box differs from the stored flag. Going from checked to stored-off runs the
        // unchecked branch. Going from unchecked to stored-on would launch the creation activity.
        boolean isFakeON = SharedPreferenceHelper.getSharedPrefFakePassOnOFF(getActivity(), false);

        if (isFakeON) {
            fake_onoff.setChecked(true);
            btn_change_fakepwd.setText("Change Fake vault password");
            btn_change_fakepwd.setEnabled(true);
            btn_change_fakepwd.setTextColor(Color.BLACK);
        } else {
            fake_onoff.setChecked(false);
            btn_change_fakepwd.setText("Change Fake vault password");
            btn_change_fakepwd.setEnabled(false);
            btn_change_fakepwd.setTextColor(Color.parseColor("#80000000"));
        }

        boolean isStartHideIcon = SharedPreferenceHelper.getSharedPrefStartHideIcon(getActivity(), false);

        if (isStartHideIcon) {

            hide_status.setText("ON");

        } else {

            hide_status.setText("OFF");
        }


        super.onResume();
    }

    /**
     * Pairs with the registration in onCreateView; getActivity is still attached at this point in
     * the lifecycle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLockSettingReceiver);
    }

    /**
     * Handles the lock-delay choice delivered by local broadcast: it updates the label, saves the
     * title, milliseconds and timer flag, and then closes the dialog.
     */
    private class LockSettingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ON_ITEM_CLICK_ACTION)) {
                LockAutoTime info = intent.getParcelableExtra("info");
                // A missing isLast extra counts as true. The last item is stored as 0 milliseconds
                // with lock_auto_screen_time off, and any other item stores info.getTime() with
                // the flag on. Example: an item that is not last and whose getTime() returns 30000
                // saves 30000 and true.
                boolean isLast = intent.getBooleanExtra("isLast", true);
                if (isLast) {
                    mLockTime.setText(info.getTitle());
                    SpUtil.getInstance().putString("lock_apart_title",
                            info.getTitle());
                    SpUtil.getInstance().putLong(
                            "lock_apart_milliseconds", 0L);
                    SpUtil.getInstance().putBoolean(
                            "lock_auto_screen_time", false);
                } else {
                    mLockTime.setText(info.getTitle());
                    SpUtil.getInstance().putString("lock_apart_title",
                            info.getTitle());
                    SpUtil.getInstance().putLong(
                            "lock_apart_milliseconds", info.getTime());
                    SpUtil.getInstance().putBoolean(
                            "lock_auto_screen_time", true);
                }
                // Closes the time dialog after every handled choice, which also calls this
                // fragment's onDismiss.
                dialog.dismiss();
            }
        }
    }

}
