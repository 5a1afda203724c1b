/*
 * A payment channel whose launch only stores its first argument as the item state.
 */
package com.bridetra.platform.single.payment;

import com.bridetra.platform.single.item.ItemState;

public class ItemPaymentTask extends PaymentChannel {

	ItemState item;
	
	@Override
	public void launch(Object... params) {
		item = (ItemState)params[0];
	}

	
}
