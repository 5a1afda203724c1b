/*
 * Holds one competition event's data as a serializable value object, filled either field by field
 * through setters or in one step from a JSON object. The JSON constructor reads its keys in a
 * fixed order, and the first missing or mistyped key stops it, leaving every later field unset.
 * Most string getters then replace a null field with an empty string and store it, so callers of
 * those getters do not get null.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class DKCompetitionEventItem implements Serializable {
	private String 	competitionEventID;			// 赛事ID号
	
	private String 	competitionEventTitle;		// 赛事标题
	
	private String 	competitionEventDesc;		// 赛事描述
	
	private String  competitionEventRules;		// 赛事规则
	
	private String 	competitionEventAward;		// 赛事奖项
	
	private String 	competitionEventStartTime;	// 赛事开始时间
	
	private String 	competitionEventEndTime;	// 赛事结束时间
	
	private int 	competitionEventStatus;		// 赛事状态
	
	private String  competitionEventDate;

    public DKCompetitionEventItem(){
        
    }
    
    /**
     * The JSON key names differ from the field names: event_status feeds competitionEventStatus
     * and compete_date feeds competitionEventDate. competitionEventDesc is not read here and stays
     * null until setCompetitionEventDesc is called.
     */
    public DKCompetitionEventItem(JSONObject json){
        try {
            competitionEventID          = json.getString("competition_event_id");
            competitionEventTitle       = json.getString("competition_event_title");
            competitionEventRules       = json.getString("competition_event_rules_text");
            competitionEventAward       = json.getString("competition_event_award_text");
            competitionEventStartTime   = json.getString("event_start_time");
            competitionEventEndTime     = json.getString("event_end_time");
            // getInt accepts a JSON number or a numeric string and throws JSONException for
            // anything else, which ends parsing before compete_date is read.
            competitionEventStatus      = json.getInt("event_status");
            competitionEventDate        = json.getString("compete_date");
        } catch (JSONException e) {
            // The exception is logged and swallowed, so construction still succeeds. Fields
            // assigned before the failing key keep their values, and the rest stay null, or 0 for
            // the status.
            e.printStackTrace();
        }
    }
    
	public String getCompetitionEventAward() {
		// The empty string is written back to the field, so after the first call the field is
		// non-null and a serialized copy carries an empty string rather than null.
		if(competitionEventAward == null)
			competitionEventAward = "";
		return competitionEventAward;
	}
	/**
	 * Unlike the other string getters, this one returns the field as stored. It is null when it
	 * was never set, or when parsing stopped before compete_date.
	 */
	public String getCompetitionEventDate() {
        return competitionEventDate;
    }
    public String getCompetitionEventDesc() {
		if(competitionEventDesc == null)
			competitionEventDesc = "";
		return competitionEventDesc;
	}
	public String getCompetitionEventEndTime() {
		if(competitionEventEndTime == null)
			competitionEventEndTime = "";		
		return competitionEventEndTime;
	}
	public String getCompetitionEventID() {
		if(competitionEventID == null)
			competitionEventID = "";
		return competitionEventID;
	}
	public String getCompetitionEventRules() {
		if(competitionEventRules == null)
			competitionEventRules = "";
		return competitionEventRules;
	}
	public String getCompetitionEventStartTime() {
		if(competitionEventStartTime == null)
			competitionEventStartTime = "";		
		return competitionEventStartTime;
	}
	/**
	 * This is 0 when the status was never set, or when JSON parsing failed before event_status was
	 * read.
	 */
	public int getCompetitionEventStatus() {
		return competitionEventStatus; 
	}
	public String getCompetitionEventTitle() {
		if(competitionEventTitle == null)
			competitionEventTitle = "";
		return competitionEventTitle;
	}
	
	public void setCompetitionEventAward(String competitionEventAward) {
		this.competitionEventAward = competitionEventAward;
	}
	public void setCompetitionEventDate(String competitionEventDate) {
        this.competitionEventDate = competitionEventDate;
    }
	public void setCompetitionEventDesc(String competitionEventDesc) {
		this.competitionEventDesc = competitionEventDesc;
	}
	public void setCompetitionEventEndTime(String competitionEventEndTime) {
		this.competitionEventEndTime = competitionEventEndTime;
	}
	public void setCompetitionEventID(String competitionEventID) {
		this.competitionEventID = competitionEventID;
	}
	public void setCompetitionEventRules(String competitionEventRules) {
		this.competitionEventRules = competitionEventRules;
	}
	public void setCompetitionEventStartTime(String competitionEventStartTime) {
		this.competitionEventStartTime = competitionEventStartTime;
	}
	public void setCompetitionEventStatus(int competitionEventStatus) {
		this.competitionEventStatus = competitionEventStatus;
	}
	public void setCompetitionEventTitle(String competitionEventTitle) {
		this.competitionEventTitle = competitionEventTitle;
	}
	
	
	
}
