/*
 * Filters repeated clicks by time: isDoubleClick returns true for a call less than 800 ms after
 * the last accepted click, and ignoreNext lets the following call through unchecked.
 */
package com.bridetra.platform.single.view;

/**
 * 防止按钮快速点击,处理方法是800ms内的连续两次点击只算一次
 *
 */
public class ClickDebouncer {

	private static final int DEBOUNCE_INTERVAL = 800; // 毫秒
	private static ClickDebouncer instance;
	private boolean skipNext = false;
	private long lastTime;

	/**
	 * 私有构造函数
	 */
	private ClickDebouncer(){}

	/**
	 * 获取唯一实例
	 */
	public static ClickDebouncer getInstance(){
		if(instance == null){
			instance = new ClickDebouncer();
		}
		return instance;
	}

	/**
	 * 根据两次点击之间的时长判断是否为重复点击
	 */
	public synchronized boolean isDoubleClick(){
		boolean isDouble = false;
		if(skipNext){
			skipNext = false;
		}else{
			long currTime = System.currentTimeMillis();
			long diff = currTime - lastTime;
			// Example: with a click accepted at 1000 ms, a call at 1500 gives diff 500 and is
			// rejected without moving lastTime, so a call at 1900 (diff 900) is accepted.
			if(diff > 0 && diff < DEBOUNCE_INTERVAL){
				isDouble = true;
			}else{
				lastTime = currTime;
			}
		}
		return isDouble;
	}

	/**
	 * 在某些情况下调用此方法，下一次点击生效
	 */
	public synchronized void ignoreNext(){
		skipNext = true;
	}
}
