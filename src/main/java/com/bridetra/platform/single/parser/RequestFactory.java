/*
 * Turns a raw response string into a ResponseData, choosing one method of the parser from
 * ServiceLocator.sharedResponseParser() by the integer tag. The tag values match those
 * RequestBuilder puts on outgoing requests, and several tags share one parser. A tag with no case,
 * such as 13 or 100, returns null without reading data, and a JSONException from a parser
 * propagates to the caller.
 */
package com.bridetra.platform.single.parser;

import com.bridetra.platform.single.net.response.ResponseData;

import org.json.JSONException;

public final class RequestFactory {
 
    
    
    //=========================== 成员方法 ==========================//

    public static ResponseData createRequest(int tag, String data) throws JSONException{
    	// Stays null for any tag that falls to default, so a null result is how the caller learns
    	// that the tag had no parser.
    	ResponseData response = null ;
        // The parser is fetched again in every branch rather than held in a field; the order of
        // cases has no effect because each ends in break.
        switch(tag) {
        case 1:
        	response =  ServiceLocator.sharedResponseParser().parseItems(data);
            break;
        case 2:
        	response =  ServiceLocator.sharedResponseParser().parsePayChannels(data);
            break;
        case 3://accept order-status
        	response =  ServiceLocator.sharedResponseParser().parseOrderStatus(data);
        	break;
        case 4://accept order-status (order query)
        	response =  ServiceLocator.sharedResponseParser().parseOrderInfo(data);
        	break;
        case 5://accept card recharge order-status
        	response =  ServiceLocator.sharedResponseParser().parseCardRecharge(data);
        	break;
        case 6:
        	response =  ServiceLocator.sharedResponseParser().parseAcceptTime(data);
        	break;
        case 10:
        	response =  ServiceLocator.sharedResponseParser().parseUserCompetition(data);
        	break;
        case 11://accept user.nickname
        	// Tags 11, 18 and 30 all go to parseUser, so their responses come back as the same
        	// ResponseData form.
        	response =  ServiceLocator.sharedResponseParser().parseUser(data);
        	break;
        case 18://award
        	response =  ServiceLocator.sharedResponseParser().parseUser(data);
        	break;
        case 12://rank_new user competition and submit
        	response =  ServiceLocator.sharedResponseParser().parseRankNew(data);
        	break;
        case 14://my rank
        	response =  ServiceLocator.sharedResponseParser().parseMyRank(data);
        	break;
        case 15://rank_list - query rank by competition id and desc(Top N)
        	response =  ServiceLocator.sharedResponseParser().parseRankList(data);
        	break;
        case 16:
            response =  ServiceLocator.sharedResponseParser().parseMyCompetitionRanks(data);
            break;
        case 17:
            response =  ServiceLocator.sharedResponseParser().parseAwardInfo(data);
            break;
        case 19: //排行验证
            response =  ServiceLocator.sharedResponseParser().parseEventRanks(data);
            break;
        case 20:
            // Tag 25 below also uses parseRankUpdate.
            response =  ServiceLocator.sharedResponseParser().parseRankUpdate(data);
            break;
        case 21: //修改密码
            response =  ServiceLocator.sharedResponseParser().parseSimpleAccept(data);
            break;
        case 25: //修改手机
            response =  ServiceLocator.sharedResponseParser().parseRankUpdate(data);
            break;
        case 23: 
            response =  ServiceLocator.sharedResponseParser().parseAcceptBasic(data);
            break;
        case 26:
            response =  ServiceLocator.sharedResponseParser().parseVerifyCode(data);
            break;
        case 27:
            response =  ServiceLocator.sharedResponseParser().parseErrorOnly(data);
            break;
        case 28:
            response =  ServiceLocator.sharedResponseParser().parseRandomCode(data);
            break;
        case 29: //随机号
            response =  ServiceLocator.sharedResponseParser().parsePhoneNumber(data);
            break;
        case 30: //注册
            response =  ServiceLocator.sharedResponseParser().parseUser(data);
            break;
        case 31: //用户信息
            response =  ServiceLocator.sharedResponseParser().parseUserWithAward(data);
            break;
        case 32:
            response =  ServiceLocator.sharedResponseParser().parseNicknames(data);
            break;
        default:
        	// Unmatched tags fall here and leave response as null.
        	break;
        }
        return response;
    }
    
    

}
