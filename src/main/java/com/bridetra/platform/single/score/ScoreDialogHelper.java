/*
 * Builds the modal dialogs shown around a game score submission and decides how a score is
 * submitted. submitScore is the entry point. It checks connectivity, then either hands off to
 * uploadScore or, for competition type 1, compares the score with the best score and rank kept in
 * PrefsStore. Depending on that comparison it uploads with one of several callbacks or shows a
 * dialog. Every dialog builder follows the same recipe: a named style, no title, a transparent
 * window, a content layout inflated into dk_dialog_content, then either the one-button or the
 * two-button panel made visible. Click handling is delegated to separate listener classes that
 * receive this helper and the dialog.
 */
package com.bridetra.platform.single.score;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.callback.DKProCallbackListener;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.entity.CompetitionState;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.util.BuildFlags;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.platform.single.view.SpaceFilter;

public class ScoreDialogHelper {
	/**
	 * Single shared instance, created lazily by getInstance; all dialog builders and the submit
	 * flow run on it.
	 */
	private static ScoreDialogHelper sInstance = null;
	/**
	 * Overwritten on every competition-type-1 submitScore call from isShowSdkPage, so it holds the
	 * choice of the most recent submission on the shared instance.
	 */
	boolean useSdkDialog;

	/**
	 * Fixed at construction from BuildFlags.DEBUG; it gates every log call.
	 */
	private boolean logEnabled = BuildFlags.DEBUG;

	private ScoreDialogHelper() {
	}

	/**
	 * Converts density-independent pixels to raw pixels by multiplying by the display density and
	 * adding 0.5 before the int cast, so the value rounds to nearest instead of truncating. For
	 * example, 14 dp at density 2.75 gives 38.5 + 0.5 = 39.0, which becomes 39 px.
	 */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Synchronized so that two threads calling it before the instance exists still end up sharing
	 * one object.
	 */
	public static synchronized ScoreDialogHelper getInstance() {
		if (sInstance == null)
			sInstance = new ScoreDialogHelper();
		return sInstance;
	}

	/**
	 * Writes to the debug log under the tag "kai", but only when logEnabled is set; otherwise the
	 * message is dropped.
	 */
	final void log(String message) {
		if (logEnabled) {
			Log.d("kai", message);
		}
	}

	/**
	 * Builds the no-network dialog from the untitled frame. The left button carries the "try"
	 * image and a DismissAndRetryClick; the right button carries the "cancel" image and a
	 * DismissAndNetErrorClick. The single-button panel is hidden.
	 */
	public Dialog createBadNetDialog(Activity context, int score) {
		// The style, layouts, views and drawables are all resolved by name at runtime through
		// ResourceLookup rather than through generated R constants.
		Dialog dialog = new Dialog(context,
				ResourceLookup.getStyleId(context, "dk_dialog_style"));
		// Android requires window features to be requested before setContentView, so this call has
		// to stay ahead of the next statement.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceLookup.getLayoutId(context,
				"dk_layout_dialog_no_title"));
		// Swaps the window's default background for a transparent one, so only the inflated
		// layout's own drawing is visible around the content.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout myLayout = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_parent_panel"));
		LinearLayout myContent = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_content"));

		LayoutInflater mInflater = context.getLayoutInflater();
		// The layout is inflated with a null root, so its XML layout parameters are not applied;
		// explicit parameters are therefore supplied when it is added below.
		LinearLayout contentTmp = (LinearLayout) mInflater.inflate(
				ResourceLookup.getLayoutId(context, "dk_dialog_layout_bad_net"),
				null);

		// ViewGroup.addView throws if the child already has a parent, so any existing parent is
		// emptied first. With a null inflate root the view normally has none.
		ViewParent mParent = contentTmp.getParent();
		if (null != mParent) {
			((ViewGroup) mParent).removeAllViews();
		}
		// The inflated content fills the container's width and wraps its height.
		myContent.addView(contentTmp, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttonPanel = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_buttonPanel"));

		LinearLayout twoDialogBtnPanel = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_two_button"));

		ImageButton cancelDialogBtn = (ImageButton) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_btn_left"));
		ImageButton confirmDialogBtn = (ImageButton) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_btn_right"));
		twoDialogBtnPanel.setVisibility(View.VISIBLE);
		cancelDialogBtn.setImageResource(ResourceLookup.getDrawableId(context,
				"dk_dialog_try"));
		confirmDialogBtn.setImageResource(ResourceLookup.getDrawableId(context,
				"dk_dialog_cancel"));

		// Despite its name, the left button is the retry action.
		cancelDialogBtn.setOnClickListener(new DismissAndRetryClick(this,
				dialog));

		confirmDialogBtn.setOnClickListener(new DismissAndNetErrorClick(this,
				dialog));

		LinearLayout oneDialogBtnPanel = (LinearLayout) dialog
				.findViewById(ResourceLookup
						.getViewId(context, "dk_one_button"));
		ImageButton oneDialogBtn = (ImageButton) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_one_btn"));
		// Only one button panel is shown per dialog; here the two-button panel stays and the
		// single-button panel and its button are both hidden.
		oneDialogBtnPanel.setVisibility(View.GONE);
		oneDialogBtn.setVisibility(View.GONE);
		// Back-key and outside-touch dismissal are disabled, so the dialog closes only through its
		// own buttons.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Builds the titled frame with the no-nickname content and the current score. No buttons or
	 * close icon are wired here; submitScore configures those on the returned dialog after showing
	 * it.
	 */
	public Dialog createNoNicknameDialog(Activity context, int resId, int score) {
		Dialog dialog = new Dialog(context,
				ResourceLookup.getStyleId(context, "dk_dialog_style"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceLookup.getLayoutId(context,
				"dk_layout_dialog"));
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout myLayout = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_parent_panel"));
		TextView tv_dialog_title = (TextView) dialog.findViewById(ResourceLookup
				.getViewId(context, "dk_dialog_title"));
		// setText(int) treats resId as a string resource id, so callers must pass an id from
		// ResourceLookup.getStringId.
		tv_dialog_title.setText(resId);
		tv_dialog_title.setVisibility(View.VISIBLE);

		LinearLayout myContent = (LinearLayout) dialog.findViewById(ResourceLookup
		        .getViewId(context, "dk_dialog_content"));

		LayoutInflater mInflater = context.getLayoutInflater();
		LinearLayout contentTmp = (LinearLayout) mInflater.inflate(ResourceLookup
		        .getLayoutId(context, "dk_dialog_layout_no_nickname"), null);

		ViewParent mParent = contentTmp.getParent();
		if (null != mParent) {
			((ViewGroup) mParent).removeAllViews();
		}
		myContent.addView(contentTmp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView tv_dialog_in_no_nick_name_cur_score = (TextView) contentTmp
		        .findViewById(ResourceLookup.getViewId(context, "dk_dialog_in_no_nick_name_cur_score"));
		// String concatenation turns the int into its decimal text, for example 1520 becomes
		// "1520".
		tv_dialog_in_no_nick_name_cur_score.setText(""+score);

		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Builds the dialog for a score that did not beat the stored best, showing the current score,
	 * the previous best score and the best rank. Both the close icon and the single "play again"
	 * button are given a DialogCancelClick for this dialog.
	 */
	public Dialog createNonBestDialog(Activity context, int resId, int score,
			int best_score, int best_rank) {

		Dialog dialog = new Dialog(context,
				ResourceLookup.getStyleId(context, "dk_dialog_style"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceLookup.getLayoutId(context,
				"dk_layout_dialog"));
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout myLayout = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_parent_panel"));
		TextView tv_dialog_title = (TextView) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_title"));
		tv_dialog_title.setText(resId);
		tv_dialog_title.setVisibility(View.VISIBLE);

		ImageView dk_dialog_close = (ImageView) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_close"));
		dk_dialog_close.setVisibility(View.VISIBLE);
		dk_dialog_close.setOnClickListener(new DialogCancelClick(this,
				dialog));

		LinearLayout myContent = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_content"));

		LayoutInflater mInflater = context.getLayoutInflater();
		LinearLayout contentTmp = (LinearLayout) mInflater.inflate(
				ResourceLookup.getLayoutId(context,
						"dk_dialog_layout_non_best"), null);

		ViewParent mParent = contentTmp.getParent();
		if (null != mParent) {
			((ViewGroup) mParent).removeAllViews();
		}

		myContent.addView(contentTmp, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView tv_cur_score = (TextView) contentTmp
				.findViewById(ResourceLookup.getViewId(context,
						"dk_cur_score"));
		tv_cur_score.setText(""+score);
		TextView tv_best_record = (TextView) contentTmp
				.findViewById(ResourceLookup.getViewId(context,
						"dk_best_record"));
		tv_best_record.setText(""+best_score);
		TextView tv_best_rank = (TextView) contentTmp
				.findViewById(ResourceLookup.getViewId(context,
						"dk_best_rank"));
		tv_best_rank.setText(""+best_rank);

		LinearLayout buttonPanel = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_buttonPanel"));

		LinearLayout twoDialogBtnPanel = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_two_button"));

		ImageButton cancelDialogBtn = (ImageButton) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_btn_left"));
		ImageButton confirmDialogBtn = (ImageButton) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_btn_right"));
		twoDialogBtnPanel.setVisibility(View.GONE);
		LinearLayout oneDialogBtnPanel = (LinearLayout) dialog
				.findViewById(ResourceLookup
						.getViewId(context, "dk_one_button"));
		oneDialogBtnPanel.setVisibility(View.VISIBLE);
		ImageButton oneDialogBtn = (ImageButton) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_one_btn"));
		oneDialogBtn.setImageResource(ResourceLookup.getDrawableId(context,
				"dk_play_again"));
		
		ImageButton dk_btn_dialog_light_one = (ImageButton) dialog.findViewById(ResourceLookup.getViewId(context, "dk_btn_dialog_light_one"));
		ProgressBar dk_btn_progress = (ProgressBar) dialog.findViewById(ResourceLookup.getViewId(context, "dk_btn_progress"));
		
		oneDialogBtn.setOnClickListener(new DialogCancelClick(this,dialog));
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Builds the new-record dialog. The close icon gets a DismissAndReportClick and the single
	 * "play again" button gets a DismissAndNotifyClick; both are given score, rank and
	 * prev_best_rank. A progress line appears only when remain_score is positive.
	 */
	public Dialog createBreakingRecordDialog(Activity context, int resId,
			int score, int rank, int remain_score, int prev_best_rank) {
		Dialog mDialog = new Dialog(context,
				ResourceLookup.getStyleId(context, "dk_dialog_style"));
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(ResourceLookup.getLayoutId(context,
				"dk_layout_dialog"));
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout myLayout = (LinearLayout) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_parent_panel"));
		TextView tv_dialog_title = (TextView) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_dialog_title"));
		tv_dialog_title.setText(resId);
		tv_dialog_title.setVisibility(View.VISIBLE);

		ImageView dk_dialog_close = (ImageView) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_dialog_close"));
		dk_dialog_close.setVisibility(View.VISIBLE);
		dk_dialog_close.setOnClickListener(new DismissAndReportClick(this, mDialog, score, rank, prev_best_rank));

		LinearLayout myContent = (LinearLayout) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_dialog_content"));

		LayoutInflater mInflater = context.getLayoutInflater();
		LinearLayout contentTmp = (LinearLayout) mInflater.inflate(
				ResourceLookup.getLayoutId(context,
						"dk_dialog_layout_breaking_record"), null);

		ViewParent mParent = contentTmp.getParent();
		if(null!=mParent){
			((ViewGroup) mParent).removeAllViews();
		}

		myContent.addView(contentTmp, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView tv_cur_score_in_breaking_dialog = (TextView) contentTmp
				.findViewById(ResourceLookup.getViewId(context,
						"dk_cur_score_in_breaking_dialog"));
		tv_cur_score_in_breaking_dialog.setText(""+score);
		TextView tv_cur_rank_in_breaking_dialog = (TextView) contentTmp
				.findViewById(ResourceLookup.getViewId(context,
						"dk_cur_rank_in_breaking_dialog"));
		tv_cur_rank_in_breaking_dialog.setText(""+rank);

		LinearLayout rank_progress_linearlayout = (LinearLayout) contentTmp
				.findViewById(ResourceLookup.getViewId(context,
						"dk_rank_progress_linearlayout"));
		// Assembles the progress line as hintLeft + number + hintRight and styles the three ranges
		// separately. For example, if hintLeft is 5 characters and remain_score is 120, then 0–5
		// and 8–end use the dk_color_333333 color at 14 dp, and 5–8 ("120") use the
		// dk_color_d70306 color at 16 dp.
		if (remain_score > 0) {
			rank_progress_linearlayout.setVisibility(View.VISIBLE);
			TextView tv_rank_progress_in_breaking_dialog = (TextView) contentTmp
					.findViewById(ResourceLookup.getViewId(context,
							"dk_rank_progress_in_breaking_dialog"));
			String hintLeft = context.getText(
					ResourceLookup.getStringId(context,
							"dk_rank_progress_hint_left")).toString();
			String hintRight = context.getText(
					ResourceLookup.getStringId(context,
							"dk_rank_progress_hint_right")).toString();
			String progressText = String.valueOf(remain_score);
			String content = hintLeft + progressText + hintRight;
			// AbsoluteSizeSpan(int) interprets its size as pixels, so the dp sizes are converted
			// with dpToPx first.
			int hintTextSize = dpToPx(context, 14);
			int progressTextSize = dpToPx(context, 16);
			SpannableString spanString = new SpannableString(content);
			ForegroundColorSpan leftColorSpan = new ForegroundColorSpan(context
					.getResources().getColor(
							ResourceLookup.getColorId(context,
									"dk_color_333333")));
			// All span ends are computed from hintLeft.length() and progressText.length(), so
			// changing how content is built also requires updating every offset below.
			spanString.setSpan(leftColorSpan, 0, hintLeft.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new AbsoluteSizeSpan(hintTextSize), 0,
					hintLeft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan rightColorSpan = new ForegroundColorSpan(context
					.getResources().getColor(
							ResourceLookup.getColorId(context,
									"dk_color_333333")));
			spanString.setSpan(rightColorSpan, hintLeft.length() + progressText.length(),
					content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new AbsoluteSizeSpan(hintTextSize),
					hintLeft.length() + progressText.length(), content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan progressColorSpan = new ForegroundColorSpan(context
					.getResources().getColor(
							ResourceLookup.getColorId(context,
									"dk_color_d70306")));
			spanString.setSpan(progressColorSpan, hintLeft.length(),
					hintLeft.length() + progressText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new AbsoluteSizeSpan(progressTextSize),
					hintLeft.length(), hintLeft.length() + progressText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_rank_progress_in_breaking_dialog.setText(spanString);
		} else {
			// A zero or negative remain_score hides the whole progress row instead of showing a
			// non-positive number.
			rank_progress_linearlayout.setVisibility(View.GONE);
		}

		LinearLayout buttonPanel = (LinearLayout) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_buttonPanel"));

		LinearLayout twoDialogBtnPanel = (LinearLayout) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_two_button"));

		ImageButton cancelDialogBtn = (ImageButton) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_dialog_btn_left"));
		ImageButton confirmDialogBtn = (ImageButton) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_dialog_btn_right"));

		twoDialogBtnPanel.setVisibility(View.GONE);
		LinearLayout oneDialogBtnPanel = (LinearLayout) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_one_button"));
		oneDialogBtnPanel.setVisibility(View.VISIBLE);
		ImageButton oneDialogBtn = (ImageButton) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_dialog_one_btn"));
		oneDialogBtn.setImageResource(ResourceLookup.getDrawableId(context, "dk_play_again"));
		
		ImageButton dk_btn_dialog_light_one = (ImageButton) mDialog.findViewById(ResourceLookup.getViewId(context, "dk_btn_dialog_light_one"));
		ProgressBar dk_btn_progress = (ProgressBar) mDialog.findViewById(ResourceLookup.getViewId(context, "dk_btn_progress"));
		
		oneDialogBtn.setOnClickListener(new DismissAndNotifyClick(this,mDialog,score,rank,prev_best_rank));
		mDialog.setCancelable(false);
		return mDialog;
	}

	/**
	 * Builds the first-upload dialog. Unlike the other builders, the title is taken as a literal
	 * string. The close icon gets a DismissAndConfirmClick and the "play again" button a
	 * DismissAndSucceedClick, each carrying score, rank and prev_best_rank.
	 */
	public Dialog createFirstUploadDialog(Activity context, String title,
			int score, int rank, int prev_best_rank) {
		Dialog mDialog = new Dialog(context,
				ResourceLookup.getStyleId(context, "dk_dialog_style"));
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(ResourceLookup.getLayoutId(context,
				"dk_layout_dialog"));
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout myLayout = (LinearLayout) mDialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_parent_panel"));
		TextView tv_dialog_title = (TextView) mDialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_title"));
		tv_dialog_title.setText(title);
		tv_dialog_title.setVisibility(View.VISIBLE);

		ImageView dk_dialog_close = (ImageView) mDialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_close"));
		dk_dialog_close.setVisibility(View.VISIBLE);
		dk_dialog_close
				.setOnClickListener(new DismissAndConfirmClick(this, mDialog, score, rank, prev_best_rank));

		LinearLayout myContent = (LinearLayout) mDialog
				.findViewById(ResourceLookup.getViewId(context, "dk_dialog_content"));

		LayoutInflater mInflater = context.getLayoutInflater();
		LinearLayout contentTmp = (LinearLayout) mInflater.inflate(
				ResourceLookup.getLayoutId(context,
						"dk_dialog_layout_first_upload"), null);

		ViewParent mParent = contentTmp.getParent();
		if (null != mParent) {
			((ViewGroup) mParent).removeAllViews();
		}

		myContent.addView(contentTmp, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView tv_cur_score_first_upload = (TextView) contentTmp
				.findViewById(ResourceLookup.getViewId(context,
						"dk_cur_score_first_upload"));
		tv_cur_score_first_upload.setText(""+score);
		TextView tv_new_rank_first_upload = (TextView) contentTmp
				.findViewById(ResourceLookup.getViewId(context,
						"dk_new_rank_first_upload"));
		tv_new_rank_first_upload.setText(""+rank);

		LinearLayout buttonPanel = (LinearLayout) mDialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_buttonPanel"));

		LinearLayout twoDialogBtnPanel = (LinearLayout) mDialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_two_button"));

		ImageButton cancelDialogBtn = (ImageButton) mDialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_btn_left"));
		ImageButton confirmDialogBtn = (ImageButton) mDialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_btn_right"));
		twoDialogBtnPanel.setVisibility(View.GONE);
		LinearLayout oneDialogBtnPanel = (LinearLayout) mDialog
				.findViewById(ResourceLookup
						.getViewId(context, "dk_one_button"));
		oneDialogBtnPanel.setVisibility(View.VISIBLE);
		ImageButton oneDialogBtn = (ImageButton) mDialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_one_btn"));
		oneDialogBtn.setImageResource(ResourceLookup.getDrawableId(context,
				"dk_play_again"));
		oneDialogBtn
				.setOnClickListener(new DismissAndSucceedClick(this, mDialog,score,rank,prev_best_rank));
		mDialog.setCancelable(false);
		return mDialog;
	}

	/**
	 * Builds the upload-failure dialog on the untitled frame with the submitted score. Retry uses
	 * the same DismissAndRetryClick as the no-network dialog, while the right button gets a
	 * DismissAndFailClick carrying error_code.
	 */
	public Dialog createUploadFailedDialog(Activity context, int score,
			int error_code) {

		Dialog dialog = new Dialog(context,
				ResourceLookup.getStyleId(context, "dk_dialog_style"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceLookup.getLayoutId(context,
				"dk_layout_dialog_no_title"));
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout myLayout = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_parent_panel"));
		LinearLayout myContent = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_content"));

		LayoutInflater mInflater = context.getLayoutInflater();
		LinearLayout contentTmp = (LinearLayout) mInflater.inflate(
				ResourceLookup.getLayoutId(context,
						"dk_dialog_layout_upload_failed"), null);

		ViewParent mParent = contentTmp.getParent();
		if (null != mParent) {
			((ViewGroup) mParent).removeAllViews();
		}
		myContent.addView(contentTmp, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView tv_score_this_time = (TextView) contentTmp
				.findViewById(ResourceLookup.getViewId(context,
						"dk_score_this_time"));
		tv_score_this_time.setText(""+score);

		LinearLayout buttonPanel = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_buttonPanel"));

		LinearLayout twoDialogBtnPanel = (LinearLayout) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_two_button"));

		ImageButton cancelDialogBtn = (ImageButton) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_btn_left"));
		ImageButton confirmDialogBtn = (ImageButton) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_btn_right"));
		twoDialogBtnPanel.setVisibility(View.VISIBLE);
		cancelDialogBtn.setImageResource(ResourceLookup.getDrawableId(context,
				"dk_dialog_try"));
		confirmDialogBtn.setImageResource(ResourceLookup.getDrawableId(context,
				"dk_dialog_cancel"));

		cancelDialogBtn.setOnClickListener(new DismissAndRetryClick(this,dialog));

		confirmDialogBtn.setOnClickListener(new DismissAndFailClick(this,dialog,error_code));

		LinearLayout oneDialogBtnPanel = (LinearLayout) dialog
				.findViewById(ResourceLookup
						.getViewId(context, "dk_one_button"));
		ImageButton oneDialogBtn = (ImageButton) dialog
				.findViewById(ResourceLookup.getViewId(context,
						"dk_dialog_one_btn"));
		oneDialogBtnPanel.setVisibility(View.GONE);
		oneDialogBtn.setVisibility(View.GONE);

		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Uploads a score for the current session user. With no user it reports failure code 1004
	 * through DKProCallbackListener and returns without contacting the service. Otherwise it sends
	 * the user id and session id, with an empty string in the sixth argument position, and a
	 * ScoreSubmitCallback that holds this helper and the score.
	 */
	public void uploadScore(Activity mActivity,final int score,
			String competitionId, String competitionEventId, String competitionEventDate,
			String remark, int isShowSdkPage) {
		ProductInfo curBaseUserInfo = SessionManager.getInstance().getCurrentUser();
		if (curBaseUserInfo == null) {
			DKProCallbackListener.onFailed(1004);
			return;
		}
		String uid = curBaseUserInfo.getUserId();
		String token = curBaseUserInfo.getSessionId();
		ServiceLocator.getService().uploadCompetitionScore(uid, token, competitionId,
				competitionEventId, score, "", competitionEventDate, remark,
				new ScoreSubmitCallback(this, score));
	}

	/**
	 * Entry point for submitting a score. Missing connectivity is checked first and only shows the
	 * no-network dialog. CompetitionState.competitionType 0 delegates to uploadScore, and type 1
	 * runs the best-score logic below. Any other type does nothing.
	 */
	public void submitScore(Activity context,final int score,
			final String compIdVal, final String eventIdVal,
			final String eventDateStr, final String remarkStr, int isShowSdkPage) {
		if (!NetworkUtil.isNetworkAvailable()) {
			// The return stops the submission entirely; nothing is uploaded until the user acts on
			// the dialog.
			createBadNetDialog(context, score).show();
			return;
		} else if (CompetitionState.competitionType == 0) {
			uploadScore(context,score,compIdVal,eventIdVal,eventDateStr,remarkStr,isShowSdkPage);
		} else if (CompetitionState.competitionType == 1) {
			// When there is no current user, this branch only logs it; the null check further down
			// then skips everything, so nothing is uploaded and no callback fires.
			final ProductInfo mUserInfo = SessionManager.getInstance().getCurrentUser();
			log("score == " + score + "competitionId == " + compIdVal
					+ "competitionEventId == " + eventIdVal
					+ "competitionEventDate == " + eventDateStr);
			if (null == mUserInfo) {
				log("curBaseUserInfo == null");
			}

			// Reset before the switch so that a stale value from an earlier call never carries
			// over. Only isShowSdkPage == 2 turns the SDK dialogs on; 1 and any other value leave
			// them off.
			useSdkDialog = false;
			switch (isShowSdkPage) {
			case 1:
				useSdkDialog = false;
				log("确认不使用SDK弹窗！");
				break;
			case 2:
				useSdkDialog = true;
				log("确认使用SDK弹窗！");
				break;
			default:
				break;
			}

			if (null != mUserInfo) {
				log(mUserInfo.toString());
				final String userId = mUserInfo.getUserId();
				final String token = mUserInfo.getSessionId();
				final String userNickname = mUserInfo.getNickName();

				// The stored best score and best rank both default to -1 when no value is stored.
				// A -1 best score is the test for a first upload.
				final PrefsStore preference = PrefsStore
						.getInstance(DKPlatform.getInstance().getApplicationContext());
				final int bestScore = preference.getInt("dk_competition_nonchess_bests_value", -1);
				log("以前最好成绩：" + bestScore);
				final int bestRank = preference.getInt("dk_competition_nonchess_rank_best_number", -1);
				log("以前最好排名：" + bestRank);
				if (-1 == bestScore) {
					log("第一次上传成绩！");
					// The null check comes first so equals is never called on a null nickname.
					// Either a null or an empty nickname counts as missing.
					if(null==userNickname||userNickname.equals("")){
						log("无昵称");
						if (useSdkDialog) {
							log("无昵称弹窗");
							final Dialog mDialog = createNoNicknameDialog(context,ResourceLookup.getStringId(context, "dk_fisrt_upload_score"), score);
							// The dialog is shown first, and its close icon, input field and
							// single button are configured afterwards on the live dialog.
							mDialog.show();
							ImageView dk_dialog_close = (ImageView) mDialog.findViewById(ResourceLookup.getViewId(context,"dk_dialog_close"));
							dk_dialog_close.setVisibility(View.VISIBLE);
							dk_dialog_close.setOnClickListener(new DismissAndCancelClick(this,mDialog));
							final EditText et_nick_name = (EditText) mDialog.findViewById(ResourceLookup.getViewId(context, "dk_nick_name_in_dialog_no_nickname_edit"));
							// Limits the nickname to 12 characters and also applies SpaceFilter to
							// what may be typed.
							et_nick_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12),new SpaceFilter(context)});
							final TextView tv_nick_name_hint_msg = (TextView) mDialog.findViewById(ResourceLookup.getViewId(context, "dk_nick_name_hint_msg"));
							LinearLayout buttonPanel = (LinearLayout) mDialog.findViewById(ResourceLookup.getViewId(context, "dk_buttonPanel"));
							LinearLayout twoBtnBar = (LinearLayout) mDialog.findViewById(ResourceLookup.getViewId(context,"dk_two_button"));
							ImageButton cancelDialogBtn = (ImageButton) mDialog.findViewById(ResourceLookup.getViewId(context,"dk_dialog_btn_left"));
							ImageButton confirmDialogBtn = (ImageButton) mDialog.findViewById(ResourceLookup.getViewId(context,"dk_dialog_btn_right"));
							twoBtnBar.setVisibility(View.GONE);
							LinearLayout oneBtnBar = (LinearLayout) mDialog.findViewById(ResourceLookup.getViewId(context, "dk_one_button"));
							oneBtnBar.setVisibility(View.VISIBLE);
							final ImageButton oneOkBtn = (ImageButton) mDialog.findViewById(ResourceLookup.getViewId(context, "dk_dialog_one_btn"));
							oneOkBtn.setImageResource(ResourceLookup.getDrawableId(context,"dk_dialog_just_use"));
							final LinearLayout ll_loading_in_dialog_no_nickname = (LinearLayout) mDialog.findViewById(ResourceLookup.getViewId(context, "dk_loading_in_dialog_no_nickname"));
							// The loading row starts hidden; it is handed to NicknameSubmitClick
							// together with the button it sits beside.
							ll_loading_in_dialog_no_nickname.setVisibility(View.GONE);
							// NicknameSubmitClick receives everything needed to perform the upload
							// later: the input, the competition ids, score, date, remark,
							// preferences, dialog, previous best rank and the hint label.
							oneOkBtn.setOnClickListener(new NicknameSubmitClick(this,et_nick_name,context,oneOkBtn,ll_loading_in_dialog_no_nickname,compIdVal,eventIdVal,score,eventDateStr,remarkStr,preference,mDialog,bestRank,tv_nick_name_hint_msg));
						} else {
							log("直接上传成绩");
							// Without a nickname and with SDK dialogs off, the score is uploaded
							// straight away; ScoreUploadCallback gets the score, the previous best
							// rank and the activity.
							ServiceLocator.getService().uploadCompetitionScore(userId, token, compIdVal, eventIdVal, score, "", eventDateStr,remarkStr, new ScoreUploadCallback(this,score, bestRank, context));
						}
					}else{
						log("有昵称，直接上传成绩！");
						// With a nickname present, the upload goes out regardless of useSdkDialog,
						// and the callback also receives the nickname and the preferences.
						ServiceLocator.getService().uploadCompetitionScore(userId, token, compIdVal, eventIdVal, score, "", eventDateStr,remarkStr, new ScoreUploadWithNameCallback(this,preference,score,bestRank, userNickname, context));
					}
				} else {
					log("非第一次上传成绩！");
					// The ranking rule is read from preferences and defaults to 0 when absent.
					int competitionRankRule = preference.getInt("dk_competion_rank_rule", 0);
					log("rankRule == "+competitionRankRule);
					// any other rule counts the current score as the best one
					int isCurBest = 1;
					// Rule 1 treats a lower score as better and rule 2 treats a higher score as
					// better, both with strict comparison, so a tie is not a new best. With a best
					// of 50: under rule 1 a score of 45 is best and 50 is not; under rule 2 a
					// score of 51 is best and 50 is not.
					switch (competitionRankRule) {
					case 0:  break;
					case 1:  //降序排列即成绩低的排名靠前
						if(score<bestScore){
							isCurBest = 1;
							log("最好成绩");
						}else{
							isCurBest = 0;
							log("非最好成绩");}
						break;
					case 2:  //升序排列即成绩高的排名靠前
						if(score>bestScore){
							isCurBest = 1;
							log("最好成绩");
						}else{
							isCurBest = 0;
							log("非最好成绩");}
						break;
					}
					// Only a best score is uploaded, with a RankProgressUploadCallback. A non-best
					// score is never sent; at most it produces a local dialog, and only when SDK
					// dialogs are on.
					if (1 == isCurBest) {
						log("当前处于最好成绩，上传！");
						ServiceLocator.getService().uploadCompetitionScore(userId, token, compIdVal, eventIdVal, score, "", eventDateStr,remarkStr, new RankProgressUploadCallback(this,bestRank, preference, score, context));
					} else {
						log("非最好成绩");
						if (useSdkDialog) {
							boolean nearRecord = false;
							// The lower bound for "close to the record" under rule 2 is 90% of the
							// best. For example, a best of 200 gives 180, so 185 counts as near
							// and 170 does not.
							float nearRecordFloor = 0.9f * bestScore;
							switch (competitionRankRule) {
							default: // no dialog for other rules
								return;
							case 1: //降序排列即成绩低的排名靠前
								// Under rule 1 a score counts as near when it is less than the
								// best plus 10%. For example, with a best of 50 a score of 52 is
								// near and 55 is not; scores below 50 never reach here because
								// they were already counted as best.
								if(score < bestScore + bestScore*0.1){
									nearRecord = true;
								}else{
									nearRecord = false;
								}
								break;
							case 2: //升序排列即成绩高的排名靠前
								if(score>=nearRecordFloor&&score<=bestScore){
									nearRecord = true;
								}else{
									nearRecord = false;
								} break;
							}
							// Both outcomes use the same non-best dialog and differ only in the
							// title string resource; each shows the score, the previous best and
							// the best rank.
							if (nearRecord) {
								log("快破纪录");
								createNonBestDialog(context,ResourceLookup.getStringId(context, "dk_score_near_record"), score,bestScore, bestRank).show();
							} else {
								log("普通成绩");
								createNonBestDialog(context,ResourceLookup.getStringId(context, "dk_score_non_best"), score,bestScore, bestRank).show();
							}
						}
					}
				}
			}
		}
	}
}
