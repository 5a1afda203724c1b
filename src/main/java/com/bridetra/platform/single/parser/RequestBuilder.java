/*
 * Serializes each outgoing SDK call into a JSON string. Every public build method starts from a
 * fresh object from buildBaseJson, which holds device, network, app-credential and version fields.
 * It then adds a "tag" that selects the operation, plus the call's own fields, and returns the
 * object's toString(). The static gameVersion is shared by all instances and stays empty until
 * setGameVersion runs, so that call should come before any request is built; screenSize is read
 * once per instance, at construction. When a builder catches an exception, it prints the stack
 * trace and returns null instead of a body.
 */
package com.bridetra.platform.single.parser;

import android.content.Context;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.entity.SessionInfo;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PhoneUtils;
import com.bridetra.platform.single.util.UdidProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBuilder {
    /**
     * Used only by buildOrderQueryRequest and the builders that catch JSONException, to log the
     * failure text alongside the printed stack trace.
     */
    private Logger logger = Logger.getLogger(RequestBuilder.class.getName());
    /**
     * Starts empty and is overwritten in the constructor, so every request from this instance
     * carries the screen size as it was read when the builder was created.
     */
    private String screenSize = "";
    /**
     * Static, so one setGameVersion call updates every builder at once; until then the
     * "gameversion" field of each request is the empty string.
     */
    private static String gameVersion = "";
    
    public RequestBuilder() {
        screenSize = PhoneUtils.getScreenSize();
    }
    
    /**
     * Reads the version name through the given context and stores it for all later requests;
     * bodies built before this call keep the empty default.
     */
    public static void setGameVersion(Context context) {
        gameVersion = PhoneUtils.getAppVersionName(context);
    }
    
    // common fields of every request
    
    private JSONObject buildBaseJson() throws JSONException {
        // Network type, device id and UDID are looked up again on every call, so each body
        // reflects the state at build time; both device lookups go through the application context
        // held by the DKPlatform singleton.
        String connecttype = NetworkUtil.getConnectType();
        String imei = PhoneUtils.getDeviceId(DKPlatform.getInstance().getApplicationContext());
        String udid = UdidProvider.getUdid(DKPlatform.getInstance().getApplicationContext());
        // Credentials are read from static DKSingleSDKSettings fields at call time, so a change to
        // those settings appears in the next request built.
        String appId = DKSingleSDKSettings.SDK_APPID;
        String appKey = DKSingleSDKSettings.SDK_APPKEY;
        String appSecret = DKSingleSDKSettings.SDK_APPSECRET;
        JSONObject result = new JSONObject();
        result.put("gameversion", gameVersion);
        // The protocol version is a fixed literal, unlike gameversion, which comes from the host
        // app through setGameVersion.
        result.put("version", "1.0.1");
        result.put("ua", DKSingleSDKSettings.PHONE_UA);
        result.put("os", "android");
        result.put("connecttype", connecttype);
        result.put("screenwh", screenSize);
        result.put("channel", DKSingleSDKSettings.SDK_CHANNELID);
        result.put("imei", imei);
        result.put("udid", udid);
        result.put("appid", appId);
        result.put("appkey", appKey);
        result.put("app_secret",appSecret);
        // A new object is returned on each call, so builders can add keys without affecting other
        // requests; a later put with a base key name would replace the base value.
        return result;
    }   
    
    //100
    public String buildPingRequest() {
        // The tag is put as an int, so it serializes as the JSON number 100, while the next four
        // builders put quoted strings such as "1"; each tag keeps the type the code gives it.
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", 100);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //1
    public String buildNonconsumerQueryRequest() {
        // Only the base fields plus tag "1" are sent; with no parameters, two calls differ only
        // through per-call base values such as connecttype.
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", "1");
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //2
    public String buildPayChannelQueryRequest() {
        // Like tag 1, this body carries nothing beyond the base set; on a caught exception the
        // method returns null, not an empty string.
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", "2");
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //3
    public String buildPayOrderRequest(String paychannel, String orderId,
            String sessionId, String itemNumId, String merchantId,
            String extension) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // Tag "3" is shared by the pay, merchant and cancel builders, whose bodies differ only
            // in the merchantid source and the orderstatus key.
            bodyObj.put("tag", "3");
            bodyObj.put("paychannel", paychannel);
            bodyObj.put("merchantid", merchantId);
            bodyObj.put("orderid", orderId);
            bodyObj.put("itemid", itemNumId);
            // This fixed orderstatus "0" is the only key that separates this body from
            // buildMerchantOrderRequest; buildCancelOrderRequest sends "5" here instead.
            bodyObj.put("orderstatus", "0");
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //3
    public String buildMerchantOrderRequest(String paychannel,
            String orderId, String merchantId,
            String sessionId, String itemNumId,
            String extension, String extraInfo) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // The keys match the pay-order body, but no orderstatus key is written at all.
            bodyObj.put("tag", "3");
            bodyObj.put("paychannel", paychannel);
            bodyObj.put("merchantid", merchantId);
            bodyObj.put("orderid", orderId);
            bodyObj.put("itemid", itemNumId);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;       
    }
    
    //3
    public String buildCancelOrderRequest(String paychannel,
            String orderId, String sessionId,
            String itemId, String pid,
            String extension) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", "3");
            bodyObj.put("paychannel", paychannel);
            // The merchant id is always the empty string here instead of coming from a parameter.
            bodyObj.put("merchantid", "");
            bodyObj.put("orderid", orderId);
            bodyObj.put("itemid", itemId);
            bodyObj.put("orderstatus", "5"); 
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result; 
    }
    
    //15
    public String buildTopRankRequest(String competitionId, String topNumber) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // competition_id and top_number are passed through as strings, so top_number
            // serializes as text here but as a number in the tag-19 builder.
            bodyObj.put("tag", 15);
            bodyObj.put("competition_id", competitionId);
            bodyObj.put("top_number", topNumber);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //4
    public String buildOrderQueryRequest(String orderId) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", "4");
            bodyObj.put("orderid", orderId);
            result = bodyObj.toString();
        } catch (Exception e) {
            // This builder also logs the exception message at verbose level, unlike the other
            // builders that catch Exception; getMessage may return null.
            logger.verbose(e.getMessage());
            e.printStackTrace();
        }
        return result;
    }
    
    //5
    public String buildCardPayRequest(String orderId, int ex_channel,
            int gateway_type, int pay_num, String card_num, String card_pwd,
            int card_type, String itemId) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // Unlike the order builders, the payment channel is a fixed literal, and the merchant
            // key is spelled merchant_id rather than merchantid, always with an empty value.
            bodyObj.put("tag", 5);
            bodyObj.put("orderid", orderId);
            bodyObj.put("ex_channel", ex_channel);
            bodyObj.put("gateway_type", gateway_type);
            // The int parameters serialize as JSON numbers, while card_num and card_pwd go out as
            // the strings given; extension is always sent empty.
            bodyObj.put("pay_num", pay_num);
            bodyObj.put("card_num", card_num);
            bodyObj.put("card_pwd", card_pwd);
            bodyObj.put("card_type", card_type);
            bodyObj.put("extension", "");
            bodyObj.put("paychannel", "yeepay");
            bodyObj.put("merchant_id", "");
            bodyObj.put("itemid", itemId);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
        return result;
    }
    
    //6
    public String buildUploadOnlineTimeRequest(ArrayList<SessionInfo> onlineTimes) {
        String result = null;
        try {
            // A null onlineTimes throws NullPointerException inside the try, and the catch of
            // Exception turns that into a null return.
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", 6);

            JSONArray dataArray = new JSONArray();
            // Entries are written in list order; for example, two SessionInfo items give a "data"
            // array of two objects, and an empty list gives "data":[].
            for (int i = 0; i < onlineTimes.size(); i++) {
                SessionInfo onlineTime = onlineTimes.get(i);
                JSONObject onlineTimeObj = new JSONObject();
                onlineTimeObj.put("date", onlineTime.getDate());
                onlineTimeObj.put("duration", onlineTime.getDuration());
                // This per-session version sits inside each array element and is separate from the
                // top-level "version" and "gameversion" base keys.
                onlineTimeObj.put("version", onlineTime.getVersion());

                dataArray.put(onlineTimeObj);
            }
            bodyObj.put("data", dataArray);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //10
    public String buildInitEntranceRequest(String userId, String sessionId) {
        // Tags 10 and 31 send the same body shape, just user and session ids over the base set;
        // only the tag value differs.
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", 10);
            bodyObj.put("userid", userId);
            bodyObj.put("sessionid", sessionId);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //11
    public String buildSetNicknameRequest(String userId,String sessionId, String nickname) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // Tag 20 also carries a nickname, but together with a submitted record; this body
            // sends the nickname alone.
            bodyObj.put("tag", 11);
            bodyObj.put("userid", userId);
            bodyObj.put("sessionid", sessionId);
            bodyObj.put("nickname", nickname);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //19
    public String buildCompetitionTopRequest(String cid, String eventId, String eventDate, int topNumber) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // Parameter order is cid, eventId, eventDate, and top_number is put as an int, so it
            // serializes as a number.
            bodyObj.put("tag", 19);
            bodyObj.put("competition_id", cid);
            bodyObj.put("competition_event_id", eventId);
            bodyObj.put("event_date", eventDate);
            bodyObj.put("top_number", topNumber);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //13
    public String buildCompetitionRequest(String cid, String eventId) {
        // RequestFactory.createRequest has no case for 13 (nor for 100), so passing either tag
        // there yields null.
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", 13);
            bodyObj.put("competition_id", cid);
            bodyObj.put("competition_event_id", eventId);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //14
    public String buildMyRankRequest(String userId, String sessionId, String cid) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // Tags 14 and 16 build identical bodies from the same three arguments; only the tag
            // value tells them apart.
            bodyObj.put("tag", 14);
            bodyObj.put("userid", userId);
            bodyObj.put("sessionid", sessionId);
            bodyObj.put("competition_id", cid);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;    
    }
    
    //16
    public String buildAttendsRequest(String userId, String sessionId, String cid) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", 16);
            bodyObj.put("userid", userId);
            bodyObj.put("sessionid", sessionId);
            bodyObj.put("competition_id", cid);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //17
    public String buildAwardInfoRequest(String userId, String sessionId, String cid, String eventDate, String eventId) {
        String result = null;
        try {
            // The parameters arrive as cid, eventDate, eventId, an order different from the tag-19
            // builder's; callers must not swap the two strings.
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", 17);
            bodyObj.put("userid", userId);
            bodyObj.put("sessionid", sessionId);
            bodyObj.put("competition_id", cid);
            bodyObj.put("competition_event_id", eventId);
            bodyObj.put("event_date", eventDate);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //18
    public String buildAckAwardRequest(String userId, String sessionId, int awardId, String awardMobile) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", 18);
            bodyObj.put("userid", userId);
            bodyObj.put("sessionid", sessionId);
            // awardId is an int and serializes as a JSON number, while award_mobile is sent as the
            // given string.
            bodyObj.put("award_id", awardId);
            bodyObj.put("award_mobile", awardMobile);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //31
    public String buildInitNoCompeteRequest(String userId, String sessionId) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // This body is the same shape as tag 10's, so the two requests differ only in the tag
            // sent.
            bodyObj.put("tag", 31);
            bodyObj.put("userid", userId);
            bodyObj.put("sessionid", sessionId);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //32
    public String buildNicknameQueryRequest(ArrayList<String> userIds) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", 32);
            // Ids are copied into the array in list order, and duplicates are kept; an empty list
            // sends "userids":[], and a null list is caught, so the method returns null.
            JSONArray uidArray = new JSONArray();
            for (int i = 0; i < userIds.size(); i++) {
                uidArray.put(userIds.get(i));
            }
            bodyObj.put("userids", uidArray);
            result = bodyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    //21
    public String buildChangePasswordRequest(String userId, String sessionId, String oldPwd, String newPwd) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // From here on, tags are built with String.valueOf and so serialize as strings like
            // "21". These builders catch only JSONException, so a runtime exception from
            // buildBaseJson reaches the caller instead of producing null.
            bodyObj.put("tag", String.valueOf(21));
            bodyObj.put("userid", userId);
            bodyObj.put("oldpwd", oldPwd);
            bodyObj.put("newpwd", newPwd);
            bodyObj.put("sessionid", sessionId);
            result = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // The exception text is logged at error level as well as printed, unlike the builders
            // above.
            logger.error(e.toString());
        }
        return result;
    }
    
    //12
    public String buildSubmitRecordRequest(String userId, String sessionId, String cid, String eventId, int recordValue, String final_record, String record_time, String userAuthenInfo) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // recordValue goes out as a number under record_val, final_record as text under
            // record_show, and record_time under the key date.
            bodyObj.put("tag", String.valueOf(12));
            bodyObj.put("userid", userId);
            bodyObj.put("sessionid", sessionId);
            bodyObj.put("competition_id", cid);
            bodyObj.put("competition_event_id", eventId);
            bodyObj.put("record_val", recordValue);
            bodyObj.put("record_show", final_record);
            bodyObj.put("date", record_time);
            bodyObj.put("anti_cheating_content", userAuthenInfo);
            result = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
        return result;
    }
    
    //20
    public String buildSubmitNicknameRecordRequest(String userId,
            String sessionId, String nickName, String cid, String eventId,
            int recordValue, String final_record, String time,
            String userAuthenInfo) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // The body has the same keys as tag 12, plus nickname; RequestFactory parses tag-20
            // responses with parseRankUpdate.
            bodyObj.put("tag", String.valueOf(20));
            bodyObj.put("userid", userId);
            bodyObj.put("sessionid", sessionId);
            bodyObj.put("nickname", nickName);
            bodyObj.put("competition_id", cid);
            bodyObj.put("competition_event_id", eventId);
            bodyObj.put("record_val", recordValue);
            bodyObj.put("record_show", final_record);
            bodyObj.put("date", time);
            bodyObj.put("anti_cheating_content", userAuthenInfo);
            result = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
        return result;
    }
    
    //30
    public String buildRegisterRequest(String username, String password) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // username and password are written as given, with no change to either string.
            bodyObj.put("tag", String.valueOf(30));
            bodyObj.put("username", username);
            bodyObj.put("password", password);
            result = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
        return result;
    }
    
    //29
    public String buildRandomCodeRequest(String sessionId, String randomCode) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // Only the session id and the given code are added to the base fields.
            bodyObj.put("tag", String.valueOf(29));
            bodyObj.put("sessionid", sessionId);
            bodyObj.put("randomcode", randomCode);
            result = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
        return result;
    }
    
    //28
    public String buildSessionInfoRequest(String sessionId) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // The smallest body of the string-tag group: just the session id over the base set.
            bodyObj.put("tag", String.valueOf(28));
            bodyObj.put("sessionid", sessionId);
            result = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
        return result;
    }
    
    //26
    public String buildSendSmsRequest(String phoneNumber, String sessionId, int flag) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", String.valueOf(26));
            bodyObj.put("phonenumber", phoneNumber);
            bodyObj.put("sessionid", sessionId);
            // flag is an int and serializes as a JSON number.
            bodyObj.put("flag", flag);
            result = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
        return result;
    }
    
    //23
    public String buildVerifyPhoneRequest(String phoneNumber, String verifyCode, String verifyTime, String sessionId) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", String.valueOf(23));
            bodyObj.put("phonenumber", phoneNumber);
            bodyObj.put("verifycode", verifyCode);
            // verifyTime is sent under last_accept_time, the same key the tag-27 and tag-25
            // builders use.
            bodyObj.put("last_accept_time", verifyTime);
            bodyObj.put("sessionid", sessionId);
            result = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
        return result;
    }
    
    //27
    public String buildVerifyCodeRequest(String verifyCode, String verifyTime, String sessionId) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            // Same as tag 23, minus the phone number.
            bodyObj.put("tag", String.valueOf(27));
            bodyObj.put("verifycode", verifyCode);
            bodyObj.put("last_accept_time", verifyTime);
            bodyObj.put("sessionid", sessionId);
            result = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
        return result;
    }
    
    //25
    public String buildChangePhoneRequest(String phoneNumber, String sessionId,
            String verifyCode, String verifyTime) {
        String result = null;
        try {
            JSONObject bodyObj = buildBaseJson();
            bodyObj.put("tag", String.valueOf(25));
            // The number goes under newphonenumber, not phonenumber as in tags 23 and 26.
            bodyObj.put("newphonenumber", phoneNumber);
            bodyObj.put("verifycode", verifyCode);
            bodyObj.put("last_accept_time", verifyTime);
            bodyObj.put("sessionid", sessionId);
            result = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
        return result;
    }
}
