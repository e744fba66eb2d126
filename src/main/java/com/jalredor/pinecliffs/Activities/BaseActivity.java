/*
 * Sets up every subclass activity the same way: onCreate inflates the layout the subclass names,
 * finds its toolbar view and installs it as the support action bar, so the title helpers and
 * colorizeToolbar act on that bar.
 */
package com.jalredor.pinecliffs.Activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalredor.pinecliffs.R;

/**
 * An activity with the app's toolbar as its action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    /**
     * Inflated in onCreate; colorizeToolbar needs a view with id toolbar in this layout.
     */
    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public String getToolbarTitle() {
        return String.valueOf(getTitle());
    }

    public void colorizeToolbar(int color) {
        toolbar.setBackgroundColor(color);
    }

    public Context getContext() {
        return this;
    }
}
