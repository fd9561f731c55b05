/*
 * Fetches update information from a host on a worker and reports the first entry to a Handler.
 * appDataGetter stores the raw reply in repJson, appDataBuilder parses it into result, and sendMsg
 * reads result, so parsing depends on the fetch having run first.
 */
package com.galnovex.groupclient.thread;

import android.os.Handler;
import android.os.Message;

import com.galnovex.groupclient.model.UpdateInfo;
import com.galnovex.groupclient.server.UtilInterface;
import com.galnovex.ma.thread.AppThread;

import java.util.List;

public class UpdateInfoThread extends AppThread {

	Handler   handler;
	int 	  what;
	String	  host;
	
	String 		  repJson;
	List<UpdateInfo> result;
	
	public UpdateInfoThread(Handler handler,int what,String host){
		this.handler=handler;
		this.what=what;
		this.host=host;
		
		repJson=null;
		result =null;
	}
	
	@Override
	public void appDataGetter() {
		repJson  = UtilInterface.updateInfo(host,"00002");
	}

	@Override
	public void appDataBuilder() {
		result=UtilInterface.updateInfoParse(repJson);
	}

	@Override
	public void appDoBackground() {		
	}

	@Override
	public void sendMsg() {
		Message msg=new Message();
		String msgstr=null;
		// A non-empty list delivers its first entry under "updateinfo"; a null or empty list posts
		// a fixed error text with the negated code, so receivers tell the cases apart by sign.
		if(result!=null&&result.size()>0){
						
			UpdateInfo updateinfo=result.get(0);
			if(updateinfo!=null){
				msg.what=what;
		        msg.getData().putParcelable("updateinfo", updateinfo);
			}
			
		}else {
			msgstr="\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01";
			msg.what=-what;
		}
		msg.getData().putString("msgstr", msgstr);
		handler.sendMessage(msg);
	}
}
