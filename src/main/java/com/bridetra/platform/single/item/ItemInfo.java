/*
 * Plain serializable data holder for one item, made of an id, a title, an icon, a content, a url,
 * an action, a type and an untyped extra value. Besides the usual getters and setters, getByIndex
 * reads five of the string fields by number. Java serialization writes every field, so serializing
 * an instance throws NotSerializableException if extra holds an object that is not Serializable.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;

public class ItemInfo implements Serializable {
    private String id;
    private String title;
    private String icon;
    private String content;
    private String url;
    private String action;
    private String type;
    /**
     * Typed as Object, so callers must cast whatever they read back through getExtra.
     */
    private Object extra;

    public String getId() {
        return this.id;
    }
    
    /**
     * Maps 1 to icon, 2 to content, 3 to url, 4 to action and 5 to type. Any other index,
     * including 0 and negatives, falls through to null, so id and title cannot be read this way.
     */
    public String getByIndex(int index) {
        switch (index) {
            case 1:
                return getIcon();
            case 2:
                return getContent();
            case 3:
                return getUrl();
            case 4:
                return getAction();
            case 5:
                return getType();
        }
        return null;
    }

    public void setExtra(Object e) {
        this.extra = e;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getExtra() {
        return this.extra;
    }
}
