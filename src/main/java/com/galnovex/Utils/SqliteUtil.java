/*
 * Stores and reads a local SQLite copy of chat data: a message table of sent and received
 * messages, a contact table with one summary row per sender, a file table of attachments, an alias
 * table of users, and two stamp tables that each keep one value. Every method except tabIsExist
 * gets the shared helper from DatabaseHelper.getInstance, opens the database, does its work and
 * closes the database again. insertMsg and insertMsgList keep the contact summaries in step with
 * the message rows they add, and updateMsgDetail lowers the unread count once a received message's
 * detail is saved. insert2Alias and insertMsgList save the stamps that getTimeStamp and
 * getMsgidStamp return.
 */
package com.galnovex.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.model.Alias;
import com.galnovex.model.AttachFile;
import com.galnovex.model.Contact;
import com.galnovex.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * All methods are static and synchronized, so they lock on the class object and no two of them run
 * at once in the same process; rows are read by column position, so the indexes below follow each
 * table's column order.
 */
public class SqliteUtil {
	/**
	 * 查询各个联系人的最新一条消息以及未读消息数量
	 * 返回一个list，list的每一项保存的是一个HashMap，每个HashMap以消息的属性名为key，以该属性为值
	 * @param context
	 * @return
	 */   
    public synchronized static List<HashMap<String,String>> getMainListMsgs(Context context){
    	// Builds one map per contact row through Contact.toMap; no ORDER BY is passed, so rows
    	// come in the order SQLite returns them, and an empty table gives an empty list.
    	List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		DatabaseHelper record = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = record.getReadableDatabase();
		// Column 0 is not read; columns 1 to 6 hold the name, latest text, its time, message
		// count, unread count and attachment flag, all read as strings.
		Cursor cursor = db.query("contact", null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			int length = cursor.getCount();
			for(int i=0; i<length; i++){
				// moveToFirst followed by move(i) leaves the cursor on row i, the same place
				// moveToPosition(i) would.
				cursor.moveToFirst();
				cursor.move(i);
				Contact msg = new Contact();
				msg.setPeoplename(cursor.getString(1));
				msg.setRecentmsg(cursor.getString(2));
				msg.setRecentmsgtime(cursor.getString(3));
				msg.setMsgcount(cursor.getString(4));
				msg.setUnreadcount(cursor.getString(5));
				msg.setIshaveattach(cursor.getString(6));
				list.add(msg.toMap());
			}
		}
		cursor.close();
		db.close();
		return list;
    }
    
    /**
	 * 查询发送/接收到联系人的消息
	 * 返回一个list，list的每一项保存的是一个HashMap，每个HashMap以消息的属性名为key，以该属性为值
	 * @param sendman
	 * @param context
	 * @return
	 */   
    public synchronized static List<HashMap<String,String>> getMessage(String sendman,Context context){
    	DatabaseHelper record = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = record.getReadableDatabase();
		// Only received rows match, since sendorget "0" marks a received message and "1" a sent
		// one in this class; sendman is bound as an argument, not spliced into the SQL.
		Cursor cursor = db.query("message", null, "sendman=? and sendorget=?", new String[]{sendman,"0"}, null, null, null);
		List<HashMap<String,String>>  msgs = new ArrayList<HashMap<String,String>>();
		if (cursor.moveToFirst()) {
			int length = cursor.getCount();
			for(int i=0; i<length; i++){
				cursor.moveToFirst();
				cursor.move(i);
				Message msg = new Message();
				// Columns 1 to 11 map to the Message fields in table order; column 12, detailtext,
				// is not set here, unlike in getMsgDetail.
				msg.setSendman(cursor.getString(1));
				msg.setReceiver(cursor.getString(2));
				msg.setMsgid(cursor.getString(3));
				msg.setMsgtype(cursor.getString(4));
				msg.setMsgcontent(cursor.getString(5));
				msg.setUrl(cursor.getString(6));
				msg.setTime(cursor.getString(7));
				msg.setReadsign(cursor.getString(8));
				msg.setSendorget(cursor.getString(9));
				msg.setIscompleted(cursor.getString(10));
				msg.setIshaveattach(cursor.getString(11));				
				msgs.add(msg.toMap());
			}			
		}
		cursor.close();
		db.close();
		return msgs;
    }
    
	/**
	 * 查询发出的消息
	 * 返回一个list，list的每一项保存的是一个HashMap，每个HashMap以消息的属性名为key，以该属性为值
	 * @param context
	 * @return
	 */   
    public synchronized static List<HashMap<String,String>> getSendedMessage(Context context){
    	List<HashMap<String,String>>  msgs = new ArrayList<HashMap<String,String>>();
    	DatabaseHelper record = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = record.getReadableDatabase();
		// Every sent message matches, whatever its receiver.
		Cursor cursor = db.query("message", null, "sendorget=?", new String[]{"1"}, null, null, null);
		if (cursor.moveToFirst()) {
			int length = cursor.getCount();
			for(int i=0; i<length; i++){
				cursor.moveToFirst();
				cursor.move(i);
				Message msg = new Message();
				msg.setSendman(cursor.getString(1));
				msg.setReceiver(cursor.getString(2));
				msg.setMsgid(cursor.getString(3));
				msg.setMsgtype(cursor.getString(4));
				msg.setMsgcontent(cursor.getString(5));
				msg.setUrl(cursor.getString(6));
				msg.setTime(cursor.getString(7));
				msg.setReadsign(cursor.getString(8));
				msg.setSendorget(cursor.getString(9));
				msg.setIscompleted(cursor.getString(10));
				msg.setIshaveattach(cursor.getString(11));				
				msgs.add(msg.toMap());
			}			
		}
		cursor.close();
		db.close();
		return msgs;
    }
	
    /**
     * 插入一条新消息
     * @param msg
     * @param context
     */
	   public synchronized static void insertMsg(Message msg,Context context){
	    	// The sender name keys the contact row that sums up this conversation.
	    	String sendMan= msg.getSendman();
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The contact change and the message insert share one transaction, so they are
			// committed together at setTransactionSuccessful.
			db.beginTransaction();
			Cursor cursor = db.query("contact", null, "peoplename=?", new String[]{sendMan}, null, null, null);
			int length = cursor.getCount();
			//收到消息，将消息摘要、信息条数、未读信息条数保存到聊天列表数据表
			if("0".equals(msg.getSendorget())){
				// With no contact row yet for this sender, a new one gets a message count of 1 and
				// an unread count of 1 when readsign is "0" or 0 when it is "1"; any other
				// readsign adds no contact row.
				if(length==0){
					if("0".equals(msg.getReadsign())){
						ContentValues  values = new ContentValues();
				        values.put("peoplename", sendMan);
				        values.put("recentmsg", msg.getMsgcontent());
				        values.put("recentmsgtime", msg.getTime());
				        values.put("msgcount", "1");
				        values.put("unreadcount", "1");
				        values.put("ishaveattach", msg.getIshaveattach());
				        db.insert("contact", null, values);
					}
					if("1".equals(msg.getReadsign())){
						ContentValues  values = new ContentValues();
				        values.put("peoplename", sendMan);
				        values.put("recentmsg", msg.getMsgcontent());
				        values.put("recentmsgtime", msg.getTime());
				        values.put("msgcount", "1");
				        values.put("unreadcount", "0");
				        values.put("ishaveattach", msg.getIshaveattach());
				        db.insert("contact", null, values);
					}	
				}else{
					String msgcount = null;
					String unreadcount = null;
					// Only the first matching contact row is read; i is always 0 here, so the if
					// only guards that first row.
					if(cursor.moveToFirst()){							
							int i = 0;
							if(i<length){
								cursor.moveToFirst();
								cursor.move(i);
								msgcount = cursor.getString(4);
								unreadcount = cursor.getString(5);
								// Both counters are updated only when both columns are non-null;
								// otherwise the contact row is left as it was. Example: msgcount
								// "4", unreadcount "2" becomes "5", "3". As for a new contact, the
								// unread count rises only for readsign "0". A non-numeric value
								// makes Integer.parseInt throw NumberFormatException.
								if(msgcount!=null&&unreadcount!=null){									
									msgcount = String.valueOf(Integer.parseInt(msgcount)+1);
									unreadcount = String.valueOf(Integer.parseInt(unreadcount)+("0".equals(msg.getReadsign())?1:0));
									ContentValues  values = new ContentValues();
									values.put("recentmsg", msg.getMsgcontent());
									values.put("recentmsgtime", msg.getTime());
									values.put("msgcount", msgcount);
									values.put("unreadcount", unreadcount);
									values.put("ishaveattach", msg.getIshaveattach());
									values.put("unreadcount", unreadcount);
									// The row is matched again by name, so every contact row with
									// that name gets the new values.
									db.update("contact", values, "peoplename=?", new String[]{sendMan});
								}	
							}
					}
				}
			}
			cursor.close();
	        // The message row is written in every case, received or sent, whether or not the
	        // contact changed; detailtext is not filled here.
	        ContentValues  values = new ContentValues();
	        values.put("sendman", sendMan);
	        values.put("receiver", msg.getReceiver());
	        values.put("msgid", msg.getMsgid());
	        values.put("msgtype", msg.getMsgtype());
	        values.put("msgcontent", msg.getMsgcontent());
	        values.put("url", msg.getUrl());
	        values.put("time", msg.getTime());
	        values.put("readsign", msg.getReadsign());
	        values.put("sendorget", msg.getSendorget());
	        values.put("iscompleted", msg.getIscompleted());
	        values.put("ishaveattach", msg.getIshaveattach());
	        db.insert("message", null, values);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
	   }
	   
	   /**
	     * 插入一组消息
	     * @param map
	     * @param context
	     */
		   public synchronized static void insertMsgList(HashMap<String,ArrayList<Message>> map,ArrayList<Message> msglist,String msgid,Context context){
			    // The alias from private preferences becomes the receiver of every message stored
			    // below; it is "" when the key is absent.
			    SharedPreferences shp = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
			    String alias=shp.getString("alias", ""); 
				DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				db.beginTransaction();
				// map groups incoming messages by sender, and each group updates or creates one
				// contact row.
				Set<String> set = map.keySet();
				Iterator<String> it = set.iterator();
				while(it.hasNext()){
					String sendman = it.next();
					ArrayList<Message> list = map.get(sendman);
					// The caller's list is sorted in place, and whichever message
					// ComparatorMessage puts first supplies the summary text, time and attachment
					// flag; an empty list makes list.get(0) throw IndexOutOfBoundsException.
					Collections.sort(list, new ComparatorMessage());
					Message msg = list.get(0);
					//按联系人分类到聊天列表数据表
					Cursor cursor = db.query("contact", null, "peoplename=?", new String[]{msg.getSendman()}, null, null, null);
					int length = cursor.getCount();
					// A new contact counts every message in the group as unread, so a group of 3
					// gives msgcount 3 and unreadcount 3.
					if(length==0){
						ContentValues  values = new ContentValues();
						values.put("peoplename", msg.getSendman());
						values.put("recentmsg", msg.getMsgcontent());
						values.put("recentmsgtime", msg.getTime());
						values.put("msgcount", list.size());
						values.put("unreadcount", list.size());
						values.put("ishaveattach", msg.getIshaveattach());
						db.insert("contact", null, values);
					}else{
						// Both counts grow by the group size: msgcount "3" and unreadcount "1"
						// with two new messages become "5" and "3"; a null column skips the
						// update, and a non-numeric one makes parseInt throw
						// NumberFormatException.
						String msgcount = "0";
						String unreadcount = "0";
						if(cursor.moveToFirst()){							
								int i = 0;
								if(i<length){
									cursor.moveToFirst();
									cursor.move(i);
									msgcount = cursor.getString(4);
									unreadcount = cursor.getString(5);
									if(msgcount!=null&&unreadcount!=null){
										msgcount = String.valueOf(Integer.parseInt(msgcount)+list.size());
										unreadcount = String.valueOf(Integer.parseInt(unreadcount)+list.size());
										ContentValues  values = new ContentValues();
										values.put("recentmsg", msg.getMsgcontent());
										values.put("recentmsgtime", msg.getTime());
										values.put("msgcount", msgcount);
										values.put("unreadcount", unreadcount);
										values.put("ishaveattach", msg.getIshaveattach());
										values.put("unreadcount", unreadcount);
								        db.update("contact", values, "peoplename=?", new String[]{msg.getSendman()});
									}	
								}
						}
					}
					cursor.close();
				}
				
				//消息到消息数据表
				for(Message item:msglist){
					ContentValues  itemValues = new ContentValues();
					itemValues.put("sendman", item.getSendman());
					itemValues.put("receiver", alias);
					itemValues.put("msgid", item.getMsgid());
					itemValues.put("msgcontent", item.getMsgcontent());
					itemValues.put("time", item.getTime());
					itemValues.put("readsign", "0");
					itemValues.put("sendorget", "0");
					itemValues.put("iscompleted", "1");
					itemValues.put("ishaveattach", item.getIshaveattach());
					db.insert("message", null, itemValues);
				}
				//msgid 到 msgidstamp 数据表									
				db.delete("msgidstamp", null, null);
				ContentValues  values = new ContentValues();
				values.put("msgidstamp", msgid);
				db.insert("msgidstamp", null, values);
				db.setTransactionSuccessful();
				db.endTransaction();	
				db.close();
		   }
		   
		   /**
			 *保存一个发出的信息
			 */   
		   public synchronized static void insertSendedMsg(Message msg,Context context){
			   // Inserts the message and its attachments in one transaction; the contact table is
			   // not touched, so a message saved this way changes no contact summary.
			   DatabaseHelper record = DatabaseHelper.getInstance(context);
		 	   SQLiteDatabase db = record.getReadableDatabase();
		 	   db.beginTransaction();
			   ContentValues  values = new ContentValues();
				values.put("sendman", msg.getSendman());
				values.put("receiver", msg.getReceiver());
				values.put("msgid", msg.getMsgid());
				values.put("msgtype", msg.getMsgtype());
				values.put("msgcontent", msg.getMsgcontent());
				values.put("url", msg.getUrl());
				values.put("time", msg.getTime());
				values.put("readsign", msg.getReadsign());
				values.put("sendorget", msg.getSendorget());
				values.put("iscompleted", msg.getIscompleted());
				values.put("ishaveattach", msg.getIshaveattach());
				// Unlike insertMsg, the detail text is stored as well.
				values.put("detailtext",msg.getDetailtext());
				values.put("sendman", msg.getSendman());
				values.put("sendman", msg.getSendman());
				db.insert("message", null, values);
				
				// Each attachment becomes one row in the file table, tied to its message through
				// relmsgid; a null or empty array adds none.
				AttachFile [] files = msg.getFiles();
				if(files!=null&&files.length>0){
					int size = files.length;
					for(int i=0; i<size; i++){
						AttachFile file = files[i];
						ContentValues  values1 = new ContentValues();
						values1.put("id", file.getId());
						values1.put("relmsgid", file.getRelmsgid());
						values1.put("filename", file.getFilename());
						values1.put("size", file.getSize());
						values1.put("url", file.getUrl());
						values1.put("type", file.getType());
						values1.put("suffix", file.getSuffix());
						values1.put("sendorget",file.getSendorget());
						db.insert("file", null, values1);
					}
				}
		 	    db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
		   }
		   
		   /**
			 *保存信息详情
			 */   
		   public synchronized static void updateMsgDetail(Message msg,Context context){
			   // Fills in a received message that already has a row, adds its attachments, and
			   // counts it as read in the sender's contact summary, all in one transaction.
			   DatabaseHelper record = DatabaseHelper.getInstance(context);
		 	   SQLiteDatabase db = record.getReadableDatabase();
		 	   db.beginTransaction();
			   ContentValues  values = new ContentValues();
				values.put("sendman", msg.getSendman());
				values.put("receiver", msg.getReceiver());
				values.put("msgid", msg.getMsgid());
				values.put("msgtype", msg.getMsgtype());
				values.put("msgcontent", msg.getMsgcontent());
				values.put("url", msg.getUrl());
				values.put("time", msg.getTime());
				values.put("readsign", msg.getReadsign());
				values.put("sendorget", msg.getSendorget());
				values.put("iscompleted", msg.getIscompleted());
				values.put("ishaveattach", msg.getIshaveattach());
				values.put("detailtext",msg.getDetailtext());
				values.put("sendman", msg.getSendman());
				values.put("sendman", msg.getSendman());
				// Only the received row with this msgid changes; a sent row sharing the msgid
				// keeps its values, and when no row matches nothing is written.
				db.update("message", values,"msgid=? and sendorget=?", new String[]{msg.getMsgid(),"0"}); 
				
				// Attachment rows are added with insert on each call, and rows already stored for
				// the message stay.
				AttachFile [] files = msg.getFiles();
				if(files!=null&&files.length>0){
					int size = files.length;
					for(int i=0; i<size; i++){
						AttachFile file = files[i];
						ContentValues  values1 = new ContentValues();
						values1.put("id", file.getId());
						values1.put("relmsgid", file.getRelmsgid());
						values1.put("filename", file.getFilename());
						values1.put("size", file.getSize());
						values1.put("url", file.getUrl());
						values1.put("type", file.getType());
						values1.put("suffix", file.getSuffix());
						values1.put("sendorget",file.getSendorget());
						db.insert("file", null, values1);
					}
				}
				// The contact row is found by the message's sendman.
				Cursor cursor = db.query("contact", null, "peoplename=?", new String[]{msg.getSendman()}, null, null, null);
				if(cursor!=null && cursor.getCount()>0){
					cursor.moveToFirst();
					String unreadcount=cursor.getString(5);
					// The unread count drops by one but never below zero, so "3" becomes "2" while
					// "0" is left alone; a null or empty value skips the change.
					if(unreadcount!=null&&!"".equals(unreadcount)){
						int count = Integer.parseInt(unreadcount);
						if(count>0){
							ContentValues  values1 = new ContentValues();
							values1.put("unreadcount", (count-1)+"");
					        db.update("contact",values1, "peoplename=?", new String[]{msg.getSendman()});
						}							
					}
				}	
		 	    db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
		   }
		   
		   
		   /*
	        *获取信息详情;
	        */   
		   public synchronized static Message getMsgDetail(String msgid,Context context,String isSended){
			   // isSended is bound as the sendorget value, so "0" looks up a received message and
			   // "1" a sent one.
			   Message message = null;
			   DatabaseHelper record = DatabaseHelper.getInstance(context);
		 	   SQLiteDatabase db = record.getReadableDatabase();
		 	   Cursor cursor = db.query("message", null, "msgid=? and sendorget=?", new String[]{msgid,isSended}, null, null, null);
			   int length = cursor.getCount();
			   // Only the first matching row is used; with none, the method closes the database
			   // and returns null.
			   if(length!=0){
				    cursor.moveToFirst();
					cursor.move(0);
					message = new Message();
					message.setSendman(cursor.getString(1));
					message.setReceiver(cursor.getString(2));
					message.setMsgid(cursor.getString(3));
					message.setMsgtype(cursor.getString(4));
					message.setMsgcontent(cursor.getString(5));
					message.setUrl(cursor.getString(6));
					message.setTime(cursor.getString(7));
					message.setReadsign(cursor.getString(8));
					message.setSendorget(cursor.getString(9));
					message.setIscompleted(cursor.getString(10));
					message.setIshaveattach(cursor.getString(11));
					// Column 12 holds the detail text saved by insertSendedMsg or updateMsgDetail.
					message.setDetailtext(cursor.getString(12));
			   }else{
				   db.close();
				   return null;
			   }
			   
			   // Attachments are matched by the message id and the same sendorget value, so files
			   // of a sent and a received message with one id stay apart.
			   cursor = db.query("file", null, "relmsgid=? and sendorget=?", new String[]{message.getMsgid(),isSended}, null, null, null);
			   length = cursor.getCount();
			   if(length>0){
					// The array is sized from the row count and filled in cursor order; it is set
					// on the message only when at least one file exists.
					AttachFile files[] = new AttachFile[length];
					cursor.moveToFirst();
					for(int j=0; j<length; j++){
						cursor.moveToPosition(j);
						AttachFile attachfile = new AttachFile();
						attachfile.setId(cursor.getString(1));
						attachfile.setRelmsgid(cursor.getString(2));
						attachfile.setFilename(cursor.getString(3));
						attachfile.setSize(cursor.getString(4));
						attachfile.setUrl(cursor.getString(5));
						attachfile.setType(cursor.getString(6));
						attachfile.setSuffix(cursor.getString(7));
						attachfile.setSendorget(cursor.getString(8));
						files[j]=attachfile;
					}
					message.setFiles(files); 
				}
			   db.close();
			   return message;
		   }
		   
		   /**
		    * 更新信息为已读
		    */   
		   public synchronized static boolean updateReadStatus(Message msg,Context context){
			   // Returns true once the update commits and false when any exception is thrown on
			   // the way, including while opening the database.
			   boolean flag = true;
			   try{
				    DatabaseHelper record = DatabaseHelper.getInstance(context);
			 	    SQLiteDatabase db = record.getReadableDatabase();
			 	    db.beginTransaction();
				   ContentValues  values = new ContentValues();
					values.put("readsign","1");
					// Every message row with this msgid is marked read, sent or received alike;
					// the contact unread count is not changed here.
					db.update("message", values, "msgid=?", new String[]{msg.getMsgid()});
					db.setTransactionSuccessful();
					db.endTransaction();
					db.close(); 
			   }catch(Exception e){
				   flag = false;
			   }
			   return flag;
		   }
		   
		   /**
		    * 更新信息的已读标志
		    * 与云端操作无关
		    */   
		   public synchronized static boolean updateReadSign(Message msg,Context context){
			   // Uses the same result rule as updateReadStatus: true on commit, false on any
			   // exception.
			   boolean flag = true;
			   try{
				    DatabaseHelper record = DatabaseHelper.getInstance(context);
			 	    SQLiteDatabase db = record.getReadableDatabase();
			 	    db.beginTransaction();
				   ContentValues  values = new ContentValues();
					// Besides the read flag, this marks the message completed and copies the
					// detail text and attachment flag from msg onto every row with its msgid.
					values.put("readsign","1");
					values.put("iscompleted", "1");
					values.put("detailtext", msg.getDetailtext());
					values.put("ishaveattach", msg.getIshaveattach());
					db.update("message", values, "msgid=?", new String[]{msg.getMsgid()});
					db.setTransactionSuccessful();
					db.endTransaction();
					db.close(); 
			   }catch(Exception e){
				   flag = false;
			   }
			   return flag;
		   }
		   
		   
		   /**
		    * 插入一组别名/用户名存入数据库并记录时间戳
		    * 本地无相应的则插入
		    * 该别名对应的状态修改为2 则删除记录
		    * 状态为1 则插入（本地无该别名）或修改
		    */   
			   public synchronized static void insert2Alias(ArrayList<Alias> aliasList,String timestamp,Context context){
			 	   // Takes a batch of alias changes with the stamp that goes with it; the stamp
			 	   // and all changes share one transaction.
			 	   DatabaseHelper record = DatabaseHelper.getInstance(context);
			 	   SQLiteDatabase db = record.getReadableDatabase();
			 	   int length = aliasList.size();
			 	   db.beginTransaction();
			 	   // The timestamp table is emptied first, so it keeps exactly one row, the one
			 	   // getTimeStamp reads.
			 	   db.delete("timestamp", null, null);
			 	   ContentValues  values = new ContentValues();
					values.put("timestamp",timestamp);
					db.insert("timestamp", null, values);
					for(int i=0; i<length; i++){
						Alias alias = aliasList.get(i);
						// Status "1" inserts the alias when no row has it and otherwise updates
						// that row's other columns; status "2" deletes it; any other status is
						// ignored.
						if("1".equals(alias.getStatus())){
							Cursor cursor = db.query("alias", null, "alias=?", new String []{alias.getAlias()}, null, null, null);
							ContentValues  values1 = new ContentValues();
							if(cursor.getCount()==0){
								values1.put("alias",alias.getAlias());
								values1.put("status", alias.getStatus());
								values1.put("username", alias.getUsername());
								values1.put("deptid", alias.getDeptid());
								values1.put("deptname", alias.getDeptname());
								values1.put("devtype", alias.getDevtype());
								values1.put("token", alias.getToken());
								db.insert("alias", null, values1);
							}else{
								values1.put("status", alias.getStatus());
								values1.put("username", alias.getUsername());
								values1.put("deptid", alias.getDeptid());
								values1.put("deptname", alias.getDeptname());
								values1.put("devtype", alias.getDevtype());
								values1.put("token", alias.getToken());
								db.update("alias", values1, "alias=?", new String[]{alias.getAlias()});
							}						
						}else if("2".equals(alias.getStatus())){
								// The delete runs only when a matching row exists.
								Cursor cursor = db.query("alias", null, "alias=?", new String [] {alias.getAlias()}, null, null, null);
								if(cursor.getCount()>0){
									db.delete("alias", "alias=?", new String[] {alias.getAlias()});
								}
						}
					}
					db.setTransactionSuccessful();
					db.endTransaction();
					db.close();
			    }
			   
			   /**
			    * 从数据库取出所有的别名信息
			    * @param context
			    * @return
			    */   
		    public synchronized static List<Alias> getAliasList(Context context){
		    	// Returns every alias row in query order, or an empty list when the table is
		    	// empty.
		    	DatabaseHelper record = DatabaseHelper.getInstance(context);
				SQLiteDatabase db = record.getReadableDatabase();
				List<Alias> aliasList = new ArrayList<Alias>(); 
				Cursor cursor = db.query("alias", null, null, null, null, null, null);
				if (cursor.moveToFirst()) {
					int length = cursor.getCount();
					for(int i=0; i<length; i++){
						cursor.moveToFirst();
						cursor.move(i);
						Alias alias = new Alias();
						// Columns 1 to 7 hold the alias, status, user name, department id,
						// department name, device type and token.
						alias.setAlias(cursor.getString(1));
						alias.setStatus(cursor.getString(2));
						alias.setUsername(cursor.getString(3));
						alias.setDeptid(cursor.getString(4));
						alias.setDeptname(cursor.getString(5));
						alias.setDevtype(cursor.getString(6));
						alias.setToken(cursor.getString(7));
						aliasList.add(alias);
					}
				}
				cursor.close();
				db.close();
				return aliasList;
		    }
		    
		    /**
		     * 根据别名查询相关信息
		     * @param sendman
		     * @param context
		     * @return
		     */
		    public synchronized static Alias getAliasDetail(String sendman,Context context){
		    	// Looks up the alias row whose alias equals sendman.
		    	DatabaseHelper record = DatabaseHelper.getInstance(context);
				SQLiteDatabase db = record.getReadableDatabase();
				List<Alias> aliasList = new ArrayList<Alias>(); 
				Cursor cursor = db.query("alias", null, "alias=?", new String[]{sendman}, null, null, null);
				Alias alias = null;
				if (cursor.moveToFirst()) {
					int length = cursor.getCount();
					// When several rows share the alias, each pass replaces alias, so the last row
					// is returned; with no match, null is returned.
					for(int i=0; i<length; i++){
						cursor.moveToFirst();
						cursor.move(i);
						alias = new Alias();
						alias.setAlias(cursor.getString(1));
						alias.setStatus(cursor.getString(2));
						alias.setUsername(cursor.getString(3));
						alias.setDeptid(cursor.getString(4));
						alias.setDeptname(cursor.getString(5));
						alias.setDevtype(cursor.getString(6));
						alias.setToken(cursor.getString(7));
						aliasList.add(alias);
					}
				}
				cursor.close();
				db.close();
				return alias;
		    }
		    
		    /**
		     * 获取时间戳
		     * @param context
		     * @return
		     */   
	    public synchronized static String getTimeStamp(Context context){
	    	DatabaseHelper record = DatabaseHelper.getInstance(context);
			SQLiteDatabase db = record.getReadableDatabase();
			// The loop keeps the last row's value, and insert2Alias keeps that as the only row; no
			// row or a null value gives "".
			Cursor cursor = db.query("timestamp", null, null, null, null, null, null);
			int length = cursor.getCount();
			String timeStamp = "";
			if (cursor.moveToFirst()) {
				for(int i=0; i<length; i++){
					cursor.moveToFirst();
					cursor.move(i);
					timeStamp = cursor.getString(1);
					if(timeStamp==null){
						timeStamp="";
					}
				}
			}
			cursor.close();
			db.close();
			return timeStamp;
		}

		/**
		 * 获取消息ID时间戳
		 * @param context
		 * @return
		 */  
	    public synchronized static String getMsgidStamp(Context context){
	    	DatabaseHelper record = DatabaseHelper.getInstance(context);
			SQLiteDatabase db = record.getReadableDatabase();
			// Only the first row is read; an empty table or a null value gives "".
			Cursor cursor = db.query("msgidstamp", null, null, null, null, null, null);
			int length = cursor.getCount();
			String msgidstamp = "";
			if (length > 0) {
				cursor.moveToFirst();
				msgidstamp = cursor.getString(1);
				if(msgidstamp==null){
					msgidstamp="";
				}
			}
			cursor.close();
			db.close();
			return msgidstamp;
		}
		   
		  /*
		   * 查找数据库中的表是否存在
		   */   
		public synchronized static boolean tabIsExist(SQLiteDatabase db, String tabName){  
            // Reports whether sqlite_master lists a table with the trimmed name; a null name
            // returns false before any query.
            boolean result = false;  
            if(tabName == null){
                return false;  
            }  
            Cursor cursor = null;  
            try {  
                // The name is bound as a parameter, and count(*) always yields one row, so
                // moveToNext finds it whenever the query succeeds.
                String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";  
                cursor = db.rawQuery(sql, new String[]{tabName.trim()});  
                if(cursor.moveToNext()){  
                    int count = cursor.getInt(0);  
                    if(count>0){  
                        result = true;  
                    }  
                }  
                
            } catch (Exception e) {
            } 
            // Any exception from the query is swallowed and leaves result false; the cursor is
            // closed when it was opened, while db stays open for the caller.
            if(cursor!=null) 
            {  
                cursor.close();  
            }  
            return result;  
        }

		/**
		 * Empties all six tables in one transaction, so messages, contacts, files, aliases and
		 * both stamps go together; the tables themselves remain.
		 */
		public synchronized static void clearLocalData(Context context) {
			// 清除当前客户端
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			db.delete("message", null, null);
			db.delete("contact", null, null);
			db.delete("file", null, null);
			db.delete("alias", null, null);
			db.delete("timestamp", null, null);
			db.delete("msgidstamp", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}

		/**
		 * Works like clearLocalData but keeps the alias table and its timestamp, so only chat data
		 * and the message id stamp are removed.
		 */
		public synchronized static void clearLocalMessageData(Context context) {
			// 清除当前客户端

			DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			db.delete("message", null, null);
			db.delete("contact", null, null);
			db.delete("file", null, null);
			db.delete("msgidstamp", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
}
