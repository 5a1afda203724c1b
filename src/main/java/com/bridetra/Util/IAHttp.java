/*
 * Sends one binary-encoded POST request to a game server on a new background thread. A caller
 * first calls one of the static set...Parm methods, which records a request type and its fields in
 * shared static state, and then calls send(); run() reads that state when it writes the body.
 * Parameters must be set and send() called before the next request is set up, because every
 * request shares the same static fields. The body is the type int followed by that type's fields.
 * For three types the reply is read into DKTank's static lists and methods, and any failure is
 * only logged.
 */
package com.bridetra.Util;

import android.util.Base64;

import com.bridetra.Tank.DKTank;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IAHttp implements Runnable {
	public static final int REQ_TYPE_REG_USER = 0;
	public static final int REQ_TYPE_UPLOAD_SCORE = 1;
	public static final int REQ_TYPE_TOP_TEN = 2;
	public static final int REQ_TYPE_USER_PAY = 3;
	public static final int REQ_TYPE_REG_DK_USER = 4;
	public static final int REQ_TYPE_UPLOAD_ADD_SCORE = 5;
	public static final int REQ_TYPE_DK_TOP_TEN = 7;
	
	private static final String ENCODED_ADDRESS = "aHR0cDovLzIxMS4xNTQuNi4xNTc6ODA4MC9iYWlkdUMvc2VydmxldC9HYW1lRGF0YQ==";
	/**
	 * Decoded once when the class loads, and used as the URL only when the game.server.url system
	 * property is unset.
	 */
	private static String htadd=new String(Base64.decode(ENCODED_ADDRESS, Base64.DEFAULT));
	/**
	 * Selects which case in run() writes the body and which reads the reply.
	 */
	private static int type;
	private static String imsi;
	private static String name;
	private static String ua;
	private static int score;
	private static int gameid;
	private static int spe_num;
	private static int payid;
	private static String userid;
	private static String phonenum;
	
	/**
	 * The new instance holds no state of its own, so the request carries whatever the static
	 * fields hold when run() writes them.
	 */
	public static void send(){
		new Thread(new IAHttp()).start();
	}
	public static void setRegUserParm(String o_imsi,String o_name,String o_ua,int o_gameid){
		type=REQ_TYPE_REG_USER;
		imsi=o_imsi;
		name=o_name;
		ua=o_ua;
		gameid=o_gameid;
	}
	public static void setRegDKUserParm(String o_userid,String o_phonenum,int o_gameid){
		type=REQ_TYPE_REG_DK_USER;
		userid=o_userid;
		phonenum=o_phonenum;
		gameid=o_gameid;
	}
	public static void setUploadScoreParm(String o_imsi,int o_score,int o_gameid,int o_spe_num){
		type=REQ_TYPE_UPLOAD_SCORE;
		imsi=o_imsi;
		score=o_score;
		gameid=o_gameid;
		spe_num=o_spe_num;
	}
	public static void setUploadAddScoreParm(String o_userid,int o_score,int o_gameid){
		type=REQ_TYPE_UPLOAD_ADD_SCORE;
		userid=o_userid;
		score=o_score;
		gameid=o_gameid;
		// Forced to 0, so an add-score body always ends with a zero int, whereas
		// setUploadScoreParm passes this value in.
		spe_num=0;
	}
	public static void setReqTopTenParm(String o_imsi){
		type=REQ_TYPE_TOP_TEN;
		imsi=o_imsi;
	}
	public static void setReqDKToptenParm(String o_userid,int o_gameid){
		type=REQ_TYPE_DK_TOP_TEN;
		userid=o_userid;
		gameid=o_gameid;
	}
	public static void setReqUserPay(String o_imsi,int o_gameid,int o_payid){
		type=REQ_TYPE_USER_PAY;
		imsi=o_imsi;
		gameid=o_gameid;
		payid=o_payid;
	}
	
	@Override
	public void run() {
		HttpURLConnection conn = null;
		DataOutputStream os;
		try{
		    URL url = new URL(System.getProperty("game.server.url", htadd)); // a setting points it at this machine
		    conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
		    conn.setRequestMethod("POST");
		    conn.setRequestProperty("connection", "keep-alive");
		    conn.setRequestProperty("Charsert", "UTF-8");
		    conn.connect();
		    os = new DataOutputStream(conn.getOutputStream());
		    // The server reads this 4-byte big-endian type first to learn which field layout
		    // follows.
		    os.writeInt(type);
		    // A type with no case here, such as 6, which has no constant, sends only the type int.
		    switch(type)
		    {
		    	case REQ_TYPE_REG_USER:
				    // writeUTF prefixes each string with a 2-byte length; a null field throws
				    // NullPointerException, which is caught and logged below.
				    os.writeUTF(imsi);
				    os.writeUTF(name);
				    os.writeUTF(ua);
				    os.writeInt(gameid);
		    	    break;
		    	case REQ_TYPE_UPLOAD_SCORE:
		    		os.writeUTF(imsi);
				    os.writeInt(gameid);
				    os.writeInt(score);
				    os.writeInt(spe_num);
		    	    break;
		    	case REQ_TYPE_USER_PAY:
		    		os.writeUTF(imsi);
				    os.writeInt(gameid);
				    os.writeInt(payid);
		    	    break;
		    	case REQ_TYPE_TOP_TEN:
		    		os.writeUTF(imsi);
		    		break;
		    	case REQ_TYPE_REG_DK_USER:
		    		os.writeUTF(userid);
		    		os.writeUTF(phonenum);
		    		os.writeInt(gameid);
		    		break;
		    	case REQ_TYPE_UPLOAD_ADD_SCORE:
		    		os.writeUTF(userid);
					os.writeInt(gameid);
					os.writeInt(score);
					os.writeInt(spe_num);
		    		break;
		    	case REQ_TYPE_DK_TOP_TEN:
		    		os.writeUTF(userid);
					os.writeInt(gameid);
		    }
		    // Closing the stream ends the request body before getResponseCode waits for the reply.
		    os.flush();
	        os.close();
	        // Non-200 replies are ignored, and replies to REG_USER, UPLOAD_SCORE, TOP_TEN and
	        // USER_PAY are never read.
	        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        	DataInputStream is = new DataInputStream(conn.getInputStream());
	        	switch(type){
	        		case REQ_TYPE_DK_TOP_TEN:
	        			DKTank.uidlist.clear();
	        			DKTank.scorelist.clear();
	        			// The reply holds a position int, two count ints, a string count, and then
	        			// that many strings.
	        			int t_pos = is.readInt();
	        			DKTank.DK_TOP_NUM = is.readInt();
	        			DKTank.DK_M_TOP_NUM = is.readInt();
	        			int len = is.readInt();
	        			// len counts strings, not entries; for example, len 6 yields 3 user ids
	        			// and 3 scores, and a negative len throws and is caught below.
	        			String[] arr= new String[len];
	        			// entries alternate: user id, then score
	        			for(int i=0;i<len;i++) {
	        				arr[i]=is.readUTF();
	        				if(i%2==0) {
	        					DKTank.uidlist.add(arr[i]);
	        				}else{
	        					DKTank.scorelist.add(arr[i]);
	        				}
	        			}
	        			// The lists were cleared above, so an empty reply leaves them empty and
	        			// skips callDKTop.
	        			if(len>0){
	        				DKTank.callDKTop(t_pos);
	        			}else{
	        				IALog.LogD("Req Topten", "Req list is empty.");
	        			}
	        			break;
	        		case REQ_TYPE_REG_DK_USER:
	        			// The status from the server is stored before initComp runs and is then
	        			// passed to the native side.
	        			DKTank.CompetitionStatus = is.readInt();
	        			DKTank.initComp();
	        			DKTank.nativeSetActiflag(DKTank.CompetitionStatus);
	        			break;
	        		case REQ_TYPE_UPLOAD_ADD_SCORE:
	        			DKTank.printMSG("游戏积分已经上传!");
	        			break;
	        	}
	        	is.close();
		    }
        } catch (Exception e) {
        	// There is no retry or callback, so the caller cannot tell that the request failed.
        	IALog.LogD("Http Error","ERROR is " +e.toString());
        }finally{
        	// conn stays null if building the URL or opening the connection failed.
        	if (conn != null) {
	            conn.disconnect();
	        }
    	}
		
	}
}
