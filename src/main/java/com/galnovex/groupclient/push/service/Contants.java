/*
 * Holds the broadcast action that the packet listener sends and SpriteNotificationReceiver
 * handles.
 */
package com.galnovex.groupclient.push.service;

public class Contants {

	// Notification action.
	public static final String ACTION_SHOW_NOTIFICATION = "com.galnovex.groupclient.push.service.SHOW_NOTIFICATION";
}
