package com.go.makemoney.piggystorage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, all in one preferences file.
 */
public class SharedPrefernceUtility {
    private static final String PREF_NAME = "piggy_storage";
    private final SharedPreferences preferences;

    public SharedPrefernceUtility(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setiduu(String iduu) {
        preferences.edit().putString("iduu", iduu).apply();
    }

    public String getiduu() {
        return preferences.getString("iduu", null);
    }

    public void setdevice_id(String device_id) {
        preferences.edit().putString("device_id", device_id).apply();
    }

    public String getdevice_id() {
        return preferences.getString("device_id", null);
    }

    public String getUserId() {
        return preferences.getString(ASCUtils.USER_ID, null);
    }

    public String getunique_id() {
        return preferences.getString(ASCUtils.UNIQUE_ID, null);
    }

    public String getfname() {
        return preferences.getString("fname", null);
    }

    public String getmobile_no() {
        return preferences.getString("mobile_no", null);
    }

    public String getreferralkey() {
        return preferences.getString("referralkey", null);
    }

    public void setLogedin(boolean logedin) {
        preferences.edit().putBoolean("logedin", logedin).apply();
    }

    public String getBanner2() {
        return preferences.getString("banner2", null);
    }

    public String getBanner3() {
        return preferences.getString("banner3", null);
    }

    public void setBanner_block(boolean banner_block) {
        preferences.edit().putBoolean("banner_block", banner_block).apply();
    }

    public boolean getBanner_block() {
        return preferences.getBoolean("banner_block", false);
    }
}
