/*
 * Pairs a string key and value with a label, a hint, an int position, a selected state and a
 * reference to an Android View. It implements Serializable, and all members are plain accessors
 * with no checks.
 */
package com.bridetra.platform.single.item;

import android.view.View;

import java.io.Serializable;

public class ViewItem implements Serializable {
    private String key;
    private String value;
    private String label;
    private String hint;
    /**
     * Defaults to 0, as selected defaults to false, until the setters run.
     */
    private int position;
    private boolean selected;
    /**
     * Held by reference. getView returns the same instance given to setView, or null before it is
     * called.
     */
    private View view;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }
}
