/*
 * Handles incoming push IQ packets. For a MyNotificationIQ whose child XML carries the
 * notification namespace, it first acknowledges with a Response carrying notificationId over the
 * PushManger connection. It then splits the message on '|' and broadcasts ACTION_SHOW_NOTIFICATION
 * with the fields that SpriteNotificationReceiverTest reads. Because the acknowledgement comes
 * before the message is checked, malformed messages are still acknowledged but not broadcast.
 */
package com.galnovex.ma.pushtest.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnovex.groupclient.push.service.MyNotificationIQ;
import com.galnovex.push.service.PushManger;
import com.galnovex.push.service.XmppManager;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import com.galnovex.push.smack.packet.Response;

public class MyNotificationPacketListener implements PacketListener {

  /**
   * Creates a new notification packet listener.
   */
  public MyNotificationPacketListener() {
  }

  @Override
  public void processPacket(Packet packet) {
	  
    // Packets of any other type are ignored.
    if (packet instanceof MyNotificationIQ) {

      MyNotificationIQ notification = (MyNotificationIQ) packet;
      if (notification
          .getChildElementXML().contains("androidpn:iq:notification")) {
        String notificationId = notification.getId();
        notification.getApiKey();
        notification.getTitle();
        String notificationMessage = notification.getMessage();
        notification.getUri();
        // Create a response packet.
        XmppManager xmppManager = PushManger.getXmppManager();
        XMPPConnection connnect = xmppManager.getConnection();
        Response res = new Response();
        res.addAttribute("notificationId", notificationId);
        connnect.sendPacket(res);

        Intent intent = new Intent(Contants.ACTION_SHOW_NOTIFICATION);
        if (notificationMessage == null) {
          return;
        }
        // Field order is 0 msgid, 1 sendman, 2 time, 3 ishaveattach and 5 body; index 4 is not
        // read. For example, "m1|u2|t|0|x|hi" broadcasts msgid m1 and message hi. split drops
        // trailing empty strings, so "m1|u2|t|0|x|" yields 5 fields and is dropped.
        String[] str= notificationMessage.split("\\|");
        if (str.length < 6) {
          return;
        }

        //放消息体
        Context context= PushManger.getInstence(null).getContext();
        SharedPreferences sharedata = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        sharedata.getString("alias", "");

        intent.putExtra("sendman", str[1]);
        intent.putExtra("msgid", str[0]);
        intent.putExtra("NOTIFICATION_MESSAGE", str[5]);
        intent.putExtra("time", str[2]);
        intent.putExtra("ishaveattach", str[3]);
        // Limits delivery to this app's receivers.
        intent.setPackage(context.getPackageName()); // 只发给本应用的接收器

        context.sendBroadcast(intent);
      }
    }
  }

}
