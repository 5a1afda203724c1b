/*
 * Hosts the account-management pages (first-in, normal, change password, bind phone, check current
 * phone, change bind) as pre-inflated views that take turns inside one FrameLayout. showView hides
 * every page in viewStack, then adds or re-shows the target and pushes it, and onBackPressed pops
 * back through that history. onCreate must set contentContainer and register the two SMS receivers
 * before initView picks the first page from the session user. sendSms reports its sent result
 * through SmsSentReceiver, startTimer arms a 90-second alarm that reaches SmsStateReceiver if no
 * result arrives, and both outcomes are passed to timerCallback. Each setup method looks up its
 * child views only when its page is first added to the container.
 */
package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.callback.DKPlatformSettings.SdkMode;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.util.BuildFlags;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.Calendar;
import java.util.Stack;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class DKAccountManagerActivity extends DKBaseActivity implements
View.OnClickListener {

    /**
     * Read once per instance from BuildFlags.DEBUG; logDebug writes nothing when it is false.
     */
    private boolean debugEnabled = BuildFlags.DEBUG;

    private ImageView titleImage;

    private ImageView backButton;

    private ImageView closeButton;

    private FrameLayout contentContainer;

    /**
     * Page history whose top is the visible page. showView pushes on every call, even for a page
     * already in the stack, so a page can appear more than once.
     */
    Stack<View> viewStack;

    private LayoutInflater inflater;

    /**
     * Page used when the current user's account type is 1. Every page's tag holds the drawable
     * name that is shown as the title image while that page is on top.
     */
    View firstInView;

    private View normalView;

    private View modifyPwdView;

    private View bindPhoneView;

    private View checkPrePhoneView;

    private View modifyBindView;

    private Activity activity;

	TelephonyManager telephonyManager;

    ImageView modifyNickNameImage;

    ImageView modifyNickNameNormalImage;

    RelativeLayout completeInfoLayout;

	RelativeLayout bindOrModifyBindLayout;

	RelativeLayout switchAccountLayout;

	RelativeLayout modifyPwdLayout;

	RelativeLayout switchAccountNormalLayout;

	TextView nickNameText;

	TextView nickNameNormalText;

	private TextView bindPhoneYetText;

	private ImageView bindListImage;

	private TextView spareTextView;

    ReentrantLock lock = new ReentrantLock();

    Condition lockCondition = lock.newCondition();

    /**
     * Broadcast for the state-unknown action, built in onCreate. startTimer schedules it and
     * stopTimer cancels it.
     */
    PendingIntent timerIntent;

    /**
     * Four entries, so only indexes 0 to 3 are valid.
     */
    int[] pollWaits = {10, 10, 15, 25};

    String pendingBindPhone;

    String completeInfoPassword;

    String randomCode;

    int timerSeconds = 0;

    Handler handler = new Handler();

    /**
     * Each countdown runs on handler, the main-thread Handler created with this activity.
     */
    CountdownTask checkPhoneTask;

    CountdownTask bindCountdown;

    CountdownTask modifyBindCountdown;

    /**
     * Gets the outcome of the last text sent by sendSms. While it is null, a result only stops the
     * alarm.
     */
    SmsTimerCallback timerCallback;

    String verifyCodeAcceptTime;

    String verifyCodePhone;

    AlarmManager alarmManager;

    private SmsSentReceiver smsSentReceiver;

    private SmsStateReceiver smsStateReceiver;

	int retryCount = 0;

    /** the complete-info bind result: 0 waiting, 1 bound, 2 the phone has another account */
    int bindResult = 0;

    /** the wait the bind result polling is at */
    int pollIndex = 0;

    /**
     * Set from the session user in initView. They stay empty when no user is found. A null or
     * empty bindPhone is treated as no bound phone.
     */
    String userId = "";

    private String userName = "";

    String nickName = "";

    String sessionId = "";

    String bindPhone = "";

    private View.OnClickListener firstInClickListener;

    private View.OnClickListener normalClickListener;

    private View.OnClickListener modifyPwdClickListener;

    private View.OnClickListener bindClickListener;

    private View.OnClickListener modifyBindClickListener;

    private View.OnClickListener checkPhoneClickListener;


    /**
     * Counts down once a second by posting itself back to handler. Each run calls onTick with the
     * remaining count and then decrements it. Example: with 3 it ticks 3, 2, 1, and the fourth
     * run, about 3 seconds after the first, calls onFinish. The first tick happens on the first
     * run, so it must be posted once to start. Stopping early needs handler.removeCallbacks with
     * this task.
     */
    class CountdownTask implements Runnable {

        /**
         * The only constructor overwrites this default.
         */
        private int seconds = 60;

        private CountdownCallback callback;

        public CountdownTask(int seconds, CountdownCallback callback) {
            this.seconds = seconds;

            this.callback = callback;
        }

        @Override
        public void run() {
            // A start value of zero or less skips every tick and finishes on the first run.
            if (seconds > 0) {
                if (callback != null) {
                    callback.onTick(seconds);
                }

                seconds--;

                handler.postDelayed(this, 1000L);
            } else {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }
    }

    interface CountdownCallback {
        /**
         * 倒计时每秒的动作
         * 
         * @param remaining   剩余秒数
         */
        public void onTick(int remaining);

        /**
         * 倒计时结束
         */
        public void onFinish();
    }

    /**
     * getResultCode is the code the SMS system put on the sent PendingIntent. RESULT_OK counts as
     * sent, and any other code counts as a failure. Both branches also cancel the state-unknown
     * alarm.
     */
    class SmsSentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
            case Activity.RESULT_OK:
                logDebug("短信发送成功！");

                onSmsSentSuccess();

                break;
            default:
                logDebug("短信发送失败！");

                onSmsSentFailure();

                break;
            }
        }

    }

    /**
     * Reached when the 90-second alarm from startTimer fires before a sent result has cancelled
     * it. It does not cancel the alarm, because the one-shot alarm has already gone off.
     */
    class SmsStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            logDebug("smsStateUnknown");

            onSmsStateUnknown();
        }

    }

    /**
     * Returns the nickname dialog without showing it; the caller calls show.
     */
    Dialog createNicknameDialog(Context context) {
        return createLayoutDialog(context, ResourceLookup.getLayoutId(context, "dk_dialog_layout_complete_nickname"));
    }

    /**
     * Builds the shared dialog shell from dk_layout_dialog and puts the inflated layoutId into its
     * dk_dialog_content slot. The layout's root must be a LinearLayout, or the cast throws
     * ClassCastException.
     */
    private Dialog createLayoutDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, ResourceLookup.getStyleId(context, "dk_dialog_style"));

        // Android requires the window feature to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(ResourceLookup.getLayoutId(context, "dk_layout_dialog"));

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout dialogContentLayout = (LinearLayout) dialog.findViewById(ResourceLookup.getViewId(context, "dk_dialog_content"));

        LinearLayout content = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);


        // Inflating with a null root leaves content without a parent. The check keeps addView from
        // throwing IllegalStateException if content is ever attached elsewhere.
        ViewParent parent = content.getParent();

        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }

        dialogContentLayout.addView(content, new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    /**
     * Inflates all six pages up front with no parent, so each can be added to contentContainer
     * later. It then loads the session user and shows the first page. contentContainer must
     * already be set, because showView uses it.
     */
    private void initView() {
        inflater =
            (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        viewStack = new Stack<View>();

        titleImage =
            (ImageView) findViewById(getViewId("dk_titlebar_text_img"));

        backButton =
            (ImageView) findViewById(getViewId("dk_back"));

        backButton.setOnClickListener(this);

        closeButton =
            (ImageView) findViewById(getViewId("dk_close"));

        closeButton.setOnClickListener(this);

        firstInView =
            inflater.inflate(getLayoutId("dk_account_manager_first_in"), null);

        firstInView.setTag("dk_text_account_manager");

        normalView =
            inflater.inflate(getLayoutId("dk_account_manager_normal"), null);

        normalView.setTag("dk_text_account_manager");

        modifyPwdView =
            inflater.inflate(getLayoutId("dk_account_manager_modify_pwd"), null);

        modifyPwdView.setTag("dk_text_mofify_pwd_title");

        bindPhoneView =
            inflater.inflate(getLayoutId("dk_account_manager_bind_phone"), null);

        bindPhoneView.setTag("dk_text_bind_title");

        checkPrePhoneView =
            inflater.inflate(getLayoutId("dk_account_manager_check_pre_phone"), null);

        checkPrePhoneView.setTag("dk_text_modify_bind_title");

        modifyBindView =
            inflater.inflate(getLayoutId("dk_account_manager_modify_bind"), null);

        modifyBindView.setTag("dk_text_modify_bind_title");

        // With no current user it calls onSessionInvalid and returns before any page is shown.
        // This leaves viewStack empty and every user field empty.
        ProductInfo userInfo = SessionManager.getInstance().getCurrentUser();

        if (userInfo == null) {
            logDebug("userInfo == null");
            onSessionInvalid();
            return;
        } else {
            logDebug("userInfo != null");
        }

        int accountType = userInfo.getAccountType();

        userId = userInfo.getUserId();

        userName = userInfo.getUserName();

        nickName = userInfo.getNickName();

        sessionId = userInfo.getSessionId();

        bindPhone = userInfo.getPhoneNumber();

        // The session id is logged only as "null" or "***".
        logDebug("mUserId == " + userId + ", mUserName == " + userName + ","
                + "mNickName == " + nickName + "," + "mSessionId == " + (sessionId == null ? "null" : "***") + ","
                + "mBindPhone == " + bindPhone + ", accountType == " + accountType);

        // Account type 1 opens the first-in page, and any other value opens the normal page.
        if (accountType == 1) {
            setupFirstInView();
        } else {
            setupNormalView();
        }
    }

    /**
     * Grey background, grey text and disabled. enableVerifyButton reverses all three.
     */
    void disableVerifyButton(Button btn) {
        btn.setBackgroundResource(getDrawableId("dk_get_verify_disabled"));

        btn.setTextColor(ResourceLookup.getColor(this, "dk_color_666666"));

        btn.setEnabled(false);
    }

    /**
     * Returns true only when v was not yet a child of contentContainer, which tells callers to
     * look up child views and attach listeners once. Example: with the stack [normal], a first
     * call for the password page hides normal, adds the page and returns true. A second call
     * re-shows it, makes the stack [normal, pwd, pwd] and returns false.
     */
    private boolean showView(View v) {
        if (viewStack.size() > 0) {
            int size = viewStack.size();

            for (int i = 0; i < size; i++) {
                View removedView = viewStack.get(i);

                if (removedView != null) {
                    removedView.setVisibility(View.GONE);
                }
            }
        }

        boolean modified = true;

        if (contentContainer.indexOfChild(v) == -1) {
            // Index 0 places the new page first in drawing order. This is harmless because every
            // other page in the stack was just hidden.
            contentContainer.addView(v, 0);
        } else {
            v.setVisibility(View.VISIBLE);

            modified = false;
        }

        viewStack.add(v);

        return modified;
    }

    /**
     * The title image follows the page tag on every visit. Row lookups, listeners and the nickname
     * and phone text happen only on the first display, so later changes to nickName or bindPhone
     * do not refresh this page.
     */
    private void setupFirstInView() {
        boolean isFirst = showView(firstInView);

        String tag = (String) firstInView.getTag();

        titleImage.setBackgroundResource(getDrawableId(tag));

        if (isFirst) {
            modifyNickNameImage =
                (ImageView) firstInView.findViewById(getViewId("dk_modify_nick_name"));

            nickNameText =
                (TextView) firstInView.findViewById(getViewId("dk_nick_name"));

            completeInfoLayout =
                (RelativeLayout) firstInView.findViewById(getViewId("dk_rel_complete_info"));

            bindOrModifyBindLayout =
                (RelativeLayout) firstInView.findViewById(getViewId("dk_bind_or_modify_bind_normal"));

            bindPhoneYetText =
                (TextView) firstInView.findViewById(getViewId("dk_bind_phone_yet"));

            bindListImage =
                (ImageView) firstInView.findViewById(getViewId("dk_img_bind_or_modify_bind_list_id"));

            switchAccountLayout =
                (RelativeLayout) firstInView.findViewById(getViewId("dk_switch_account"));

            SdkMode sdkMode = DKPlatform.getInstance().getSdkMode();

            // In the two DK account UI modes, the switch-account and complete-info rows are hidden
            // and the bind row is shown. Every other mode reverses all three.
            if (sdkMode == SdkMode.SDK_DKACCOUNT_UI
                    || sdkMode == SdkMode.SDK_PAY_AND_DKACCOUNT_UI) {
                switchAccountLayout.setVisibility(View.GONE);

                completeInfoLayout.setVisibility(View.GONE);

                bindOrModifyBindLayout.setVisibility(View.VISIBLE);
            } else {
                switchAccountLayout.setVisibility(View.VISIBLE);

                completeInfoLayout.setVisibility(View.VISIBLE);

                bindOrModifyBindLayout.setVisibility(View.GONE);
            }

            firstInClickListener = new AccountClickListener(this);

            modifyNickNameImage.setOnClickListener(firstInClickListener);

            completeInfoLayout.setOnClickListener(firstInClickListener);

            bindOrModifyBindLayout.setOnClickListener(firstInClickListener);

            switchAccountLayout.setOnClickListener(firstInClickListener);

            if (nickName != null && !nickName.equals("")) {
                nickNameText.setText(nickName);
            } else {
                nickNameText.setText(getStringId("dk_user_nickname_default"));
            }

            // A bound phone is shown in brackets built from string resources, for example left
            // bracket + number + right bracket, and the row image switches to the change-bind
            // version.
            if (bindPhone != null && !bindPhone.equals("")) {
                bindListImage.setImageResource(getDrawableId("dk_text_modify_bind_list"));

                StringBuilder sb = new StringBuilder();

                sb.append(getStringByName("dk_bracket_left"));

                sb.append(bindPhone);

                sb.append(getStringByName("dk_bracket_right"));

                bindPhoneYetText.setText(sb.toString());
            } else {
                bindListImage.setImageResource(getDrawableId("dk_text_bind_list"));
            }
        }
    }

    void enableVerifyButton(Button btn) {
        btn.setBackgroundResource(getDrawableId("dk_get_verify_btn_selector"));

        btn.setEnabled(true);

        btn.setTextColor(Color.BLACK);
    }

    /**
     * Shares the bindOrModifyBindLayout, bindPhoneYetText and bindListImage fields with the
     * first-in page. These fields point into whichever of the two pages was set up last.
     */
    final void setupNormalView() {
        boolean isFirst = showView(normalView);

        String tag = (String) normalView.getTag();

        titleImage.setBackgroundResource(getDrawableId(tag));

        if (isFirst) {
            // Looked up through the activity rather than normalView. This works because showView
            // has already added normalView to the window.
            nickNameNormalText =
                (TextView) findViewById(getViewId("dk_nick_name_normal"));

            modifyNickNameNormalImage =
                (ImageView) normalView.findViewById(getViewId("dk_modify_nick_name_normal"));

            modifyPwdLayout =
                (RelativeLayout) normalView.findViewById(getViewId("dk_moify_pwd_normal"));

            bindOrModifyBindLayout =
                (RelativeLayout) normalView.findViewById(getViewId("dk_bind_or_modify_bind_normal"));

            switchAccountNormalLayout =
                (RelativeLayout) normalView.findViewById(getViewId("dk_switch_account_normal"));

            SdkMode sdkMode = DKPlatform.getInstance().getSdkMode();

            if (sdkMode == SdkMode.SDK_DKACCOUNT_UI
                    || sdkMode == SdkMode.SDK_PAY_AND_DKACCOUNT_UI) {
                switchAccountNormalLayout.setVisibility(View.GONE);
            } else {
                switchAccountNormalLayout.setVisibility(View.VISIBLE);
            }

            bindPhoneYetText =
                (TextView) normalView.findViewById(getViewId("dk_bind_phone_yet"));

            bindListImage =
                (ImageView) normalView.findViewById(getViewId("dk_img_bind_or_modify_bind_list_id"));

            normalClickListener = new NormalViewClickListener(this);

            modifyNickNameNormalImage.setOnClickListener(normalClickListener);

            modifyPwdLayout.setOnClickListener(normalClickListener);

            bindOrModifyBindLayout.setOnClickListener(normalClickListener);

            switchAccountNormalLayout.setOnClickListener(normalClickListener);

            if (nickName != null && !nickName.equals("")) {
                nickNameNormalText.setText(nickName);
            } else {
                nickNameNormalText.setText(getStringId("dk_user_nickname_default"));
            }

            if (bindPhone != null && !bindPhone.equals("")) {
                bindListImage.setImageResource(getDrawableId("dk_text_modify_bind_list"));

                StringBuilder sb = new StringBuilder();

                sb.append(getStringByName("dk_bracket_left"));

                sb.append(bindPhone);

                sb.append(getStringByName("dk_bracket_right"));

                bindPhoneYetText.setText(sb.toString());
            } else {
                bindListImage.setImageResource(getDrawableId("dk_text_bind_list"));
            }
        }
    }

    /**
     * Only the confirm row gets a listener. The focus helpers for the three password fields need
     * this page to have been shown once, or those fields are still null.
     */
    final void setupModifyPwdView() {
        logDebug("setModifyPwdView begin");

        boolean isFirst = showView(modifyPwdView);

        String tag = (String) modifyPwdView.getTag();

        titleImage.setBackgroundResource(getDrawableId(tag));

        if (isFirst) {
            prePwdEdit =
                (EditText) modifyPwdView.findViewById(getViewId("dk_account_manager_pre_pwd"));

            newPwdEdit =
                (EditText) modifyPwdView.findViewById(getViewId("dk_account_manager_new_pwd"));

            checkNewPwdEdit =
                (EditText) modifyPwdView.findViewById(getViewId("dk_account_manager_check_new_pwd"));

            modifyPwdConfirmLayout =
                (LinearLayout) modifyPwdView.findViewById(getViewId("dk_modify_pwd_confirm"));

            modifyPwdClickListener = new PasswordChangeClickListener(this);

            modifyPwdConfirmLayout.setOnClickListener(modifyPwdClickListener);
        }
    }

    /**
     * The bind focus helpers depend on the fields set here, so this page must have been shown
     * before they are called.
     */
    final void setupBindPhoneView() {
        boolean isFirst = showView(bindPhoneView);

        String tag = (String) bindPhoneView.getTag();

        titleImage.setBackgroundResource(getDrawableId(tag));

        if (isFirst) {
            bindPhoneEdit =
                (EditText) bindPhoneView.findViewById(getViewId("dk_phone_edit_account_manager"));

            bindCodeButton =
                (Button) bindPhoneView.findViewById(getViewId("dk_get_verfify_code_text"));

            bindVerifyEdit = (EditText) bindPhoneView.findViewById(getViewId("dk_verify_bind_phone_edit_account_manager"));

            bindNextLayout =
                (LinearLayout) bindPhoneView.findViewById(getViewId("dk_bind_phone_now"));

            bindClickListener = new VerifyCodeClickListener(this);

            bindCodeButton.setOnClickListener(bindClickListener);

            bindNextLayout.setOnClickListener(bindClickListener);
        }
    }

    EditText bindPhoneEdit;

    EditText bindVerifyEdit;

    Button bindCodeButton;

    LinearLayout bindNextLayout;

    EditText prePwdEdit;

    EditText newPwdEdit;

    EditText checkNewPwdEdit;

    private LinearLayout modifyPwdConfirmLayout;

    EditText checkPhoneEdit;

    EditText checkPhoneVerifyEdit;

    Button checkPhoneCodeButton;

    LinearLayout checkPhoneNextLayout;

    EditText modifyBindPhoneEdit;

    EditText modifyBindVerifyEdit;

    Button modifyBindCodeButton;

    LinearLayout modifyBindNextLayout;

    /**
     * Fields are looked up through the activity, which works because the page is already attached.
     * Listeners are reattached on every visit.
     */
    final void setupCheckPrePhoneView() {
        boolean isFirst = showView(checkPrePhoneView);

        String tag = (String) checkPrePhoneView.getTag();

        titleImage.setBackgroundResource(getDrawableId(tag));

        logDebug("setCheckPrePhoneView()");

        if (isFirst) {
            checkPhoneEdit =
                (EditText) findViewById(getViewId("dk_check_phone_edit_account_manager"));

            checkPhoneCodeButton =
                (Button) findViewById(getViewId("dk_get_verfify_code_text_check_phone"));

            checkPhoneVerifyEdit =
                (EditText) findViewById(getViewId("dk_verify_check_phone_edit_account_manager"));

            checkPhoneNextLayout =
                (LinearLayout) findViewById(getViewId("dk_modify_phone_next_step"));

            checkPhoneClickListener = new CheckPhoneClickListener(this);
        }

        checkPhoneCodeButton.setOnClickListener(checkPhoneClickListener);

        checkPhoneNextLayout.setOnClickListener(checkPhoneClickListener);

        logDebug("111");

        // With a bound phone, the field shows the current-binding label followed by the number and
        // is made read-only. Without one, it stays editable and is left as it was.
        if (bindPhone != null && !bindPhone.equals("")) {
            StringBuilder sb = new StringBuilder();

            sb.append(getStringByName("dk_current_binding"));

            sb.append(bindPhone);

            checkPhoneEdit.setText(sb.toString());

            checkPhoneEdit.setEnabled(false);
        }
    }

    /**
     * Both inputs are cleared and the phone field takes focus only on the first display. Later
     * visits keep whatever was typed.
     */
    final void setupModifyBindView() {
        boolean isFirst = showView(modifyBindView);

        String tag = (String) modifyBindView.getTag();

        titleImage.setBackgroundResource(getDrawableId(tag));

        if (isFirst) {
            modifyBindPhoneEdit =
                (EditText) findViewById(getViewId("dk_phone_edit_account_manager_modify_bind"));

            modifyBindCodeButton =
                (Button) findViewById(getViewId("dk_get_verfify_code_text_modify_bind"));

            modifyBindVerifyEdit =
                (EditText) findViewById(getViewId("dk_verify_bind_phone_edit_account_manager_modify_bind"));

            modifyBindNextLayout =
                (LinearLayout) findViewById(getViewId("dk_bind_phone_now_modify_bind"));

            if (modifyBindNextLayout == null) {
                logDebug("commitModifyPhone == null");
            } else {
                logDebug("commitModifyPhone != null");
            }

            modifyBindClickListener = new ModifyBindClickListener(this);

            modifyBindPhoneEdit.setText("");

            modifyBindVerifyEdit.setText("");

            modifyBindPhoneEdit.requestFocus();

            modifyBindCodeButton.setOnClickListener(modifyBindClickListener);

            modifyBindNextLayout.setOnClickListener(modifyBindClickListener);
        }
    }

    /**
     * key is a string resource name, looked up through getStringId.
     */
    final void showToast(String key) {
        ToastUtil.show(this, getResources().getString(getStringId(key)));
    }

    /**
     * Same shell-and-slot build as createLayoutDialog, but it uses the no-title shell and the
     * activity's own inflater.
     */
    final Dialog createCompleteInfoDialog() {
        Dialog dialog = new Dialog(this, styleId("dk_dialog_style"));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(getLayoutId("dk_layout_dialog_no_title"));

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout dialogContent =
            (LinearLayout) dialog.findViewById(getViewId("dk_dialog_content"));

        LinearLayout content =
            (LinearLayout) this.getLayoutInflater().inflate(getLayoutId("dk_dialog_layout_complete_info"), null);

        ViewParent contentVp = content.getParent();

        if (contentVp != null) {
            ((ViewGroup) contentVp).removeAllViews();
        }

        dialogContent.addView(content,
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    /**
     * matches() tests the whole string, and \w in Java covers ASCII letters, digits and
     * underscore. Example: "abc_12" passes, while "abc12" (5 characters) and "abc 123" (contains a
     * space) fail.
     */
    final boolean isValidPassword(String pwd) {
        if (pwd == null) {
            return false;
        }

        return Pattern.compile("\\w{6,16}").matcher(pwd).matches();
    }

    /**
     * Shows the login dialog with its close button, loading row and hint hidden. The single button
     * then hands the inputs, loading row, hint, dialog and button itself to a LoginClickListener.
     */
    final void showLoginDialog() {
        Dialog dialog = createLoginDialog();

        dialog.show();

        dialog.findViewById(getViewId("dk_dialog_close")).setVisibility(View.GONE);

        EditText usernameEditText =
            (EditText) dialog.findViewById(getViewId("dk_username_edit"));

        EditText pwdEditText =
            (EditText) dialog.findViewById(getViewId("dk_pwd_edit"));

        ImageButton oneBtn = (ImageButton) dialog.findViewById(ResourceLookup.getViewId(this, "dk_dialog_one_btn"));

        oneBtn.setImageResource(ResourceLookup.getDrawableId(this, "dk_login"));

        LinearLayout loadingLayout =
            (LinearLayout) dialog.findViewById(getViewId("dk_dialog_loading_login"));

        loadingLayout.setVisibility(View.GONE);

        TextView msgHint =
            (TextView) dialog.findViewById(getViewId("dk_dialog_msg_hint_login"));

        msgHint.setVisibility(View.GONE);

        oneBtn.setOnClickListener(new LoginClickListener(this, usernameEditText, pwdEditText,
            loadingLayout, msgHint, dialog, oneBtn));
    }

    final void logDebug(String message) {
        if (debugEnabled) {
            Log.d("wen", message);
        }
    }

    /**
     * Switches the shell's button bar to the single-button variant and sets a visible title.
     */
    private Dialog createLoginDialog() {
        Dialog dialog = new Dialog(this, styleId("dk_dialog_style"));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(getLayoutId("dk_layout_dialog"));

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        TextView title = (TextView) dialog.findViewById(getViewId("dk_dialog_title"));

        title.setText(getStringId("dk_login_bridetra"));

        title.setVisibility(View.VISIBLE);

        LinearLayout dialogContentLayout =
            (LinearLayout) dialog.findViewById(getViewId("dk_dialog_content"));

        LinearLayout content =
            (LinearLayout) this.getLayoutInflater().inflate(getLayoutId("dk_dialog_layout_login"), null);

        ViewParent contentVp = content.getParent();

        if (contentVp != null) {
            ((ViewGroup) contentVp).removeAllViews();
        }

        dialogContentLayout.addView(content,
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttonPanel =
            (LinearLayout) dialog.findViewById(ResourceLookup.getViewId(this, "dk_buttonPanel"));

        dialog.findViewById(ResourceLookup.getViewId(this, "dk_two_button")).setVisibility(View.GONE);

        dialog.findViewById(ResourceLookup.getViewId(this, "dk_one_button")).setVisibility(View.VISIBLE);


        return dialog;
    }

    /**
     * FLAG_CANCEL_CURRENT cancels any earlier sent intent with the same action and request code 0,
     * so only the newest message reports back to SmsSentReceiver. No delivery intent is passed, so
     * only sending is reported, not delivery. This method does not arm the alarm; startTimer has
     * to be called separately.
     */
    final void sendSms(String text) {
        SmsManager smsManager = SmsManager.getDefault();

        String phoneNumber = "1069000000000";

        int requestCode = 0;

        Intent sendSmsIntent = new Intent("com.bridetra.sms.send.for.complete.info");

        PendingIntent sentIntent = PendingIntent.getBroadcast(this, requestCode, sendSmsIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        smsManager.sendTextMessage(phoneNumber, null, text, sentIntent, null);
    }

    /**
     * Each focus helper gives one field the error background and resets its sibling fields to the
     * normal selector. The matching setup method must have run first.
     */
    final void focusBindPhoneError() {
        bindPhoneEdit.requestFocus();

        bindPhoneEdit.setBackgroundResource(getDrawableId("dk_editview_wrong"));

        bindVerifyEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));
    }

    final void focusBindVerifyError() {
        bindVerifyEdit.requestFocus();

        bindVerifyEdit.setBackgroundResource(getDrawableId("dk_editview_wrong"));

        bindPhoneEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));
    }

    final void focusPrePwdError() {
        prePwdEdit.requestFocus();

        prePwdEdit.setBackgroundResource(getDrawableId("dk_editview_wrong"));

        newPwdEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));

        checkNewPwdEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));
    }

    final void focusNewPwdError() {
        newPwdEdit.requestFocus();

        newPwdEdit.setBackgroundResource(getDrawableId("dk_editview_wrong"));

        prePwdEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));

        checkNewPwdEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));
    }

    final void focusCheckNewPwdError() {
        checkNewPwdEdit.requestFocus();

        checkNewPwdEdit.setBackgroundResource(getDrawableId("dk_editview_wrong"));

        prePwdEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));

        newPwdEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));
    }

    /**
     * Only focuses the phone field. Unlike the other helpers, it marks no field as wrong.
     */
    final void focusCheckPhoneEdit() {
        checkPhoneEdit.requestFocus();

        checkPhoneVerifyEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));
    }

    final void focusCheckVerifyError() {
        checkPhoneVerifyEdit.requestFocus();

        checkPhoneVerifyEdit.setBackgroundResource(getDrawableId("dk_editview_wrong"));
    }

    final void focusModifyBindPhoneError() {
        modifyBindPhoneEdit.requestFocus();

        modifyBindPhoneEdit.setBackgroundResource(getDrawableId("dk_editview_wrong"));

        modifyBindVerifyEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));
    }

    final void focusModifyBindVerifyError() {
        modifyBindVerifyEdit.requestFocus();

        modifyBindVerifyEdit.setBackgroundResource(getDrawableId("dk_editview_wrong"));

        modifyBindPhoneEdit.setBackgroundResource(getDrawableId("dk_edittext_selector"));
    }

    /**
     * Returns quietly when nothing has focus, because the token comes from the focused view.
     */
    private void hideKeyboard() {
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        View view = getCurrentFocus();

        if (view == null) {
            return;
        }

        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Schedules a one-shot wake-up alarm for now plus 90 seconds. Example: started at time t, it
     * fires the state-unknown broadcast at t + 90 s unless a sent result has called stopTimer.
     * Calling it again with the same PendingIntent replaces the earlier alarm.
     */
    final void startTimer() {
        logDebug("startTimer()");

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.add(Calendar.SECOND, 90);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), timerIntent);
    }

    private void stopTimer() {
        logDebug("stopTimer");

        alarmManager.cancel(timerIntent);
    }

    /**
     * Success and failure both cancel the alarm after notifying the callback, so the state-unknown
     * path cannot follow a known result.
     */
    private void onSmsSentSuccess() {
        if (timerCallback != null) {
            timerCallback.onSuccess();
        }

        stopTimer();
    }

    private void onSmsSentFailure() {
        if (timerCallback != null) {
            timerCallback.onFailure();
        }

        stopTimer();
    }

    private void onSmsStateUnknown() {
        if (timerCallback != null) {
            timerCallback.onStateUnknown();
        }
    }

    interface SmsTimerCallback {
        /**
         * 短信发送成功
         */
        public void onSuccess();

        /**
         * 短信发送失败
         */
        public void onFailure();

        /**
         * 短信的状态未知
         */
        public void onStateUnknown();
    }

    /**
     * Trims the input, then removes inner spaces, and accepts only ASCII letters and digits with a
     * length of 4 to 14. Example: " ab c1 " becomes "abc1" and passes. An empty input shows
     * message, a bad pattern shows dk_username_error, and both return false. The caller's string
     * is not changed.
     */
    protected boolean checkUsername(String username, String message) {
        boolean isChecked = false;

        username = username.trim();

        if (username != null && !"".equals(username)) {
            username = username.replaceAll(" ", "");

            if (Pattern.compile("([a-z]|[A-Z]|[0-9])+").matcher(username).matches()
                    && username.length() >= 4 && username.length() <= 14) {
                isChecked = true;
            } else {
                ToastUtil.show(this, getResources().getString(getStringId("dk_username_error")));
            }
        } else {
            ToastUtil.show(this, message);
        }

        return isChecked;
    }

    /**
     * With one page it finishes the activity. With more, it pops and hides the top, then shows the
     * new top with its title and hides every page below it. Example: [normal, pwd, bind] becomes
     * [normal, pwd] with only pwd visible. An empty stack does nothing.
     */
    @Override
    public void onBackPressed() {
        int viewStackSize = viewStack.size();

        if (viewStackSize == 1) {
            finish();
        } else if (viewStackSize > 1) {
            View currentView = viewStack.pop();

            currentView.setVisibility(View.GONE);

            View v = viewStack.peek();

            String tag = (String) v.getTag();

            titleImage.setBackgroundResource(getDrawableId(tag));

            v.setVisibility(View.VISIBLE);

            for (int i = 0; i < viewStack.size() - 1; i++) {
                viewStack.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before stepping back so it does not stay open over the previous page.
        if (v == backButton) {
            hideKeyboard();

            onBackPressed();
        } else if (v == closeButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenMode(true);

        super.onCreate(savedInstanceState);

        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId("dk_layout_account_manager"));

        // Set before initView, whose first showView adds pages to this container.
        contentContainer =
            (FrameLayout) findViewById(getViewId("dk_content_container"));

        telephonyManager =
            (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        Intent smsStateUnknownIntent = new Intent();

        smsStateUnknownIntent.setAction("com.bridetra.sms.state.unknown");

        int requestCode = 0;

        // Flags 0 makes later getBroadcast calls with the same action and request code return this
        // same PendingIntent, so stopTimer's cancel matches the alarm set by startTimer.
        timerIntent =
            PendingIntent.getBroadcast(this, requestCode, smsStateUnknownIntent, 0);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        smsSentReceiver = new SmsSentReceiver();

        IntentFilter smsSentIntentFilter = new IntentFilter("com.bridetra.sms.send.for.complete.info");

        // Both receivers are registered before initView so a send started from any page can report
        // back. onDestroy unregisters them as a pair.
        registerReceiver(smsSentReceiver, smsSentIntentFilter);

        smsStateReceiver = new SmsStateReceiver();

        IntentFilter smsStateIntentFilter = new IntentFilter("com.bridetra.sms.state.unknown");

        registerReceiver(smsStateReceiver, smsStateIntentFilter);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters exactly the two receivers registered in onCreate.
        unregisterReceiver(smsSentReceiver);

        unregisterReceiver(smsStateReceiver);

       super.onDestroy();
    }
}
