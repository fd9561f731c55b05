/*
 * Shows one pushed message: sender and time come from the intent extras, while the body and
 * attachment names come from the local message table or, when the stored row has no detail text,
 * from a msgdetail request to the message server. The request runs on a worker thread, writes the
 * result back to the local table and passes the message to show on the UI thread, so a later visit
 * is served locally.
 */
package com.galnovex.push;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.Utils.JSONUtil;
import com.galnovex.Utils.SqliteUtil;
import com.galnovex.http.MsgDetailRes;
import com.galnovex.ma.pushtest.client.HpptService;
import com.galnovex.model.AttachFile;
import com.galnovex.model.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推送消息详情：显示发送人、时间、详细内容和附件。详情先从本地库读取，
 * 没有时向消息服务器请求（msgdetail）并保存到本地库，消息标为已读
 */
public class MsgDetailPage extends Activity {
	String msgid;
	String sendman;
	String time;
	TextView content;
	ListView attachlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msgdetail);
		Bundle bund = getIntent().getExtras();
		msgid = bund.getString("msgid");
		sendman = bund.getString("sendman");
		time = bund.getString("time");
		((TextView) findViewById(R.id.alias)).setText(sendman);
		((TextView) findViewById(R.id.sendTime)).setText(time);
		content = (TextView) findViewById(R.id.content);
		attachlist = (ListView) findViewById(R.id.attachlist);

		Message msg = SqliteUtil.getMsgDetail(msgid, this, "0");
		if (msg != null && msg.getDetailtext() != null) {
			show(msg);
		} else {
			// Network work must stay off the Android main thread, so the request runs on a plain
			// thread, and views are touched from it only through runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					fetch();
				}
			}).start();
		}
	}

	/**
	 * 向消息服务器请求详情，保存后显示；失败时显示服务器的说明
	 */
	private void fetch() {
		String res = null;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("biztype", "msgdetail");
			map.put("msgid", msgid);
			res = new HpptService().execute(JSONUtil.getJSONByMap(map), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When no reply came back, the page stays without body or attachments and nothing is
		// retried.
		if (res == null) {
			return;
		}
		final MsgDetailRes detail = JSONUtil.parseMsgDetail(res, msgid);
		if (!"00000".equals(detail.flag)) {
			runOnUiThread(new Runnable() {
				public void run() {
					content.setText(detail.desc);
				}
			});
			return;
		}
		// The row is read again on the worker; if none exists yet, one is inserted with the fields
		// known from the intent before the detail and read-state updates below.
		Message msg = SqliteUtil.getMsgDetail(msgid, this, "0");
		if (msg == null) {
			msg = new Message();
			msg.setSendman(sendman);
			msg.setMsgid(msgid);
			msg.setTime(time);
			msg.setReadsign("0");
			msg.setSendorget("0");
			SqliteUtil.insertMsg(msg, this);
		}
		msg.setDetailtext(detail.messagedetail);
		msg.setFiles(detail.files);
		// ishaveattach is "1" only when the reply carried at least one file, so a null or empty
		// array stores "0".
		msg.setIshaveattach(detail.files != null && detail.files.length > 0 ? "1" : "0");
		msg.setIscompleted("1");
		SqliteUtil.updateMsgDetail(msg, this);
		SqliteUtil.updateReadStatus(msg, this);
		final Message shown = msg;
		runOnUiThread(new Runnable() {
			public void run() {
				show(shown);
			}
		});
	}

	/**
	 * Runs on the UI thread; each attachment row reads as the file name followed by its size in
	 * parentheses, and a message without files gets an empty list.
	 */
	private void show(Message msg) {
		content.setText(msg.getDetailtext());
		ArrayList<String> names = new ArrayList<String>();
		if (msg.getFiles() != null) {
			for (AttachFile file : msg.getFiles()) {
				names.add(file.getFilename() + " (" + file.getSize() + ")");
			}
		}
		attachlist.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}
}
