/*
 * Reads and writes the app's settings and its saved contact list in one private preferences file
 * named "list", committing each write synchronously. The contact list is kept as a single JSON
 * string under the key user, built and parsed with Gson. All methods share the static settings
 * field: those taking a Context reassign it, while the no-Context getters and setters reuse
 * whatever it last held, so a Context-taking call must run before them.
 */
package garvalia.myphotophonedailer.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPrefApi {
    private static final String PRE_DIALPAD_PHOTO = "photo";
    private static final String PREFS_NAME = "list";
    private static final String FLOATDIALPAD = "floatdialpad";
    /**
     * Shared by every method and null until a Context-taking method assigns it.
     */
    private static SharedPreferences settings;
    /**
     * Only the list and first-run writers use this field; the other setters open a fresh editor
     * each time.
     */
    private static SharedPreferences.Editor editor;
    private static final String SEEKBAR = "seekbar";
    private static final String BUTTONCOLOR = "buttonclr";
    private static final String FILLBG = "fillbg";
    private static final String FONTPOSITION = "text";
    private static final String TEXTCOLOR = "textcolor";
    private static final String SOUND = "sound";
    private static final String WORD = "word";
    private static final String TONE = "tone";

    /**
     * Replaces the whole stored list with the JSON of userList, and commit writes it before
     * returning; an empty list is stored as "[]".
     */
    public static void save_User_To_Shared_Prefs(Context context, List<Contact> userList) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(userList);
        editor.putString("user", jsonFavorites);
        editor.commit();
    }

    /**
     * Returns null when the user key is absent, otherwise a new list parsed from the stored JSON
     * array; for example a stored "[]" gives an empty ArrayList that can be added to.
     */
    public static ArrayList<Contact> getUsers(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        List<Contact> favorites;
        if (settings.contains("user")) {
            String jsonFavorites = settings.getString("user", null);
            Gson gson = new Gson();
            Contact[] favoriteItems = gson.fromJson(jsonFavorites,
                    Contact[].class);
            favorites = Arrays.asList(favoriteItems);
            // Copied into an ArrayList because Arrays.asList gives a fixed-size view whose add
            // throws, and callers append to the result.
            favorites = new ArrayList<Contact>(favorites);
        } else
            return null;
        return (ArrayList<Contact>) favorites;
    }

    //   save in SharedPreference
    public static void setisfirst(Context context, boolean value) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("isfrst", value);
        editor.commit();
    }

    public static boolean getisfirst(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so this reads true until a value is stored with setisfirst.
        return settings.getBoolean("isfrst", true);
    }

    /**
     * Needs settings already assigned by a Context-taking method, as do all the no-Context methods
     * below.
     */
    public static void setDialpadPhoto(String path) {
        settings.edit().putString(PRE_DIALPAD_PHOTO, path).commit();
    }

    public static String getDialpadPhoto() {

        // Returns the empty string when no path has been stored.
        return settings.getString(PRE_DIALPAD_PHOTO, "");
    }

    public static void setseekbar(Float value) {
        settings.edit().putFloat(SEEKBAR, value).commit();
    }

    public static Float getseekbar() {

        // Defaults when nothing is stored: seekbar 1, button colour gray, fill off, font position
        // 4, text colour black, sound on, word sound on, tone off, float dialpad off.
        return settings.getFloat(SEEKBAR, 1);
    }

    public static void setButtoncolor(int value) {
        settings.edit().putInt(BUTTONCOLOR, value).commit();
    }

    public static int getButtoncolor() {

        return settings.getInt(BUTTONCOLOR, Color.GRAY);
    }

    public static void setfillbutton(boolean value) {
        settings.edit().putBoolean(FILLBG, value).commit();
    }

    public static boolean getfillbutton() {

        return settings.getBoolean(FILLBG, false);
    }

    public static void setfontposition(int value) {
        settings.edit().putInt(FONTPOSITION, value).commit();
    }

    public static int getfontposition() {

        return settings.getInt(FONTPOSITION, 4);
    }

    public static int gettextcolor() {

        return settings.getInt(TEXTCOLOR, Color.BLACK);
    }

    public static void settextcolor(int value) {
        settings.edit().putInt(TEXTCOLOR, value).commit();
    }

    public static void setsound(boolean value) {
        settings.edit().putBoolean(SOUND, value).commit();
    }

    public static boolean getsound() {

        return settings.getBoolean(SOUND, true);
    }

    public static void setwordsound(boolean value) {
        settings.edit().putBoolean(WORD, value).commit();
    }

    public static boolean getwordsound() {

        return settings.getBoolean(WORD, true);
    }

    public static void settonesound(boolean value) {
        settings.edit().putBoolean(TONE, value).commit();
    }

    public static boolean gettonesound() {

        return settings.getBoolean(TONE, false);
    }

    /**
     * Reassigns the shared settings before writing, so it can run before any other call.
     */
    public static void setfloatdial(boolean value, Context context) {

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(FLOATDIALPAD, value).commit();
    }

    public static boolean getfloatdial(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Defaults to false when never set.
        return settings.getBoolean(FLOATDIALPAD, false);
    }

}
