package com.bridetra.platform.single.payment2;

public abstract class PaymentChannel {
	public abstract void launch(Object... params);
}
