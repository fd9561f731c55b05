/*
 * Collects a visitor's details to apply for a meeting whose id comes from the "id" extra. The
 * visible "发送" title button reads six trimmed fields. checkInfo requires name, phone and company,
 * then applyInfo starts a MeetApplyThread that posts the form to the meetingapply endpoint. The
 * thread reports back through mHandler: the success code shows a toast and closes the screen,
 * while any other code shows a longer toast and leaves the form open. The hardware back key is
 * swallowed, so the title back button is the way out.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.groupclient.common.UtilData;
import com.galnovex.groupclient.server.UtilInterface;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;

public class GalnovexMeetApply extends Activity {

    /**
     * The failure code is the negation of the success code because MeetApplyThread.sendMsg flips
     * the sign of what on any failure, turning 501 into -501.
     */
    public static final int UI_REFRESH_MEETAPPLY_SUC = 501;
    public static final int UI_REFRESH_MEETAPPLY__EXCEPTION = -501;

	Context mContext;
	String mHost;
	
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;  
	TextView mTitleRightTV;
	EditText mName;
	EditText mPhone;
	EditText mQQ;
	EditText mEmail;
	EditText mCompany;
	EditText mPosition;
	Button mApply;
	String meetId;
	
	/**
	 * The handler is created on the main thread with the activity, so handleMessage runs on the UI
	 * thread. Only UI_REFRESH_MEETAPPLY_SUC finishes the activity; -501 and every other code fall
	 * to the default branch and show a three-second toast.
	 */
	private Handler mHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
			String msgstr = msg.getData().getString("msgstr");
			switch(msg.what){
				case UI_REFRESH_MEETAPPLY_SUC:	
					AppShow.showToast(mContext, msgstr, 2000);
					GalnovexMeetApply.this.finish();
					break;
				default:
					AppShow.showToast(mContext, msgstr, 3000);
					break;
			}
		}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_meet_apply);
		
		mContext = this;

		// No default is applied; if the extra is absent, meetId stays null and is sent as such
		// with the request.
		meetId = getIntent().getStringExtra("id");
		
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
    /**
     * The keyboard is hidden using mName's window token, so finish relies on initView having
     * already looked up mName.
     */
    @Override
    public void finish() {
    	//关闭软键盘
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(mName.getWindowToken(), 0);
    	super.finish();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	/**
	 * Returning false for the back key stops the event from being dispatched at all, so it never
	 * reaches onKeyDown or closes the screen; onKeyDown also returns false for back as a second
	 * guard.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
        	return false;
        }
        return super.dispatchKeyEvent(event);
    }
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    /**
	 * Initialize data and ui
	 */
	private void init() {
		initData();
		initView();
		refreshUI();
	}
	
	/**
	 * Initialize data
	 */
	private void initData() {
		// The trailing slash is kept, and the full string is passed unchanged as the host argument
		// to UtilInterface.meetapply.
		mHost = UtilData.getHostServer(mContext) + "/UFService/jryy/meetingapply/";
	}
	
	/**
	 * Initialize ui
	 */
	private void initView(){
		
		//Title-Left
		mTitleLeftTV = (TextView) findViewById(R.id.left);
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//back
				finish();
			}
		});
		//Title-Center
		mTitleCenterTV = (TextView) findViewById(R.id.center);
        mTitleCenterTV.setText("我要参会");
        mTitleCenterTV.setGravity(Gravity.CENTER);
        mTitleCenterTV.setTextColor(0xffffffff);
        mTitleCenterTV.setVisibility(View.VISIBLE);
        mTitleCenterTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
        //Title-Right
        mTitleRightTV = (TextView) findViewById(R.id.right);
        mTitleRightTV.setBackgroundResource(R.drawable.title_btn_text_selector);
        mTitleRightTV.setText("发送");
        mTitleRightTV.setGravity(Gravity.CENTER);
        mTitleRightTV.setTextColor(0xffffffff);
        mTitleRightTV.setTextSize(14);
        mTitleRightTV.setVisibility(View.VISIBLE);
        // The title send button and the hidden mApply button run identical read, check and submit
        // logic.
        mTitleRightTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String strname = mName.getText().toString().trim();
				String strphone = mPhone.getText().toString().trim();
				String strqq = mQQ.getText().toString().trim();
				String stremail = mEmail.getText().toString().trim();
				String strcompany = mCompany.getText().toString().trim();
				String strposition = mPosition.getText().toString().trim();
				if(checkInfo(strname, strphone, stremail, strcompany, strposition, strqq)){
					applyInfo(strname, strphone, stremail, strcompany, strposition, strqq);
				}
			}
		});
        
        mName = (EditText)findViewById(R.id.name);
        mPhone = (EditText)findViewById(R.id.phone);
        mQQ = (EditText)findViewById(R.id.qq);
        mEmail = (EditText)findViewById(R.id.email);
        mCompany = (EditText)findViewById(R.id.company);
        mPosition = (EditText)findViewById(R.id.position);
        mApply = (Button)findViewById(R.id.apply);
        // Because mApply is hidden, the title send button is the only visible way to submit.
        mApply.setVisibility(View.GONE);
        mApply.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String strname = mName.getText().toString().trim();
				String strphone = mPhone.getText().toString().trim();
				String strqq = mQQ.getText().toString().trim();
				String stremail = mEmail.getText().toString().trim();
				String strcompany = mCompany.getText().toString().trim();
				String strposition = mPosition.getText().toString().trim();
				if(checkInfo(strname, strphone, stremail, strcompany, strposition, strqq)){
					applyInfo(strname, strphone, stremail, strcompany, strposition, strqq);
				}
			}
		});
	}
	
	private void refreshUI(){
	}
	
	/**
	 * 检查必填信息（姓名、手机、单位），缺失时弹出提示
	 */
	private boolean checkInfo(String strname, String strphone, String stremail, String strcompany, String strposition, String strqq){
		// Email, position and QQ may be empty. Every missing required field is collected first, so
		// a single dialog lists all of them together.
		boolean result = true;
		
		StringBuffer infos = new StringBuffer();
		if(strname==null || strname.trim().length()<=0){
			result=false;
			infos.append("姓名、");
		}
		if(strphone==null || strphone.trim().length()<=0){
			result=false;
			infos.append("手机、");
		}
		if(strcompany==null || strcompany.trim().length()<=0){
			result=false;
			infos.append("单位、");
		}
		
		if(!result){
			// Each label is appended with a trailing "、". With name and company empty, infos is
			// "姓名、单位、" (6 chars), and substring(0, 5) drops the final separator to give "姓名、单位".
			String msg = infos.substring(0, infos.toString().trim().length()-1) + " 等信息不能为空，请填写完整后再提交申请！";
			
			AppShow.showDialog(mContext, 0, "温馨提示", msg, "确定", null, null, AppShow.DialogTypeInfo);
			return result;
		}
		
		return result;
	}
	
	private void applyInfo(String strname, String strphone, String stremail, String strcompany, String strposition, String strqq){
		String meetingid = meetId;
		String name = strname;
		String phone = strphone;
		String email = stremail;
		String company = strcompany;
		String position = strposition;
		String qq = strqq;
		// The request always starts with the success code; the thread negates it if the submission
		// fails.
		int what = GalnovexMeetApply.UI_REFRESH_MEETAPPLY_SUC;
		MeetApplyThread meetApplyThread = new MeetApplyThread(mHandler, what, mHost, meetingid, name, phone, email, company, position, qq);
		new Thread(meetApplyThread).start();
	}
	
	/**
	 * appDataGetter stores the raw reply in repJson, appDataBuilder parses it into result, and
	 * sendMsg turns result into a message for the handler, so each step depends on the previous
	 * one.
	 */
	class MeetApplyThread extends AppThread{
		Handler handler;
		int what;
		String host;
		String meetingid;
		String name;
		String phone;
		String email;
		String company;
		String position;
		String qq;
		
		
		String repJson;
		String[] result;
		
		public MeetApplyThread(Handler handler, int what, String host, String meetingid, String name, String phone, String email, String company, String position, String qq){
			super();
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.meetingid = meetingid;
			this.name = name;
			this.phone = phone;
			this.email = email;
			this.company = company;
			this.position = position;
			this.qq = qq;
			
			repJson = null;
			result = null;
		}
		
		@Override
		public void appDataGetter() {
			repJson = UtilInterface.meetapply(host,
					meetingid, name, phone, email, 
					company, position, qq);
		}

		@Override
		public void appDataBuilder() {
			result = UtilInterface.meetapplyParse(repJson);
		}

		@Override
		public void sendMsg() {
			//Msg
			String msgstr;
			// A null parse result is treated as a network failure.
			if(result==null){
				msgstr = "提交申请失败，请检查网络后重新尝试！";
				what = -what;
			}else{
				// Only a first element equal to "E000" counts as success and keeps what positive.
				if(result.length > 0 && "E000".equals(result[0])){
					msgstr = "申请提交成功，请等待工作人员与您联系！";
				}else{
					// A one- or two-element failure result is shown to the user after the message
					// (as "a" or "a:b"); three or more elements get the generic text alone.
					if(result.length == 1){
						msgstr = "提交申请失败，请重新提交！\n" + result[0];
						what = -what;
					}else if (result.length == 2){
						msgstr = "提交申请失败，请重新提交！\n" +  result[0] + ":" + result[1];
						what = -what;
					}else{
						msgstr = "提交申请失败，请重新提交！";
						what = -what;
					}
				}
			}
			//send
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}

		@Override
		public void appDoBackground() {
		}
	}

}
