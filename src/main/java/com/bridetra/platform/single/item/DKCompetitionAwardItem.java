/*
 * Holds one award entry as an id, a content text and a mobile string; the no-arg constructor
 * leaves the id 0 and both strings null, while the full constructor sets all three.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DKCompetitionAwardItem implements Serializable {
    private int    awardId;
    private String awardContent;
    /**
     * Kept as a String, so leading zeros or separators pass through unchanged.
     */
    private String awardMobile;
    
    public DKCompetitionAwardItem(){
        
    }
    
    public DKCompetitionAwardItem(int awardId,String awardContent,String awardMobile){
        this.awardId        = awardId;
        this.awardContent   = awardContent;
        this.awardMobile    = awardMobile;
    }

    public String getAwardContent() {
        return awardContent;
    }
    public int getAwardId() {
        return awardId;
    }
    public String getAwardMobile() {
        return awardMobile;
    }

    public void setAwardContent(String awardContent) {
        this.awardContent = awardContent;
    }

    public void setAwardId(int awardId) {
        this.awardId = awardId;
    }
    public void setAwardMobile(String awardMobile) {
        this.awardMobile = awardMobile;
    }
}
