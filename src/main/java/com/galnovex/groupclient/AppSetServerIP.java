/*
 * Edits two server address values kept in AppIO storage under the name "setting", with the keys
 * "server" and "server1". initView fills both fields from storage. The title bar's right text acts
 * as the save action: it hides the keyboard, requires both trimmed values to be non-empty, writes
 * them through saveInfo and closes the screen. The title back button closes without saving, and
 * the layout's own save button is hidden.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppShow;

public class AppSetServerIP extends Activity {
	Context mContext;
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	private SharedPreferences sp;
	private EditText mServerET,mServerET1;
	private Button mSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题拦
		setContentView(R.layout.app_setting_serverip);
		mContext = this;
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

	@Override  
	protected void onDestroy() {  
		super.onDestroy();  
	}

	private void init(){
		//加载数据
		initData();
		//布局
		initView();
		//刷新UI
		refreshUI();
	}

	private void initData(){

	}

	private void initView(){
		//挂件
		//标题
		mTitleLeftTV  = (TextView) findViewById(R.id.left);
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector) ;
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The keyboard is dismissed before closing, using the first field's window token.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mServerET.getWindowToken(),0);
				finish();
			}
		});
		mTitleCenterTV = (TextView) findViewById(R.id.center);
		mTitleCenterTV.setText("设置服务器地址");
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

			}
		});
		mTitleRightTV  = (TextView) findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_text_selector) ;
		mTitleRightTV.setText("保存");
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setTextSize(14);
		mTitleRightTV.setVisibility(View.VISIBLE);
		mTitleRightTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mServerET.getWindowToken(),0);
				String server = mServerET.getText().toString().trim();
				String server1 = mServerET1.getText().toString().trim();
				// Both fields must be non-empty after trimming. For example, a host in the first
				// field with the second left blank writes nothing, shows the error toast and keeps
				// the screen open.
				if(server != null && server.length() >0 && (server1 != null && server1.length() >0)){
					saveInfo();
					Toast.makeText (AppSetServerIP.this, "保存成功!", 2 * 1000).show();
					finish();
				}else{
					AppShow.showToast(mContext, "服务器地址不能为空！", 3000);
				}
			}
		});
		mServerET  = (EditText) findViewById(R.id.serverET);
		mServerET1  = (EditText) findViewById(R.id.serverET1);
		mSave  = (Button) findViewById(R.id.save);

		// 回传服务器地址
		String server = AppIO.read(mContext, "setting", "server");
		if (server != null && server.length() > 0) {
			mServerET.setText(server);
		}
		server = AppIO.read(mContext, "setting", "server1");
		if (server != null && server.length() > 0) {
			mServerET1.setText(server);
		}
		// Hidden because saving is done from the title bar's right text instead.
		mSave.setVisibility(View.GONE);
	}

	private void refreshUI(){

	}

	/**
	 * Reads and trims the fields again, so the stored values match what the click handler's check
	 * accepted.
	 */
	private void saveInfo(){
		String server = mServerET.getText().toString().trim();
		AppIO.write(mContext, "setting", "server", server);
		server = mServerET1.getText().toString().trim();
		AppIO.write(mContext, "setting", "server1", server);
	}
}
