package com.bridetra.platform.single.callback;

/**
 * The result of a score the game submitted (DKPlatform.submitScore): the SDK calls these, and they go on to the
 * listener the game set.
 */
public class DKProCallbackListener {

	/** what the game implements */
	public interface Listener {
		/** the score, the rank it gave, and the rank of the best score before it */
		void onSuccess(int score, int rank, int prevBestRank);

		void onFailed(int code);

		void onCancel(int code);

		/** the player asked to submit the score again */
		void onRetry();
	}

	private static Listener listener;

	public static void setListener(Listener gameListener) {
		listener = gameListener;
	}

	public static void onSuccess(int score, int rank, int prevBestRank) {
		if (listener != null) {
			listener.onSuccess(score, rank, prevBestRank);
		}
	}

	public static void onFailed(int code) {
		if (listener != null) {
			listener.onFailed(code);
		}
	}

	public static void onCancel(int code) {
		if (listener != null) {
			listener.onCancel(code);
		}
	}

	public static void onRetry() {
		if (listener != null) {
			listener.onRetry();
		}
	}
}
