/*
 * Looks up a category's name in the drawer categories stored by SPM, searching each top category
 * and then its sub-categories.
 */
package com.jalredor.pinecliffs.Utils;

import android.content.Context;

import com.jalredor.pinecliffs.Managers.SPM;
import com.jalredor.pinecliffs.Models.CategoryMenu;

import java.util.List;

public class CategoryUtils {

    /**
     * Name of the category with the given id among the stored drawer categories, or "" when unknown.
     */
    public static String getCategoryNameFromId(Context context, int categoryId) {
        List<CategoryMenu> menus = SPM.getListValue(context, SPM.KEY_CAT_MENUS);
        // Null when nothing has been stored yet, which yields "".
        if (menus != null) {
            // Only two levels are searched; the first match wins, so a duplicate id returns the
            // earlier entry's name.
            for (CategoryMenu menu : menus) {
                if (menu.id == categoryId) {
                    return menu.name;
                }
                for (CategoryMenu sub : menu.sub_categories) {
                    if (sub.id == categoryId) {
                        return sub.name;
                    }
                }
            }
        }
        return "";
    }
}
