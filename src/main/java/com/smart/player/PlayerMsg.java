/*
 * Integer message codes for the player: hide the control bar, update info, hide gesture feedback.
 */
package com.smart.player;

/**
 * 播放器消息
 */
public class PlayerMsg {
	public static final int PLAYER_HIDE_CONTROLBAR = 11;
	public static final int PLAYER_UPDATE_INFO = 12;
	public static final int PLAYER_HIDE_GESTRUE = 14;
}
