package com.Alveza.no.last.seen.whatsmessenger.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import org.joda.time.DateTime;

public class AppPreferences {
    /**
     * Private mode makes the file readable and writable only by this app; every lookup passes this
     * field, so changing it before an accessor runs affects that call.
     */
    public int mode = Context.MODE_PRIVATE;
    /**
     * Reassigned by most accessors and read as it stands by the deleteThree, alreadyDeleted and
     * powerRestriction accessors, so those rely on the constructor or an earlier call having set
     * it.
     */
    public SharedPreferences preferences;
    /**
     * Kept so each accessor can reopen the file by name; Android hands back the same cached
     * instance for a given name, so reopening on every call is cheap.
     */
    private Context context;

    /**
     * Key for an int that its getter reads with a default of 0 when nothing was stored.
     */
    public String selectOption = "select";

    /**
     * Keys for three battery-related strings written with putString; the stored text is whatever
     * the caller passes.
     */
    public String batteryStandby = "batterystandby";
    public String batterySms = "batterysms";
    public String batteryVideo = "batteryvideo";
    /**
     * Boolean key whose getter defaults to true, unlike most boolean keys here, which default to
     * false.
     */
    public String settingsNot = "settingsNot";

    public String darkTheme = "Darktheme";

    /**
     * Per-app enable keys: each holds an int written by its setter, and each getter returns 1 when
     * the key is absent. These literals are the keys in the file on disk, so editing one leaves
     * values saved under the old text unreachable.
     */
    public String whatsappEnable = "whatsappenable";
    public String instaAppEnable = "isntappenable";
    public String messengerAppEnable = "messengerappenable";
    public String viberEnable = "viberenable";
    public String imoEnable = "imoenable";
    public String lineEnable = "lineenable";
    public String signalEnable = "signalenable";
    public String telegramEnable = "telegramenable";



    /**
     * Per-app notification keys, also ints with a default of 1; the literal text, spelling
     * included, is what existing saved values are stored under, so it must stay as written.
     */
    public String whatsappNotification = "whatsappnotifcation";
    public String instaAppNotification = "isntappnotifcation";
    public String messengerNotification = "messengernotifcation";
    public String viberNotification = "vibernotifcation";
    public String imoNotification = "imoppnotifcation";
    public String lineNotification = "linenotifcation";
    public String signalNotification = "signalnotifcation";
    public String telegramNotification = "telegranotifcation";

    /**
     * Boolean key read and written through the shared field without reopening the file.
     */
    public String powerRestriction = "powerRestrication";
    /**
     * String key whose getter falls back to the literal Minee when unset.
     */
    public String themesValue = "themesValue";

    public String entryHowTo = "entryHowTo";





   /**
    * Both of these boolean keys read as false until their setters store true.
    */
   public String privacyAllow = "privacyAllow";
     public String productBought = "productBought";

    /**
     * Keys for two timestamp strings; their getters fall back to the current time's string when
     * unset.
     */
    public String themeTime = "themetime";
    public String themeTimeLocal = "themetimeLocal";
    /**
     * Int key with a default of 2, unlike the per-app flags' default of 1.
     */
    public String themesEnable = "themesenable";


    /**
     * deleteThree defaults to true and alreadyDeleted to false; the accessors for both use the
     * shared field directly.
     */
    public String deleteThree = "detelethree";
    public String alreadyDeleted = "alreadydele";
    /**
     * String key for a date whose getter also falls back to the current time.
     */
    public String alreadyDeletedDate = "alreadydeleDate";
    /**
     * Int key whose getter returns 0 until a value is stored.
     */
    public String ifadsclose = "ifadsclose";


    @SuppressLint("CommitPrefEdits")
    public AppPreferences(Context context) {
        this.context = context;
        if (this.context != null) {
            preferences = this.context.getSharedPreferences("TodoPrefrences", mode);
        }
        preferences.edit();

    }

    /**
     * Returns 1 until setViberNotification stores something else; for example, after
     * setViberNotification(0) it returns 0.
     */
    public int getViberNotification() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(viberNotification, 1);
    }

    /**
     * Reopens the file and reads the int under whatsappEnable; with nothing stored, as on a fresh
     * install, the result is 1.
     */
    public int getWhatsappEnable() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(whatsappEnable, 1);
    }

        public int getWhatsappNotification() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(whatsappNotification, 1);
    }

    /**
     * Each setter opens an editor, puts one value and calls apply(), which updates memory at once
     * and writes to disk asynchronously without reporting whether the write succeeded.
     */
    public void setBatteryStandby(String batteryStandbyValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(batteryStandby, batteryStandbyValue);
        editor.apply();
    }

    /**
     * this.signalNotification is the key field. The int parameter of the same name shadows it, so
     * without this. the put call would get an int where a String key is expected and would not
     * compile.
     */
    public void setSignalNotification(int signalNotification) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.signalNotification, signalNotification);
        editor.apply();
    }


    /**
     * Any int is stored as given; nothing here limits it to 0 or 1.
     */
    public void setTelegramEnable(int telegramEnableValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(telegramEnable, telegramEnableValue);
        editor.apply();
    }

    public void setEntryHowTo(boolean isEntry) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(entryHowTo, isEntry);
        editor.apply();
    }

    public void setImoEnable(int imoEnableValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(imoEnable, imoEnableValue);
        editor.apply();
    }

    /**
     * Same shadowing as setSignalNotification: this. selects the key field rather than the
     * parameter.
     */
    public void setImoNotification(int imoNotification) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.imoNotification, imoNotification);
        editor.apply();
    }

    public int getSignalEnable() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(signalEnable, 1);
    }


    /**
     * Storing false here overrides the true that isSettingsNot returns for a missing key.
     */
    public void setSettingsNot(boolean settingsNotValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(settingsNot, settingsNotValue);
        editor.apply();
    }

    public int getTelegramNotification() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(telegramNotification, 1);
    }

    public void setLineNotification(int lineNotification) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.lineNotification, lineNotification);
        editor.apply();
    }

    public void setMessengerAppEnable(int messengerAppEnableValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(messengerAppEnable, messengerAppEnableValue);
        editor.apply();
    }

    public void setMessengerNotification(int messengerNotification) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.messengerNotification, messengerNotification);
        editor.apply();
    }

    public int getImoNotification() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(imoNotification, 1);
    }

    public void setViberEnable(int viberEnableValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(viberEnable, viberEnableValue);
        editor.apply();
    }

    public int getInstaAppNotification() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(instaAppNotification, 1);
    }


    public void setWhatsappEnable(int whatsappEnableValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(whatsappEnable, whatsappEnableValue);
        editor.apply();
    }


    /**
     * The parameter name ends in s, so it does not shadow the key field and the put call needs no
     * this.
     */
    public void setWhatsappNotification(int whatsappNotifications) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(whatsappNotification, whatsappNotifications);
        editor.apply();
    }

    public int getMessengerAppEnable() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(messengerAppEnable, 1);
    }

    public int getMessengerNotification() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(messengerNotification, 1);
    }

    /**
     * Returns false when nothing was stored, so it is true only after setProductBought(true) has
     * been applied.
     */
    public boolean isProductBought() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getBoolean(productBought, false);
    }

    /**
     * Defaults to true: a missing key reads as true.
     */
    public boolean isSettingsNot() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getBoolean(settingsNot, true);
    }

    public int getSignalNotification() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(signalNotification, 1);
    }

    /**
     * Returns 2 when unset; for example, before any setThemesEnable call the result is 2, and
     * after setThemesEnable(0) it is 0.
     */
    public int getThemesEnable() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(themesEnable, 2);
    }

    public String getThemeTime() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        // The default DateTime.now().toString() is computed on every call, even when a stored value is
        // returned.
        return preferences.getString(themeTime, DateTime.now().toString());
    }


    /**
     * Same fallback as getThemeTime: an unset key yields the current time's string, so two calls
     * made before any set can return different values.
     */
    public String getThemeTimeLocal() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getString(themeTimeLocal, DateTime.now().toString());
    }

    public int getViberEnable() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(viberEnable, 1);
    }

    public void setThemeTimeLocal(String themeTimeValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(themeTimeLocal, themeTimeValue);
        editor.apply();
    }

    public void setLineEnable(int lineEnableValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(lineEnable, lineEnableValue);
        editor.apply();
    }

    public void setThemesEnable(int themesEnableValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(themesEnable, themesEnableValue);
        editor.apply();
    }

    public void setViberNotification(int viberNotification) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.viberNotification, viberNotification);
        editor.apply();
    }


    public void setSignalEnable(int signalEnableValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(signalEnable, signalEnableValue);
        editor.apply();
    }


    public void setDarkTheme(boolean darkThemesValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(darkTheme, darkThemesValue);
        editor.apply();
    }

    /**
     * Uses the preferences field as it stands rather than reopening the file.
     */
    public void setDeleteThree(boolean deleteThreeValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(deleteThree, deleteThreeValue);
        editor.apply();
    }

    public void setTelegramNotification(int telegramNotification) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.telegramNotification, telegramNotification);
        editor.apply();
    }

    public void setAlreadyDeletedDate(String alreadyDeletedDateValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(alreadyDeletedDate, alreadyDeletedDateValue);
        editor.apply();
    }

    public void setThemeTime(String themeTimeValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(themeTime, themeTimeValue);
        editor.apply();
    }

    public void setInstaAppNotification(int instaAppNotificationValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(instaAppNotification, instaAppNotificationValue);
        editor.apply();
    }

    /**
     * Returns the literal Minee until setThemesValue stores a string.
     */
    public String getThemesValue() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getString(themesValue, "Minee");
    }

    public String getAlreadyDeletedDate() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        // Shares the DateTime.now() default with the theme time getters, also computed on every call.
        return preferences.getString(alreadyDeletedDate, DateTime.now().toString());
    }

    public int getImoEnable() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(imoEnable, 1);
    }

    public int getInstaAppEnable() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(instaAppEnable, 1);
    }
    public int getLineEnable() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(lineEnable, 1);
    }

    public int getLineNotification() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(lineNotification, 1);
    }

    /**
     * this. picks the key field, because the parameter shares its name.
     */
    public void setInstaAppEnable(int instaAppEnable) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.instaAppEnable, instaAppEnable);
        editor.apply();
    }

    /**
     * A missing key reads as true, so this reports true until setDeleteThree(false) has been
     * applied.
     */
    public boolean isDeleteThree(){
        return preferences.getBoolean(deleteThree, true);
    }

    /**
     * Like setDeleteThree, this writes through the existing field without reopening the file.
     */
    public void setAlreadyDeleted(boolean alreadyDeletedValue){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(alreadyDeleted, alreadyDeletedValue);
        editor.apply();
    }

    /**
     * Defaults to false when the key is absent.
     */
    public boolean isDarkTheme() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getBoolean(darkTheme, false);
    }

    public void setBatteryVideo(String batteryVideoValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(batteryVideo, batteryVideoValue);
        editor.apply();
    }

    public void setThemesValue(String themesValueV) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(themesValue, themesValueV);
        editor.apply();
    }

    public void setPowerRestriction(boolean powerRestrictionValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(powerRestriction, powerRestrictionValue);
        editor.apply();
    }

    public void setPrivacyAllow(boolean privacyAllowValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(privacyAllow, privacyAllowValue);
        editor.apply();
    }

    public int getTelegramEnable() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(telegramEnable, 1);
    }

    public void setBatterySms(String batterySmsValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(batterySms, batterySmsValue);
        editor.apply();
    }

    public void setProductBought(boolean islp) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(productBought, islp);
        editor.apply();
    }

    /**
     * Defaults to false and reads the field without reopening the file.
     */
    public boolean isAlreadyDeleted(){
        return preferences.getBoolean(alreadyDeleted, false);
    }

    /**
     * Defaults to false and, like setPowerRestriction, uses the existing field.
     */
    public boolean isPowerRestriction(){

        return preferences.getBoolean(powerRestriction, false);
    }

    public int getSelectOption() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);

        return preferences.getInt(selectOption, 0);
    }

    /**
     * Returns 0 until setIfadsclose stores a value.
     */
    public int getIfadsclose() {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getInt(ifadsclose, 0);
    }

    public void setIfadsclose(int ifadscloseValue) {
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ifadsclose, ifadscloseValue);
        editor.apply();
    }

    /**
     * Defaults to false when no value has been stored.
     */
    public boolean isPrivacyAllow(){
        preferences = context.getSharedPreferences("TodoPrefrences", mode);
        return preferences.getBoolean(privacyAllow, false);
    }
}
