/*
 * Describes one competition for display and serialization: identity, titles, rules, award text,
 * image URL, content, best-score description, a numeric type and status, and a list of event
 * items. Each accessor reads or writes one field directly with no checks, so values stay exactly
 * as the caller set them.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class DKCompetitionItem implements Serializable {
    private String competitionID;
    private String competitionTitle;
    private String competitionSubTitle;
    private int     competitionType;
    private String  competitionAwardTitle;
    private String competitionRules;
    private String competitionAward;
    private String competitionImgUrl;
    private String competitionContent;
    private String competitionBestsDesc;
    private int competitionStatus;
    /**
     * Null until setEventList is called, since neither constructor creates a list, so readers must
     * handle null. Serializing a competition also serializes every event element in this
     * ArrayList, so each element must be serializable.
     */
    private ArrayList<DKCompetitionEventItem> eventList;
    
    public DKCompetitionItem(){
        
    }
    
    /**
     * Sets only title, award title, rules and award; ID, subtitle, image URL, content, bests
     * description and event list stay null, and type and status stay 0, until their setters run.
     */
    public DKCompetitionItem(String competitionTitle,String competitionAwardTitle,String competitionRules,String competitionAward){
        this.competitionTitle       = competitionTitle;
        this.competitionAwardTitle  = competitionAwardTitle;
        this.competitionRules       = competitionRules;
        this.competitionAward       = competitionAward;
    }
    public String getCompetitionAward() {
        return competitionAward;
    }
    public String getCompetitionAwardTitle() {
        return competitionAwardTitle;
    }
    public String getCompetitionBestsDesc() {
        return competitionBestsDesc;
    }
    public String getCompetitionContent() {
        return competitionContent;
    }

    public String getCompetitionID() {
        return competitionID;
    }

    public String getCompetitionImgUrl() {
        return competitionImgUrl;
    }

    public String getCompetitionRules() {
        return competitionRules;
    }

    public int getCompetitionStatus() {
        return competitionStatus;
    }

    public String getCompetitionSubTitle() {
        return competitionSubTitle;
    }

    public String getCompetitionTitle() {
        return competitionTitle;
    }

    public int getCompetitionType() {
        return competitionType;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing events through the result
     * changes this item.
     */
    public ArrayList<DKCompetitionEventItem> getEventList() {
        return eventList;
    }

    public void setCompetitionAward(String competitionAward) {
        this.competitionAward = competitionAward;
    }

    public void setCompetitionAwardTitle(String competitionAwardTitle) {
        this.competitionAwardTitle = competitionAwardTitle;
    }

    public void setCompetitionBestsDesc(String competitionBestsDesc) {
        this.competitionBestsDesc = competitionBestsDesc;
    }
    public void setCompetitionContent(String competitionContent) {
        this.competitionContent = competitionContent;
    }
    public void setCompetitionID(String competitionID) {
        this.competitionID = competitionID;
    }
    public void setCompetitionImgUrl(String competitionImgUrl) {
        this.competitionImgUrl = competitionImgUrl;
    }
    public void setCompetitionRules(String competitionRules) {
        this.competitionRules = competitionRules;
    }

    public void setCompetitionStatus(int competitionStatus) {
        this.competitionStatus = competitionStatus;
    }
    public void setCompetitionSubTitle(String competitionSubTitle) {
        this.competitionSubTitle = competitionSubTitle;
    }
    public void setCompetitionTitle(String competitionTitle) {
        this.competitionTitle = competitionTitle;
    }
    public void setCompetitionType(int competitionType) {
        this.competitionType = competitionType;
    }
    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here as well.
     */
    public void setEventList(ArrayList<DKCompetitionEventItem> eventList) {
        this.eventList = eventList;
    }
}
