/*
 * Collects a prepaid card number and password for one item, then pays in two steps. First it sends
 * a make-order request (tag 3), and the success callback in this activity then sends the card
 * recharge request (tag 5), whose reply goes to YeePaymentListener. carrierType (1, 2 or 3) is
 * shared state: onCreate sets it from the SIM carrier, onStart narrows it to the carriers the
 * stored channel data allows for the item's level, and the tab buttons change it. It picks the
 * input length limits and fields of the recharge request. orderSession carries the order fields,
 * the progress dialog and the pay state across both steps, and onStart relies on goods and
 * orderSession set in onCreate.
 */
package com.bridetra.platform.single.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.single.callback.PaymentCallback;
import com.bridetra.platform.single.storage.ChannelAmountDao;
import com.bridetra.platform.single.entity.PayChannel;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.RechargeResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.OrderNumberUtil;
import com.bridetra.platform.single.util.PhoneUtils;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.ArrayList;

public class YeePaymentCenterActivity extends DKBaseActivity implements TextView.OnEditorActionListener,
		PaymentCallback, RequestCallback {

	Logger logger = Logger.getLogger(YeePaymentCenterActivity.class.getName());
	TextView rechargeTip;
	EditText cardNumberInput;
	EditText cardPasswordInput;

	/**
	 * Holds the order fields sent in both requests, the shared progress dialog and the pay state.
	 * It is created in onCreate, and YeePaymentListener reads and updates it directly.
	 */
	OrderInfo orderSession;

	com.bridetra.platform.single.item.ItemState goods;
	int amount;
	Button mobileButton;
	Button unicomButton;
	Button telecomButton;

	/**
	 * Maximum card number length per carrier, indexed by carrierType minus one.
	 * cardPasswordLengths pairs with it, so carrierType 2 gives limits of 15 digits for the number
	 * and 19 for the password.
	 */
	static int[] cardNumberLengths = new int[] { 17, 15, 19 };
	static int[] cardPasswordLengths = new int[] { 18, 19, 18 };
	Button footerButton;
	ProgressDialog progressDialog;

	/**
	 * View id of the chosen tab. Starting at 0 means the first click on any tab always passes the
	 * check in changeCardChargeType.
	 */
	int selectedButtonId = 0;
	/**
	 * 1, 2 or 3 for mobileButton, unicomButton or telecomButton. It picks the highlighted tab and
	 * the length filters, and is sent in the recharge request.
	 */
	int carrierType = 1;
	/**
	 * Set in onCreate to the last created activity and used by closeActivity.
	 */
	static YeePaymentCenterActivity instance;

	@Override
	public void closeActivity() {
		// Finishes the last created instance, then closes the pay center activity too if one is
		// still open.
		instance.finish();
		if (DKPayCenterActivity.instance != null) {
			DKPayCenterActivity.instance.closeActivity();
		}
	}

	@Override
	public void onPaymentStep(int step) {
	}

	@Override
	public void onRequestFailed(int tag, int status, int errorCode, String message) {
		dismissProgress();
		Toast.makeText(this, getString(ResourceLookup.getStringId(this, "dk_payment_yeepay_net_error")), 1000).show();
	}

    @Override
    public void onRequestSucceeded(int tag, ResponseData data, int from) {
        // 3 is the make-order request
        if (tag == 3) {
			final RechargeResponse rechargeResp = (RechargeResponse) data;
			if (rechargeResp.getErrorCode() == 0) {
				// Status 4 makes a fresh order number and sends the make-order request again with
				// it, so this repeats until the server returns another status. Any other status
				// saves the order and moves on to the card recharge request. The progress dialog
				// stays up throughout.
				if (rechargeResp.getOrderStatus() == 4) {
					orderSession.orderId = OrderNumberUtil.generate(7);

					requestOrder(orderSession.orderId);
				} else {
					orderSession.saveOrder();
					submitRecharge();
				}
			} else {
				// Only a nonzero error code hides the progress here. On success it stays shown
				// until YeePaymentListener settles the recharge.
				dismissProgress();
				Toast.makeText(this, getString(ResourceLookup.getStringId(this, "dk_payment_error_1001")), 1000).show();
			}
		}
	}

	@Override
	public void onProgress(long total, long current, int tag) {
	}

	@Override
	public void onRequestError(RequestError error, int tag) {
	}

	@Override
	public void onPaymentDismiss() {
		dismissProgress();
	}

	@Override
	public String getExtraInfo() {
		return null;
	}

    /**
     * Click handler for the three carrier tabs. A click on the tab already chosen does nothing.
     * Otherwise all tab styles are cleared, the clicked view id is mapped to carrierType, and the
     * chosen tab and length filters are set again. A view matching none of the three buttons keeps
     * the old carrierType.
     */
    public void changeCardChargeType(View v) {
		if (selectedButtonId != v.getId()) {
			selectedButtonId = v.getId();
			resetButtonStyles();
			if (selectedButtonId == mobileButton.getId()) {
				carrierType = 1;
			}
			if (selectedButtonId == unicomButton.getId()) {
				carrierType = 2;
			}
			if (selectedButtonId == telecomButton.getId()) {
				carrierType = 3;
			}
			highlightSelectedTab();
		}

	}

	public void closePaymentCenter(View v) {
		finish();
	}

	/**
	 * Creates the dialog on first use and keeps it in orderSession so later calls reuse it.
	 * Showing is skipped when it is already up.
	 */
	public void showProgress() {
		if (orderSession.progressDialog == null) {
			orderSession.progressDialog = createProgressDialog();
		}
		if (orderSession.progressDialog != null
				&& !orderSession.progressDialog.isShowing()) {
			orderSession.progressDialog.show();
		}
	}

	@Override
	public String getFailureMessage() {
		return getString(ResourceLookup.getStringId(this, "dk_payment_yeepay_num_pwd_error"));
	}

	@Override
	public String getCallbackUrl() {
		return null;
	}

	/**
	 * Indeterminate and not cancelable, so touches outside cannot close it. Key events while it
	 * shows go to YeePaymentKeyListener.
	 */
	public ProgressDialog createProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(YeePaymentCenterActivity.this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请稍候.....");
		progressDialog.setOnKeyListener(new YeePaymentKeyListener(this));

		return progressDialog;
	}

	public void dismissProgress() {
		orderSession.dismissProgressDialog();
	}

	public void makeTelephoneCall(View view) {
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.StatService.onPause(this);
	};

	@Override
	protected void onResume() {
		// Runs before super.onResume, so each return to the activity finds the views again and
		// reapplies the chosen tab's style and filters. Tabs hidden in onStart stay hidden.
		initViews();
		super.onResume();
		com.baidu.mobstat.StatService.onResume(this);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Intent intent = getIntent();
		Bundle args = intent.getExtras();
		goods = (com.bridetra.platform.single.item.ItemState) args.get("good");
		if (goods == null) {
			YeePaymentCenterActivity.this.finish();
		}

		// A value of 999 leaves the orientation unset; any other value is applied as the requested
		// orientation.
		if (DKSingleSDKSettings.SCREEN_ORIENT != 999) {
			setRequestedOrientation(DKSingleSDKSettings.SCREEN_ORIENT);
		}
		setContentView(ResourceLookup.getLayoutId(getApplicationContext(), "dk_payment_channel_rechargecard"));
		// The default tab follows the SIM carrier, and an unknown carrier falls back to 1.
		PhoneUtils.Carrier carrier = PhoneUtils.getSimCarrier(getApplicationContext());
		switch (carrier) {
		case ChinaMobile:
			this.carrierType = 1;
			break;
		case ChinaUnicom:
			this.carrierType = 2;
			break;
		case ChinaTelcom:
			this.carrierType = 3;
			break;
		default:
			this.carrierType = 1;
			break;
		}
		// initViews must come after carrierType is set, because it calls highlightSelectedTab.
		initViews();
		orderSession = new OrderInfo(getApplicationContext());
		StatService.setSessionTimeOut(100);
	}

	/**
	 * Views are found through ids that ResourceLookup resolves by name at run time. The password
	 * field's editor action is wired to this activity, and the footer is built as HTML with the
	 * telephone text bold, underlined and red.
	 */
	private void initViews() {
		mobileButton = (Button) findViewById(ResourceLookup.getViewId(
				getApplicationContext(), "btnCardRechargeYidong"));
		unicomButton = (Button) findViewById(ResourceLookup.getViewId(
				getApplicationContext(), "btnCardRechargeLiantong"));
		telecomButton = (Button) findViewById(ResourceLookup.getViewId(
				getApplicationContext(), "btnCardRechargeDianxin"));
		rechargeTip = (TextView) findViewById(ResourceLookup.getViewId(
				getApplicationContext(), "tvRechargeTip"));
		cardNumberInput = (EditText) findViewById(ResourceLookup
				.getViewId(getApplicationContext(), "etCardNumber"));
		cardPasswordInput = (EditText) findViewById(ResourceLookup.getViewId(
				getApplicationContext(), "etCardPassword"));
		cardPasswordInput.setOnEditorActionListener(this);
		highlightSelectedTab();
		Resources res = getResources();
		footerButton = (Button) findViewById(ResourceLookup
				.getViewId(getApplicationContext(), "footer_msg_cc"));
		StringBuffer sb = new StringBuffer();
		sb.append(res.getString(ResourceLookup.getStringId(
				getApplicationContext(), "dk_payment_dialog_customer_service")))
		.append("<font color='red'>")
		.append("<strong><u>")
		.append(res.getString(ResourceLookup.getStringId(
				getApplicationContext(), "dk_payemnt_dialog_telephone")))
				.append(" </u></strong></font>");
		footerButton.setText(Html.fromHtml(sb.toString()));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action on the password field submits the card, whatever actionId is. This
		// path skips the network check that yeepay_rechargeAction makes.
		submitCard();
		return true;
	}

	private void resetButtonStyles() {
		mobileButton.setBackgroundResource(0);
		mobileButton.setTextColor(Color.parseColor("#333333"));
		unicomButton.setBackgroundResource(0);
		unicomButton.setTextColor(Color.parseColor("#333333"));
		telecomButton.setBackgroundResource(0);
		telecomButton.setTextColor(Color.parseColor("#333333"));
	}

	/**
	 * Styles only the tab for carrierType and sets both length filters. A value other than 1 to 3
	 * changes nothing. It does not clear the other tabs, so callers switching tabs run
	 * resetButtonStyles first.
	 */
	private void highlightSelectedTab() {
		switch (carrierType) {
		case 1:
			mobileButton.setBackgroundResource(ResourceLookup.getDrawableId(
					getApplicationContext(), "tab_selected"));
			mobileButton.setTextColor(Color.parseColor("#ffffff"));
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					cardNumberLengths[0]) });
			cardPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					cardPasswordLengths[0]) });
			break;
		case 2:
			unicomButton.setBackgroundResource(ResourceLookup.getDrawableId(
					getApplicationContext(), "tab_selected"));
			unicomButton.setTextColor(Color.parseColor("#ffffff"));
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					cardNumberLengths[1]) });
			cardPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					cardPasswordLengths[1]) });
			break;
		case 3:
			telecomButton.setBackgroundResource(ResourceLookup.getDrawableId(
					getApplicationContext(), "tab_selected"));
			telecomButton.setTextColor(Color.parseColor("#ffffff"));
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					cardNumberLengths[2]) });
			cardPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					cardPasswordLengths[2]) });
			break;
		}
	}

	/**
	 * Returns the carrier for the first allowed code and records that code's button as selected.
	 * With an empty list or an unknown first code it returns the current carrierType. For example,
	 * the list cu, ct returns 2.
	 */
	private int detectCarrier(ArrayList<String> carrierCodes) {
		int carrier = carrierType;
		if (carrierCodes.size() > 0) {
			String carrierCode = carrierCodes.get(0);
			if (carrierCode.equals("cm")) {
				selectedButtonId = ResourceLookup.getViewId(
						getApplicationContext(), "btnCardRechargeYidong");
				return 1;
			} else if (carrierCode.equals("cu")) {
				selectedButtonId = ResourceLookup.getViewId(
						getApplicationContext(), "btnCardRechargeLiantong");
				return 2;
			} else if (carrierCode.equals("ct")) {
				selectedButtonId = ResourceLookup.getViewId(
						getApplicationContext(), "btnCardRechargeDianxin");
				return 3;
			}
		}

		return carrier;
	}

	@Override
	protected void onStart() {
		// Runs on every start, so orderSession is refilled from goods and the carriers are checked
		// again each time. The item's level serves as the amount, both in the hint and in
		// orderSession.
		amount = goods.getLevel();
		rechargeTip.setText(String.format(
				getString(ResourceLookup.getStringId(getApplicationContext(), "dk_payment_hint_yuan")), amount));
		orderSession.setItemName(goods.getName() == null ? "":goods.getName());
		orderSession.setPayCode(goods.getTag());
		orderSession.setAmount(goods.getLevel() + "");
		orderSession.setPayChannel("yeepay");
		orderSession.setPayState("0");
		applyAvailableCarriers();
		super.onStart();
	}

	/**
	 * Reads the stored channel data for the item's level and finishes the activity when there is
	 * no data or no entry for that level. The entry's code is a comma-separated list of carrier
	 * codes. Each carrier missing from it has its tab hidden, and if it was the chosen carrier,
	 * detectCarrier picks the first listed one instead. For example, codes cu,ct with carrierType
	 * 1 hide mobileButton and switch to 2.
	 */
	private void applyAvailableCarriers() {
		PayChannel payChannel = ChannelAmountDao.getInstance(
				getApplicationContext()).getYeepayAmount();
		if (payChannel != null) {
			if (payChannel.amountMap.containsKey(goods.getLevel() + "")) {
				String codes = payChannel.amountMap.get(goods.getLevel() + "").getCode();
				String[] carrierList = codes.split(",");
				if (carrierList.length >= 1) {
					ArrayList<String> listCarriers = new ArrayList<String>();
					for (String code : carrierList) {
						listCarriers.add(code);
					}
					if (!listCarriers.contains("cm")) {
						// 不包含移动充值项
						mobileButton.setVisibility(View.GONE);
						if (carrierType == 1) {
							carrierType = detectCarrier(listCarriers);
							highlightSelectedTab();
						}
					}
					if (!listCarriers.contains("cu")) {
						// 不包含联通充值项
						unicomButton.setVisibility(View.GONE);
						if (carrierType == 2) {
							carrierType = detectCarrier(listCarriers);
							highlightSelectedTab();
						}
					}
					if (!listCarriers.contains("ct")) {
						// 不包含电信充值
						telecomButton.setVisibility(View.GONE);
						if (carrierType == 3) {
							carrierType = detectCarrier(listCarriers);
							highlightSelectedTab();
						}
					}
					return;

				}
				finish();
				return;

			}
			finish();
			return;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes any progress dialog still showing before the activity is torn down.
		dismissProgress();
		super.onDestroy();
	}

	/**
	 * Returns true at the first non-digit character and false for an empty string.
	 * Character.isDigit accepts any Unicode digit, not only 0 to 9.
	 */
	private boolean containsNonDigit(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public void yeepay_rechargeAction(View view) {
		// Without a network only a toast is shown, and no request is made.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.show(
					YeePaymentCenterActivity.this, ResourceLookup.getStringId(
							YeePaymentCenterActivity.this,
							"dk_payment_error_2003"),
					1000);
		} else {
			submitCard();
		}
	}

	/**
	 * Checks for an empty number first, then an empty password, each with its own toast, and
	 * requires both to be all digits. It then shows progress, registers this activity as the
	 * order's payment callback, makes a new order number, sets pay state 1, stamps the start and
	 * request times and sends the make-order request.
	 */
	private void submitCard() {
		if (cardNumberInput.getText().toString().equals("")) {
			Toast.makeText(
					getApplicationContext(),
					getString(ResourceLookup.getStringId(
							getApplicationContext(), "alert_card_num_cannot_null")),
					1000).show();
		} else if (cardPasswordInput.getText().toString().equals("")) {
			Toast.makeText(
					getApplicationContext(),
					getString(ResourceLookup.getStringId(
							getApplicationContext(), "alert_card_pwd_cannot_null")),
					1000).show();
		} else {
			String cardNumber = cardNumberInput.getText().toString();
			String cardPassword = cardPasswordInput.getText().toString();

			if (!containsNonDigit(cardNumber) && !containsNonDigit(cardPassword)) {
				showProgress();
				orderSession.register(this);
				hideKeyboard();
				orderSession.setOrderId(OrderNumberUtil.generate(7));
				orderSession.setPayState("1");
				orderSession.startTime = System.currentTimeMillis();
				orderSession.setRequestTime(System.currentTimeMillis() + "");
				orderSession.pending = false;
				requestOrder(orderSession.orderId);
			} else {
				ToastUtil
						.show(getApplicationContext(),
								ResourceLookup.getStringId(getApplicationContext(),
										"dk_incorrect_type_of_card_num_or_pwd"),
								1000);
			}
		}
	}

	private void requestOrder(String orderId) {
		String data = ServiceLocator.sharedRequestBuilder().buildPayOrderRequest(
				orderSession.channel,
				orderId,
				orderSession.amount,
				goods.getName(), "", goods.getTag());
		// Tag 3 routes the reply to onRequestSucceeded in this activity.
		HttpClient.getInstance().sendRequest(
				"https://gamesdk.example/standalone/makeOrder",
				3, data, this);
	}

	private void submitRecharge() {
		// carrierType goes into the request twice, with the item level as the amount. The card
		// fields are read again at send time, so edits made while the order request was pending
		// are included.
		String data = ServiceLocator
				.sharedRequestBuilder()
				.buildCardPayRequest(orderSession.getOrderId(), carrierType, 2,
						goods.getLevel(), cardNumberInput.getText().toString(),
						cardPasswordInput.getText().toString(), carrierType,
						goods.getName());
		HttpClient.getInstance().sendRequest(
				"https://gamesdk.example/standalone/cardRecharge", 
				5, data,
				new YeePaymentListener(this));
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// getCurrentFocus() can return null when no view has focus. The catch keeps that from
		// stopping the submission.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
