/*
 * Holds a key, value and extra string as one serializable record; the no-arg constructor leaves
 * all three null, while the three-argument one fills them in the order key, value, extra.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ItemRecord implements Serializable {

    private String key;
    private String value;
    /**
     * Independent of key and value; nothing here derives it from them.
     */
    private String extra;
    
    public ItemRecord() {
    	
    }
    
    public ItemRecord(String key, String value, String extra) {
    	this.key = key;
    	this.value = value;
    	this.extra = extra;
    }

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
    
}
