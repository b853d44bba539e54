/*
 * Stores the app-lock settings through Android SharedPreferences, with one static setter and
 * getter for each setting. Most pairs open a private preferences file named with the same string
 * they use as the key, so each setting sits alone in its own file. The password-type pair uses a
 * file name and a key that differ, and the generic int and boolean methods share PREF_FILE under a
 * key the caller chooses. Two string lists are joined into one string on write and split back on
 * read. Setters use apply, so the same process can read a new value at once while the disk write
 * finishes in the background.
 */
package com.valdelor.applockandhider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds no state of its own: every method is static and fetches the preferences again through the
 * passed Context, so that Context must not be null, and any Context of the app reaches the same
 * files.
 */
public class SharedPreferenceHelper {

    /**
     * Used only by the generic int and boolean methods, which keep their values apart from the
     * named getters' own files. For example, getSharedPreferenceBoolean(context, CaptureONOFF,
     * false) does not see what setSharedPreferenceCaptureONOFF wrote.
     */
    private static final String PREF_FILE = "PREFAPPLOCKDATA";

    //KEY
    public static String EMAILKEY = "MYFINALEMAIL";
    /**
     * Each of these strings serves as both a file name and a key, and none is final. Assigning a
     * new value at runtime sends later reads to a different file, which then return their default.
     */
    public static String PASSWORDTYPE = "PasswordPin";
    /**
     * Only this string is the key for the password type, while PASSWORDTYPE is the file that holds
     * it. Both must stay unchanged for a stored type to be found again.
     */
    public static String KEYPASSWORDTYPE = "KEYPASSWORDTYPE";
    public static String USERPASSWORDKEY = "UserPassword";
    public static String FAKEUSERPASSWORD = "FakeUserPassword";
    public static String RANDOMKEY = "RANDOMKEY";

    public static String UnlockLimit = "UnlockLimit";
    public static String PrefLockApp = "PrefUnlockLockApp";
    public static String CaptureONOFF = "CaptureONOFF";
    /**
     * The value stored on disk is this string, not the field name. Renaming the field is harmless,
     * but editing the string leaves earlier saved values unreachable.
     */
    public static String ImageSwitchONOFF = "ImaegSwitchONOFF";
    public static String PrefSavedMsg = "PrefSavedMsg";
    /**
     * This is message text rather than a key, and no method in this class reads or writes it.
     */
    public static String DefaultMSG = "This is Warning for you, Do not touch my phone!";
    public static String MYMSGONOFF = "MYMSGONOFF";
    public static String WARNINGONOFF = "WARNINGONOFF";

    public static String FakePassOnOFF = "FakePassOnOFF";
    public static String OpenByFake = "OpenByFak";
    public static String ARRAYLISTKEY = "ARRAYLISTKEY";
    public static String StopScreenList = "StopScreenList";
    public static String HideCode = "MyHideCodeapp";
    public static String AppHideStatus = "AppHideStatus";
    public static String StartHideIcon = "StartHideIcon";

    public static String PrefFingerEnable = "PrefFingerEnable";
    public static String PrefADMIN = "PrefADMIN";
    public static String CameraRequest = "CameraRequest";
    public static String PASSOPT = "PASSOPT";
    public static String SelectedTheme = "SelectedTheme";

    public static String QUE = "QUEQUEQUE";
    public static String ANS = "ANSANSANS";


    /**
     * Uses QUE as both the file and the key. After apply returns, getSharedQUE in the same process
     * already sees the new value, even before the disk write completes.
     */
    public static void setSharedQUE(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(QUE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(QUE, value);
        editor.apply();
    }

    /**
     * Returns defValue until something has been stored. Passing null to setSharedQUE removes the
     * entry, so this returns defValue again after that.
     */
    public static String getSharedQUE(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(QUE,
                Context.MODE_PRIVATE);
        return settings.getString(QUE, defValue);
    }

    /**
     * Mirrors setSharedQUE, but under ANS. The two strings live in separate files, so writing one
     * never changes the other.
     */
    public static void setSharedANS(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(ANS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ANS, value);
        editor.apply();
    }

    public static String getSharedANS(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(ANS,
                Context.MODE_PRIVATE);
        return settings.getString(ANS, defValue);
    }


    /**
     * Stored with putInt, so the matching read must also be getInt.
     */
    public static void setSharedPrefSelectedTheme(Context context, int value) {
        SharedPreferences settings = context.getSharedPreferences(SelectedTheme,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SelectedTheme, value);
        editor.apply();
    }

    /**
     * If the key holds a value of another type, getInt throws ClassCastException instead of
     * returning defValue.
     */
    public static int getSharedPrefSelectedTheme(Context context, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(SelectedTheme,
                Context.MODE_PRIVATE);
        return settings.getInt(SelectedTheme, defValue);
    }

    /**
     * The method name aside, both the file and the key are PASSOPT.
     */
    public static void setSharedOTP(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(PASSOPT,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PASSOPT, value);
        editor.apply();
    }

    public static String getSharedOTP(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(PASSOPT,
                Context.MODE_PRIVATE);
        return settings.getString(PASSOPT, defValue);
    }

    /**
     * A plain boolean flag in its own file. A later call overwrites the earlier value; nothing is
     * kept from before.
     */
    public static void setSharedPrefCameraRequest(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(CameraRequest,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CameraRequest, value);
        editor.apply();
    }

    public static boolean getSharedPrefCameraRequest(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(CameraRequest,
                Context.MODE_PRIVATE);
        return settings.getBoolean(CameraRequest, defValue);
    }

    /**
     * Same boolean pattern as the flags above, but under PrefADMIN.
     */
    public static void setSharedPrefADMIN(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PrefADMIN,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PrefADMIN, value);
        editor.apply();
    }

    public static boolean getSharedPrefADMIN(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(PrefADMIN,
                Context.MODE_PRIVATE);
        return settings.getBoolean(PrefADMIN, defValue);
    }

    /**
     * Same boolean pattern, but the file and key are PrefFingerEnable.
     */
    public static void setSharedPrefFingerEnable(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PrefFingerEnable,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PrefFingerEnable, value);
        editor.apply();
    }

    public static boolean getSharedPrefFingerEnable(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(PrefFingerEnable,
                Context.MODE_PRIVATE);
        return settings.getBoolean(PrefFingerEnable, defValue);
    }

    /**
     * Same boolean pattern under StartHideIcon. Its file is separate from AppHideStatus, which
     * holds a string.
     */
    public static void setSharedPrefStartHideIcon(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(StartHideIcon,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(StartHideIcon, value);
        editor.apply();
    }

    public static boolean getSharedPrefStartHideIcon(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(StartHideIcon,
                Context.MODE_PRIVATE);
        return settings.getBoolean(StartHideIcon, defValue);
    }

    /**
     * Stores whatever string it is given. No format is checked here, so readers must handle any
     * value, including defValue.
     */
    public static void setSharedPrefHideStatus(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(AppHideStatus,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(AppHideStatus, value);
        editor.apply();
    }

    public static String getSharedPrefHideStatus(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(AppHideStatus,
                Context.MODE_PRIVATE);
        return settings.getString(AppHideStatus, defValue);
    }

    /**
     * Stores the string unchanged under HideCode. An empty string is kept as a value, while null
     * removes the key.
     */
    public static void setSharedPrefHideCode(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(HideCode,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(HideCode, value);
        editor.apply();
    }

    /**
     * Returns defValue only when no code has been stored or the stored code was removed.
     */
    public static String getSharedPrefHideCode(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(HideCode,
                Context.MODE_PRIVATE);
        return settings.getString(HideCode, defValue);
    }


    /**
     * The list is copied into an array sized to the list before joining. A null list throws
     * NullPointerException at size(), and an empty list is stored as an empty string.
     */
    public static void setSharedPrefStopScreenList(Context context, ArrayList<String> stringList) {

        SharedPreferences settings = context.getSharedPreferences(StopScreenList,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        String[] myStringList = stringList.toArray(new String[stringList.size()]);

        // Items are joined with a three-character separator. An item that itself contains the
        // separator comes back as more than one item on read.
        editor.putString(StopScreenList, TextUtils.join("‚‗‚", myStringList)).apply();


    }

    /**
     * Splits the stored string back into items, so a saved list of "a" and "b" comes back as two
     * items. If the key is absent, the empty default splits into an empty list, and a saved list
     * holding only one empty string also comes back empty. The result is a new ArrayList, so
     * callers can add or remove items; storage changes only when they call the setter again.
     */
    public static ArrayList<String> getSharedPrefStopScreenList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(StopScreenList,
                Context.MODE_PRIVATE);

        return new ArrayList<String>(Arrays.asList(TextUtils.split(settings.getString(StopScreenList, ""), "‚‗‚")));
    }

    /**
     * Uses the same join as the stop-screen list, but under ARRAYLISTKEY in its own file, so the
     * two lists never share storage.
     */
    public static void setSharedPrefAppARRAY(Context context, ArrayList<String> stringList) {

        SharedPreferences settings = context.getSharedPreferences(ARRAYLISTKEY,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        String[] myStringList = stringList.toArray(new String[stringList.size()]);

        editor.putString(ARRAYLISTKEY, TextUtils.join("‚‗‚", myStringList)).apply();


    }

    /**
     * Reads back what setSharedPrefAppARRAY wrote (note the differing capitalisation of the two
     * method names), following the same empty and split rules as getSharedPrefStopScreenList.
     */
    public static ArrayList<String> getSharedPrefAPPARRAY(Context context) {
        SharedPreferences settings = context.getSharedPreferences(ARRAYLISTKEY,
                Context.MODE_PRIVATE);

        return new ArrayList<String>(Arrays.asList(TextUtils.split(settings.getString(ARRAYLISTKEY, ""), "‚‗‚")));
    }

    /**
     * Kept in its own file, apart from the value under USERPASSWORDKEY, so setting one leaves the
     * other untouched.
     */
    public static void setSharedPrefFakeUserPassword(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(FAKEUSERPASSWORD,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(FAKEUSERPASSWORD, value);
        editor.apply();
    }

    /**
     * Returns defValue when no fake password has been stored. The file name FakeUserPassword
     * differs from the real password's file, so the two lookups never collide.
     */
    public static String getSharedPrefFakeUserPassword(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(FAKEUSERPASSWORD,
                Context.MODE_PRIVATE);
        return settings.getString(FAKEUSERPASSWORD, defValue);
    }

    /**
     * The file and key string is "OpenByFak", taken from the field. Code that reads this flag must
     * go through the field, not retype the string.
     */
    public static void setSharedPrefOpenByFake(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(OpenByFake,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(OpenByFake, value);
        editor.apply();
    }

    public static boolean getSharedPrefOpenByFake(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(OpenByFake,
                Context.MODE_PRIVATE);
        return settings.getBoolean(OpenByFake, defValue);
    }

    /**
     * Boolean flag stored on its own, separate from the fake password string itself.
     */
    public static void setSharedPrefFakePassOnOFF(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(FakePassOnOFF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(FakePassOnOFF, value);
        editor.apply();
    }

    public static boolean getSharedPrefFakePassOnOFF(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(FakePassOnOFF,
                Context.MODE_PRIVATE);
        return settings.getBoolean(FakePassOnOFF, defValue);
    }


    /**
     * Boolean flag under WARNINGONOFF. Writing it does not affect MYMSGONOFF or PrefSavedMsg.
     */
    public static void setSharedPreferenceWARNINGONOFF(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(WARNINGONOFF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(WARNINGONOFF, value);
        editor.apply();
    }

    public static boolean getSharedPreferenceWARNINGONOFF(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(WARNINGONOFF,
                Context.MODE_PRIVATE);
        return settings.getBoolean(WARNINGONOFF, defValue);
    }

    public static void setSharedPreferenceMYMSGONOFF(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(MYMSGONOFF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(MYMSGONOFF, value);
        editor.apply();
    }

    /**
     * Returns defValue until setSharedPreferenceMYMSGONOFF has been called at least once.
     */
    public static boolean getSharedPreferenceMYMSGONOFF(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(MYMSGONOFF,
                Context.MODE_PRIVATE);
        return settings.getBoolean(MYMSGONOFF, defValue);
    }

    /**
     * Stores the message string as given, with no length or content check.
     */
    public static void setSharedPrefSavedMsg(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(PrefSavedMsg,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PrefSavedMsg, value);
        editor.apply();
    }

    public static String getSharedPrefSavedMsg(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(PrefSavedMsg,
                Context.MODE_PRIVATE);
        return settings.getString(PrefSavedMsg, defValue);
    }


    public static void setSharedPreferenceImageSwitchONOFF(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(ImageSwitchONOFF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(ImageSwitchONOFF, value);
        editor.apply();
    }

    /**
     * Reads from the file named by the field's string value, so it always agrees with its setter
     * whatever that string is.
     */
    public static boolean getSharedPreferenceImageSwitchONOFF(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(ImageSwitchONOFF,
                Context.MODE_PRIVATE);
        return settings.getBoolean(ImageSwitchONOFF, defValue);
    }

    public static void setSharedPreferenceCaptureONOFF(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(CaptureONOFF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CaptureONOFF, value);
        editor.apply();
    }

    /**
     * Boolean flag under CaptureONOFF. Returns defValue on first run, before anything has been
     * stored.
     */
    public static boolean getSharedPreferenceCaptureONOFF(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(CaptureONOFF,
                Context.MODE_PRIVATE);
        return settings.getBoolean(CaptureONOFF, defValue);
    }

    /**
     * Stored under the string "PrefUnlockLockApp", taken from the PrefLockApp field, so the field
     * is the only link between this setter and its getter.
     */
    public static void setSharedPrefLockApp(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(PrefLockApp,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PrefLockApp, value);
        editor.apply();
    }

    public static String getSharedPrefLockApp(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(PrefLockApp,
                Context.MODE_PRIVATE);
        return settings.getString(PrefLockApp, defValue);
    }


    /**
     * No range check is made: any int, including zero or a negative number, is stored as given.
     */
    public static void setSharedPreferenceUnlockLimit(Context context, int value) {
        SharedPreferences settings = context.getSharedPreferences(UnlockLimit,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(UnlockLimit, value);
        editor.apply();
    }

    /**
     * Reads the dedicated UnlockLimit file. getSharedPreferenceInt(context, UnlockLimit, d) would
     * instead look in PREF_FILE and return d.
     */
    public static int getSharedPreferenceUnlockLimit(Context context, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(UnlockLimit,
                Context.MODE_PRIVATE);
        return settings.getInt(UnlockLimit, defValue);
    }

    /**
     * Despite its generic name, this takes no key. It always writes under EMAILKEY in that key's
     * own file, so it cannot store arbitrary strings the way setSharedPreferenceInt stores
     * arbitrary ints.
     */
    public static void setSharedPreferenceString(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(EMAILKEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(EMAILKEY, value);
        editor.apply();
    }

    public static String getSharedPreferenceString(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(EMAILKEY,
                Context.MODE_PRIVATE);
        return settings.getString(EMAILKEY, defValue);
    }

    /**
     * The caller chooses the key inside PREF_FILE. Writing a boolean under the same key later
     * replaces the int, after which getSharedPreferenceInt on that key throws ClassCastException.
     */
    public static void setSharedPreferenceInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    /**
     * Boolean flag under RANDOMKEY in its own file, apart from PREF_FILE.
     */
    public static void setSharedPreferenceRandomKeypad(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(RANDOMKEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(RANDOMKEY, value);
        editor.apply();
    }

    public static boolean getSharedPreferenceRandomKeypad(Context context, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(RANDOMKEY,
                Context.MODE_PRIVATE);
        return settings.getBoolean(RANDOMKEY, defValue);
    }

    /**
     * Writes under KEYPASSWORDTYPE inside the PASSWORDTYPE file, matching the pair the getter
     * reads.
     */
    public static void setSharedPreferencePasswordType(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(PASSWORDTYPE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEYPASSWORDTYPE, value);
        editor.apply();
    }

    public static String getSharedPreferencePasswordType(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(PASSWORDTYPE,
                Context.MODE_PRIVATE);
        return settings.getString(KEYPASSWORDTYPE, defValue);
    }


    /**
     * Stores the string as given in its own file, and the getter returns it unchanged.
     */
    public static void setSharedPreferenceUserPassword(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(USERPASSWORDKEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERPASSWORDKEY, value);
        editor.apply();
    }

    public static String getSharedPreferenceUserPassword(Context context, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(USERPASSWORDKEY,
                Context.MODE_PRIVATE);
        return settings.getString(USERPASSWORDKEY, defValue);
    }

    /**
     * Reads only from PREF_FILE, and returns defValue when the key was never set there, even if a
     * dedicated file with the same name holds a value.
     */
    public static int getSharedPreferenceInt(Context context, String key,
                                             int defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    /**
     * Same lookup as getSharedPreferenceInt, but for booleans. A key written as an int makes this
     * throw ClassCastException rather than return defValue.
     */
    public static boolean getSharedPreferenceBoolean(Context context, String key,
                                                     boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }

}
