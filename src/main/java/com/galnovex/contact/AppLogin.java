/*
 * Shows an account binding screen that takes a username and password and checks them against the
 * server's user auth endpoint on a background task. On success it opens SearchPersonList with the
 * credentials and this screen's key. The "user" shared preferences carry the last username, the
 * remember flag and, only when remember is checked, the password. init prefills the form from them
 * and writeSharedInfo updates them after a successful check. A new login cancels any task still
 * running, so only the latest request's result reaches onPostExecute.
 */
package com.galnovex.contact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.contact.common.UtilData;
import com.galnovex.contact.server.BaseRep;
import com.galnovex.contact.server.UtilInterface;
import com.galnovex.ma.common.AppShow;
import com.galnovex.groupclient.R;

/**
 * 帐号绑定界面
 */
public class AppLogin extends Activity{
	Context mContext;
	TextView mBack,mSaveTV;
	EditText mUserET,mPassET;
	Button mLoginBtn;
	CheckBox mRememberCB;
	Boolean mAutoLogin;
	String key;
	LoginTask mLoginTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.app_login);
		mContext = this;
		try {
			// key comes from the launching intent and is only passed on to SearchPersonList; it
			// stays null if the extra is absent.
			key = getIntent().getStringExtra("key");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		init();
	}

	
	private void init(){
		// Missing preferences fall back to an unchecked box and empty fields, as on a first
		// launch.
		SharedPreferences sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		//初始化select为false
		Boolean isRemember = sharedata.getBoolean("isRemember", false);
	    String username = sharedata.getString("username","");
	    String password = sharedata.getString("password", "");
		 
		mRememberCB = (CheckBox)this.findViewById(com.galnovex.groupclient.R.id.rememberCB);
		mRememberCB.setChecked(isRemember);
		//返回按钮
		mBack = (TextView) findViewById(com.galnovex.groupclient.R.id.left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_back_selector);
		mBack.setVisibility(View.VISIBLE);
		mBack.setGravity(Gravity.CENTER);
		mBack.setTextColor(Color.WHITE);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	            //隐藏虚拟键盘  
	            imm.hideSoftInputFromWindow(mUserET.getWindowToken(), 0);
				finish();
			}
		});
		//中间
		TextView titleTV = (TextView) findViewById(com.galnovex.groupclient.R.id.center);
		titleTV.setText("帐号绑定");
	
		//输入框赋值
		mUserET = (EditText)findViewById(com.galnovex.groupclient.R.id.usernameET);
		mPassET = (EditText)findViewById(com.galnovex.groupclient.R.id.passwordET);
		mUserET.setText(username);
		mPassET.setText(password);
		//保存
		mSaveTV = (TextView) findViewById(com.galnovex.groupclient.R.id.right);
		mSaveTV.setVisibility(View.INVISIBLE);
		//登录按钮
		mLoginBtn = (Button) findViewById(com.galnovex.groupclient.R.id.loginBtn);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				login();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	            //隐藏虚拟键盘  
	            imm.hideSoftInputFromWindow(mUserET.getWindowToken(), 0);   
			}
		});
	}
	
	/**
	 * Hides the soft keyboard on every finish path, including after a successful login, before the
	 * activity closes.
	 */
	@Override
	public void finish() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        //隐藏虚拟键盘  
        imm.hideSoftInputFromWindow(mUserET.getWindowToken(), 0); 
		super.finish();
	}

	/**
	 * 功能描述：保存sharedpreferences
	 */
	private void writeSharedInfo(){
		SharedPreferences sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sharedata.edit();
		
		// The username is always saved trimmed. The password is saved only when remember is
		// checked and is otherwise overwritten with an empty string, so unchecking the box drops a
		// stored password on the next successful login.
		et.putString("username",mUserET.getText().toString().trim());
		if(mRememberCB.isChecked()){
			et.putString("password", mPassET.getText().toString().trim());
		}else{
			et.putString("password", "");
		}
		et.putBoolean("isRemember", mRememberCB.isChecked());
		// commit writes synchronously, so the values are stored before SearchPersonList is
		// started.
		et.commit();
	}
	
	//清空信息
	private void clearSharedInfo(){
		SharedPreferences sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sharedata.edit();
		
		et.putString("username","");
		et.putString("password", "");
		et.putBoolean("isRemember", false);
		et.commit();
	}
	
	//登录
	private void login(){
		String userName = mUserET.getText().toString();
		String password = mPassET.getText().toString();
		// Only exactly empty input is rejected; the text is not trimmed here, so a username of
		// spaces passes and is sent as typed.
		if(userName == null || "".equals(userName)){
			AppShow.showToast(mContext, "用户名不能为空，请认真填写!",3000);
		}else if(password == null || "".equals(password)){
			AppShow.showToast(mContext, "密码不能为空，请认真填写!",3000);
		}else{
			loginTask(userName, password);
		}
	}
	
	
	//打开联系人列表界面获取联系人列表
	private void openPersonList(String username,String password){
		Intent intent = new Intent(mContext, SearchPersonList.class);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		intent.putExtra("key", key);
		startActivity(intent);
	}
	
	
	//登录请求任务
	private void loginTask(String username,String password){
		// Cancelling the older task means AsyncTask will not deliver its result to onPostExecute,
		// so repeated taps cannot open the contact list twice.
		if(mLoginTask!=null){
			mLoginTask.cancel(true);
			mLoginTask = null;
		}
		mLoginTask = new LoginTask(username,password);
		mLoginTask.execute();
	}
	
	//LoginTask
	private class LoginTask extends AsyncTask<Void, Void, BaseRep>{
		private boolean sucFlag = true;
		String username ; 
		String password ;
		ProgressDialog progressDialog;
		
		/**
		 * The host is read from UtilData when the task is constructed, so each login uses the
		 * server setting current at that moment.
		 */
		String host = UtilData.getHostServer(mContext)+"/UFService/user/auth";
		
		/**
		 * @param username
		 * @param password
		 */
		public LoginTask(String username,String password) {
			super();
			this.username = username;
			this.password = password;
		}
		
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(
						AppLogin.this, "", "帐号验证中....");
			}
		}

		@Override
		protected BaseRep doInBackground(Void... params) {
			// Runs off the main thread; the raw response string is parsed into a BaseRep whose
			// status array drives onPostExecute.
			String repJson = UtilInterface.galnovexUserAuth(host,username,password);
			return UtilInterface.galnovexUserAuthParse(repJson);
		}
		
		
		@Override
		protected void onPostExecute(BaseRep result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A null result or null status is treated as a network failure and an empty status
			// array as bad data. status[0] equal to "E000" means success. Any other code shows
			// status[1] as the message when present, or nothing if the array has only one element.
			if (result != null && result.status != null) {
				if (result.status.length > 0) {
					if ("E000".equals(result.status[0])) {
						// 获取成功
						writeSharedInfo();
						//打开用户列表界面
						openPersonList(username, password);
						// Closing this screen after starting the list means back from the contact
						// list does not return to the login form.
						finish();
					} else {
						// 显示提示信息
						if (result.status.length > 1) {
							AppShow.showToast(mContext, result.status[1], 3000);
						}
					}
				} else {
					AppShow.showToast(mContext,"数据异常！", 3000);
				}
			} else {
				AppShow.showToast(mContext, "请检查网络连接！", 3000);
			}
		}
	}
	
}
