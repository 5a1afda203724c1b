/*
 * Builds one payment button row per channel code in the list, choosing a layout and button by the
 * code. Button taps go to the current DKPayCenterActivity instance. The adapter is the click
 * listener for every button and tells the other-payment button apart by its view id.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.ResourceLookup;

import java.util.ArrayList;

public class PaymentChannelAdapter extends BaseAdapter implements
		OnClickListener {

	/**
	 * Channel codes as given; the list is kept by reference, not copied.
	 */
	ArrayList<String> paymentTypes;
	Context context;
	public PaymentChannelAdapter(Context context, ArrayList<String> paymentTypes) {
		this.context = context;
		this.paymentTypes = paymentTypes; 
	}
	
	@Override
	public int getCount() {
		return paymentTypes.size();
	}
	

	@Override
	public Object getItem(int position) {
		return paymentTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new view is inflated on each call, and the recycled view passed in is never used.
		View convertView = null;
		String paymentType = paymentTypes.get(position);
		// Codes "cm", "cu" and "ct" each pick a dedicated layout and button; any other code gets
		// the generic other-payment layout.
		if(paymentType.equals("cm")) {
			convertView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "btn_chinamobile_payment_sms"), null);
			Button btnPaymentByYidong = (Button)convertView.findViewById(ResourceLookup.getViewId(context, "btnPaymentByYidong"));
			if (btnPaymentByYidong != null) {
				btnPaymentByYidong.setOnClickListener(this);
			}
		} else if(paymentType.equals("cu")) {
			convertView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "btn_chinaunicom_payment_sms"), null);
			Button btnPaymentByLiantong = (Button)convertView.findViewById(ResourceLookup.getViewId(context, "btnPaymentByLiantong"));
			if (btnPaymentByLiantong != null) {
				btnPaymentByLiantong.setOnClickListener(this);
			}
		} else if(paymentType.equals("ct")) {
			convertView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "btn_chinatelcom_payment_sms"), null);
			Button btnPaymentByDianxin = (Button)convertView.findViewById(ResourceLookup.getViewId(context, "btnPaymentByDianxin"));
			if (btnPaymentByDianxin != null) {
				btnPaymentByDianxin.setOnClickListener(this);
			}
		} else {
			convertView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "btn_other_payment_sms"), null);
			Button btnOtherPayment = (Button)convertView.findViewById(ResourceLookup.getViewId(context, "btnOtherPayment"));
			if (btnOtherPayment != null) {
				btnOtherPayment.setOnClickListener(this);
			}
		}
		LinearLayout btnContainer = (LinearLayout)convertView.findViewById(ResourceLookup.getViewId(context, "btnContainer"));
		
		// Rows alternate alignment: positions 0, 2 and 4 put the button on the right, and
		// positions 1, 3 and 5 put it on the left.
		if(position%2 == 0) {
			if(btnContainer != null) {
				btnContainer.setGravity(Gravity.RIGHT);
			}
		} else {
			if(btnContainer != null) {
				btnContainer.setGravity(Gravity.LEFT);
			}
		}
		

		return convertView;
		
	}

	@Override
	public void onClick(View view) { 
		// DKPayCenterActivity.instance must be set while this list is shown. The tapped view is
		// passed on unchanged in both branches.
		if(view.getId() == ResourceLookup.getViewId(context, "btnOtherPayment")) {
			DKPayCenterActivity.instance.showOtherPaymentLayout(view);
		} else {
			DKPayCenterActivity.instance.doSMSPaymentAction(view);
		}
		
	}
	
}
