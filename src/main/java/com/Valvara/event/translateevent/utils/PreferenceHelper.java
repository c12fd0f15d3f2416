/*
 * Wraps the app's private SharedPreferences file for reading and writing values. Loads read the
 * stored preferences directly. Saves, removals and clears are only staged on an editor, which
 * InitPref must create first and ApplyPref must apply. Staged changes stay invisible to the Load
 * methods until ApplyPref runs.
 */
package com.Valvara.event.translateevent.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    public PreferenceHelper(Context context) {
        this.context=context;
        this.sharedPreferences = context.getSharedPreferences(AppConfig.PREF_STRING, Context.MODE_PRIVATE);
    }


    /**
     * Each call replaces the editor, so changes staged earlier and not yet applied are dropped.
     */
    public void InitPref(){
        this.editor=sharedPreferences.edit();
    }

    public void SaveString(String Key,String Value){
        editor.putString(Key,Value);
    }

    public void SaveInt(String Key,int Value){
        editor.putInt(Key,Value);
    }

    public void SaveBoolean(String Key,boolean Value){
        editor.putBoolean(Key,Value);
    }

    public String LoadString(String Key, String Default){
        return sharedPreferences.getString(Key,Default);
    }

    public int LoadInt(String Key, int Default){
        return sharedPreferences.getInt(Key,Default);
    }

    public boolean LoadBoolean(String Key, boolean Default){
        return sharedPreferences.getBoolean(Key,Default);
    }

    public void ApplyPref(){
        editor.apply();
    }

    /**
     * When applied, the clear runs before any puts on the same editor, so values saved alongside
     * it survive.
     */
    public void ClearAllString(){
        editor.clear();
    }

    public void ClearString(String Key){
        editor.remove(Key);
    }

}
