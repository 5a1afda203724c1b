/*
 * Keeps a named state with an int level, a tag and enabled and visible flags; the no-arg
 * constructor leaves name and tag null, level 0 and both flags false.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ItemState implements Serializable {
    private String name;
    private int    level;
    private String tag;
    private boolean enabled;
    private boolean visible;
     
    public ItemState() {
        
    }
    
    public ItemState(String name, int level, String tag, boolean enabled,
            boolean visible) {
        this.name = name;
        this.level = level;
        this.tag = tag;
        this.enabled = enabled;
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLevel() {
        return level;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Turns a null tag into an empty string and stores it, so this getter never returns null and
     * calling it changes the object; a later setTag(null) is undone again on the next read.
     */
    public String getTag() {
        if(tag == null)
            tag = "";
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }
    
}
