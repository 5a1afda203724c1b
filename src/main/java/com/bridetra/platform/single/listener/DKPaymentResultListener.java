package com.bridetra.platform.single.listener;

/**
 * 
 * 游戏商品支付结果回调接口
 * 
 * 
 */
public abstract class DKPaymentResultListener
{
	/**
	 * 商品支付成功
	 * 
	 * @param orderId
	 * @param itemId
	 */
	public abstract void onPaymentSuccess(String orderId, String itemId);

	/**
	 * 商品支付失败
	 * 
	 * @param orderId
	 * @param itemId
	 * @param statusCode
	 * @param statusMsg
	 */
	public abstract void onPaymentFailed(String orderId, String itemId,
			int statusCode, String statusMsg);

	/**
	 * 商品支付异常
	 * 
	 * @param orderId
	 * @param itemId
	 * @param statusCode
	 * @param statusMsg
	 */
	public abstract void onPaymentException(String orderId, String itemId,
			int statusCode, String statusMsg);

	/**
	 * 取消支付
	 * 
	 * @param orderId
	 */
	public abstract void onPaymentCanceled(String orderId);

	
}
