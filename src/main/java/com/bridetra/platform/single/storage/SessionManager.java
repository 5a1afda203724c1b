package com.bridetra.platform.single.storage;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.bean.ProductInfo;

import java.util.Date;

/** The current user, for callers without a Context; kept by the user store. */
public class SessionManager {
	private static SessionManager instance;

	private SessionManager() {
	}

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	private UserStore store() {
		return DataManager.getInstance(DKPlatform.getInstance().getApplicationContext()).getUserStore();
	}

	public ProductInfo getCurrentUser() {
		return store().findLatestUser();
	}

	public ProductInfo getUserInfo(String userId) {
		return store().findByUserId(userId);
	}

	public int saveUser(ProductInfo user) {
		return store().saveUser(user);
	}

	/** makes the stored user with this id the current one */
	public void saveUserId(String userId) {
		ProductInfo user = store().findByUserId(userId);
		if (user != null) {
			user.setLoginMarkTime(new Date());
			store().saveUser(user);
		}
	}
}
