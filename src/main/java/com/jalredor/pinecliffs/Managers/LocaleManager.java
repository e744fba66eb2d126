package com.jalredor.pinecliffs.Managers;

import android.content.Context;

import java.util.Locale;

public class LocaleManager {

    /**
     * The app's language: the one chosen and kept by SPM, else the device's.
     */
    public static String getCurrentLocale(Context context) {
        String locale = SPM.getCurrentLocale(context);
        return locale != null ? locale : Locale.getDefault().getLanguage();
    }
}
