/*
 * Keeps user session values in the private "jcspreferences" SharedPreferences file: auth, bound
 * phone, uid, user type, platform, and several flags. init must run before the first get(),
 * because the shared instance is built on that first get() from the saved application context.
 * Without it sharedPrefs stays null and every accessor fails. Each setter commits synchronously,
 * and each getter falls back to an empty string, 0 or false when the key is absent.
 */
package com.zx.utils.http;

import android.content.Context;
import android.content.SharedPreferences;

public class OKHttpPreferences {

    public static final String SHARED_PREFERENCE_NAME = "jcspreferences";
    /**
     * Null when the no-argument constructor runs before init; every accessor dereferences it.
     */
    public SharedPreferences sharedPrefs;

    /**
     * Lazily created shared instance. It is not rebuilt if init supplies a context later.
     */
    public static OKHttpPreferences preferences;
    private static Context context;

    public static void init(Context context1) {
        // Stores the application context so the shared instance does not hold an Activity.
        context = context1.getApplicationContext();
    }

    public static OKHttpPreferences get() {
        if (preferences == null) {
            preferences = new OKHttpPreferences();
        }

        return preferences;
    }

    /**
     * Builds a standalone instance over the same file, independent of init and of the shared
     * instance.
     */
    public OKHttpPreferences(Context context) {
        this.sharedPrefs = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public OKHttpPreferences() {
        if (context != null) {
            this.sharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
        }
    }


    /**
     * Auth
     */

    public void setAuth(String auth) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("auth", auth);
        // commit writes to disk on the calling thread, so the value is persisted by the time
        // setAuth returns.
        editor.commit();
    }

    public String getAuth() {
        return sharedPrefs.getString("auth", "");
    }

    public void setBindPhone(String phone) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("bindPhone", phone);
        editor.commit();
    }

    public String getBindPhone() {
        return sharedPrefs.getString("bindPhone", "");
    }

    /**
     * uid
     */
    public void setUid(int uid) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("uid", uid);
        editor.commit();
    }

    public int getUid() {
        // 0 is also the default, so a stored uid of 0 cannot be told apart from no uid.
        return sharedPrefs.getInt("uid", 0);
    }

    public void setUserType(int userType) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("userType", userType);
        editor.commit();
    }

    public int getUserType() {
        return sharedPrefs.getInt("userType", 0);
    }

    public void setPlatForm(int platForm) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("platForm", platForm);
        editor.commit();
    }

    public int getPlatForm() {
        return sharedPrefs.getInt("platForm", 0);
    }

    public void setTaobaoRelation(int type) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("taobao_relation", type);
        editor.commit();
    }

    public int getTaobaoRelation() {
        return sharedPrefs.getInt("taobao_relation", 0);
    }

    /**
     * Overloaded by argument: isClash(boolean) stores the flag and isClash() reads it. wxIsBinding
     * and isSelectedWithdrawMoneyAgreement follow the same pattern.
     */
    public void isClash(boolean isClash) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("isClash", isClash);
        editor.commit();
    }

    public boolean isClash() {
        return sharedPrefs.getBoolean("isClash", false);
    }

    public void wxIsBinding(boolean isBinding) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Stored under the key "isBinding", not the method's name.
        editor.putBoolean("isBinding", isBinding);
        editor.commit();
    }

    public boolean wxIsBinding() {
        return sharedPrefs.getBoolean("isBinding", false);
    }

    public void isSelectedWithdrawMoneyAgreement(boolean isSelected) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("isSelectedWithdrawMoneyAgreement", isSelected);
        editor.commit();
    }

    public boolean isSelectedWithdrawMoneyAgreement() {
        return sharedPrefs.getBoolean("isSelectedWithdrawMoneyAgreement", false);
    }

    /**
     * Resets only auth, bindPhone, uid and isBinding. userType, platForm, taobao_relation, isClash
     * and the agreement flag keep their values. Values are overwritten with the defaults rather
     * than removed, so the getters return the same results either way.
     */
    public void clear() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("auth", "");
        editor.putString("bindPhone", "");
        editor.putInt("uid", 0);
        editor.putBoolean("isBinding", false);
        editor.commit();
    }

}
