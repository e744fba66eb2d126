package com.jalredor.pinecliffs.Models;

import java.util.List;

/**
 * A category of the drawer menu, as the legacy API's get_categories sends it.
 */
public class CategoryMenu {
    public int id;
    public String name;
    public String title;
    public List<CategoryMenu> sub_categories;
}
