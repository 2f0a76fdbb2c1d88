/*
 * Typed accessors over the private "settings" preferences file, covering feature toggles,
 * language, do-not-disturb times, the white list and the charge history. Each getInstance call
 * builds a new wrapper, but all wrappers share the one file through the application context, so
 * every instance sees every write. Writes use apply: they land in memory at once and reach disk in
 * the background.
 */
package com.mirevik.boostmobile.extendbatterylife.utilsb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharePreferenceUtils {
    private final SharedPreferences pref;

    private SharePreferenceUtils(Context context) {
        // The application context keeps a wrapper from holding on to an activity.
        pref = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtils getInstance(Context context) {
        return new SharePreferenceUtils(context);
    }

    private boolean get(String key, boolean def) {
        return pref.getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * Notification and Celsius default to true; the other boolean toggles default to false.
     */
    public boolean getNotification() { return get("notification", true); }
    public void setNotification(boolean value) { put("notification", value); }

    public boolean getKillApp() { return get("killApp", false); }
    public void setKillApp(boolean value) { put("killApp", value); }

    public boolean getLowBatteryReminder() { return get("lowBatteryReminder", false); }
    public void setLowBatteryReminder(boolean value) { put("lowBatteryReminder", value); }

    public boolean getChargeFullReminder() { return get("chargeFullReminder", false); }
    public void setChargeFullReminder(boolean value) { put("chargeFullReminder", value); }

    public boolean getCoolDownReminder() { return get("coolDownReminder", false); }
    public void setCoolDownReminder(boolean value) { put("coolDownReminder", value); }

    public boolean getBoostReminder() { return get("boostReminder", false); }
    public void setBoostRemindert(boolean value) { put("boostReminder", value); }

    // true: Celsius, false: Fahrenheit
    public boolean getTempFormat() { return get("tempFormat", true); }
    public void setTempFormat(boolean value) { put("tempFormat", value); }

    public boolean getFastCharge() { return get("fastCharge", false); }
    public void setFastCharge(boolean value) { put("fastCharge", value); }

    /**
     * Write-only here; MainScreenTest expects destroying the main screen to set it false.
     */
    public void setFlagAds(boolean value) { put("flagAds", value); }

    /**
     * Stored under languageChange; LanguageActivity sets it after a pick.
     */
    public void saveLanguageChange(boolean value) { put("languageChange", value); }

    public String getLanguage() { return pref.getString("language", ""); }
    public void setLanguage(String value) { pref.edit().putString("language", value).apply(); }

    // Do-not-disturb times as HHMM
    public int getDndStart() { return pref.getInt("dndStart", 2200); }
    public void setDndStart(int value) { pref.edit().putInt("dndStart", value).apply(); }

    public int getDndStop() { return pref.getInt("dndStop", 700); }
    public void setDndStop(int value) { pref.edit().putInt("dndStop", value).apply(); }

    // Package names that the boost and cool tools leave running
    public Set<String> getWhiteList() { return new HashSet<>(pref.getStringSet("whiteList", new HashSet<>())); }
    public void setWhiteList(Set<String> value) { pref.edit().putStringSet("whiteList", value).apply(); }

    // Charge history, one "startMillis,startLevel,endLevel" line per charge, newest first
    public String getChargeHistory() { return pref.getString("chargeHistory", ""); }
    /**
     * Replaces the whole history; BatteryNotification prepends a line and writes the result back.
     */
    public void setChargeHistory(String value) { pref.edit().putString("chargeHistory", value).apply(); }
}
