package com.bridetra.platform.single.parser;

import com.bridetra.platform.single.net.response.ResponseData;

import org.json.JSONException;

public final class RequestFactory {
 
    
    
    //=========================== 成员方法 ==========================//

    public static ResponseData createRequest(int tag, String d) throws JSONException{
    	ResponseData response = null ;
        switch(tag) {
        case 1:
        	response =  ServiceLocator.sharedResponseParser().parseItems(d);
            break;
        case 2:
        	response =  ServiceLocator.sharedResponseParser().parsePayChannels(d);
            break;
        case 3://accept order-status
        	response =  ServiceLocator.sharedResponseParser().parseOrderStatus(d);
        	break;
        case 4://accept order-status (order query)
        	response =  ServiceLocator.sharedResponseParser().parseOrderInfo(d);
        	break;
        case 5://accept card recharge order-status
        	response =  ServiceLocator.sharedResponseParser().parseCardRecharge(d);
        	break;
        case 6:
        	response =  ServiceLocator.sharedResponseParser().parseAcceptTime(d);
        	break;
        case 10:
        	response =  ServiceLocator.sharedResponseParser().parseUserCompetition(d);
        	break;
        case 11://accept user.nickname
        	response =  ServiceLocator.sharedResponseParser().parseUser(d);
        	break;
        case 18://award
        	response =  ServiceLocator.sharedResponseParser().parseUser(d);
        	break;
        case 12://rank_new user competition and submit
        	response =  ServiceLocator.sharedResponseParser().parseRankNew(d);
        	break;
        case 14://my rank
        	response =  ServiceLocator.sharedResponseParser().parseMyRank(d);
        	break;
        case 15://rank_list - query rank by competition id and desc(Top N)
        	response =  ServiceLocator.sharedResponseParser().parseRankList(d);
        	break;
        case 16:
            response =  ServiceLocator.sharedResponseParser().parseMyCompetitionRanks(d);
            break;
        case 17:
            response =  ServiceLocator.sharedResponseParser().parseAwardInfo(d);
            break;
        case 19: //排行验证
            response =  ServiceLocator.sharedResponseParser().parseEventRanks(d);
            break;
        case 20:
            response =  ServiceLocator.sharedResponseParser().parseRankUpdate(d);
            break;
        case 21: //修改密码
            response =  ServiceLocator.sharedResponseParser().parseSimpleAccept(d);
            break;
        case 25: //修改手机
            response =  ServiceLocator.sharedResponseParser().parseRankUpdate(d);
            break;
        case 23: 
            response =  ServiceLocator.sharedResponseParser().parseAcceptBasic(d);
            break;
        case 26:
            response =  ServiceLocator.sharedResponseParser().parseVerifyCode(d);
            break;
        case 27:
            response =  ServiceLocator.sharedResponseParser().parseErrorOnly(d);
            break;
        case 28:
            response =  ServiceLocator.sharedResponseParser().parseRandomCode(d);
            break;
        case 29: //随机号
            response =  ServiceLocator.sharedResponseParser().parsePhoneNumber(d);
            break;
        case 30: //注册
            response =  ServiceLocator.sharedResponseParser().parseUser(d);
            break;
        case 31: //用户信息
            response =  ServiceLocator.sharedResponseParser().parseUserWithAward(d);
            break;
        case 32:
            response =  ServiceLocator.sharedResponseParser().parseNicknames(d);
            break;
        default:
        	break;
        }
        return response;
    }
    
    

}
