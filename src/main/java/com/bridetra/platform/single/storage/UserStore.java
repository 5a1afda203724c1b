package com.bridetra.platform.single.storage;

import com.bridetra.platform.single.bean.ProductInfo;

/** The users kept on the phone (table dk_user); the current user is the one with the latest login mark. */
public interface UserStore {

	/** inserts the user, or updates the fields it has; 0 done, -1 failed */
	int saveUser(ProductInfo user);

	ProductInfo findByUserId(String userId);

	ProductInfo findSummaryByState(int state);

	String getLatestUserId();

	ProductInfo findLatestUser();

	ProductInfo findUserByState(int state);

}
