package com.bridetra.platform.single.net;

import com.bridetra.platform.single.net.response.ResponseData;

public interface RequestCallback {

	/** what went wrong with a reply that could not be read */
	enum RequestError {
		PARSE_ERROR
	}

	/** the server answered with errorcode 0 */
	void onRequestSucceeded(int tag, ResponseData data, int from);

	/** the server answered a non-zero errorcode, or was not reached (504, 1000 refused, 1001 timed out) */
	void onRequestFailed(int tag, int status, int errorCode, String message);

	void onRequestError(RequestError error, int tag);

	void onProgress(long total, long current, int tag);
}
