/*
 * Drives the settings screens under Robolectric and checks that each control stores its value and
 * shows it again, reading results back through SharedPreferenceHelper, the package manager and
 * Robolectric shadows. Small helpers do the repeated work: open runs the full lifecycle, click
 * presses a view and then drains the main looper, and text, icon and splashState read back what
 * the app now shows. setUp clears the static MainActivity.CloseApp flag first, because static
 * state outlives a single test. Outgoing-call broadcasts and permission callbacks are fired by
 * hand to reach the dial-code and hide-icon paths.
 */
package com.valdelor.applockandhider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdelor.applockandhider.AppLock.LockThemeActivity;
import com.valdelor.applockandhider.AppLock.module.HideAppActivity;
import com.valdelor.applockandhider.AppLock.module.SecurityQueActivity;
import com.valdelor.applockandhider.AppLock.module.SplashActivity;
import com.valdelor.applockandhider.AppLock.module.camera.CamSettingActivity;
import com.valdelor.applockandhider.AppLock.module.camera.capphoto.PicSecurityActivity;
import com.valdelor.applockandhider.AppLock.module.lock.UnlockActivity;
import com.valdelor.applockandhider.AppLock.module.lock.stopactivity.StopLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application context. Preferences and component states written through it are
     * what the assertions read back.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // CloseApp is static, and another test sets it to true to make pausing finish
        // MainActivity. If that value carried over, the pause and stop in the first test would
        // finish the screen before its restart.
        MainActivity.CloseApp = false;
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the activity returned already
     * has its views inflated and its listeners bound.
     */
    private <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Draining after every click lets dialogs, toasts and posted updates that the click caused
        // exist before the next assertion looks for them.
        idle();
    }

    private void idle() {
        // Runs every task already due on the main looper. Work that the app posts does not run
        // until the looper is idled like this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon(Activity a) {
        // Compares by the drawable resource the image was created from, so the play and pause
        // states can be checked against R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(R.id.playmsg)).getDrawable()).getCreatedFromResId();
    }

    private int splashState() {
        // DEFAULT means the launcher activity was never touched, DISABLED means the icon is hidden
        // and ENABLED means it was shown again explicitly.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, SplashActivity.class));
    }

    // Job 1: the photo switch turns the settings tab's status to Disable; its entry opens CamSettingActivity.
    @Test
    public void picSecuritySwitchShowsInSettingsTab() {
        // The controller is kept, not just the activity, so the same MainActivity can later be
        // restarted and resumed to see whether it refreshes its status text.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.tab_settings);
        assertEquals("Enable", text(main.get(), R.id.pic_security_status));
        click(main.get(), R.id.pic_security);
        assertEquals(PicSecurityActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // Main is paused and stopped to mimic leaving it for the picture-security screen. The
        // status can only be expected to change once main comes back.
        main.pause().stop();
        PicSecurityActivity pic = open(PicSecurityActivity.class);
        click(pic, R.id.capture_switch);
        click(pic, R.id.cam_setting);
        assertEquals(CamSettingActivity.class.getName(),
                shadowOf(pic).getNextStartedActivity().getComponent().getClassName());
        // The status is expected to read Disable only after this restart and resume, so the tab
        // must re-read the stored switch on return rather than only at creation.
        main.restart().resume();
        assertEquals("Disable", text(main.get(), R.id.pic_security_status));
    }

    // Job 2: the unlock limit dialog, the message dialog (OK and Cancel) and the three switches store their values.
    @Test
    public void camSettingLimitMessageAndSwitches() {
        CamSettingActivity a = open(CamSettingActivity.class);
        assertEquals("2 try", text(a, R.id.lock_time));
        click(a, R.id.cap_time);
        // The limit dialog lists choices. Item index 3 is expected to give both the label "5 try"
        // and a stored limit of 5.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        assertEquals("5 try", text(a, R.id.lock_time));
        // The default of 0 makes a missing write fail instead of passing by chance.
        assertEquals(5, SharedPreferenceHelper.getSharedPreferenceUnlockLimit(app, 0));

        assertEquals(SharedPreferenceHelper.DefaultMSG, text(a, R.id.msg));
        editMessage(a, "Hands off", DialogInterface.BUTTON_POSITIVE);
        // Cancelling with different text must leave the stored message and the label as the
        // positive button set them.
        editMessage(a, "Other", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Hands off", SharedPreferenceHelper.getSharedPrefSavedMsg(app, ""));
        assertEquals("Hands off", text(a, R.id.msg));

        click(a, R.id.photo_switch);
        click(a, R.id.msg_onoff);
        click(a, R.id.warning_onoff);
        // Each read uses a default of true, so a false result proves the switch actually wrote
        // false, starting from on.
        assertFalse(SharedPreferenceHelper.getSharedPreferenceImageSwitchONOFF(app, true));
        assertFalse(SharedPreferenceHelper.getSharedPreferenceMYMSGONOFF(app, true));
        assertFalse(SharedPreferenceHelper.getSharedPreferenceWARNINGONOFF(app, true));
        // Only the latest toast is checked, so this "Off" comes from the warning switch clicked
        // last.
        assertEquals("Off", ShadowToast.getTextOfLatestToast());
        click(a, R.id.warning_onoff);
        // The default of false means a true result proves the second click wrote the switch back
        // on.
        assertTrue(SharedPreferenceHelper.getSharedPreferenceWARNINGONOFF(app, false));
    }

    /**
     * The dialog is found as the latest alert dialog, so this must run directly after the click
     * that opens it. Otherwise an older dialog would be edited.
     */
    private void editMessage(Activity a, String value, int button) {
        click(a, R.id.main_msg);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editTextDialogUserInput)).setText(value);
        d.getButton(button).performClick();
        idle();
    }

    // Job 2: play speaks the stored message; the icon shows pause while speaking and play when done; pause stops.
    @Test
    public void playSpeaksStoredMessage() {
        // The message is stored before the screen opens, so the screen has to read it from
        // preferences when playing.
        SharedPreferenceHelper.setSharedPrefSavedMsg(app, "Hands off");
        CamSettingActivity a = open(CamSettingActivity.class);
        click(a, R.id.playmsg);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow TextToSpeech never initialises on its own. Calling onInit with SUCCESS by
        // hand is what lets the screen's speak path run.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Hands off", shadowOf(tts).getLastSpokenText());
        // Running a single task catches the in-between state, with the pause icon showing. The
        // idle that follows runs the rest, after which the play icon must be back.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(R.drawable.btn_pause_icon, icon(a));
        idle();
        assertEquals(R.drawable.btn_play_icon, icon(a));

        // This click is made without idling, so the next single step shows pause again while
        // speech is still under way.
        a.findViewById(R.id.playmsg).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(R.drawable.btn_pause_icon, icon(a));
        // A click while speaking must stop the engine and put the play icon back at once.
        click(a, R.id.playmsg);
        assertTrue(shadowOf(tts).isStopped());
        assertEquals(R.drawable.btn_play_icon, icon(a));
    }

    // Job 2 rules: stored limit and switches are restored on open without writing or toasting; unknown limits show "2 try".
    @Test
    public void camSettingRestoresStoredState() {
        SharedPreferenceHelper.setSharedPreferenceUnlockLimit(app, 7);
        SharedPreferenceHelper.setSharedPreferenceMYMSGONOFF(app, false);
        // Opening after the writes checks restore-on-create: the limit 7 is shown literally and
        // the message switch is unchecked. The photo switch has no stored value and stays checked.
        CamSettingActivity a = open(CamSettingActivity.class);
        assertEquals("7 try", text(a, R.id.lock_time));
        assertFalse(((CompoundButton) a.findViewById(R.id.msg_onoff)).isChecked());
        assertTrue(((CompoundButton) a.findViewById(R.id.photo_switch)).isChecked());
        // A null toast shows that setting the switches from stored values did not fire their
        // change handlers.
        assertNull(ShadowToast.getTextOfLatestToast());
        SharedPreferenceHelper.setSharedPreferenceUnlockLimit(app, 4);
        // A stored limit of 4 must show the default "2 try" label on a fresh screen, even though 7
        // was shown as stored.
        assertEquals("2 try", text(open(CamSettingActivity.class), R.id.lock_time));
    }

    // Job 3: a chosen theme is stored and shown checked when the screen is reopened.
    @Test
    public void themeIsStoredAndShownChecked() {
        LockThemeActivity a = open(LockThemeActivity.class);
        assertTrue(((CompoundButton) a.findViewById(R.id.theme_classic)).isChecked());
        click(a, R.id.theme_blue);
        // The blue theme is expected to be stored as 2, and the classic theme is checked when
        // nothing is stored.
        assertEquals(2, SharedPreferenceHelper.getSharedPrefSelectedTheme(app, 0));
        // A new instance is opened so that the checked state must come from preferences, not from
        // the clicked view.
        assertTrue(((CompoundButton) open(LockThemeActivity.class).findViewById(R.id.theme_blue)).isChecked());
    }

    // Job 4: hiding the icon disables SplashActivity and back; the code needs at least 4 digits.
    @Test
    public void hideIconAndCode() {
        // CALL_PHONE is granted first. Without it the toggle only requests the permission and
        // changes nothing.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        HideAppActivity a = open(HideAppActivity.class);
        click(a, R.id.icon_hide);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, splashState());
        assertTrue(SharedPreferenceHelper.getSharedPrefStartHideIcon(app, false));
        // A second toggle must re-enable the launcher activity and store false. The default of
        // true proves the write happened.
        click(a, R.id.icon_hide);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, splashState());
        assertFalse(SharedPreferenceHelper.getSharedPrefStartHideIcon(app, true));

        EditText code = (EditText) a.findViewById(R.id.entercode);
        // The code field starts filled with "1234". The first press of update_icon only unlocks
        // the field for editing and saves nothing.
        assertEquals("1234", code.getText().toString());
        click(a, R.id.update_icon);
        assertTrue(code.isEnabled());
        code.setText("123");
        click(a, R.id.update_icon);
        assertEquals("Must enter minimum 4 Digit", ShadowToast.getTextOfLatestToast());
        // The "none" default proves the three-digit code was rejected without writing anything.
        assertEquals("none", SharedPreferenceHelper.getSharedPrefHideCode(app, "none"));
        code.setText("98765");
        click(a, R.id.update_icon);
        assertEquals("98765", SharedPreferenceHelper.getSharedPrefHideCode(app, "none"));
        // After a successful save the field is locked again, so the next change needs another
        // unlocking press.
        assertFalse(code.isEnabled());
    }

    /**
     * Sends an outgoing-call broadcast whose initial result data is the dialled number. The final
     * receiver records the result data after every app receiver has run: null means an app
     * receiver cancelled the call, and the number itself means it was passed on untouched. The
     * one-element array lets the anonymous receiver write a value out, and "unset" shows that the
     * final receiver never ran.
     */
    private String dial(String number) {
        String[] result = {"unset"};
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        result[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        idle();
        return result[0];
    }

    // Job 4: with the icon hidden, dialling the saved code cancels the call and opens the unlock screen.
    @Test
    public void dialingHideCodeOpensUnlock() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        HideAppActivity a = open(HideAppActivity.class);
        click(a, R.id.icon_hide);
        // The first press unlocks the code field and the second press saves 8080, with the icon
        // already hidden.
        click(a, R.id.update_icon);
        ((EditText) a.findViewById(R.id.entercode)).setText("8080");
        click(a, R.id.update_icon);
        assertNull(dial("8080"));
        assertEquals(UnlockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Any other number must pass through unchanged and must not start an activity.
        assertEquals("5550100", dial("5550100"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Job 4 rules: without CALL_PHONE the toggle changes nothing; a final denial is not asked again;
    // granting it afterwards hides the icon.
    @Test
    public void hideIconWaitsForPermission() {
        HideAppActivity a = open(HideAppActivity.class);
        click(a, R.id.icon_hide);
        // The request is recorded so that assertSame can later prove that the denial triggered no
        // new permission request.
        Object asked = shadowOf(a).getLastRequestedPermission();
        // The result is delivered by hand with request code 1, the code HideAppActivity is
        // expected to use for this permission.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, splashState());
        assertFalse(SharedPreferenceHelper.getSharedPrefStartHideIcon(app, false));
        // A later grant must complete the pending hide without another click.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, splashState());
        assertTrue(SharedPreferenceHelper.getSharedPrefStartHideIcon(app, false));
    }

    // Job 5: the stored question and answer are shown and btn_update saves new ones.
    @Test
    public void securityQuestionShownAndSaved() {
        SharedPreferenceHelper.setSharedQUE(app, "What is your favorite movie?");
        SharedPreferenceHelper.setSharedANS(app, "Casablanca");
        SecurityQueActivity a = open(SecurityQueActivity.class);
        Spinner s = (Spinner) a.findViewById(R.id.spinner1);
        // The stored question is expected at spinner position 4 and its answer is prefilled.
        assertEquals(4, s.getSelectedItemPosition());
        assertEquals("Casablanca", text(a, R.id.answer));
        // Position 2 is chosen, so the question saved is that entry's text, not the text stored
        // earlier.
        s.setSelection(2);
        ((EditText) a.findViewById(R.id.answer)).setText("Ana");
        click(a, R.id.btn_update);
        assertEquals("What is the name of your favorite childhood friend?", SharedPreferenceHelper.getSharedQUE(app, ""));
        assertEquals("Ana", SharedPreferenceHelper.getSharedANS(app, ""));
        // A successful update closes the screen.
        assertTrue(a.isFinishing());
    }

    // Job 6: the ad banners are visible with a network and hidden without one; leaving drops the pending ad.
    @Test
    public void adBannersFollowNetwork() {
        Class<?>[] screens = {HideAppActivity.class, CamSettingActivity.class, StopLockActivity.class};
        for (Class<?> c : screens) {
            ActivityController<? extends Activity> s = Robolectric.buildActivity(c.asSubclass(Activity.class)).setup();
            assertEquals(View.VISIBLE, s.get().findViewById(R.id.adView).getVisibility());
            // Each screen is destroyed in turn so that nothing it posted can outlive it.
            s.pause().stop().destroy();
        }
        idle();
        // Duration.ZERO from getNextScheduledTaskTime means no delayed task is left on the main
        // looper. So destroying the screens must have cancelled any pending ad work.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // A null active network stands for no connection. Every screen opened after this must hide
        // its banner.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<?> c : screens) {
            assertEquals(View.GONE, open(c.asSubclass(Activity.class)).findViewById(R.id.adView).getVisibility());
        }
    }
}
