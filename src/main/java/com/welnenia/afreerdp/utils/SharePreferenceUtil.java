/*
 * Wraps the app-private SharedPreferences file "config" with a getter and setter for each key.
 * Every setter commits at once, so a value is written to storage before the setter returns. One
 * Editor, made in the constructor, is shared by all setters, and because each setter commits, it
 * holds no pending changes between calls. Most getters default to an empty string; "Is_encert" and
 * "encert" default to "0", and "isFristOpen" defaults to false.
 */
package com.welnenia.afreerdp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context context) {
        // Every instance that opens "config" reads and writes the same stored values, and
        // MODE_PRIVATE limits the file to this app.
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Removes every key in "config", including keys written through other instances, so every
     * getter afterwards returns its default.
     */
    public void clearShared(){
        editor.clear().commit();
    }

    /**
     * Only this setter returns the result of commit, which is true when the write reached storage.
     */
    public boolean setisFristOpen(boolean isFristOpen) {
        editor.putBoolean("isFristOpen", isFristOpen);
        return editor.commit();
    }

    public boolean getisFristOpen() {
        return sp.getBoolean("isFristOpen", false);
    }


    public void setIs_encert(String Is_encert) {
        editor.putString("Is_encert", Is_encert);
        editor.commit();
    }

    public String getIs_encert() {
        // The default is "0" rather than "", so a caller comparing with "0" treats an unset value
        // the same as a stored "0".
        return sp.getString("Is_encert", "0");
    }


    public void setEncert(String encert) {
        editor.putString("encert", encert);
        editor.commit();
    }

    public String getEncert() {
        // Like Is_encert, an unset encert reads back as "0", not as an empty string.
        return sp.getString("encert", "0");
    }


    public void setpersonDID(String personDID) {
        editor.putString("personDID", personDID);
        editor.commit();
    }


    public String getpersonDID() {
        return sp.getString("personDID", "");
    }

    public void setLocation(String location) {
        editor.putString("location", location);
        editor.commit();
    }


    public String getLocation() {
        return sp.getString("location", "");
    }

    public void setUid(String uid) {
        editor.putString("uid", uid);
        editor.commit();
    }


    public String getUid() {
        return sp.getString("uid", "");
    }


    public String getuNum() {
        return sp.getString("uNum", "");
    }


    public void setuNum(String uNum) {
        editor.putString("uNum", uNum);
        editor.commit();
    }

    public void setphonenumber(String phonenumber) {
        editor.putString("phonenumber", phonenumber);
        editor.commit();
    }


    public String getPhonenumber() {
        return sp.getString("phonenumber", "");
    }

    public void setflag(String flag) {
        editor.putString("flag", flag);
        editor.commit();
    }


    public String getflag() {
        return sp.getString("flag", "");
    }

    /**
     * The key is spelled "verifyTyep", and stored values are found only under that exact spelling,
     * so renaming the key here would hide values saved before.
     */
    public void setVerifyType(String verifyTyep) {
        editor.putString("verifyTyep", verifyTyep);
        editor.commit();
    }


    public String getVerifyType() {
        return sp.getString("verifyTyep", "");
    }

    public void setRealName(String realName) {
        editor.putString("realName", realName);
        editor.commit();
    }

    public String getRealName() {
        return sp.getString("realName", "");
    }

    public void setCertNo(String certNo) {
        editor.putString("certNo", certNo);
        editor.commit();
    }

    public String getCertNo() {
        return sp.getString("certNo", "");
    }

    public void setFragment(String fragment) {
        editor.putString("fragment", fragment);
        editor.commit();
    }

    public String getFragment() {
        return sp.getString("fragment", "");
    }

    public void setEvidenceFragment(String evidenceFragment) {
        editor.putString("evidenceFragment", evidenceFragment);
        editor.commit();
    }

    public String getEvidenceFragment() {
        return sp.getString("evidenceFragment", "");
    }

    public void setBidFragment(String bidFragment) {
        editor.putString("bidFragment", bidFragment);
        editor.commit();
    }

    public String getBidFragment() {
        return sp.getString("bidFragment", "");
    }

    public void setAuthentication(String authentication) {
        editor.putString("authentication", authentication);
        editor.commit();
    }

    public String getAuthentication() {
        return sp.getString("authentication", "");
    }

    /**
     * The value is kept as a string rather than a boolean, and an unset value reads back as "".
     */
    public void setApplication_is_Destroy(String Application_is_Destroy) {
        editor.putString("Application_is_Destroy", Application_is_Destroy);
        editor.commit();
    }

    public String getApplication_is_Destroy() {
        return sp.getString("Application_is_Destroy", "");
    }



    public void setEncryptEvidence(String encryptEvidence) {
        editor.putString("encryptEvidence", encryptEvidence);
        editor.commit();
    }

    public String getEncryptEvidence() {
        return sp.getString("encryptEvidence", "");
    }

    public void setTouchID(String TouchID) {
        editor.putString("TouchID", TouchID);
        editor.commit();
    }

    public String getTouchID() {
        return sp.getString("TouchID", "");
    }


}
