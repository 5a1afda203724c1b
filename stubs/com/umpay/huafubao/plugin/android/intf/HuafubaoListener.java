/*
 * Stand-in for the Huafubao (UMPay phone bill) plugin's error listener, as the SDK implements it.
 */
package com.umpay.huafubao.plugin.android.intf;

public interface HuafubaoListener {
	boolean onError(int code, String message);
}
