package com.bridetra.platform.single.service;

/** The answer to one of AccountService's requests; the int is the request's tag. */
public interface OrderCallback {
	/** the server answered errorcode 0: result is the reply RequestFactory built for the tag */
	void onResult(int tag, Object result);

	/** the server answered another errorcode, or was not reached (504, 1000 refused, 1001 timed out) */
	void onError(int tag, int code, String message);

	/**
	 * AccountService.send never calls onComplete or onCancel.
	 */
	void onComplete(int tag);

	void onCancel(int tag);
}
