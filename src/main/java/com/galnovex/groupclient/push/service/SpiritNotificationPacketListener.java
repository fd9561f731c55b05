/*
 * Handles incoming Smack XMPP packets. When a packet is a MyNotificationIQ whose child XML
 * contains "androidpn:iq:notification", it sends a Response with the notification id back over the
 * connection held by PushManger's XmppManager. It then rebroadcasts the message and its additional
 * parameters locally under Contants.ACTION_SHOW_NOTIFICATION. Both steps require PushManger to
 * already supply a connection and a context.
 */
package com.galnovex.groupclient.push.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galnovex.push.service.PushManger;
import com.galnovex.push.service.XmppManager;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import com.galnovex.push.smack.packet.Response;

public class SpiritNotificationPacketListener implements PacketListener {

	private static final String LOGTAG ="SpiritNotificationPacketListener.class";
	
    public void processPacket (Packet packet)
    {
        Log.d(LOGTAG,"NotificationPacketListener.processPacket()...");
        Log.d(LOGTAG,"packet.toXML()="+packet.toXML());

        // Any other packet is only logged.
        if (packet instanceof MyNotificationIQ) {
            MyNotificationIQ notification = (MyNotificationIQ)packet;
            if (notification.getChildElementXML().contains("androidpn:iq:notification")) {
                String notificationId = notification.getId();
                String notificationApiKey = notification.getApiKey();
                String notificationTitle = notification.getTitle();
                String notificationMessage = notification.getMessage();
                String notificationUri = notification.getUri();
                String additionalParams = notification.getAdditionalParams();

                // Send a response packet back to the server.
                XmppManager xxrl_Manager = PushManger.getXmppManager();
                XMPPConnection connnect = xxrl_Manager.getConnection();
                // The acknowledgement goes out before local handling and carries only the
                // notification id as an attribute.
                Response res = new Response();
                res.addAttribute("notificationId", notificationId);
                connnect.sendPacket(res);
                    
                processPacketLocal(notification);
            }
        }
    }
    
    /**
     * Broadcasts a notification without sending any reply. The extra names "notificationMessage"
     * and "additionalParams" must match what SpriteNotificationReceiver reads.
     */
    public void processPacketLocal(MyNotificationIQ notification) {
        String notificationMessage = "";
        
         notificationMessage = notification.getMessage();
	       Log.i("-msg-", notificationMessage);
	       String msg = notificationMessage;
	       
         // hand the message over to SpriteNotificationReceiver
         Intent intent = new Intent(Contants.ACTION_SHOW_NOTIFICATION);
         
         // The context comes from the PushManger instance, not from the packet.
         Context mContext = PushManger.getInstence(null).getContext();
      
         intent.putExtra("notificationMessage", msg);
         intent.putExtra("additionalParams", notification.getAdditionalParams());
      
         mContext.sendBroadcast(intent);           
    }
    
}
