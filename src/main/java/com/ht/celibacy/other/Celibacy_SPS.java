/*
 * Wraps one private SharedPreferences file holding app flags and numbers: an intro flag, the
 * content language, a first-time flag and a day number per content kind, a language-message flag,
 * a GCM flag and a notification day. Every setter writes through the single Editor made in the
 * constructor and calls apply, which updates the in-memory values at once and writes to disk in
 * the background. Getters fall back to false for booleans, -1 for day numbers and hindi for the
 * language when a key was never written.
 */
package com.ht.celibacy.other;

import android.content.Context;
import android.content.SharedPreferences;

public class Celibacy_SPS {

    private SharedPreferences sps;
    private SharedPreferences.Editor editor;
    /**
     * Name of the preferences file, so every instance built from any Context of the app reads and
     * writes the same stored values.
     */
    private String SPS_KEY = "Celibacy_sps";

    public Celibacy_SPS(Context mContext) {

        sps = mContext.getSharedPreferences(SPS_KEY, Context.MODE_PRIVATE);
        // One editor serves every setter; each setter calls apply right after its put, so each
        // value is committed on its own call.
        editor = sps.edit();

    }

    /**
     * Removes every key in this file, after which all getters return their defaults, including the
     * language going back to hindi.
     */
    public void clearPreferences(Context c) {

        editor.clear().apply();
    }

    public void setCelibacyInto(boolean celibacyInto) {
        editor.putBoolean("Intro", celibacyInto);
        editor.apply();
    }

    public boolean getCelibacyInto() {
        // False until the intro flag is saved.
        return sps.getBoolean("Intro", false);
    }

    public void setCelibacyLanguage(String celibacyLanguage) {
        editor.putString("Language", celibacyLanguage);
        editor.apply();
    }

    public String getCelibacyLanguage() {
        // hindi is returned until a language is saved, and CalibacyLocalDB stamps each new row
        // with this value.
        return sps.getString("Language", "hindi");
    }

    public void setViewsData_FirstTime(boolean views_FirstTime) {
        editor.putBoolean("ViewsViewFirstTime", views_FirstTime);
        editor.apply();
    }

    public boolean getViewsData_FirstTime() {
        return sps.getBoolean("ViewsViewFirstTime", false);
    }

    public void setViewsData_Day(int views_Day) {
        editor.putInt("ViewsViewDay", views_Day);
        editor.apply();
    }

    public int getViewsData_Day() {
        // -1 means no day was saved yet, since a stored day is whatever int the caller passed.
        return sps.getInt("ViewsViewDay", -1);
    }

    public void setTipsData_FirstTime(boolean views_FirstTime) {
        editor.putBoolean("TipsViewFirstTime", views_FirstTime);
        editor.apply();
    }

    public boolean getTipsData_FirstTime() {
        return sps.getBoolean("TipsViewFirstTime", false);
    }

    public void setTipsData_Day(int views_Day) {
        editor.putInt("TipsViewDay", views_Day);
        editor.apply();
    }

    public int getTipsData_Day() {
        // Returns -1 until a tips day is saved.
        return sps.getInt("TipsViewDay", -1);
    }

    public void setStoryData_FirstTime(boolean story_FirstTime) {
        editor.putBoolean("StoryViewFirstTime", story_FirstTime);
        editor.apply();
    }

    public boolean getStoryData_FirstTime() {
        return sps.getBoolean("StoryViewFirstTime", false);
    }

    public void setStoryData_Day(int story_Day) {
        editor.putInt("StoryViewDay", story_Day);
        editor.apply();
    }

    public int getStoryData_Day() {
        return sps.getInt("StoryViewDay", -1);
    }

    public void setQuoteData_FirstTime(boolean quote_FirstTime) {
        editor.putBoolean("QuoteViewFirstTime", quote_FirstTime);
        editor.apply();
    }

    public boolean getQuoteData_FirstTime() {
        return sps.getBoolean("QuoteViewFirstTime", false);
    }

    public void setQuoteData_Day(int quote_Day) {
        editor.putInt("QuoteViewDay", quote_Day);
        editor.apply();
    }

    public int getQuoteData_Day() {
        return sps.getInt("QuoteViewDay", -1);
    }

    /**
     * The experience keys use the shorter Exp prefix, and both this setter and its getter use
     * ExpViewFirstTime, so they stay paired.
     */
    public void setExperienceData_FirstTime(boolean ExpData_FirstTime) {
        editor.putBoolean("ExpViewFirstTime", ExpData_FirstTime);
        editor.apply();
    }

    public boolean getExperienceData_FirstTime() {
        return sps.getBoolean("ExpViewFirstTime", false);
    }

    /**
     * Writes ExpViewDay, the same key getExpData_Day reads.
     */
    public void setExpData_Day(int ExpDay) {
        editor.putInt("ExpViewDay", ExpDay);
        editor.apply();
    }

    public int getExpData_Day() {
        return sps.getInt("ExpViewDay", -1);
    }

    public void setImportanceData_FirstTime(boolean importanceData_FirstTime) {
        editor.putBoolean("ImportanceViewFirstTime", importanceData_FirstTime);
        editor.apply();
    }

    public boolean getImportanceData_FirstTime() {
        return sps.getBoolean("ImportanceViewFirstTime", false);
    }

    public void setImportanceData_Day(int importanceDay) {
        editor.putInt("ImportanceViewDay", importanceDay);
        editor.apply();
    }

    public int getImportanceData_Day() {
        return sps.getInt("ImportanceViewDay", -1);
    }

    public void setBooksData_FirstTime(boolean books_FirstTime) {
        editor.putBoolean("BooksViewFirstTime", books_FirstTime);
        editor.apply();
    }

    public boolean getBooksData_FirstTime() {
        return sps.getBoolean("BooksViewFirstTime", false);
    }

    public void setBooksData_Day(int books_Day) {
        editor.putInt("BooksViewDay", books_Day);
        editor.apply();
    }

    public int getBooksData_Day() {
        return sps.getInt("BooksViewDay", -1);
    }

    /**
     * Stores whether the language message was already shown; the getter returns false until it is
     * set.
     */
    public void setLanguageMessageOneTime(boolean language) {
        editor.putBoolean("Message_show", language);
        editor.apply();
    }

    public boolean getLanguageMessageOneTime() {
        return sps.getBoolean("Message_show", false);
    }

    public void setIsGCMIdCrated(boolean gcmCreated) {
        editor.putBoolean("GCMCreated", gcmCreated);
        editor.apply();
    }

    public boolean getIsGCMIdCrated() {
        return sps.getBoolean("GCMCreated", false);
    }

    public void setNotificationDay(int notification_Day) {
        editor.putInt("Notification_Day", notification_Day);
        editor.apply();
    }

    public int getNotificationDay() {
        // Returns -1 until a notification day is saved.
        return sps.getInt("Notification_Day", -1);
    }

}
