/*
 * Holds one process-wide static mode value, -1 until something sets it.
 */
package com.bridetra.platform.single.entity;

/**
 * 竞技状态 ，标志当前游戏属于什么竞技模式
 */
public class CompetitionState {

	public static int competitionType = -1;
	
}
