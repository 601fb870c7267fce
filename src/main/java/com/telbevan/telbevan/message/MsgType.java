/*
 * The declared order fixes the ordinals: HEART is 0 and RECEIVE is 1.
 */
package com.telbevan.telbevan.message;

/**
 * 消息类型：心跳或接收到的设备消息
 */
public enum MsgType {
	HEART,
	RECEIVE
}
