/*
 * Intent action strings shared by the packet listener, which broadcasts new messages, and the
 * service that registers a receiver for all three actions.
 */
package com.galnovex.ma.pushtest.client;

public class Contants {

    public static final String ACTION_SHOW_NOTIFICATION = "com.galnovex.ma.pushtest.client.SHOW_NOTIFICATION";

    public static final String ACTION_NOTIFICATION_CLICKED = "com.galnovex.ma.pushtest.client.NOTIFICATION_CLICKED";

    public static final String ACTION_NOTIFICATION_CLEARED = "com.galnovex.ma.pushtest.client.NOTIFICATION_CLEARED";

}
