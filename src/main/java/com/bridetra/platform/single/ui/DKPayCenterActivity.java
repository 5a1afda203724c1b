/*
 * Shows a payment screen for one item passed in the intent, picks a layout from the SIM carrier
 * and the amounts the stored channel tables support, and starts a payment through a channel object
 * built by PaymentChannelFactory. onStart and onConfigurationChanged both run initPaymentData,
 * which builds a fresh OrderInfo from the item, stores the carrier's amount table in the static
 * DKSingleSDKSettings.validChannelAmount, and chooses the known-carrier, unknown-carrier or
 * other-channel layout. Public View-taking handlers such as doSMSPaymentAction and
 * doAliPaymentAction then launch payments, and results flow back through the PaymentCallback
 * methods, onActivityResult and the platform's paymentListener. The static instance field and the
 * static DKSingleSDKSettings fields are shared state that several methods overwrite, so the order
 * of these calls decides which table and carrier code a payment uses.
 */
package com.bridetra.platform.single.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.adapter.PaymentChannelAdapter;
import com.bridetra.platform.single.callback.PaymentCallback;
import com.bridetra.platform.single.entity.ChannelAmount;
import com.bridetra.platform.single.entity.PayChannel;
import com.bridetra.platform.single.item.ItemState;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.payment.MMPayment;
import com.bridetra.platform.single.payment.PaymentChannel;
import com.bridetra.platform.single.payment.PaymentChannelFactory;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.storage.ChannelAmountDao;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.util.BuildFlags;
import com.bridetra.platform.single.util.OrderNumberUtil;
import com.bridetra.platform.single.util.PhoneUtils;
import com.bridetra.platform.single.util.PhoneUtils.Carrier;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.ArrayList;

/**
 * Implements PaymentCallback so payment channels can call back into the screen to close it, report
 * a step, dismiss the loading dialog and fetch the failure text.
 */
public class DKPayCenterActivity extends DKBaseActivity implements PaymentCallback {
    /**
     * Set in onCreate to the latest created activity; closeActivity finishes through this field,
     * so it closes whichever instance was created last.
     */
    public static DKPayCenterActivity instance = null;
    Button customerServiceButton;
    ProgressDialog progressDialog;
    GridView buttonGrid;
    /**
     * Read from the intent extra "cp_to_bridetra_data"; its level is both the order amount and, as
     * a string, the key into every amount map.
     */
    ItemState goodItem;
    /**
     * Tracks whether layoutOther is shown; setupOperatorLayout re-applies it after each
     * setContentView so a rebuilt screen keeps the same panel.
     */
    boolean otherLayoutShown = false;
    RelativeLayout hintContainer;
    String hintText;
    /**
     * Entry for the item's level in the current channel table; null means the table has no entry
     * for that amount.
     */
    ChannelAmount channel;
    /**
     * Carrier read from the SIM; when UNKNOWN, doSMSPaymentAction replaces it with the carrier of
     * the button pressed.
     */
    Carrier operator;
    /**
     * Recreated on every initPaymentData, so each layout rebuild starts a new order.
     */
    OrderInfo payOrder;
    TextView itemNameView;
    int orientation;

    /**
     * Fills dk_payment_hint with the amount and then the description; updateItemName only copies
     * the text, so this must run before a layout is chosen.
     */
    private void buildPaymentHint(int amount, String desc) {
        hintText = String.format(
                getString(ResourceLookup.getStringId(getApplicationContext(), "dk_payment_hint")),
                amount, desc);
    }

    /**
     * Hides the SMS layer and shows the other layer; inside it the llPaymentYeepay row is hidden
     * when the Yeepay table is missing or has no key for the level, e.g. level 6 against keys "2"
     * and "4" hides it. The flag is set even when no other layer exists.
     */
    private void showPaymentLayers(View smsLayout, View otherLayout) {
        if (smsLayout != null) {
            smsLayout.setVisibility(View.GONE);
        }
        if (otherLayout != null) {
            Button aliButton = (Button)findViewById(ResourceLookup.getViewId(getApplicationContext(), "btnPaymentOtherAliPay"));
            LinearLayout yeepayLayout = (LinearLayout)findViewById(ResourceLookup.getViewId(getApplicationContext(), "llPaymentYeepay"));
            PayChannel channel = ChannelAmountDao.getInstance(getApplicationContext()).getYeepayAmount();
            // Keys are amount strings, so the level is turned into text before the lookup; a
            // matching key leaves the row as it is.
            if (channel != null && channel.amountMap
                    .containsKey(goodItem.getLevel() + "")) {
            } else {
                yeepayLayout.setVisibility(View.GONE);
            }
            otherLayout.setVisibility(View.VISIBLE);
        }
        otherLayoutShown = true;
    }

    /**
     * Each string in the list becomes one button in the grid through the adapter.
     */
    private void bindChannelButtons(GridView grid, ArrayList<String> channels) {
        grid.setAdapter(new PaymentChannelAdapter(getApplicationContext(), channels));
	}

    /**
     * Builds a new dialog each call and keeps it on the order instead of in progressDialog, so
     * dismissLoading, which only touches progressDialog, does not close this one.
     */
    private void showLoadingDialog(OrderInfo order, int message) {
        order.progressDialog = createLoadingDialog(message);
        if (!order.progressDialog.isShowing()) {
            order.progressDialog.setMessage(getResources().getString(message));
            order.progressDialog.show();
        }
	}

    /**
     * Known carriers use dk_payment_operator_known with the two other carriers' buttons hidden;
     * UNKNOWN hands over to showUnknownOperator, and any other value uses the other-channel
     * layout. The lookups after the switch run against whichever view was set last.
     */
    private void setupOperatorLayout(Carrier operator, int orientation) {
        switch (operator) {
            case ChinaMobile:
                setContentView(ResourceLookup.getLayoutId(getApplicationContext(), "dk_payment_operator_known"));
                Button unicomButton = (Button)findViewById(ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByLiantong")) ;
                Button telecomButton = (Button)findViewById(ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByDianxin")) ;
                if (unicomButton != null) {
                    unicomButton.setVisibility(View.GONE);
                }
                if (telecomButton != null) {
                    telecomButton.setVisibility(View.GONE);
                }
                break;
            case ChinaUnicom:
                setContentView(ResourceLookup.getLayoutId(getApplicationContext(), "dk_payment_operator_known"));
                Button mobileButton = (Button)findViewById(ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByYidong")) ;
                telecomButton = (Button)findViewById(ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByDianxin")) ;
                if (mobileButton != null) {
                    mobileButton.setVisibility(View.GONE);
                }
                if (telecomButton != null) {
                    telecomButton.setVisibility(View.GONE);
                }
                break;
            case ChinaTelcom:
                setContentView(ResourceLookup.getLayoutId(getApplicationContext(), "dk_payment_operator_known"));
                unicomButton = (Button)findViewById(ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByLiantong")) ;
                mobileButton = (Button)findViewById(ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByYidong")) ;
                if (unicomButton != null) {
                    unicomButton.setVisibility(View.GONE);
                }
                if (mobileButton != null) {
                    mobileButton.setVisibility(View.GONE);
                }
                break;
            case UNKNOWN:
                // showUnknownOperator sets its own content view, possibly replaced again by
                // showOtherChannel.
                showUnknownOperator();
			    break;
            default:
                setContentView(ResourceLookup.getLayoutId(getApplicationContext(), "dk_payment_channel_other"));
		}
        // Re-applies the saved panel choice and item text to the new content view, since
        // setContentView discards the old views.
        hintContainer = (RelativeLayout) findViewById(ResourceLookup.getViewId(getApplicationContext(), "hintContainer"));
        switchPaymentLayout(otherLayoutShown);
        updateItemName();
	}

    /**
     * Landscape path of the unknown-carrier screen; with two or more codes, buttons whose code is
     * absent are hidden, e.g. ["cm","ct"] hides btnPaymentByLiantong. With zero or one code the
     * screen switches to the other-channel layout. The results of findViewById are used without a
     * null check, so the layout must hold all three buttons.
     */
    private void hideUnsupportedButtons(ArrayList<String> channelList) {
        if (channelList.size() > 1) {
            if (!channelList.contains("cm")) {
                findViewById(ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByYidong")).setVisibility(View.GONE);
            }
            if (!channelList.contains("cu")) {
                findViewById(ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByLiantong")).setVisibility(View.GONE);
            }
            if (!channelList.contains("ct")) {
                findViewById(ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByDianxin")).setVisibility(View.GONE);
            }
        } else {
            showOtherChannel();
        }
	}

    /**
     * Reverses showPaymentLayers and restores the Yeepay row it may have hidden; llPaymentYeepay
     * must exist whenever layoutOther does.
     */
    private void hidePaymentLayers(View smsLayout, View otherLayout) {
        if (smsLayout != null) {
            smsLayout.setVisibility(View.VISIBLE);
        }
        if (otherLayout != null) {
            otherLayout.setVisibility(View.GONE);
            LinearLayout yeepayLayout = (LinearLayout)findViewById(ResourceLookup.getViewId(getApplicationContext(), "llPaymentYeepay"));
            yeepayLayout.setVisibility(View.VISIBLE);
        }
        otherLayoutShown = false;
	}

    /**
     * Either layer may be missing from the current layout; both helpers skip null views.
     */
    private void switchPaymentLayout(boolean showOtherLayout) {
        View smsLayout = findViewById(ResourceLookup.getViewId(getApplicationContext(), "layoutSMS"));
        View otherLayout = findViewById(ResourceLookup.getViewId(getApplicationContext(), "layoutOther"));
        if (showOtherLayout) {
            showPaymentLayers(smsLayout, otherLayout);
            otherLayoutShown = true;
        } else {
            hidePaymentLayers(smsLayout, otherLayout);
            otherLayoutShown = false;
            }
        }

    /**
     * Table present with an entry for the level leads to the carrier layout; table present without
     * an entry, or no table and no ready SIM, leads to the other-channel layout; no table with a
     * ready SIM leads to the unknown-carrier screen. Every layout chosen here must contain
     * footer_msg_cc, since it is used without a null check.
     */
    private void loadPaymentChannel(int orientation) {
        if (DKSingleSDKSettings.validChannelAmount != null) {
            channel = DKSingleSDKSettings.validChannelAmount.amountMap.get(goodItem.getLevel() + "");
            if (channel != null) {
                setupOperatorLayout(operator, orientation);
            } else {
                showOtherChannel();
            }
        } else if (PhoneUtils.isSimReady(getApplicationContext())) {
            showUnknownOperator();
        } else {
            showOtherChannel();
            }
        Resources resources = getResources();
        customerServiceButton = (Button)findViewById(ResourceLookup.getViewId(getApplicationContext(), "footer_msg_cc"));
        // Builds HTML so the label is plain and the telephone text is red, bold and underlined.
        StringBuffer sb = new StringBuffer();
        sb.append(resources.getString(ResourceLookup.getStringId(getApplicationContext(), "dk_payment_dialog_customer_service")));
        sb.append("<font color='red'>");
        sb.append("<strong><u>").append(resources.getString(ResourceLookup.getStringId(getApplicationContext(), "dk_payemnt_dialog_telephone"))).append(" </u></strong>")
                .append("</font>");
        customerServiceButton.setText(Html.fromHtml(sb.toString()));
	}

    /**
     * The table must be loaded before startPayment, which copies its channel name, and the hint
     * must be built before loadPaymentChannel, whose layouts display it. With no item, code 1 and
     * the parameter error are reported and the screen closes.
     */
    private void initPaymentData() {
        orientation = getResources().getConfiguration().orientation;
        operator = PhoneUtils.getSimCarrier(getApplicationContext());
        DKSingleSDKSettings.validChannelAmount = ChannelAmountDao.getInstance(getApplicationContext())
                .getCurrentOperatorAmount();
        if (goodItem != null) {
            startPayment(goodItem);
            buildPaymentHint(goodItem.getLevel(), goodItem.getTag());
        loadPaymentChannel(orientation);
        } else {
            DKPlatform.getInstance().paymentListener.onPaymentException("", "",
                1, getString(ResourceLookup.getStringId(getApplicationContext(), "dk_payment_param_error")));
            finish();
        }
	}

    /**
     * In portrait, two or more channel codes fill the gvButtons grid and fewer fall back to the
     * other-channel layout; in landscape, hideUnsupportedButtons decides. Orientation is read
     * again here instead of using the field.
     */
    private void showUnknownOperator() {
        setContentView(ResourceLookup.getLayoutId(getApplicationContext(), "dk_payment_operator_unknown"));
        int orientation = getResources().getConfiguration().orientation;
        ArrayList<String> channelList = ChannelAmountDao.getInstance(getApplicationContext())
                .getOperatorChannels(goodItem.getLevel() + "");
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (channelList.size() > 1) {
                GridView grid = (GridView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "gvButtons"));
                bindChannelButtons(grid, channelList);
            } else {
                showOtherChannel();
            }
        } else {
            hideUnsupportedButtons(channelList);
        }
        updateItemName();
	}

    /**
     * Replaces the shared validChannelAmount with the Yeepay table, so later readers of that
     * static field see it. channel is only reassigned when the table exists; otherwise the value
     * from the earlier lookup decides whether the Yeepay row is hidden.
     */
    private void showOtherChannel() {
        DKSingleSDKSettings.validChannelAmount = ChannelAmountDao.getInstance(getApplicationContext())
                .getYeepayAmount();
        setContentView(ResourceLookup.getLayoutId(getApplicationContext(), "dk_payment_channel_other"));
        if (DKSingleSDKSettings.validChannelAmount != null) {
            channel = DKSingleSDKSettings.validChannelAmount.amountMap.get(goodItem
                    .getLevel() + "");
        }
        LinearLayout yeepayLayout = (LinearLayout)findViewById(ResourceLookup.getViewId(getApplicationContext(), "llPaymentYeepay"));
        if (channel == null) {
            yeepayLayout.setVisibility(View.GONE);
        }
		updateItemName();
	}

    /**
     * Layouts without an itemName view are skipped.
     */
    private void updateItemName() {
        itemNameView = (TextView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "itemName"));
        if (itemNameView != null) {
		itemNameView.setText(hintText);
        }
	}

    /**
     * Reports the cancel with the item's name before closing; goodItem must be non-null here.
     */
    private void cancelPayment() {
        DKPlatform.getInstance().paymentListener.onPaymentCanceled(goodItem.getName());
		finish();
	}

    @Override
    public void closeActivity() {
		instance.finish();
	}

    @Override
    public void onPaymentStep(int step) {
        payOrder.onPayResult(step + "");
	}

    /**
     * The amount is the level as a string, the pay code is the tag and the pay type is "0",
     * stamped with the current time in milliseconds. The channel name is only set when a table is
     * loaded; the payment handlers later overwrite it with setPayChannel.
     */
    public void startPayment(ItemState good) {
        payOrder = new OrderInfo(getApplicationContext());
        payOrder.setAmount(good.getLevel() + "");
        payOrder.setPayCode(good.getTag());
        payOrder.setItemName(good.getName());
        payOrder.extraInfo = "";
        payOrder.setPayType("0");
        payOrder.timestamp = System.currentTimeMillis();
        payOrder.register(this);
        if (DKSingleSDKSettings.validChannelAmount != null) {
            payOrder.setPayChannel(DKSingleSDKSettings.validChannelAmount.channelName);
        }
        payOrder.register(this);
	}

    @Override
    public void onPaymentDismiss() {
		dismissLoading();
	}

    /**
     * Reuses one dialog until dismissLoading clears the field; the message is reset before
     * showing, so a reused dialog shows the new text.
     */
    public void showLoading(int message) {
        if (progressDialog == null) {
            progressDialog = createLoadingDialog(message);
        }
		if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getResources().getString(message));
			progressDialog.show();
		}
	}

    /**
     * Not cancelable, so key presses reach PayCenterKeyListener.
     */
    public ProgressDialog createLoadingDialog(int message) {
		ProgressDialog loadingDialog = new ProgressDialog(this);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getResources().getString(message));
		loadingDialog.setOnKeyListener(new PayCenterKeyListener(this));
		return loadingDialog;
	}

    /**
     * Supplies no extra info to callers of the callback interface.
     */
    @Override
    public String getExtraInfo() {
		return null;
	}

    public void closePaymentCenter(View v) {
		cancelPayment();
	}

    /**
     * Looks up the text by name on each call.
     */
    @Override
    public String getFailureMessage() {
        return getString(ResourceLookup.getStringId(this, "dk_payment_order_failed"));
	}

    /**
     * Needs an item and a network; opens YeePaymentCenterActivity with the item under "good" and
     * request code 0, which onActivityResult passes straight to the superclass. Code 2003 means no
     * network, code 1 a missing item.
     */
    public void doActionToRechargeCardModule(View v) {
		if (goodItem != null) {
			if (NetworkUtil.isNetworkAvailable()) {
				Intent intent = new Intent(this, YeePaymentCenterActivity.class);
				intent.putExtra("good", goodItem);
				startActivityForResult(intent, 0);
			} else {
				DKPlatform.getInstance().paymentListener.onPaymentException("", goodItem.getName(),
						2003,
                        getString(ResourceLookup.getStringId(this, "dk_payment_error_2003")));
				}
		} else {
			DKPlatform.getInstance().paymentListener.onPaymentException("", "",
					1,
                    getString(ResourceLookup.getStringId(this, "dk_payment_param_error")));
			}
    }

    /**
     * Shows the upload dialog, tags the order "ali" and hands it to the channel; goodItem must be
     * non-null for the no-network report.
     */
    public void doAliPaymentAction(View v) {
        if (NetworkUtil.isNetworkAvailable()) {
            showLoading(ResourceLookup.getStringId(this, "dk_payment_upload_order"));
            PaymentChannel paymentChannel = PaymentChannelFactory
                    .createChannel(PaymentChannelFactory.PaymentType.Alipayment);
            payOrder.setPayChannel("ali");
            paymentChannel.launch(this, payOrder);
        } else {
            DKPlatform.getInstance().paymentListener.onPaymentException("", goodItem.getName(),
                    2003,
                    getString(ResourceLookup.getStringId(this, "dk_payment_error_2003")));
            }
    }

    /**
     * Without a network only a short toast appears; unlike the other handlers, no listener
     * callback fires.
     */
    public void doSMSPaymentAction(View v) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(this, ResourceLookup.getStringId(this, "dk_payment_error_2003"), 1000);
        } else {
            // For an unknown carrier the pressed button sets the carrier, the static PHONE_MNC
            // code compared below and a default channel tag.
            if (operator == Carrier.UNKNOWN) {
                int id = v.getId();
                if (id == ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByYidong")) {
                    operator = Carrier.ChinaMobile;
                    DKSingleSDKSettings.PHONE_MNC = "cm";
                    payOrder.setPayChannel("mm");
                }
                if (id == ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByLiantong")) {
                    operator = Carrier.ChinaUnicom;
                    DKSingleSDKSettings.PHONE_MNC = "cu";
                    payOrder.setPayChannel("cuhj");
                }
                if (id == ResourceLookup.getViewId(getApplicationContext(), "btnPaymentByDianxin")) {
                    operator = Carrier.ChinaTelcom;
                    DKSingleSDKSettings.PHONE_MNC = "ct";
                    payOrder.setPayChannel("sfdx");
                }
            }
            // Reloaded after the carrier may have changed; channel is null when there is no table
            // or no entry for the level.
            DKSingleSDKSettings.validChannelAmount = ChannelAmountDao.getInstance(getApplicationContext())
                    .getCurrentOperatorAmount();
            channel = DKSingleSDKSettings.validChannelAmount == null ? null
                    : DKSingleSDKSettings.validChannelAmount.amountMap.get(goodItem.getLevel() + "");
            // On the "hfb" table for "cm", the order id is "G" plus seven generated characters; a
            // missing entry reports PAYMENT_FAILED with the unsupported-amount tip instead of
            // launching.
            if (DKSingleSDKSettings.PHONE_MNC == "cm" && DKSingleSDKSettings.validChannelAmount != null
                    && DKSingleSDKSettings.validChannelAmount.channelName.equals("hfb")) {
                String orderNumber = "G" + OrderNumberUtil.generate(7);
                payOrder.setOrderId(orderNumber);
                payOrder.setPayChannel("hfb");
                if (channel != null) {
                    showLoading(ResourceLookup.getStringId(this, "dk_payment_upload_order"));
                    PaymentChannelFactory.createChannel(PaymentChannelFactory.PaymentType.HuafubaoPayment)
                            .launch(this, payOrder, channel.getCode(), goodItem.isVisible());
                } else {
                    DKPlatform.getInstance().paymentListener
                            .onPaymentFailed(
                                    payOrder.getOrderId(),
                                    payOrder.itemName,
                                    BuildFlags.PAYMENT_FAILED,
                                    getResources().getString(
                                            ResourceLookup.getStringId(this, "tip_huafubao_unsupport_amount")));
                }
            } else if (channel != null) {
                // For two fixed amounts a toast says the payment is split into "2" or "3"
                // messages.
                if (DKSingleSDKSettings.PHONE_MNC == "cu") {
                    payOrder.setPayChannel("cuhj");
                    if (payOrder.getAmount().equals(
                            DKSingleSDKSettings.CUSMSAmount.CUAmountFour.getValue() + "")) {
                        ToastUtil
                                .show(getApplicationContext(),
                                        getString(
                                                ResourceLookup
                                                        .getStringId(getApplicationContext(),
                                                                "dk_payment_sms_message_split"),
                                                "2"), 3000);
                    }
                    if (payOrder.getAmount().equals(
                            DKSingleSDKSettings.CUSMSAmount.CUAmountSix.getValue() + "")) {
                        ToastUtil
                                .show(getApplicationContext(),
                                        getString(
                                                ResourceLookup
                                                        .getStringId(getApplicationContext(),
                                                                "dk_payment_sms_message_split"),
                                                "3"), 3000);
                    }
                }
                if (DKSingleSDKSettings.PHONE_MNC == "cm") {
                    payOrder.setPayChannel("mm");
                }
                if (DKSingleSDKSettings.PHONE_MNC == "ct") {
                    payOrder.setPayChannel("sfdx");
                }
                if (payOrder.channel.equals("mm") && channel.getDest().length() == 0) {
                    // no SMS number: the amount is bought through MM's purchase SDK
                    showLoading(ResourceLookup.getStringId(this, "dk_payment_upload_order"));
                    // initPurchase runs before launch, and the return skips the SMS path below.
                    MMPayment mm = (MMPayment) PaymentChannelFactory.createChannel(PaymentChannelFactory.PaymentType.MMPayment);
                    mm.initPurchase(this);
                    mm.launch(this, payOrder);
                    return;
                }
                // The dialog is kept on the order; the SMS channel gets the entry's destination
                // and code.
                showLoadingDialog(payOrder, ResourceLookup.getStringId(this, "dk_payment_sms_message"));
                PaymentChannel paymentChannel = PaymentChannelFactory
                        .createChannel(PaymentChannelFactory.PaymentType.SMSPayment);

                payOrder.register(this);
                paymentChannel.launch(this, channel.getDest(), channel.getCode(), payOrder);
            } else {
                // No entry for this amount on the carrier table, so the other-channel layout is
                // shown instead.
                showOtherChannel();
            }
        }
    }

    @Override
    public String getCallbackUrl() {
		return null;
	}

    /**
     * Clearing the field makes the next showLoading build a new dialog.
     */
    public synchronized void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

    public void makeTelephoneCall(View v) {
		// ACTION_CALL dials at once instead of opening the dialer and needs the CALL_PHONE
		// permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ "4000000000")));
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Status starts at "2" and becomes "3" only when the "succ" extra is true; only success
        // closes the screen, and the status is stored for the order either way. Null data counts
        // as a failure carrying resultCode.
        if (requestCode == 5554) {
            Resources resources = getResources();
            String paymentStatus = "2";
            ResourceLookup.getStringId(this, "tip_pay_success");
            int fail = ResourceLookup.getStringId(this, "tip_pay_fail");
            if (data == null) {
                DKPlatform.getInstance().paymentListener.onPaymentFailed(payOrder.getOrderId(), payOrder.getItemName(), resultCode,
                        resources.getString(fail));
            } else {
                Bundle extras =
                        data.getExtras();
                boolean success = extras.getBoolean("succ");
                if (success) {
                    DKPlatform.getInstance().paymentListener.onPaymentSuccess(payOrder.getOrderId(), payOrder.itemName);
                    paymentStatus = "3";
                    finish();
                } else {
                    DKPlatform.getInstance().paymentListener.onPaymentFailed(payOrder.getOrderId(), payOrder.getItemName(),
                            resultCode, resources.getString(fail));
                }
            }
            OrderDao.getInstance(getApplicationContext())
                    .updateOrderStatus(payOrder.getOrderId(), paymentStatus);
        }
        super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android only calls this for changes the manifest declares; it rebuilds the order and
        // layout for the new configuration.
        initPaymentData();
        super.onConfigurationChanged(newConfig);
	}

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        goodItem = (ItemState) getIntent().getSerializableExtra("cp_to_bridetra_data");
		// The stored orientation is forced unless the setting equals 999.
		if (DKSingleSDKSettings.SCREEN_ORIENT != 999) {
			setRequestedOrientation(DKSingleSDKSettings.SCREEN_ORIENT);
		}
		StatService.setSessionTimeOut(100);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        findViewById(ResourceLookup.getViewId(getApplicationContext(), "layoutSMS"));
        View otherLayout = findViewById(ResourceLookup.getViewId(getApplicationContext(), "layoutOther"));

        switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            // Back while the other layer is visible returns to the SMS layer and consumes the key;
            // otherwise the cancel is reported and the superclass handles the key.
            if (otherLayout != null && otherLayout.getVisibility() == View.VISIBLE) {
                switchPaymentLayout(!otherLayoutShown);
                return true;
			}
			cancelPayment();
			// falls through to the default key handling
        default:
            return super.onKeyDown(keyCode, event);
		}
	}

	@Override
    protected void onStart() {
        // Runs every time the activity becomes visible, including on return from another activity,
        // so the order and layout are rebuilt each time.
        initPaymentData();
		super.onStart();
	}

    public void showOtherPaymentLayout(View v) {
        View smsLayout = findViewById(ResourceLookup.getViewId(getApplicationContext(), "layoutSMS"));
        View otherLayout = findViewById(ResourceLookup.getViewId(getApplicationContext(), "layoutOther"));
        // layoutOther must exist in the current layout, since its visibility is read without a
        // null check.
        if (otherLayout.getVisibility() == View.GONE) {
            showPaymentLayers(smsLayout, otherLayout);
        } else {
            hidePaymentLayers(smsLayout, otherLayout);
        }
	}
}
