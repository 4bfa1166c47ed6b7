/*
 * Stores and reads a single user number under Constants.USER_NUMBER in the default shared
 * preferences, which is a different store from the PREF_NAME file that Utils reads. The write uses
 * commit, so it is synchronous, and a missing value reads back as an empty string.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {
    public static SharedPreferences mPrefs;

    public static void saveUserNumber(String userId, Activity mContext) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(Constants.USER_NUMBER, userId);
        editor.commit();

    }
    public static String getUserNumber(Activity mContext) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return mPrefs.getString(Constants.USER_NUMBER, "");
    }
}
