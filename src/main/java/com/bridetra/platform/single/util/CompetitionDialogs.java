/*
 * Builds the competition dialogs and the click handlers that drive them. Every public builder goes
 * through createBaseDialog, which wraps a feature layout in a shared frame that has a close icon,
 * then finds buttons by resource name through ResourceLookup. The race dialog passes enter and
 * ignore choices to a listener from the caller and toggles a stored tip flag. The nickname and
 * award dialogs instead attach handlers that are also the HTTP callback for the request they send.
 * The same object therefore checks the input, shows the loading layout and later handles the
 * server reply by opening an activity, closing the dialog, showing a message or relaunching the
 * app on code 1004.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.callback.DKHomeRaceWindowListener;
import com.bridetra.platform.single.item.DKCompetitionAwardItem;
import com.bridetra.platform.single.item.DKCompetitionItem;
import com.bridetra.platform.single.item.NonchessMyRankItem;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.RequestBuilder;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.storage.DataManager;
import com.bridetra.platform.single.ui.DKCPSelfRankActivity;
import com.bridetra.platform.single.ui.DKRankActivity;
import com.bridetra.platform.single.view.ClickDebouncer;
import com.bridetra.platform.single.view.DKPhoneEditText;

import java.util.ArrayList;

/**
 * Factory for the competition dialogs: the race dialog, the two nickname
 * dialogs and the award/phone dialog.
 */
public class CompetitionDialogs {

    /**
     * Builds the "race" dialog that displays a competition's title, subtitle,
     * content and lets the player enter the competition or ignore it.
     *
     * @param context       host activity context
     * @param competition   competition data
     * @param callback      listener for enter / ignore choices
     * @return the dialog
     */
    public static Dialog showRaceDialog(Activity context,
                                        DKCompetitionItem competition,
                                        DKHomeRaceWindowListener callback) {
        // The race layout is nested inside the common frame, and every view below is looked up on
        // the whole dialog window, so each name must exist in one of the two inflated layouts.
        Dialog dialog = createBaseDialog(context,
                ResourceLookup.getLayoutId(context, "dk_dialog_layout_home"));

        TextView txtTitle = (TextView) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_dialog_title"));
        String title = competition.getCompetitionTitle();
        // Missing competition text is shown as empty rather than passing null, and the subtitle
        // and content below follow the same rule.
        txtTitle.setText(title != null ? title : "");

        TextView txtSubTitle = (TextView) dialog
                .findViewById(ResourceLookup.getViewId(context, "dkTxtCompetitionSubTitle"));
        TextView txtContent = (TextView) dialog
                .findViewById(ResourceLookup.getViewId(context, "dkTxtCompetitionDesc"));

        Button ignoreBtn = (Button) dialog
                .findViewById(ResourceLookup.getViewId(context, "dkBtnIgnoreTip"));

        ImageButton enterBtn = (ImageButton) dialog
                .findViewById(ResourceLookup.getViewId(context, "dk_dialog_btn_left"));

        ImageButton cancelBtn = (ImageButton) dialog
                .findViewById(ResourceLookup.getViewId(context, "dk_dialog_btn_right"));

        // The two image buttons use the same ids as in the other dialogs, so their images are set
        // here: the left one enters and the right one ignores.
        enterBtn.setImageResource(ResourceLookup.getDrawableId(context, "dk_start_game"));
        cancelBtn.setImageResource(ResourceLookup.getDrawableId(context, "dk_ignore_txt"));

        String subTitle = competition.getCompetitionSubTitle();
        txtSubTitle.setText(subTitle != null ? subTitle : "");

        String desc = competition.getCompetitionContent();
        txtContent.setText(desc != null ? desc : "");

        // The preference store holds the tip flag that the ignore-tip button flips on every click.
        PrefsStore settings = PrefsStore.getInstance(context);

        Resources res = context.getResources();
        Drawable selectedDrawable = res.getDrawable(
                ResourceLookup.getDrawableId(context, "dk_xuankuang_selected"));
        // setCompoundDrawables draws a drawable only within its bounds, so both images get their
        // intrinsic size here. With unset bounds the checkbox image would have zero size.
        selectedDrawable.setBounds(0, 0,
                selectedDrawable.getIntrinsicWidth(),
                selectedDrawable.getIntrinsicHeight());

        Drawable normalDrawable = res.getDrawable(
                ResourceLookup.getDrawableId(context, "dk_xuankuang_normal"));
        normalDrawable.setBounds(0, 0,
                normalDrawable.getIntrinsicWidth(),
                normalDrawable.getIntrinsicHeight());

        // The toggle listener swaps between these two drawables and writes the new flag value on
        // each click.
        ignoreBtn.setOnClickListener(new TipFlagToggleListener(settings, ignoreBtn,
                selectedDrawable, normalDrawable));

        // Enter and ignore are each sent to the caller's listener through a separate listener
        // object that also holds the dialog. The dialog is returned without show() being called,
        // so the caller decides when it appears.
        enterBtn.setOnClickListener(new EnterCompetitionListener(dialog, callback, competition));
        cancelBtn.setOnClickListener(new IgnoreCompetitionListener(dialog, callback));
        return dialog;
    }

    /**
     * Creates the shared frame: a dialog with no title and a transparent background, centred
     * vertically. Its dk_dialog_content container receives the inflated feature layout at full
     * width and wrapped height, and its close icon dismisses the dialog for every builder here.
     */
    private static Dialog createBaseDialog(Context context, int contentLayoutId) {
        Dialog dialog = new Dialog(context,
                ResourceLookup.getStyleId(context, "dk_dialog_style"));
        // requestWindowFeature must be called before setContentView, because Android throws once
        // content has been added, so this order is required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceLookup.getLayoutId(context, "dk_layout_dialog"));
        // The transparent window background means only what the frame layout itself draws is
        // visible, not the default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout contentView = (LinearLayout) dialog
                .findViewById(ResourceLookup.getViewId(context, "dk_dialog_content"));
        // Inflating with a null root gives a detached view whose root layout params are not
        // applied, so explicit params are supplied when it is added below.
        LinearLayout content = (LinearLayout) LayoutInflater.from(context)
                .inflate(contentLayoutId, null);
        // A view that already has a parent cannot be added again, because addView would throw
        // IllegalStateException, so any existing parent is emptied first.
        ViewParent parent = content.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        contentView.addView(content, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ImageView closeBtn = (ImageView) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_dialog_close"));
        closeBtn.setOnClickListener(new DialogDismissListener(dialog));
        return dialog;
    }

    /**
     * Builds the dialog asking the user to enter / update a nickname, then
     * submit the new nickname to the server.
     */
    public static Dialog showNicknameThenRankDialog(Context context,
                                                    ProductInfo user,
                                                    DKCompetitionItem item) {
        Dialog dialog = createBaseDialog(context,
                ResourceLookup.getLayoutId(context, "dk_dialog_layout_complete_nickname"));

        TextView txtTitleStatus = (TextView) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_txt_nickname"));
        EditText edtName = (EditText) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_edit_nickname"));

        // 设置最大长度限制
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        // Typed input is capped at 12 characters and the space watcher removes spaces. Together
        // with the minimum checked on submit, a name that is sent has 2 to 12 characters and no
        // spaces.
        edtName.setFilters(filters);
        edtName.addTextChangedListener(new NicknameSpaceWatcher(edtName));

        TextView txttitle = (TextView) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_dialog_title"));
        txttitle.setText(ResourceLookup.getStringId(context, "dk_dialog_complete_nickname_tip"));

        // The loading layout covers the form while the nickname request runs. It is hidden again
        // in onRequestSucceeded and onRequestFailed.
        LinearLayout loadingView = (LinearLayout) dialog.findViewById(
                ResourceLookup.getViewId(context, "dkLoadingLayout"));

        ImageButton btnLeft = (ImageButton) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_dialog_btn_left"));

        ImageButton btnRight = (ImageButton) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_dialog_btn_right"));
        // Only the right button's image is replaced, with the cancel image. The left button's
        // image is not changed here.
        btnRight.setImageResource(ResourceLookup.getDrawableId(context, "dk_txt_cancel"));

        // Each button gets its own handler instance, and onClick tells them apart by view id. Only
        // the left button's instance sends the request, so only that instance receives the
        // callbacks.
        btnLeft.setOnClickListener(new SelfRankNicknameHandler(context, user, item,
                dialog, txtTitleStatus, edtName, loadingView));
        btnRight.setOnClickListener(new SelfRankNicknameHandler(context, user, item,
                dialog, txtTitleStatus, edtName, loadingView));
        return dialog;
    }

    /**
     * Builds the rank/nickname dialog with preloaded rank data.
     */
    public static Dialog showNicknameThenSelfRankDialog(Context context,
                                                DKCompetitionItem item,
                                                ArrayList<NonchessMyRankItem> myranks,
                                                int position,
                                                ArrayList<NonchessMyRankItem> ranks) {
        // Same layout and input rules as showNicknameThenRankDialog. Only the handler differs: it
        // carries the prefetched rank lists and index on to the self-rank screen.
        Dialog dialog = createBaseDialog(context,
                ResourceLookup.getLayoutId(context, "dk_dialog_layout_complete_nickname"));

        TextView txtStatus = (TextView) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_txt_nickname"));
        EditText edtName = (EditText) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_edit_nickname"));

        // 设置最大长度限制
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        edtName.setFilters(filters);
        edtName.addTextChangedListener(new NicknameSpaceWatcher(edtName));

        TextView txttitle = (TextView) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_dialog_title"));
        txttitle.setText(ResourceLookup.getStringId(context, "dk_dialog_complete_nickname_tip"));

        LinearLayout loadingView = (LinearLayout) dialog.findViewById(
                ResourceLookup.getViewId(context, "dkLoadingLayout"));

        ImageButton btnLeft = (ImageButton) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_dialog_btn_left"));

        ImageButton btnRight = (ImageButton) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_dialog_btn_right"));
        btnRight.setImageResource(ResourceLookup.getDrawableId(context, "dk_txt_cancel"));

        // The rank lists and position are only held by the handler and are sent as intent extras
        // once the server accepts the nickname.
        btnLeft.setOnClickListener(new RankNicknameHandler(context, item, myranks, position,
                ranks, dialog, txtStatus, edtName, loadingView));
        btnRight.setOnClickListener(new RankNicknameHandler(context, item, myranks, position,
                ranks, dialog, txtStatus, edtName, loadingView));
        return dialog;
    }

    /**
     * Builds the award dialog where the user confirms an award by supplying
     * a mobile number.
     */
    public static Dialog showAwardDialog(Context context, String matchName,
                                         DKCompetitionAwardItem awardData) {
        Dialog dialog = createBaseDialog(context,
                ResourceLookup.getLayoutId(context, "dk_dialog_layout_award"));

        // 设置scrollview的高度
        ScrollView scrollView = (ScrollView) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_scrollView"));
        // The scroll area that holds the award text is fixed at 140 dp, converted to pixels for
        // the screen density, and takes the full width.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                PhoneUtils.dipToPx(context, 140.0F));
        scrollView.setLayoutParams(lp);

        TextView title = (TextView) dialog.findViewById(
                ResourceLookup.getViewId(context, "dk_dialog_title"));
        title.setText(matchName);

        TextView txtAward = (TextView) dialog
                .findViewById(ResourceLookup.getViewId(context, "dkTxtAwardContent"));

        DKPhoneEditText edtPhoneNumber = (DKPhoneEditText) dialog
                .findViewById(ResourceLookup.getViewId(context, "phoneEditText"));

        LinearLayout twoBtnLayout = (LinearLayout) dialog
                .findViewById(ResourceLookup.getViewId(context, "dk_two_button"));

        LinearLayout oneBtnLayout = (LinearLayout) dialog
                .findViewById(ResourceLookup.getViewId(context, "dk_one_button"));

        // The award layout has a one-button row and a two-button row, and only the single confirm
        // row is shown.
        twoBtnLayout.setVisibility(View.GONE);
        oneBtnLayout.setVisibility(View.VISIBLE);

        LinearLayout loadingLayout = (LinearLayout) dialog
                .findViewById(ResourceLookup.getViewId(context, "dkLoadingLayout"));

        ImageButton confirmBtn = (ImageButton) dialog
                .findViewById(ResourceLookup.getViewId(context, "dk_dialog_one_btn"));
        confirmBtn.setImageResource(ResourceLookup.getDrawableId(context, "dk_confirm"));

        StringBuilder contentBf = new StringBuilder();
        // The award text is wrapped in a red font tag and inserted as the second format argument,
        // after the match name. For example, award text X becomes <font color='red'>X</font>, and
        // Html.fromHtml then renders it in red.
        contentBf.append("<font color='red'>").append(awardData.getAwardContent()).append("</font>");
        String content = String.format(
                context.getString(ResourceLookup.getStringId(context, "dk_dialog_award_content_txt")),
                matchName, contentBf.toString());
        txtAward.setText(Html.fromHtml(content));

        String mobile = awardData.getAwardMobile();
        // A stored mobile number is prefilled only when it has exactly 11 characters. Any other
        // value, including null or empty, leaves the field empty and shows the hint instead; for
        // example, a 10-character value falls back to the hint.
        if (mobile != null && !"".equals(mobile) && mobile.length() == 11) {
            edtPhoneNumber.setText(mobile);
        } else {
            String hint = context.getString(
                    ResourceLookup.getStringId(context, "dk_dialog_write_phone_tip"));
            edtPhoneNumber.setHint(hint);
        }
        // Moves the cursor to the end of any prefilled number, which is position 0 when the field
        // is empty.
        edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());

        // Only the award id and the phone field are passed on. The number is read when confirm is
        // tapped, so any edits made after the dialog opens are what get sent.
        confirmBtn.setOnClickListener(new AwardPhoneHandler(context, dialog, loadingLayout,
                awardData.getAwardId(), edtPhoneNumber));
        return dialog;
    }

    // ------------------------------------------------------------------
    //  Click and request callback handlers.
    // ------------------------------------------------------------------

    /**
     * Submits the nickname entered in the nickname dialog; on success opens
     * the rank activity, otherwise shows the error or restarts the app when
     * the session is invalid (1004).
     */
    static class SelfRankNicknameHandler implements View.OnClickListener, RequestCallback {
        /**
         * This user's id and session sign the request, and on success its nickname is updated and
         * saved. It is the object passed to the builder, not a fresh lookup.
         */
        private ProductInfo userInfo;
        private DKCompetitionItem item;
        private Dialog dialog;
        private TextView txtTitleStatus;
        private EditText edtName;
        private Context context;
        private LinearLayout loadingView;

        public SelfRankNicknameHandler(Context context, ProductInfo user, DKCompetitionItem item,
                                       Dialog dlg, TextView txtTitleStatus, EditText edtName,
                                       LinearLayout loadingView) {
            this.context = context;
            this.userInfo = user;
            this.item = item;
            this.dialog = dlg;
            this.txtTitleStatus = txtTitleStatus;
            this.edtName = edtName;
            this.loadingView = loadingView;
        }

        @Override
        public void onClick(View view) {
            // A shared debouncer drops rapid repeated taps before any work is done, so a quick
            // second tap is ignored.
            if (ClickDebouncer.getInstance().isDoubleClick()) {
                return;
            }
            int id = view.getId();
            int leftResId = ResourceLookup.getViewId(context, "dk_dialog_btn_left");
            int rightResId = ResourceLookup.getViewId(context, "dk_dialog_btn_right");
            // Button ids are resolved by name on each click: left submits, right cancels, and any
            // other view does nothing.
            if (leftResId == id) {
                String nickname = edtName.getText().toString();
                // An empty field gets a long toast and a single character gets the short hint
                // toast. For example, "a" stops here while "ab" goes on to the network check.
                if (nickname == null || "".equals(nickname)) {
                    Toast.makeText(context,
                            ResourceLookup.getStringId(context, "dk_dialog_complete_nickname_error_null"),
                            Toast.LENGTH_LONG).show();
                    return;
                } else if (nickname.length() < 2) {
                    Toast.makeText(context,
                            ResourceLookup.getStringId(context, "dk_nick_name_edit_hint"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a network no request is sent, and the dialog stays open with its current
                // input.
                if (NetworkUtil.isNetworkAvailable()) {
                    // 先设置状态区域的提示信息为不可见
                    if (txtTitleStatus.getVisibility() == View.VISIBLE) {
                        txtTitleStatus.setVisibility(View.GONE);
                    }
                    // The previous status message is hidden first, then the loading layout covers
                    // the form until a callback hides it.
                    loadingView.setVisibility(View.VISIBLE);
                    String url = "https://gamesdk.example/standalone/changeNickname";
                    RequestBuilder requestBuilder = ServiceLocator.sharedRequestBuilder();
                    // The request body carries the user id, the session id and the nickname as
                    // typed, after spaces have been removed.
                    String content = requestBuilder.buildSetNicknameRequest(userInfo.getUserId(),
                            userInfo.getSessionId(), nickname);
                    // Tag 11 is passed to the client and returned to the callbacks, which do not
                    // check it. This object receives the reply.
                    HttpClient.getInstance().sendRequest(url, 11, content, this);
                } else {
                    Toast.makeText(context,
                            ResourceLookup.getStringId(context, "dk_payment_yeepay_net_error"),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (rightResId == id) {
                // Cancel closes the dialog without contacting the server.
                dialog.dismiss();
            }
        }

        @Override
        public void onRequestSucceeded(int tag, ResponseData data, int from) {
            // Loading is hidden before the error code is checked. A reply with a nonzero code
            // therefore leaves the dialog open with no message.
            loadingView.setVisibility(View.GONE);
            if (data.getErrorCode() == 0) {
                // The nickname is read again from the field and saved with the user record before
                // the rank screen opens.
                userInfo.setNickName(edtName.getText().toString());
                DataManager.getInstance(context).getUserStore().saveUser(userInfo);

                Intent intent = new Intent(context, DKRankActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Context that is
                // not an Activity, which the builder accepts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The competition item travels as the dk_competition_data extra. putExtra only
                // accepts it because DKCompetitionItem is serializable or parcelable.
                intent.putExtra("dk_competition_data", item);
                context.startActivity(intent);
                // The dialog is dismissed after startActivity, so it closes only when the nickname
                // change succeeds.
                dialog.dismiss();
            }
        }

        @Override
        public void onProgress(long total, long current, int tag) {
            // ignore
        }

        @Override
        public void onRequestError(RequestCallback.RequestError error, int tag) {
            // ignore
        }

        @Override
        public void onRequestFailed(int tag, int status, int code, String msg) {
            // The status line is shown for every failure code. For codes not listed below it keeps
            // whatever text it already had.
            txtTitleStatus.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            switch (code) {
                case 504:
                // 504 and the client's refused and timeout constants all mean the server was not
                // reached, so they share one message.
                case HttpClient.ERROR_REFUSED:
                case HttpClient.ERROR_TIMEOUT:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_user_requesterror_net_dead"));
                    break;
                // 1004 is treated as an invalid session. After the toast, the app's launch intent
                // is started with FLAG_ACTIVITY_CLEAR_TOP, which returns the user to the launch
                // activity.
                case 1004:
                    Toast.makeText(context,
                            ResourceLookup.getStringId(context, "dk_session_invalid"),
                            Toast.LENGTH_LONG).show();
                    Intent intent = context.getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                case -10005:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_status_complete_nickname_10005"));
                    break;
                case -10003:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_status_complete_nickname_10003"));
                    break;
                case -10002:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_status_complete_nickname_10002"));
                    break;
                case -99999:
                // -1 falls through and shares the -99999 message.
                case -1:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_status_complete_nickname_99999"));
                    break;
                case -10001:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_status_complete_nickname_10001"));
                    break;
                // Other codes set no text.
                default:
                    break;
            }
        }
    }

    /**
     * Handler that submits a nickname and (on success) continues to the
     * self-rank activity using the pre-fetched rank data.
     */
    static class RankNicknameHandler implements View.OnClickListener, RequestCallback {
        private ProductInfo userInfo;
        private DKCompetitionItem item;
        private Dialog dialog;
        private ArrayList<NonchessMyRankItem> myranks;
        private int position;
        private ArrayList<NonchessMyRankItem> ranks;
        private TextView txtTitleStatus;
        private EditText edtName;
        private Context context;
        private LinearLayout loadingView;

        public RankNicknameHandler(Context context, DKCompetitionItem item,
                                   ArrayList<NonchessMyRankItem> myranks, int position,
                                   ArrayList<NonchessMyRankItem> ranks,
                                   Dialog dlg, TextView txtTitleStatus, EditText edtName,
                                   LinearLayout loadingView) {
            this.context = context;
            this.item = item;
            this.myranks = myranks;
            this.position = position;
            this.ranks = ranks;
            this.dialog = dlg;
            this.txtTitleStatus = txtTitleStatus;
            this.edtName = edtName;
            this.loadingView = loadingView;
            // The user is captured once, from SessionManager's current user, when the handler is
            // built. Changing the current user later does not change which user this handler uses.
            userInfo = SessionManager.getInstance().getCurrentUser();
        }

        @Override
        public void onClick(View view) {
            if (ClickDebouncer.getInstance().isDoubleClick()) {
                return;
            }
            int id = view.getId();
            int leftResId = ResourceLookup.getViewId(context, "dk_dialog_btn_left");
            int rightResId = ResourceLookup.getViewId(context, "dk_dialog_btn_right");
            // Validation, the request and failure handling match SelfRankNicknameHandler; only the
            // screen opened on success differs.
            if (leftResId == id) {
                String nickname = edtName.getText().toString();
                if (nickname == null || "".equals(nickname)) {
                    Toast.makeText(context,
                            ResourceLookup.getStringId(context, "dk_dialog_complete_nickname_error_null"),
                            Toast.LENGTH_LONG).show();
                    return;
                } else if (nickname.length() < 2) {
                    Toast.makeText(context,
                            ResourceLookup.getStringId(context, "dk_nick_name_edit_hint"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (NetworkUtil.isNetworkAvailable()) {
                    // 先设置状态区域的提示信息为不可见
                    if (txtTitleStatus.getVisibility() == View.VISIBLE) {
                        txtTitleStatus.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    String url = "https://gamesdk.example/standalone/changeNickname";
                    RequestBuilder requestBuilder = ServiceLocator.sharedRequestBuilder();
                    String content = requestBuilder.buildSetNicknameRequest(userInfo.getUserId(),
                            userInfo.getSessionId(), nickname);
                    // Same endpoint and tag 11 as the other nickname handler.
                    HttpClient.getInstance().sendRequest(url, 11, content, this);
                } else {
                    Toast.makeText(context,
                            ResourceLookup.getStringId(context, "dk_payment_yeepay_net_error"),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (rightResId == id) {
                dialog.dismiss();
            }
        }

        @Override
        public void onRequestSucceeded(int tag, ResponseData data, int from) {
            loadingView.setVisibility(View.GONE);
            if (data.getErrorCode() == 0) {
                userInfo.setNickName(edtName.getText().toString());
                DataManager.getInstance(context).getUserStore().saveUser(userInfo);

                // On success the self-rank screen opens with the competition, both rank lists and
                // the user's index as extras. ArrayList is Serializable, so the lists are passed
                // as serializable extras.
                Intent intent = new Intent(context, DKCPSelfRankActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dk_competition_data", item);
                intent.putExtra("myranks", myranks);
                intent.putExtra("rank_user_index", position);
                intent.putExtra("ranks", ranks);
                context.startActivity(intent);
                dialog.dismiss();
            }
        }

        @Override
        public void onProgress(long total, long current, int tag) {
            // ignore
        }

        @Override
        public void onRequestError(RequestCallback.RequestError error, int tag) {
            // ignore
        }

        @Override
        public void onRequestFailed(int tag, int status, int code, String msg) {
            // Failure handling is identical to SelfRankNicknameHandler.onRequestFailed.
            txtTitleStatus.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            switch (code) {
                case 504:
                case HttpClient.ERROR_REFUSED:
                case HttpClient.ERROR_TIMEOUT:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_user_requesterror_net_dead"));
                    break;
                case 1004:
                    Toast.makeText(context,
                            ResourceLookup.getStringId(context, "dk_session_invalid"),
                            Toast.LENGTH_LONG).show();
                    Intent intent = context.getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                case -10005:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_status_complete_nickname_10005"));
                    break;
                case -10003:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_status_complete_nickname_10003"));
                    break;
                case -10002:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_status_complete_nickname_10002"));
                    break;
                case -99999:
                case -1:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_status_complete_nickname_99999"));
                    break;
                case -10001:
                    txtTitleStatus.setText(ResourceLookup.getStringId(context,
                            "dk_status_complete_nickname_10001"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handler that sends the phone-number-entered-for-award request.
     */
    static class AwardPhoneHandler implements View.OnClickListener, RequestCallback {
        /**
         * Server id of the award being confirmed, sent together with the phone number.
         */
        private int awardId;
        private DKPhoneEditText edtPhoneNumber;
        private Context context;
        private Dialog dialog;
        private LinearLayout loadingLayout;

        public AwardPhoneHandler(Context context, Dialog dialog, LinearLayout loadingLayout,
                                 int awardId, DKPhoneEditText edtPhoneNumber) {
            this.context = context;
            this.dialog = dialog;
            this.loadingLayout = loadingLayout;
            this.awardId = awardId;
            this.edtPhoneNumber = edtPhoneNumber;
        }

        @Override
        public void onClick(View view) {
            if (ClickDebouncer.getInstance().isDoubleClick()) {
                return;
            }
            // The user is looked up when confirm is tapped, from the latest stored user rather
            // than from the session manager.
            ProductInfo userInfo = DataManager.getInstance(context).getUserStore().findLatestUser();
            String phone = edtPhoneNumber.getText().toString();
            // Empty input gets its own prompt. Otherwise the number must be exactly 11 characters
            // and start with 1: 12345678901 passes, 2345678901 fails on length and 22345678901
            // fails on its first digit.
            if (phone == null || "".equals(phone)) {
                Toast.makeText(context,
                        ResourceLookup.getStringId(context, "dk_please_input_phone_num_1"),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (phone.length() != 11 || !phone.startsWith("1")) {
                Toast.makeText(context,
                        ResourceLookup.getStringId(context, "dk_phone_edit_wrong"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading layout is shown only when a request is actually sent.
            if (NetworkUtil.isNetworkAvailable()) {
                loadingLayout.setVisibility(View.VISIBLE);
                String url = "https://gamesdk.example/standalone/ackAward";
                RequestBuilder requestBuilder = ServiceLocator.sharedRequestBuilder();
                String content = requestBuilder.buildAckAwardRequest(userInfo.getUserId(),
                        userInfo.getSessionId(), awardId, phone);
                // Tag 18 is passed with the award acknowledgement request, and this handler
                // receives the reply.
                HttpClient.getInstance().sendRequest(url, 18, content, this);
            } else {
                Toast.makeText(context,
                        ResourceLookup.getStringId(context, "dk_payment_yeepay_net_error"),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRequestSucceeded(int tag, ResponseData data, int from) {
            loadingLayout.setVisibility(View.GONE);
            if (data.getErrorCode() == 0) {
                // The shared static award state is set to 2 before the success toast and
                // dismissal, so other code can see that the award was acknowledged.
                DKPlatform.awardState = 2;
                Toast.makeText(context,
                        ResourceLookup.getStringId(context, "dk_upload_award_mobile_success"),
                        Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }

        @Override
        public void onProgress(long total, long current, int tag) {
            // ignore
        }

        @Override
        public void onRequestError(RequestCallback.RequestError error, int tag) {
            // ignore
        }

        @Override
        public void onRequestFailed(int tag, int status, int code, String msg) {
            // Any failure hides loading. 1004 relaunches the app as the nickname handlers do, and
            // every other code gets one upload-failure toast while the dialog stays open.
            loadingLayout.setVisibility(View.GONE);
            if (1004 == code) {
                Toast.makeText(context,
                        ResourceLookup.getStringId(context, "dk_session_invalid"),
                        Toast.LENGTH_LONG).show();
                Intent intent = context.getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                Toast.makeText(context,
                        ResourceLookup.getStringId(context, "dk_upload_award_mobile_failure"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
