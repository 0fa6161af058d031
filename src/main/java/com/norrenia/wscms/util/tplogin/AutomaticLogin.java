/*
 * Stores and reads back a third-party login (token, openid, provider type, app id) in the private
 * Account_Info preferences, so a later start can recover it; saveLoginToken writes all fields plus
 * a saved flag, and getLoginToken rebuilds them or returns null.
 */
package com.norrenia.wscms.util.tplogin;

import android.app.Activity;
import android.content.SharedPreferences;

import com.norrenia.wscms.App;

public class AutomaticLogin {
    
    /**
     * Plain holder for the values getLoginToken reads back; app_id comes from the appid key.
     */
    static public class TPLoginInfo{
        public String openid;
        public String token;
        public String type;
        public String app_id;
    }
    
    public static void saveLoginToken(String token,String openid,String type,String app_id)
    {
        SharedPreferences mySharedPreferences= App.getInstance().getApplicationContext(). getSharedPreferences("Account_Info",   
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("isTPAccountSaved",true);
        editor.putString("token", token);
        editor.putString("openid", openid);
        editor.putString("type", type);
        editor.putString("appid", app_id);
        // commit writes before returning, unlike apply.
        editor.commit();
    }
    
    public static TPLoginInfo getLoginToken()
    {
        SharedPreferences mySharedPreferences= App.getInstance().getApplicationContext(). getSharedPreferences("Account_Info",   
                Activity.MODE_PRIVATE);
        // With no saved flag nothing was ever stored, so there is nothing to restore.
        if (mySharedPreferences==null || !mySharedPreferences.contains("isTPAccountSaved")){
            return null;
        }
        Boolean isAccountSaved = false;
        isAccountSaved = mySharedPreferences.getBoolean("isTPAccountSaved", false);
        if (isAccountSaved){
            String token = mySharedPreferences.getString("token", "");
            String openid = mySharedPreferences.getString("openid", "");
            String type = mySharedPreferences.getString("type", "");
            String appid = mySharedPreferences.getString("appid", "");
            // Any field read as null makes the whole record unusable, so null is returned.
            if (appid==null || openid==null || token==null || type==null)
                return null;
            TPLoginInfo info = new TPLoginInfo();
            info.token = token;
            info.openid = openid;
            info.type = type;
            info.app_id = appid;
            return info;
            
        }
        return null;
    }

}
