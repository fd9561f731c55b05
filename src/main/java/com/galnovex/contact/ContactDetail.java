/*
 * Shows one contact passed in as a parcelable "contact" extra, filling the phone, email, zip code
 * and address fields and putting the contact's name in the title bar. init runs initData, initView
 * and then refreshUI. That order is needed because refreshData writes into the views that initView
 * looks up. The dial button hands the shown phone number to AppOpenIntent.openDial, and without a
 * contact the screen shows a toast and closes.
 */
package com.galnovex.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.contact.model.GalnovexContact;
import com.galnovex.ma.common.AppOpenIntent;
import com.galnovex.ma.common.AppShow;
import com.galnovex.groupclient.R;

/**
 * 联系人详细信息界面
 */
public class ContactDetail extends Activity{
	
	Context mContext;
	// 标题
	TextView mTitleLeftTV, mTitleCenterTV, mTitleRightTV;
	
	//联系人信息
	EditText mPhoneET, mNameET, mEmailET, mZipcodeET, mAddressET;
	//联系人对象
	GalnovexContact mContact;
	
	Button mDialBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.detail_contact);
		
		mContext = this;
		// Null when the launching intent carries no contact extra; refreshData handles that case.
		mContact = this.getIntent().getParcelableExtra("contact");
		
		this.init();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return super.onKeyDown(keyCode, keyEvent);
	}
	
	private void init(){
		// 初始化数据
		initData();
		// 初始化控件
		initView();
		// 刷新UI
		refreshUI();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		
	}
	
	private void initView(){
		mTitleLeftTV = (TextView) findViewById(com.galnovex.groupclient.R.id.left);
		mTitleLeftTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mTitleCenterTV = (TextView) findViewById(com.galnovex.groupclient.R.id.center);
		// Placeholder title; refreshData replaces it with the contact's name when a contact is
		// present.
		mTitleCenterTV.setText("详情信息");
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
			}
		});
		
		mTitleRightTV = (TextView) findViewById(com.galnovex.groupclient.R.id.right);
		mTitleRightTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_text_selector);
		mTitleRightTV.setText("纠错");
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setTextSize(14);
		// The correction button is styled and labelled but kept GONE, so it takes no space in the
		// title bar and its empty handler is never reached.
		mTitleRightTV.setVisibility(View.GONE);
		mTitleRightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		mPhoneET = (EditText) findViewById(com.galnovex.groupclient.R.id.phone);
		mEmailET = (EditText) findViewById(com.galnovex.groupclient.R.id.email);
		mZipcodeET = (EditText) findViewById(com.galnovex.groupclient.R.id.zipcode);
		mAddressET = (EditText) findViewById(com.galnovex.groupclient.R.id.address);
		
		mDialBtn = (Button) findViewById(com.galnovex.groupclient.R.id.dial);
		mDialBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed field text is checked, so a phone value made only of spaces counts
				// as empty and shows the warning instead of opening the dialer.
				if(mPhoneET.getText().toString().trim().length() > 0){
					AppOpenIntent.openDial(ContactDetail.this.mContext, mPhoneET.getText().toString().trim());
				}else{
					AppShow.showToast(ContactDetail.this.mContext,"联系电话信息有误，无法正常拨打！",2000);
				}
				
				
			}
		});
		
	}
	
	private void refreshUI(){
		refreshData();
		
	}
	
	
	private void refreshData(){
		if(mContact!=null){
			//标题
			mTitleCenterTV.setText(mContact.name);
			mPhoneET.setText(mContact.phone);
			mEmailET.setText(mContact.email);
			mZipcodeET.setText(mContact.zipcode);
			mAddressET.setText(mContact.address);
		}else{
			// This runs from onCreate, so the activity closes right after showing the toast,
			// before the empty form is ever used.
			AppShow.showToast(mContext, "此联系人没有详细信息！", 3000);
			finish();
		}
	}
	
}
