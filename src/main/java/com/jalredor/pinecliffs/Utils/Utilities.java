package com.jalredor.pinecliffs.Utils;

import android.content.Intent;
import android.text.Html;
import android.util.Patterns;

import com.jalredor.pinecliffs.Handlers.RequestTask;
import com.jalredor.pinecliffs.Models.CategoryObject;

import java.util.Locale;

public class Utilities {

    /**
     * URL of an image of the given size on the given host (on the server setting when it is set), or null
     * when there is no image.
     */
    public static String getUrlForImage(String name, String host, String size) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        return System.getProperty(RequestTask.SERVER_PROPERTY, "https://" + host) + "/media/" + size + "/" + name;
    }

    /**
     * URL of a PDF: kept when it is already absolute, else taken from the given host.
     */
    public static String getUrlforPdf(String url, String host) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "https://" + host + (url.startsWith("/") ? "" : "/") + url;
    }

    public static boolean isHtml(String text) {
        return text != null && text.matches("(?s).*<[a-zA-Z/][^>]*>.*");
    }

    public static String stripHtml(String html) {
        return html == null ? null : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /**
     * ISO code of a country given by its display name, or "" when no country has that name.
     */
    public static String getCountryCode(String countryName) {
        for (Locale locale : Locale.getAvailableLocales()) {
            if (!locale.getCountry().isEmpty() && locale.getDisplayCountry().equals(countryName)) {
                return locale.getCountry();
            }
        }
        return "";
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static Intent shareIntent(CategoryObject object) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, object.name);
        intent.putExtra(Intent.EXTRA_TEXT, object.hasMoreInfo() ? object.name + "\n" + object.more_info_link : object.name);
        return intent;
    }
}
