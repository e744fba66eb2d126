/*
 * Declares the callbacks a section view uses to report clicks: a card click with its position,
 * title and section, and five object actions.
 */
package com.jalredor.pinecliffs.Interfaces;

import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.Models.Section;

public interface ISectionListener {
    void onCardClick(int position, String title, Section section);
    void onMapClick(CategoryObject object);
    void onMoreInfoClick(CategoryObject object);
    void onBookClick(CategoryObject object);
    void onMenuClick(CategoryObject object);
    void onShareClick(CategoryObject object);
}
