/*
 * Holds string constants that read as resource names in the form ResourceLookup's name-based
 * methods take, so callers pass a field instead of spelling a name inline. The class has no state
 * and no methods. Each field is a compile-time constant, so Java copies its value into every class
 * that reads it, and changing a value takes a rebuild of those callers as well.
 */
package com.bridetra.platform.single.util;

/**
 * Only static constants live here, so a field is read as StringKeys.name without creating an
 * object.
 */
public class StringKeys {

	/**
	 * Most values use a dk_ prefix followed by lowercase words joined by underscores.
	 * getIdentifier matches names exactly, including case, so each value must equal the resource's
	 * name character for character, and renaming one side alone makes the lookup return 0.
	 */
	public static final String layoutAccountManager = "dk_layout_account_manager";
	public static final String phoneVerifycodeTimeout = "dk_phone_verifycode_timeout";
	public static final String welecome = "dk_welecome";
	public static final String paymentYeepayNetError = "dk_payment_yeepay_net_error";
	public static final String loginBridetra = "dk_login_bridetra";
	public static final String completeHaveBindHint = "dk_complete_have_bind_hint";
	public static final String completeInfoPwdRuleError = "dk_complete_info_pwd_rule_error";
	public static final String usernameError = "dk_username_error";
	public static final String usernameNull = "dk_username_null";
	public static final String loginPwdNull = "dk_login_pwd_null";
	/**
	 * The trailing digits are part of the name string itself. This class offers no lookup by them,
	 * so a caller selects this field directly by name.
	 */
	public static final String paymentError2003 = "dk_payment_error_2003";
	public static final String accountOrPwdError = "dk_account_or_pwd_error";
	public static final String loginFailedGeneralErrorHint = "dk_login_failed_general_error_hint";
	public static final String currentBinding = "dk_current_binding";
	
	public static final String sessionInvalid = "dk_session_invalid";
	public static final String loadDataError = "dk_load_data_error";
	public static final String bindNowDisabled = "dk_bind_now_disabled";
	public static final String bindPhoneBtnSelector = "dk_bind_phone_btn_selector";

	/**
	 * A key's place in this list does not fix its resource type. Only the ResourceLookup method a
	 * caller picks does that, and a name looked up under the wrong type returns 0.
	 */
	public static final String textMofifyPwdTitle = "dk_text_mofify_pwd_title";
	public static final String textAccountManager = "dk_text_account_manager";
	public static final String textModifyBindTitle = "dk_text_modify_bind_title";
	public static final String textBindTitle = "dk_text_bind_title";
	public static final String edittextSelector = "dk_edittext_selector";
	public static final String editviewWrong = "dk_editview_wrong";
	
	public static final String xuankuangSelected = "dk_xuankuang_selected";
	public static final String xuankuangNormal = "dk_xuankuang_normal";

	public static final String startGame = "dk_start_game";
	public static final String userNicknameDefault = "dk_user_nickname_default";

	public static final String dialogCompleteNicknameErrorNull = "dk_dialog_complete_nickname_error_null";
	public static final String dialogCompleteNicknameLoading = "dk_dialog_complete_nickname_loading";

	/**
	 * Each numeric suffix forms a separate resource name, so a further suffixed variant needs both
	 * a new constant here and a matching resource of that exact name.
	 */
	public static final String statusCompleteNickname10001 = "dk_status_complete_nickname_10001";
	public static final String statusCompleteNickname10002 = "dk_status_complete_nickname_10002";
	public static final String statusCompleteNickname10003 = "dk_status_complete_nickname_10003";
	public static final String statusCompleteNickname10005 = "dk_status_complete_nickname_10005";
	public static final String statusCompleteNickname99999 = "dk_status_complete_nickname_99999";

	public static final String simNotReady = "dk_sim_not_ready";

	public static final String noSimHint = "dk_no_sim_hint";

	public static final String scoreNonBest = "dk_score_non_best";
	public static final String scoreNearRecord = "dk_score_near_record";
	public static final String fisrtUploadScore = "dk_fisrt_upload_score";

	public static final String breakRecoredTitle = "dk_break_recored_title";
	public static final String rankProgressHintLeft = "dk_rank_progress_hint_left";
	public static final String rankProgressHintRight = "dk_rank_progress_hint_right";

	public static final String pleaseInputPwd = "dk_please_input_pwd";
    public static final String pleaseInputPwdOfCorrectRule = "dk_please_input_pwd_of_correct_rule";
    public static final String bracketLeft = "dk_bracket_left";
    public static final String bracketRight = "dk_bracket_right";

    public static final String pwdPreError = "dk_pwd_pre_error";
    public static final String pwdModifyFailed = "dk_pwd_modify_failed";
    public static final String pwdSettingSuccess = "dk_pwd_setting_success";
    public static final String netBadHint = "dk_net_bad_hint";
    public static final String pwdSettingTimeout = "dk_pwd_setting_timeout";
    public static final String smsSendFailed = "dk_sms_send_failed";

    
    public static final String accountManagerFirstIn = "dk_account_manager_first_in";
    
    public static final String imgBindOrModifyBindListId = "dk_img_bind_or_modify_bind_list_id";
    
    public static final String accountManagerPrePwd = "dk_account_manager_pre_pwd";
    public static final String accountManagerNewPwd = "dk_account_manager_new_pwd";
    public static final String accountManagerCheckNewPwd = "dk_account_manager_check_new_pwd";
    public static final String modifyPwdConfirm = "dk_modify_pwd_confirm";
    public static final String phoneEditAccountManager = "dk_phone_edit_account_manager";
    public static final String getVerfifyCodeText = "dk_get_verfify_code_text";
    public static final String verifyBindPhoneEditAccountManager = "dk_verify_bind_phone_edit_account_manager";
    public static final String bindPhoneNow = "dk_bind_phone_now";
    public static final String checkPhoneEditAccountManager = "dk_check_phone_edit_account_manager";
    public static final String getVerfifyCodeTextCheckPhone = "dk_get_verfify_code_text_check_phone";
    public static final String verifyCheckPhoneEditAccountManager = "dk_verify_check_phone_edit_account_manager";
    public static final String modifyPhoneNextStep = "dk_modify_phone_next_step";
    public static final String phoneEditAccountManagerModifyBind = "dk_phone_edit_account_manager_modify_bind";
    public static final String verifyBindPhoneEditAccountManagerModifyBind = "dk_verify_bind_phone_edit_account_manager_modify_bind";
    public static final String bindPhoneNowModifyBind = "dk_bind_phone_now_modify_bind";
    public static final String getVerfifyCodeTextModifyBind = "dk_get_verfify_code_text_modify_bind";
    public static final String titlebarTextImg = "dk_titlebar_text_img";
    public static final String back = "dk_back";
    public static final String close = "dk_close";
    public static final String parentPanel = "dk_parent_panel";
    public static final String dialogTitle = "dk_dialog_title";
    public static final String dialogContent = "dk_dialog_content";
    public static final String twoButton = "dk_two_button";
    public static final String dialogBtnLeft = "dk_dialog_btn_left";
    public static final String dialogBtnRight = "dk_dialog_btn_right";
    public static final String ignoreTxt= "dk_ignore_txt";
    public static final String confirm = "dk_confirm";
    public static final String txtCancel = "dk_txt_cancel";
    /**
     * confire and confirm hold different strings, dk_confire and dk_confirm, so using one field in
     * place of the other points the lookup at a different name.
     */
    public static final String confire = "dk_confire";
    public static final String playAgain = "dk_play_again";
    public static final String dialogJustUse = "dk_dialog_just_use";
    public static final String dialogTry = "dk_dialog_try";
    public static final String dialogCancel = "dk_dialog_cancel";
    
    public static final String textBindList = "dk_text_bind_list";
    public static final String textModifyBindList = "dk_text_modify_bind_list";
    public static final String getVerifyBtnSelector = "dk_get_verify_btn_selector";
    public static final String getVerifyDisabled = "dk_get_verify_disabled";
    public static final String login = "dk_login";
    public static final String bgDialog = "dk_bg_dialog";
    
    public static final String gameCompetitionIcon="dk_game_competition_icon";
    public static final String contentContainer="dk_content_container";
    public static final String modifyNickName="dk_modify_nick_name";
    public static final String nickName="dk_nick_name";
    public static final String relCompleteInfo="dk_rel_complete_info";
    public static final String switchAccount="dk_switch_account";
    public static final String nickNameNormal="dk_nick_name_normal";
    public static final String modifyNickNameNormal="dk_modify_nick_name_normal";
    public static final String moifyPwdNormal="dk_moify_pwd_normal";
    public static final String bindOrModifyBindNormal="dk_bind_or_modify_bind_normal";
    public static final String switchAccountNormal="dk_switch_account_normal";
    public static final String bindPhoneYet="dk_bind_phone_yet";
    public static final String accountManagerNormal="dk_account_manager_normal";
    public static final String newRankFirstUpload="dk_new_rank_first_upload";
    public static final String scoreThisTime="dk_score_this_time";
    /* competition dialog info breaking record */
    public static final String curScoreInBreakingDialog="dk_cur_score_in_breaking_dialog";
    public static final String curRankInBreakingDialog="dk_cur_rank_in_breaking_dialog";
    public static final String rankProgressInBreakingDialog="dk_rank_progress_in_breaking_dialog";
    public static final String rankProgressLinearlayout="dk_rank_progress_linearlayout";
    /**
     * These three values lack the dk_ prefix, so they resolve only against resources named exactly
     * loadingLayout, loadingView and txtLoadingTip in the context's package.
     */
    public static final String loadingLayout = "loadingLayout";
    public static final String loadingView = "loadingView";
    public static final String txtLoadingTip = "txtLoadingTip";
    public static final String txtNickname = "dk_txt_nickname";
    public static final String editNickname = "dk_edit_nickname";
    public static final String dialogLoading = "dk_dialog_loading";
    public static final String loadingBar = "dk_loading_bar";
    public static final String loadingMsg = "dk_loading_msg";
    public static final String editPwd = "dk_edit_pwd";
    public static final String dialogMsgHint = "dk_dialog_msg_hint";
    public static final String usernameEdit = "dk_username_edit";
    public static final String pwdEdit = "dk_pwd_edit";
    public static final String dialogLoadingLogin = "dk_dialog_loading_login";
    public static final String dialogMsgHintLogin = "dk_dialog_msg_hint_login";
    //color
    public static final String color333333 = "dk_color_333333";
    public static final String colorD70306 = "dk_color_d70306";
    public static final String color000000 = "dk_color_000000";
    public static final String color666666 = "dk_color_666666";
    //style
    public static final String dialogStyle = "dk_dialog_style";
    public static final String dialogFrameLeft = "dk_dialog_frame_left";
    public static final String dialogFrameRight = "dk_dialog_frame_right";
    public static final String dialogFrameOne = "dk_dialog_frame_one";
    public static final String oneButton = "dk_one_button";
    public static final String dialogOneBtn = "dk_dialog_one_btn";
    public static final String dialogClose = "dk_dialog_close";
    /**
     * dk_topPanel, dk_buttonPanel and dk_scrollView mix capitals into the usual lowercase pattern.
     * Because lookup is case-sensitive, lowering their case here breaks the match unless the
     * resources are renamed too.
     */
    public static final String topPanel = "dk_topPanel";
    public static final String buttonPanel = "dk_buttonPanel";
    public static final String btnProgress = "dk_btn_progress";
    public static final String btnDialogLightOne = "dk_btn_dialog_light_one";
    public static final String scrollView = "dk_scrollView";
    /**
     * Several values from here on drop the underscore form for camel case beginning with dk, so
     * the field name alone does not show the value to search for. Always search by the value when
     * tracing a key to its resource.
     */
    public static final String txtCompetitionSubTitle = "dkTxtCompetitionSubTitle";
    public static final String txtCompetitionDesc = "dkTxtCompetitionDesc";
    public static final String btnIgnoreTip = "dkBtnIgnoreTip";
    public static final String bestRecord = "dk_best_record";
    public static final String bestRank = "dk_best_rank";
    public static final String curScore = "dk_cur_score";
    public static final String txtAwardContent = "dkTxtAwardContent";
    /**
     * This value has no dk prefix of either form and is matched exactly as written.
     */
    public static final String phoneEditText = "phoneEditText";
    /**
     * confirmId holds dkConfirm, a different string from confirm's dk_confirm, so the two fields
     * are not interchangeable.
     */
    public static final String confirmId = "dkConfirm";
    /**
     * loadingLayoutId holds dkLoadingLayout, not the loadingLayout value of the field of that name
     * above, so each reaches only its own resource name.
     */
    public static final String loadingLayoutId = "dkLoadingLayout";
    public static final String nickNameInDialogNoNicknameEdit = "dk_nick_name_in_dialog_no_nickname_edit";
    public static final String nickNameHintMsg = "dk_nick_name_hint_msg";
    public static final String dialogInNoNickNameCurScore = "dk_dialog_in_no_nick_name_cur_score";
   
    
    public static final String loadingInDialogNoNickname = "dk_loading_in_dialog_no_nickname";
    public static final String curScoreFirstUpload = "dk_cur_score_first_upload";
    public static final String layoutAccountManagerHeader = "dk_layout_account_manager_header";
    public static final String accountManagerModifyPwd = "dk_account_manager_modify_pwd";
    public static final String accountManagerBindPhone = "dk_account_manager_bind_phone";
    public static final String accountManagerCheckPrePhone = "dk_account_manager_check_pre_phone";
    public static final String accountManagerModifyBind = "dk_account_manager_modify_bind";
    /**
     * A misspelled key fails silently here, because every id lookup returns 0. Inflating id 0, as
     * PaymentButtonInflater would, then throws Resources.NotFoundException, so checking for 0
     * before use catches a bad key early.
     */
    public static final String layoutDialog = "dk_layout_dialog";
    public static final String dialogLayoutCompleteInfo = "dk_dialog_layout_complete_info";
    public static final String dialogLayoutHome = "dk_dialog_layout_home";
    public static final String dialogLayoutAward = "dk_dialog_layout_award";
    public static final String loading = "dk_loading";
    public static final String dialogLayoutCompleteNickname = "dk_dialog_layout_complete_nickname";
    public static final String dialogLayoutNonBest = "dk_dialog_layout_non_best";
    public static final String dialogLayoutNoNickname = "dk_dialog_layout_no_nickname";
    public static final String dialogLayoutFirstUpload = "dk_dialog_layout_first_upload";
    public static final String dialogLayoutUploadFailed = "dk_dialog_layout_upload_failed";
    public static final String layoutDialogNoTitle = "dk_layout_dialog_no_title";
    public static final String dialogLayoutBreakingRecord = "dk_dialog_layout_breaking_record";
    public static final String dialogLayoutBadNet = "dk_dialog_layout_bad_net";
    public static final String dialogLayoutLogin = "dk_dialog_layout_login";
    /**
     * Each message key in this run needs a string resource of the same name, since getStringId has
     * no fallback and returns 0 for a missing one.
     */
    public static final String prePwdNull = "dk_pre_pwd_null";
    public static final String newPwdNull = "dk_new_pwd_null";
    public static final String checkPwdNull = "dk_check_pwd_null";
    public static final String prePwdError = "dk_pre_pwd_error";
    public static final String newPwdRuleError = "dk_new_pwd_rule_error";
    public static final String preNewPwdSame = "dk_pre_new_pwd_same";
    public static final String newPwdCheckError = "dk_new_pwd_check_error";
    public static final String phoneEditWrong = "dk_phone_edit_wrong";
    public static final String getVerifyCodeAgain = "dk_get_verify_code_again";
    public static final String btnStringGetVerifyCode = "dk_btn_string_get_verify_code";
    public static final String modifyPwdSuccessHint = "dk_modify_pwd_success_hint";
    public static final String userRequesterrorNetDead = "dk_user_requesterror_net_dead";
    public static final String phoneYetBind = "dk_phone_yet_bind";
    public static final String getVerifyCodeFailed = "dk_get_verify_code_failed";
    public static final String pleaseInputCorrectPhoneNum = "dk_please_input_correct_phone_num";
    public static final String verifycodeError = "dk_verifycode_error";
    public static final String phoneVerifyNotMatch = "dk_phone_verify_not_match";
    /**
     * This value, dk_verfifycode_timeout, differs from phoneVerifycodeTimeout's
     * dk_phone_verifycode_timeout near the top, so the two fields reach separate resources.
     */
    public static final String verfifycodeTimeout = "dk_verfifycode_timeout";
    public static final String phonenumHadBind = "dk_phonenum_had_bind";
    public static final String bindPhoneFailed = "dk_bind_phone_failed";
    public static final String pleaseInputVerifyCode = "dk_please_input_verify_code";
    /**
     * The value ends in _1 while the field name ends in a bare 1. The field spelling cannot be
     * turned into the value by a simple rule, so read the string itself.
     */
    public static final String pleaseInputPhoneNum1 = "dk_please_input_phone_num_1";
    public static final String modifyBindSuccess = "dk_modify_bind_success";
    public static final String dialogAwardContentTxt = "dk_dialog_award_content_txt";
    public static final String dialogWritePhoneTip = "dk_dialog_write_phone_tip";
    public static final String uploadAwardMobileSuccess= "dk_upload_award_mobile_success";
    public static final String uploadAwardMobileFailure= "dk_upload_award_mobile_failure";
    public static final String uploadingAwardMobile= "dk_uploading_award_mobile";
    public static final String dialogCompleteNicknameTip= "dk_dialog_complete_nickname_tip";
    /**
     * Field order carries no meaning, since every access is by field name. New keys can go
     * anywhere in the class as long as their values stay unique and match a resource exactly.
     */
    public static final String nickNameEditHint= "dk_nick_name_edit_hint";

}
