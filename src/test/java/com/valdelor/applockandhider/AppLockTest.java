/*
 * Drives the lock features end to end under Robolectric. setUp installs four launchable fake
 * packages and clears static lock state; each test then starts activities or LockService, clicks
 * real views and checks the stored preferences, the lock database, the texts shown and the intents
 * that the shadow application records. Apps coming to the front are faked with usage events, and
 * the service's reaction is read after advancing main-looper time.
 */
package com.valdelor.applockandhider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valdelor.applockandhider.AppLock.db.CommLockInfoManager;
import com.valdelor.applockandhider.AppLock.module.lock.UnlockActivity;
import com.valdelor.applockandhider.AppLock.module.lock.stopactivity.StopLockActivity;
import com.valdelor.applockandhider.AppLock.service.LockService;
import com.valdelor.applockandhider.AppLock.utils.SpUtil;
import com.valdelor.applockandhider.BottomBar.FragmentD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private Application app;

    /**
     * Static fields live outside the per-test application, so the unlocked package and CloseApp
     * are reset here, before any activity or service runs.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LockService.setUnlockedPackage(null);
        // With CloseApp false, MainActivity does not finish itself in onPause when a test starts
        // another activity on top of it.
        MainActivity.CloseApp = false;
        // Notes and Maps are ordinary apps; the two other packages are the ones the apps-list test
        // expects to be sorted first.
        install("com.example.notes", "Notes");
        install("com.whatsapp", "WhatsApp");
        install("com.example.maps", "Maps");
        install("com.android.gallery3d", "Gallery");
    }

    /**
     * Registers a package with one activity answering MAIN with the LAUNCHER category, so it shows
     * up in any launcher-intent query made through the package manager.
     */
    private void install(String pkg, CharSequence label) {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // A nonLocalizedLabel is returned as the label without any resource lookup, so any
        // CharSequence, styled ones included, ends up as the shown name.
        pi.applicationInfo.nonLocalizedLabel = label;
        spm.installPackage(pi);
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, f);
    }

    /**
     * Runs the work posted to the main looper, such as fragment transactions and list updates that
     * land after a click.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; idle then
     * flushes the tasks those steps posted.
     */
    private <T extends Activity> T start(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        return a;
    }

    /**
     * Returns only the children currently attached to the list, so the checks rely on every row
     * fitting inside the list's laid-out area.
     */
    private List<View> rows(Activity a, int listId) {
        ViewGroup list = a.findViewById(listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Labels come back in display order, which is what the ordering checks and the name-to-index
     * lookup depend on.
     */
    private List<String> names(Activity a, int listId) {
        List<String> names = new ArrayList<>();
        for (View r : rows(a, listId)) names.add(((TextView) r.findViewById(R.id.app_name)).getText().toString());
        return names;
    }

    /**
     * An absent name gives indexOf -1, so get throws and the test fails at that point instead of
     * clicking the wrong row.
     */
    private CheckBox check(Activity a, int listId, int checkId, String name) {
        return (CheckBox) rows(a, listId).get(names(a, listId).indexOf(name)).findViewById(checkId);
    }

    /**
     * Each entry is a package name followed by a flag, for example "com.example.maps-false".
     */
    private List<String> stored() {
        return SharedPreferenceHelper.getSharedPrefAPPARRAY(app);
    }

    /**
     * Clicking the settings tab and idling commits the settings fragment, so its rows can be found
     * in the activity.
     */
    private Activity settings() {
        MainActivity a = start(MainActivity.class);
        a.findViewById(R.id.tab_settings).performClick();
        idle();
        return a;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Job 1: the apps list shows the launchable apps, important and gallery ones first.
    @Test
    public void appsListShowsInstalledAppsImportantFirst() {
        List<String> names = names(start(MainActivity.class), R.id.recycler_view);
        assertEquals(4, names.size());
        // The first two and the last two names are compared as sets, so the order inside each
        // group is not checked.
        assertEquals(new HashSet<>(Arrays.asList("WhatsApp", "Gallery")), new HashSet<>(names.subList(0, 2)));
        assertEquals(new HashSet<>(Arrays.asList("Notes", "Maps")), new HashSet<>(names.subList(2, 4)));
    }

    // Job 2: locking stores apps and lists them in StopLockActivity; unlocking removes them.
    @Test
    public void lockAndUnlockApps() {
        MainActivity a = start(MainActivity.class);
        // Clicking a row's switch locks that package; the database below is read directly to prove
        // the click was stored.
        check(a, R.id.recycler_view, R.id.switch_lock, "Notes").performClick();
        check(a, R.id.recycler_view, R.id.switch_lock, "Maps").performClick();
        CommLockInfoManager db = new CommLockInfoManager(app);
        assertEquals(new HashSet<>(Arrays.asList("com.example.notes", "com.example.maps")),
                new HashSet<>(db.getLockedPackageNames()));
        // A new MainActivity shows Maps as checked, so the switch state is rebuilt from the
        // database rather than held by the first screen.
        assertTrue(check(start(MainActivity.class), R.id.recycler_view, R.id.switch_lock, "Maps").isChecked());
        // Locked apps appear in the cover list with unchecked boxes, matching the "-false" flag
        // that locking stores.
        StopLockActivity s = start(StopLockActivity.class);
        assertEquals(new HashSet<>(Arrays.asList("Notes", "Maps")), new HashSet<>(names(s, R.id.grid)));
        assertFalse(check(s, R.id.grid, R.id.item_check, "Notes").isChecked());
        // The first activity is still usable after others were started; unlocking Notes removes
        // its database row and also its cover-list entry.
        check(a, R.id.recycler_view, R.id.switch_lock, "Notes").performClick();
        assertEquals(Arrays.asList("com.example.maps"), db.getLockedPackageNames());
        // Only Maps' entry stays, still unflagged, so locking appends a "-false" entry and
        // unlocking drops it.
        assertEquals(Arrays.asList("com.example.maps-false"), stored());
        assertEquals(Arrays.asList("Maps"), names(start(StopLockActivity.class), R.id.grid));
    }

    // Job 3: StopLockActivity's row check and check-all flip the stored entries; empty label.
    @Test
    public void stopLockChecksFlipStoredEntries() {
        // With no stored entries the empty label is shown; it hides once entries exist.
        assertEquals(View.VISIBLE, start(StopLockActivity.class).findViewById(R.id.empty).getVisibility());
        SharedPreferenceHelper.setSharedPrefAppARRAY(app,
                new ArrayList<>(Arrays.asList("com.example.notes-false", "com.example.maps-false")));
        StopLockActivity s = start(StopLockActivity.class);
        assertEquals(View.GONE, s.findViewById(R.id.empty).getVisibility());
        // A row click flips only that entry's flag and keeps the entries in their stored order.
        check(s, R.id.grid, R.id.item_check, "Maps").performClick();
        assertEquals(Arrays.asList("com.example.notes-false", "com.example.maps-true"), stored());
        CheckBox all = s.findViewById(R.id.item_checkall);
        // The first check-all click sets every flag true, even though Maps was true already; the
        // row boxes follow.
        all.performClick();
        assertEquals(Arrays.asList("com.example.notes-true", "com.example.maps-true"), stored());
        assertTrue(check(s, R.id.grid, R.id.item_check, "Notes").isChecked());
        // The second click clears every flag, so check-all sets all entries to its own new state
        // rather than inverting each one.
        all.performClick();
        assertEquals(Arrays.asList("com.example.notes-false", "com.example.maps-false"), stored());
        assertFalse(check(s, R.id.grid, R.id.item_check, "Maps").isChecked());
    }

    // Flips change only the "-true"/"-false" flag, not a package named with "true"; a styled label shows.
    @Test
    public void stopLockFlipsOnlyTheFlag() {
        // Both a package name containing "true" and a styled label are covered: flipping must
        // touch only the trailing flag, and the label must still match as text.
        install("com.example.truenotes", new SpannableString("True Notes"));
        SharedPreferenceHelper.setSharedPrefAppARRAY(app, new ArrayList<>(Arrays.asList("com.example.truenotes-false")));
        StopLockActivity s = start(StopLockActivity.class);
        CheckBox c = check(s, R.id.grid, R.id.item_check, "True Notes");
        assertFalse(c.isChecked());
        // Two clicks must bring the entry back to exactly "com.example.truenotes-false", which
        // fails if a flip rewrites a "true" inside the package name.
        c.performClick();
        c.performClick();
        assertEquals(Arrays.asList("com.example.truenotes-false"), stored());
        CheckBox all = s.findViewById(R.id.item_checkall);
        // The same round trip is made with check-all, which must also leave the package part of
        // the entry untouched.
        all.performClick();
        all.performClick();
        assertEquals(Arrays.asList("com.example.truenotes-false"), stored());
    }

    // Job 4: the settings lock switch starts and stops LockService and sets the tip.
    @Test
    public void lockSwitchStartsAndStopsService() {
        // The starting tip and the tip after stopping are different strings, and both are pinned
        // here.
        Activity a = settings();
        assertEquals("Applock is Stop - Please Turn on to start", text(a, R.id.lock_tip));
        a.findViewById(R.id.switch_compat).performClick();
        // getNextStartedService takes the intent off the shadow's queue, so each started or
        // stopped service is checked only once.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Applock is Started", text(a, R.id.lock_tip));
        // The switch's state is kept in SpUtil under "app_lock_state".
        assertTrue(SpUtil.getInstance().getBoolean("app_lock_state"));
        a.findViewById(R.id.switch_compat).performClick();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Applock is Stop - Turn on to start", text(a, R.id.lock_tip));
    }

    /**
     * Event times start 5 s in the past and grow by 100 ms per call, so every new event is the
     * latest one the service can see.
     */
    private long time = System.currentTimeMillis() - 5000;

    /**
     * Puts a package in front through a usage event and returns the next activity the application
     * started, or null when none was.
     */
    private Intent front(String pkg) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, time += 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing 600 ms runs whatever delayed work the service posted on the main looper, so it
        // has checked the front app at least once before the intent queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(app).getNextStartedActivity();
    }

    // Job 5: LockService opens the unlock screen for a locked app in front until it is unlocked.
    @Test
    public void serviceAsksForLockedAppInFront() {
        // The lock is stored in the database before the service is created, so its first check
        // already sees Notes as locked.
        new CommLockInfoManager(app).lockCommApplication("com.example.notes");
        // startCommand is called with flags 0 and start id 1, as the system would pass for the
        // first start.
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        // Maps is not locked, so its coming to front starts nothing.
        assertNull(front("com.example.maps"));
        Intent i = front("com.example.notes");
        assertEquals(UnlockActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("com.example.notes", i.getStringExtra("lock_package_name"));
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Once Notes is marked unlocked it opens without a prompt again; this app's own package
        // coming to front keeps the unlock.
        LockService.setUnlockedPackage("com.example.notes");
        assertNull(front("com.example.notes"));
        // The trace shows the unlock survives a visit to this app: Notes, own app, Notes again,
        // all without a prompt.
        assertNull(front(app.getPackageName()));
        assertNull(front("com.example.notes"));
        // Another app in front ends the unlock, so the following Notes event prompts once more.
        assertNull(front("com.example.maps"));
        assertNotNull(front("com.example.notes"));
    }

    // A chosen lock time keeps an unlocked app open when it comes back within it; the usage-access
    // screen opens while access is not granted.
    @Test
    public void lockTimeKeepsAppUnlockedWithinIt() {
        // Item 1 of the lock-time list is chosen, which the dialog test shows is 30 seconds,
        // before the service starts.
        choose(openLockTime(settings()), 1);
        new CommLockInfoManager(app).lockCommApplication("com.example.notes");
        // Usage-stats access is set to ignored, so the service's front-app check finds no access.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Robolectric.buildService(LockService.class).create();
        // Without access, the next foreground change opens the usage-access settings screen
        // instead of a lock prompt.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, front("com.example.maps").getAction());
        LockService.setUnlockedPackage("com.example.notes");
        // Notes returns within the 30 s lock time, with Maps visited in between, and stays
        // unlocked each time.
        assertNull(front("com.example.notes"));
        front("com.example.maps");
        assertNull(front("com.example.notes"));
        front("com.example.maps");
        // Only after the looper has moved 30 s on does a return to Notes ask for the password
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotNull(front("com.example.notes"));
    }

    // The screen turning off locks the unlocked app again only while the "Lock screen" row is ON.
    @Test
    public void screenOffLocksAgainWhenLockScreenOn() {
        // The lock-screen row starts OFF, so the first screen-off keeps the unlock; the click
        // turns it ON.
        Activity a = settings();
        new CommLockInfoManager(app).lockCommApplication("com.example.notes");
        Robolectric.buildService(LockService.class).create();
        LockService.setUnlockedPackage("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // With the row OFF, Notes opens after screen-off without a prompt.
        assertNull(front("com.example.notes"));
        // With the row ON, the same screen-off clears the unlock and Notes prompts.
        a.findViewById(R.id.lock_screen).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(front("com.example.notes"));
    }

    // An app checked in the cover list gets a stopped-app notice; a long press shows the password, OK goes home.
    @Test
    public void coverListAppGetsCover() {
        // The stored entry starts false and the row click flips it to true, which puts Notes under
        // the cover.
        SharedPreferenceHelper.setSharedPrefAppARRAY(app, new ArrayList<>(Arrays.asList("com.example.notes-false")));
        check(start(StopLockActivity.class), R.id.grid, R.id.item_check, "Notes").performClick();
        new CommLockInfoManager(app).lockCommApplication("com.example.notes");
        Robolectric.buildService(LockService.class).create();
        // The unlock screen is built from the very intent the service started, so it receives the
        // locked package name.
        Activity u = Robolectric.buildActivity(UnlockActivity.class, front("com.example.notes")).setup().get();
        assertEquals("Unfortunately, Notes has stopped.", text(u, R.id.cover_message));
        assertEquals(View.GONE, u.findViewById(R.id.password_panel).getVisibility());
        // The cover message names the app by its label; a long press on it reveals the hidden
        // password panel.
        u.findViewById(R.id.cover_message).performLongClick();
        assertEquals(View.VISIBLE, u.findViewById(R.id.password_panel).getVisibility());
        // OK on the cover starts the home screen and finishes the unlock screen.
        u.findViewById(R.id.cover_ok).performClick();
        assertTrue(shadowOf(u).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(u.isFinishing());
    }

    /**
     * Clicking the lock-time row opens a dialog; after idling, its list is taken from the latest
     * dialog shown.
     */
    private ListView openLockTime(Activity a) {
        a.findViewById(R.id.lock_when).performClick();
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.lock_time_list);
    }

    /**
     * The child at pos is passed together with pos as both position and id, so this assumes the
     * first visible row is item 0.
     */
    private void choose(ListView lv, int pos) {
        lv.performItemClick(lv.getChildAt(pos), pos, pos);
        idle();
    }

    // Job 6: a lock-time choice sets the label and stores title, time and the screen-off flag.
    @Test
    public void lockTimeDialogStoresChoice() {
        // The lock-time choices are stored in the "applock_settings" preferences under three keys,
        // read back directly here.
        Activity a = settings();
        android.content.SharedPreferences p = app.getSharedPreferences("applock_settings", Context.MODE_PRIVATE);
        ListView lv = openLockTime(a);
        // Item 1 gives the label "30 seconds", 30000 ms and the screen-off flag true, and the
        // dialog closes.
        choose(lv, 1);
        assertEquals("30 seconds", text(a, R.id.lock_time));
        assertEquals("30 seconds", p.getString("lock_apart_title", null));
        assertEquals(30000L, p.getLong("lock_apart_milliseconds", -1));
        assertTrue(p.getBoolean("lock_auto_screen_time", false));
        Dialog d = ShadowDialog.getLatestDialog();
        assertFalse(d.isShowing());
        lv = openLockTime(a);
        // Reopening the dialog marks the stored choice, position 1, as checked.
        assertEquals(1, lv.getCheckedItemPosition());
        // The last item, "After screen off", stores 0 ms and clears the screen-off flag.
        choose(lv, lv.getCount() - 1);
        assertEquals("After screen off", text(a, R.id.lock_time));
        assertEquals(0L, p.getLong("lock_apart_milliseconds", -1));
        assertFalse(p.getBoolean("lock_auto_screen_time", true));
        // The item-click broadcast alone leaves the label as it is.
        app.sendBroadcast(new Intent(FragmentD.ON_ITEM_CLICK_ACTION));
        idle();
        assertEquals("After screen off", text(a, R.id.lock_time));
    }

    // Job 7: pattern-visibility and lock-screen rows flip; random keypad only with PIN type.
    @Test
    public void settingsRowsFlipAndKeypadFollowsType() {
        Activity a = settings();
        // The keypad switch is disabled while the default password type is in use.
        assertFalse(a.findViewById(R.id.keypad_switch).isEnabled());
        a.findViewById(R.id.is_show_path).performClick();
        assertEquals("Invisible Pattern", text(a, R.id.status_pattern_hide_show));
        assertTrue(SpUtil.getInstance().getBoolean("lock_is_hide_line"));
        a.findViewById(R.id.is_show_path).performClick();
        assertEquals("Visible Pattern", text(a, R.id.status_pattern_hide_show));
        assertFalse(SpUtil.getInstance().getBoolean("lock_is_hide_line"));
        a.findViewById(R.id.lock_screen).performClick();
        assertEquals("ON", text(a, R.id.lock_screen_switch));
        assertTrue(SpUtil.getInstance().getBoolean("lock_auto_screen"));
        a.findViewById(R.id.lock_screen).performClick();
        assertEquals("OFF", text(a, R.id.lock_screen_switch));
        // Reading with default true proves the value was stored as false rather than just missing.
        assertFalse(SpUtil.getInstance().getBoolean("lock_auto_screen", true));
        SharedPreferenceHelper.setSharedPreferencePasswordType(app, FragmentD.PINTYPE);
        // A new settings screen reads the PIN type when it is built and then enables the keypad
        // switch.
        assertTrue(settings().findViewById(R.id.keypad_switch).isEnabled());
    }
}
