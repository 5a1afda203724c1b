/*
 * Turns the JSON text of server replies into typed ResponseData objects, with one method for each
 * kind of reply. Every method builds a JSONObject from the text and reads the integer "errorcode"
 * and the string "errormsg". Most methods read further fields only when that code is 0. Five
 * methods (parseItems, parseOrderStatus, parseOrderInfo, parseCardRecharge, parseAcceptTime) catch
 * failures that happen after the text is parsed and report them as error code 3000; the others let
 * JSONException reach the caller. Text that is not a JSON object throws from the JSONObject
 * constructor in every method, because that call sits outside any try block. The methods share no
 * state and need no call order.
 */
package com.bridetra.platform.single.parser;

import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.entity.OrderRecord;
import com.bridetra.platform.single.item.CompetitionResult;
import com.bridetra.platform.single.item.DKCompetitionAwardItem;
import com.bridetra.platform.single.item.DKCompetitionEventItem;
import com.bridetra.platform.single.item.DKCompetitionItem;
import com.bridetra.platform.single.item.ItemText;
import com.bridetra.platform.single.item.NonchessMyRankItem;
import com.bridetra.platform.single.net.response.AwardInfoResponse;
import com.bridetra.platform.single.net.response.BasicAcceptResponse;
import com.bridetra.platform.single.net.response.ChessAttendsResponse;
import com.bridetra.platform.single.net.response.CompetitionAcceptResponse;
import com.bridetra.platform.single.net.response.ErrorOnlyResponse;
import com.bridetra.platform.single.net.response.EventRankResponse;
import com.bridetra.platform.single.net.response.NicknameListResponse;
import com.bridetra.platform.single.net.response.NonchessTopRankResponse;
import com.bridetra.platform.single.net.response.NonchessRankListResponse;
import com.bridetra.platform.single.net.response.OrderRecordListResponse;
import com.bridetra.platform.single.net.response.PayResponse;
import com.bridetra.platform.single.net.response.PhoneNumberResponse;
import com.bridetra.platform.single.net.response.RandomCodeResponse;
import com.bridetra.platform.single.net.response.RankQueryResponse;
import com.bridetra.platform.single.net.response.RankResponse;
import com.bridetra.platform.single.net.response.RechargeResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.net.response.SimpleAcceptResponse;
import com.bridetra.platform.single.net.response.SimpleResponse;
import com.bridetra.platform.single.net.response.TimeStatusResponse;
import com.bridetra.platform.single.net.response.UserCompetitionResponse;
import com.bridetra.platform.single.net.response.UserInfoResponse;
import com.bridetra.platform.single.net.response.VerifyCodeResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, so an instance carries nothing from one call to the next, and each
 * method creates a new response object for every call.
 */
public final class ResponseParser {
	/**
	 * Builds an OrderRecordListResponse from an order-history reply. The error code and message
	 * are stored before the payload is read. If a later step fails, the catch replaces only the
	 * code with 3000, and the server's errormsg stays on the response.
	 */
	public ResponseData parseItems(String data) throws JSONException {
		OrderRecordListResponse response = new OrderRecordListResponse();
	
		JSONObject dataObject = new JSONObject(data);
		try {
			int errorcode = dataObject.getInt("errorcode");
			String errormessage = dataObject.getString("errormsg");
			response.setErrorCode(errorcode);
			response.setErrorMessage(errormessage);
			
			// A non-zero code leaves the accept time, item count and records unset, and the
			// response carries only the server's code and message.
			if(errorcode == 0) {
				String accept_time = dataObject.getString("accept_time");
				// itemcount arrives as a string and is stored as text on the response. It is
				// converted to an int only to decide whether the items array is read at all.
				String itemcount = dataObject.getString("itemcount");
				response.setAcceptTime(accept_time);
				response.setItemCount(itemcount);			
				
				// A non-numeric itemcount, for example "abc", throws NumberFormatException here.
				// The catch turns it into code 3000 after the accept time and the count text have
				// already been set.
				int count = Integer.parseInt(itemcount);
			 
				// The count only gates the read, because the loop runs over the array's own
				// length. With itemcount "3" and a two-entry items array, two records are added.
				// With itemcount "0", the array is skipped even if it is present.
				if(count > 0) {
					JSONArray arrays = dataObject.getJSONArray("items");
					OrderRecord record = null;
					for(int i=0; i<arrays.length(); i++) {
						// getJSONObject throws when an element is not an object, which ends the
						// loop through the catch. Records already added for earlier elements are
						// not removed here.
						record = new OrderRecord(arrays.getJSONObject(i));
						if(record!=null){
							response.addOrderRecord(record);
						}
					}
				}
			}
		}catch (Exception e) {
			// Any Exception from the try block lands here, including JSONException,
			// NumberFormatException or anything thrown while building an OrderRecord, and becomes
			// code 3000. printStackTrace writes the trace to standard error, and the method still
			// returns normally.
			response.setErrorCode(3000);
			e.printStackTrace();
        }
		return response;
	}
	
	/**
	 * Passes the whole parsed object to SimpleResponse and then sets the error code and message
	 * from errorcode and errormsg. There is no try block, so a reply missing either key throws
	 * JSONException to the caller instead of returning a response.
	 */
	public ResponseData parsePayChannels(String data)throws JSONException{
	    JSONObject dataObject = new JSONObject(data);
	    SimpleResponse   response = new SimpleResponse(dataObject);
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        return response;
	}

	/**
	 * Reads an order's status into a RechargeResponse. Unlike parseOrderInfo, the code and message
	 * are stored only after the success fields. If accept_time or orderstatus is missing from a
	 * success reply, the catch runs before either errorcode or errormsg is stored, so the response
	 * carries 3000 without the server's message.
	 */
	public ResponseData parseOrderStatus(String data) throws JSONException {

		JSONObject dataObject = new JSONObject(data);
		RechargeResponse response = new RechargeResponse();

		try {
			int errorcode = dataObject.getInt("errorcode");
			String errormessage = dataObject.getString("errormsg");
			
			if(errorcode == 0) {
				String accept_time = dataObject.getString("accept_time");
				int orderstatus = dataObject.getInt("orderstatus");
				response.setAcceptTime(accept_time);
				response.setOrderStatus(orderstatus);
			}
			// These lines are reached only when every read above succeeded. For a non-zero code,
			// only errorcode and errormsg have to be present.
			response.setErrorCode(errorcode);
			response.setErrorMessage(errormessage);
		}catch (Exception e) {
			// malformed response: error code 3000, order status 2
			response.setErrorCode(3000);
			response.setOrderStatus(2);
			// The failure is printed and swallowed here. Callers get the response back as usual
			// and must check its error code and order status to learn that parsing failed.
			e.printStackTrace();
        }
		return response;
	}
	
	/**
	 * Reads a new order's id, status and accept time into a PayResponse. The code and message are
	 * set before the payload. When a success reply lacks a payload key, the catch overwrites the
	 * code with 3000, but the server's errormsg remains on the response.
	 */
	public ResponseData parseOrderInfo(String data) throws JSONException {
		
	
		JSONObject dataObject = new JSONObject(data);
		PayResponse response = new PayResponse();
		
		try {
			int errorcode = dataObject.getInt("errorcode");
			String errormessage = dataObject.getString("errormsg");
			response.setErrorCode(errorcode);
			response.setErrorMessage(errormessage);
			
			if(errorcode == 0) {
				String accept_time = dataObject.getString("accept_time");
				int orderstatus = dataObject.getInt("orderstatus");
				String orderid = dataObject.getString("orderid");
				
				// All three values are read before any of them is stored. A reply missing orderid
				// therefore leaves the accept time and order id unset rather than half filled, and
				// the catch then sets the order status.
				response.setAcceptTime(accept_time);
				response.setOrderId(orderid);
				response.setOrderStatus(orderstatus);
			}
		}catch (Exception e) {
			// malformed response: error code 3000, order status 2
			response.setErrorCode(3000);
			response.setOrderStatus(2);
			e.printStackTrace();
        }
		return response;
	}
	
	/**
	 * Uses the same reads, ordering and failure handling as parseOrderInfo, applied to a
	 * card-recharge reply. On code 0 it fills a PayResponse with the accept time, order id and
	 * order status.
	 */
	public ResponseData parseCardRecharge(String data) throws JSONException {
		
		JSONObject dataObject = new JSONObject(data);
		PayResponse response = new PayResponse();
		
		try {
			int errorcode = dataObject.getInt("errorcode");
			String errormessage = dataObject.getString("errormsg");
			response.setErrorCode(errorcode);
			response.setErrorMessage(errormessage);
			
			if(errorcode == 0) {
				String accept_time = dataObject.getString("accept_time");
				int orderstatus = dataObject.getInt("orderstatus");
				String orderid = dataObject.getString("orderid");
				
				response.setAcceptTime(accept_time);
				response.setOrderId(orderid);
				response.setOrderStatus(orderstatus);				
			}
		}catch (Exception e) {
			// malformed response: error code 3000, order status 2
			response.setErrorCode(3000);
			response.setOrderStatus(2);
			e.printStackTrace();
        }
		return response;
	}

	/**
	 * Extracts only accept_time into a RechargeResponse. As in parseOrderStatus, the code and
	 * message are stored after that read, so a success reply without accept_time ends with code
	 * 3000 and no stored message. Unlike the order methods, the catch here leaves the order status
	 * untouched.
	 */
	public ResponseData parseAcceptTime(String data) throws JSONException {
		

		JSONObject dataObject = new JSONObject(data);
		RechargeResponse response = new RechargeResponse();
		
		try {
		    
		    int errorcode = dataObject.getInt("errorcode");
	        String errormessage = dataObject.getString("errormsg");
	        
	        if(errorcode == 0) {
	            response.setAcceptTime(dataObject.getString("accept_time"));
	        }
	        response.setErrorCode(errorcode);
	        response.setErrorMessage(errormessage);
		}catch (Exception e) {
			response.setErrorCode(3000);
			e.printStackTrace();
        }
		return response;
	}
	
	/**
	 * Builds a UserCompetitionResponse holding a CompetitionResult. The result contains the user's
	 * profile, a competition item and, depending on the competition type and status, rank, award
	 * and event data. There is no try block, so every key read in a branch that is reached must be
	 * present; otherwise JSONException reaches the caller and no response is returned.
	 */
	public ResponseData parseUserCompetition(String data) throws JSONException{
		JSONObject dataObject = new JSONObject(data);
		UserCompetitionResponse	response = new UserCompetitionResponse();
		CompetitionResult competitionResult = new CompetitionResult();
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        // On a non-zero code, no CompetitionResult or accept time is attached to the response.
        // Only the error code and message are set, at the end.
        if(errorcode == 0) {
            String accept_time = dataObject.getString("accept_time");
            String userid = dataObject.getString("userid");
            String sessionid = dataObject.getString("sessionid");
            String username = dataObject.getString("username");
            String nickname = dataObject.getString("nickname");
            int registertype = dataObject.getInt("registertype");
            int accounttype = dataObject.getInt("accounttype");
            String binding_mobile = dataObject.getString("binding_mobile");
            // The seven profile values go into ProductInfo positionally. Because several of them
            // are Strings, swapping two arguments would compile and silently mix up the fields.
            ProductInfo productInfo = new ProductInfo(userid, sessionid,username,
            		nickname,registertype,accounttype,binding_mobile);
            competitionResult.setProduct(productInfo);
            String competitionID =  dataObject.getString("competition_id");
            DKCompetitionItem competitionItem = new DKCompetitionItem();
            competitionItem.setCompetitionID(competitionID);
            // An empty competition_id means the item keeps only that empty id. In that case none
            // of the type, status, rank, award or event keys are read, so the reply may omit all
            // of them.
            if(!"".equals(competitionID)){
                int competitionType = dataObject.getInt("competition_type");
                competitionItem.setCompetitionType(competitionType);
                // Only type 1 reads rank_num, bests, the award fields and flag_user_award. Every
                // other type skips these keys and leaves the matching CompetitionResult fields
                // unset.
                if(1==competitionType){
                    int rankNum = dataObject.getInt("rank_num");
                    int bests = dataObject.getInt("bests");
                    competitionResult.setRankNum(rankNum);
                    competitionResult.setBests(bests);
                    int award_id = dataObject.getInt("award_id");
                    String award_txt=  dataObject.getString("award_txt");
                    String award_mobile =  dataObject.getString("award_mobile");
                    int flagUserAward = dataObject.getInt("flag_user_award");
                    competitionResult.setFlagUserAward(flagUserAward);
                    DKCompetitionAwardItem awardItem = new DKCompetitionAwardItem(award_id, award_txt, award_mobile);
                    competitionResult.setAwardItem(awardItem);
                }
                // competition_status is read for every non-empty id, whatever its type, so the key
                // is required whenever an id is present.
                int competition_status = dataObject.getInt("competition_status");
                competitionItem.setCompetitionStatus(competition_status);
                // Statuses 1, 2 and 3 require the eight descriptive strings, the events array and
                // ranking_rule. Any other value leaves them unset. Example: id "c7", type 2,
                // status 4 yields an item holding the id, type 2 and status 4, and a result with
                // only the profile and that item.
                if(competition_status==1||competition_status==2||competition_status==3){
                    String competition_title =  dataObject.getString("competition_title");
                    String competition_subtitle =  dataObject.getString("competition_subtitle");
                    String competition_desc =  dataObject.getString("competition_desc");
                    String competition_img_url =  dataObject.getString("competition_img_url");
                    String competition_rules =  dataObject.getString("competition_rules");
                    String competition_award =  dataObject.getString("competition_award");
                    String competition_bests_desc =  dataObject.getString("competition_bests_desc");
                    String competition_award_title =dataObject.getString("competition_award_title");
                    competitionItem.setCompetitionTitle(competition_title);
                    competitionItem.setCompetitionSubTitle(competition_subtitle);
                    competitionItem.setCompetitionContent(competition_desc);
                    competitionItem.setCompetitionImgUrl(competition_img_url);
                    competitionItem.setCompetitionRules(competition_rules);
                    competitionItem.setCompetitionAward(competition_award);
                    competitionItem.setCompetitionBestsDesc(competition_bests_desc);
                    competitionItem.setCompetitionAwardTitle(competition_award_title);
                    // Each element of competition_events becomes one DKCompetitionEventItem, in
                    // array order. An empty array produces an empty list, which is still set on
                    // the item.
                    JSONArray eventArray = dataObject.getJSONArray("competition_events");
                    ArrayList<DKCompetitionEventItem> eventList = new ArrayList<DKCompetitionEventItem>();
                    JSONObject eventObject = null;
                    int len = eventArray.length();
                    for (int j = 0; j < len; j++) {
                        eventObject = eventArray.getJSONObject(j);
                        DKCompetitionEventItem eventItem = new DKCompetitionEventItem(eventObject);
                        eventList.add(eventItem);
                    }
                    competitionItem.setEventList(eventList);
                    // ranking_rule is required only inside this status branch, so replies with
                    // other statuses may leave it out.
                    int rankingRule = dataObject.getInt("ranking_rule");
                    competitionResult.setRankingRule(rankingRule);
                }
            }
            // The item is attached even when its id is empty, so every successfully parsed reply
            // with code 0 carries an item, and callers can test its id to see whether a
            // competition exists.
            competitionResult.setCompetitionItem(competitionItem);
            response.setCompetitionResult(competitionResult);
            response.setAcceptTime(accept_time);
        }
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        return response;
	}
	
	/**
	 * Reads the user's rank index and a list of rank rows into a NonchessTopRankResponse. With no
	 * try block, a missing key throws JSONException to the caller.
	 */
	public ResponseData parseMyRank(String data) throws JSONException{
	    JSONObject dataObject = new JSONObject(data);
	    NonchessTopRankResponse response = new NonchessTopRankResponse();
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        if(errorcode == 0) {
            String accept_time = dataObject.getString("accept_time");
            response.setAcceptTime(accept_time);
            int rank_user_index = dataObject.getInt("rank_user_index");
            response.setRankUserIndex(rank_user_index);
            ArrayList<NonchessMyRankItem> myrankItemList = new ArrayList<NonchessMyRankItem>();   
            // -1 means the user has no rank, so the list stays empty
            if( -1 !=rank_user_index){
                JSONArray rankArray = dataObject.getJSONArray("ranks");
                int len = rankArray.length();
                for(int i = 0; i < len; i++){
                    // Each row must hold an integer rank_num and the strings userid, nickname and
                    // best_val. A row missing any of these throws and discards the whole reply,
                    // not just that row.
                    JSONObject rankitem = rankArray.getJSONObject(i);
                    int rank_num = rankitem.getInt("rank_num");
                    String userid = rankitem.getString("userid");
                    String nickname = rankitem.getString("nickname");
                    String best_val = rankitem.getString("best_val");
                    NonchessMyRankItem myrankItem = new NonchessMyRankItem(rank_num, userid, nickname,best_val);
                    myrankItemList.add(myrankItem);
                }
            }
            // The list is set even when it is empty, so on success the response receives a list
            // object whether or not the ranks array was read.
            response.setRankList(myrankItemList);
        }
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        return response;
	}
	
	/**
	 * Reads rows with the same four keys as parseMyRank but without the index gate. On success the
	 * ranks array must exist, and an empty array gives an empty list.
	 */
	public ResponseData parseRankList(String data) throws JSONException{
	    JSONObject dataObject = new JSONObject(data);
	    NonchessRankListResponse response = new NonchessRankListResponse();
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        if(errorcode == 0) {
            String accept_time = dataObject.getString("accept_time");
            response.setAcceptTime(accept_time);
            JSONArray rankArray = dataObject.getJSONArray("ranks");
            int len = rankArray.length();
            ArrayList<NonchessMyRankItem> myrankItemList = new ArrayList<NonchessMyRankItem>();
            for(int i = 0; i < len; i++){
                JSONObject rankitem = rankArray.getJSONObject(i);
                int rank_num = rankitem.getInt("rank_num");
                String userid = rankitem.getString("userid");
                String nickname = rankitem.getString("nickname");
                String best_val = rankitem.getString("best_val");
                NonchessMyRankItem myrankItem = new NonchessMyRankItem(rank_num, userid, nickname,best_val);
                myrankItemList.add(myrankItem);
            }
            response.setRankList(myrankItemList);
        }
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        return response;
	}
	
	/**
	 * Turns each element of myranks into an ItemText row and stores the rows in array order on a
	 * ChessAttendsResponse.
	 */
	public ResponseData parseMyCompetitionRanks(String data) throws JSONException{
	    JSONObject dataObject = new JSONObject(data);
	    ChessAttendsResponse response = new ChessAttendsResponse();
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        if(errorcode == 0) {
            String accept_time = dataObject.getString("accept_time");
            response.setAcceptTime(accept_time);
            JSONArray myranksArray = dataObject.getJSONArray("myranks");
            int len = myranksArray.length();
            ArrayList<ItemText> myranks = new ArrayList<ItemText>();
            for(int i = 0; i < len; i++){
                JSONObject rankitem = myranksArray.getJSONObject(i);
                String competition_event_id = rankitem.getString("competition_event_id");
                String competition_event_title = rankitem.getString("competition_event_title");
                String event_date = rankitem.getString("event_date");
                int rank_num = rankitem.getInt("rank_num");
                String best_val = rankitem.getString("best_val");
                int flag_user_award = rankitem.getInt("flag_user_award");
                // ItemText takes six values positionally: event id, event title, event date, rank,
                // best value and award flag. Reordering the three leading String arguments would
                // compile but swap their meanings.
                ItemText item = new ItemText(competition_event_id, competition_event_title,event_date,rank_num,best_val,flag_user_award);
                myranks.add(item);
            }
            response.setMyRanks(myranks);
        }
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        return response;
    }
	
    /**
     * Fills the award item through its no-argument constructor and setters. parseUserCompetition
     * and parseUserWithAward instead pass the same three values to the three-argument constructor.
     */
    public ResponseData parseAwardInfo(String data) throws JSONException{
        JSONObject dataObject = new JSONObject(data);
        AwardInfoResponse response = new AwardInfoResponse();
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        if(errorcode == 0) {
            String accept_time = dataObject.getString("accept_time");
            response.setAcceptTime(accept_time);
            int award_id = dataObject.getInt("award_id");
            String award_txt=  dataObject.getString("award_txt");
            String award_mobile =  dataObject.getString("award_mobile");
            DKCompetitionAwardItem item =  new DKCompetitionAwardItem();
            item.setAwardId(award_id);
            item.setAwardContent(award_txt);
            item.setAwardMobile(award_mobile);
            response.setAwardItem(item);
        }
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        return response;
    }
	
    /**
     * Reads only accept_time on success. Because the code and message are set after that read and
     * nothing is caught, a success reply without accept_time throws before any field is stored.
     */
    public ResponseData parseCompetitionAccept(String data) throws JSONException{
        JSONObject dataObject = new JSONObject(data);
        CompetitionAcceptResponse   response = new CompetitionAcceptResponse();
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        if(errorcode == 0) {
            String accept_time = dataObject.getString("accept_time");
            response.setAcceptTime(accept_time);
        }
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        return response;
    }
    /**
     * Adds the competition title and event title to the same rank-row parsing as parseRankList.
     * Both titles and the ranks array are required when the code is 0.
     */
    public ResponseData parseEventRanks(String data) throws JSONException{
        JSONObject dataObject = new JSONObject(data);
        EventRankResponse   response = new EventRankResponse();
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        if(errorcode == 0) {
            String accept_time = dataObject.getString("accept_time");
            response.setAcceptTime(accept_time);
            String competition_title = dataObject.getString("competition_title");
            String competition_event_title = dataObject.getString("competition_event_title");
            response.setCompetitionTitle(competition_title);
            response.setCompetitionEventTitle(competition_event_title);
            JSONArray rankArray = dataObject.getJSONArray("ranks");
            int len = rankArray.length();
            ArrayList<NonchessMyRankItem> myrankItemList = new ArrayList<NonchessMyRankItem>();
            for(int i = 0; i < len; i++){
                JSONObject rankitem = rankArray.getJSONObject(i);
                int rank_num = rankitem.getInt("rank_num");
                String userid = rankitem.getString("userid");
                String nickname = rankitem.getString("nickname");
                String best_val = rankitem.getString("best_val");
                NonchessMyRankItem myrankItem = new NonchessMyRankItem(rank_num, userid, nickname,best_val);
                myrankItemList.add(myrankItem);
            }
            response.setRankList(myrankItemList);
        }
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        return response;
    }
    
    /**
     * Reads the same three keys as parseAcceptBasic and parseTimeStatus and differs only in the
     * response class. The code is stored before accept_time is read, but a missing accept_time
     * still propagates, so the caller receives no response.
     */
    public ResponseData parseSimpleAccept(String data) throws JSONException{
    	SimpleAcceptResponse   response = new SimpleAcceptResponse();
        JSONObject dataObject = new JSONObject(data);
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        if(errorcode == 0) {
        	String accept_time = dataObject.getString("accept_time");
        	response.setAcceptTime(accept_time);
        }
        return response;
    }
    
    /**
     * Reads a verification reply. The code and message are stored first, and the accept time,
     * verification code and phone number are read only when the code is 0.
     */
    public ResponseData parseVerifyCode(String data) throws JSONException{
    	VerifyCodeResponse   response = new VerifyCodeResponse();
    	JSONObject dataObject = new JSONObject(data);
    	int errorcode = dataObject.getInt("errorcode");
    	String errormessage = dataObject.getString("errormsg");
    	response.setErrorCode(errorcode);
    	response.setErrorMessage(errormessage);
    	if(errorcode==0){
    		String accept_time = dataObject.getString("accept_time");
    		// optString yields an empty string when verifycode is absent, so a success reply may
    		// omit it. accept_time and phonenumber use getString and throw JSONException when
    		// missing.
    		String verifycode = dataObject.optString("verifycode");
    		String phonenumber = dataObject.getString("phonenumber");
    		response.setAcceptTime(accept_time);
    		response.setVerifyCode(verifycode);
    		response.setPhoneNumber(phonenumber);
    	}
    	return response;
    }
    
    /**
     * Reads the error code and message, plus accept_time when the code is 0, into a
     * BasicAcceptResponse.
     */
    public ResponseData parseAcceptBasic(String data) throws JSONException {
        
        BasicAcceptResponse response = new BasicAcceptResponse();
        JSONObject jsondata = new JSONObject(data);
        int errorcode = jsondata.getInt("errorcode");
        String errormessage = jsondata.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        if(errorcode == 0){
            String accept_time = jsondata.getString("accept_time");
            response.setAcceptTime(accept_time);
        }
        
        return response;
    }
    
    /**
     * Takes only the error code and message, and ignores any other keys in the reply.
     */
    public ResponseData parseErrorOnly(String data) throws JSONException {
        
        ErrorOnlyResponse response = new ErrorOnlyResponse();
        JSONObject jsondata = new JSONObject(data);
        int errorcode = jsondata.getInt("errorcode");
        String errormessage = jsondata.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        
        return response;
    }
    /**
     * Uses the same reads as parseAcceptBasic but stores them on a TimeStatusResponse. No status
     * field is read here despite the class name.
     */
    public ResponseData parseTimeStatus(String data) throws JSONException {
        
        TimeStatusResponse response = new TimeStatusResponse();
        JSONObject jsondata = new JSONObject(data);
        int errorcode = jsondata.getInt("errorcode");
        String errormessage = jsondata.getString("errormsg");
        
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        if(errorcode == 0) {
            String accept_time = jsondata.getString("accept_time");
            response.setAcceptTime(accept_time);
        }
        
        return response;
    }
    
    /**
     * On success, only the integer rank_new is taken. Unlike most methods here, no accept_time is
     * read.
     */
    public ResponseData parseRankNew(String data) throws JSONException {
        
        RankResponse response = new RankResponse();
        JSONObject jsondata = new JSONObject(data);
        int errorcode = jsondata.getInt("errorcode");
        String errormessage = jsondata.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        
        if(errorcode == 0){
            int rank_new = jsondata.getInt("rank_new");
            response.setNewRank(rank_new);
        }
        
        return response;
    }
    
    /**
     * Uses the same reads as parseRankNew but stores rank_new on a RankQueryResponse instead of a
     * RankResponse.
     */
    public ResponseData parseRankUpdate(String data) throws JSONException {

        RankQueryResponse response = new RankQueryResponse();
        JSONObject jsondata = new JSONObject(data);
        int errorcode = jsondata.getInt("errorcode");
        String errormessage = jsondata.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);

        if (errorcode == 0) {
            int rank_new = jsondata.getInt("rank_new");
            response.setNewRank(rank_new);
        }

        return response;
    }
    
    /**
     * On success, randomcode is required. getString throws JSONException when it is missing,
     * unlike the optString used for verifycode.
     */
    public ResponseData parseRandomCode(String data) throws JSONException {
    	RandomCodeResponse response = new RandomCodeResponse();
        JSONObject jsondata = new JSONObject(data);
        int errorcode = jsondata.getInt("errorcode");
        String errormessage = jsondata.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        if (errorcode == 0) {
        	String randomcode = jsondata.getString("randomcode");
            response.setRandomCode(randomcode);
        }
        return response;
    }
    
    /**
     * Reads only the phone number on success. No accept_time is read here, unlike parseVerifyCode,
     * which also returns a phone number.
     */
    public ResponseData parsePhoneNumber(String data) throws JSONException {
        
        PhoneNumberResponse response = new PhoneNumberResponse();
        JSONObject jsondata = new JSONObject(data);
        int errorcode = jsondata.getInt("errorcode");
        String errormessage = jsondata.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        
        if(errorcode==0){
            String phonenumber = jsondata.getString("phonenumber");
            response.setPhoneNumber(phonenumber);
        }
        return response;
    }
    
    /**
     * Reads the same profile and accept time as parseUser, plus rank_num, bests, flag_user_award
     * and an award built from award_id, award_txt and award_mobile. Every one of these keys is
     * required when the code is 0.
     */
    public ResponseData parseUserWithAward(String data) throws JSONException{
        UserInfoResponse   response = new UserInfoResponse();
        JSONObject dataObject = new JSONObject(data);
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        if(errorcode == 0) {
            
            // Each setter runs as soon as its key is read. A key missing part way through throws
            // JSONException, and since nothing catches it, the partly filled response never
            // reaches the caller.
            response.setUserId(dataObject.getString("userid"));
            response.setSessionId(dataObject.getString("sessionid"));
            response.setUserName(dataObject.getString("username"));
            response.setNickName(dataObject.getString("nickname"));
            response.setRegisterType(dataObject.getInt("registertype"));
            response.setAccountType(dataObject.getInt("accounttype"));
            response.setBindingMobile(dataObject.getString("binding_mobile"));
            response.setAcceptTime(dataObject.getString("accept_time"));
            response.setRankNum(dataObject.getInt("rank_num"));
            response.setBests(dataObject.getInt("bests"));
            
            int award_id = dataObject.getInt("award_id");
            String award_txt = dataObject.getString("award_txt");
            String award_mobile = dataObject.getString("award_mobile");
            
            response.setFlagUserAward(dataObject.getInt("flag_user_award"));
            response.setAwardItem(new DKCompetitionAwardItem(award_id, award_txt, award_mobile));
        }
        return response;
    }
    
    /**
     * Reads the seven profile fields and accept_time into a UserInfoResponse, leaving the rank and
     * award fields that parseUserWithAward fills untouched.
     */
    public ResponseData parseUser(String data) throws JSONException{
        UserInfoResponse   response = new UserInfoResponse();
        JSONObject dataObject = new JSONObject(data);
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        if(errorcode == 0) {
            
            response.setUserId(dataObject.getString("userid"));
            response.setSessionId(dataObject.getString("sessionid"));
            response.setUserName(dataObject.getString("username"));
            response.setNickName(dataObject.getString("nickname"));
            response.setRegisterType(dataObject.getInt("registertype"));
            response.setAccountType(dataObject.getInt("accounttype"));
            response.setBindingMobile(dataObject.getString("binding_mobile"));
            response.setAcceptTime(dataObject.getString("accept_time"));
        }
        return response;
    }
    
    /**
     * Collects the nicknames array, in order, as plain strings. A non-string element makes
     * getString throw and discards the reply.
     */
    public ResponseData parseNicknames(String data) throws JSONException{
    	NicknameListResponse	response = new NicknameListResponse();
        JSONObject dataObject = new JSONObject(data);
        int errorcode = dataObject.getInt("errorcode");
        String errormessage = dataObject.getString("errormsg");
        response.setErrorCode(errorcode);
        response.setErrorMessage(errormessage);
        if(errorcode == 0) {
            JSONArray nicknamesJSArray = dataObject.getJSONArray("nicknames");
            int len = nicknamesJSArray.length();
            ArrayList<String> nicknameList = new ArrayList<String>();
            for(int i = 0 ; i < len; i++){
                String nickname = nicknamesJSArray.getString(i);
                nicknameList.add(nickname);
            }
            response.setNicknames(nicknameList);
            // accept_time is read after the list is stored, so a reply without it throws after the
            // nicknames are set. The return inside the branch gives the same result as the final
            // return.
            String accept_time = dataObject.getString("accept_time");
            response.setAcceptTime(accept_time);
            return response;
        }
        return response;
    }
    
}
