/*
 * Activity for the "About us" screen. onCreate removes the window title, inflates app_about, keeps
 * its own context and then runs init, which fills data first and then the views. initView sets up
 * a custom title bar whose left button closes the screen, whose centre shows the heading and whose
 * right button is hidden. It also writes the installed version into the Text2 view.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.galnovex.ma.common.AppInfo;

public class AppAbout extends Activity {
	Context mContext;
	// 标题自定义
	TextView mTitleLeftTV, mTitleCenterTV, mTitleRightTV;

	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_about);
		// mContext must be set before init, because initView passes it to AppInfo.getVersion.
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

	// stop
	@Override
	protected void onStop() {
		super.onStop();
	}

	// onDestroy
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/** 初始化 **/
	private void init() {
		// initData runs before initView so any data is ready when the views are filled in.
		initData();
		initView();
	}

	/** 初始化数据 **/
	private void initData() {

	}

	/** 初始化组件数据 **/
	private void initView() {

		// left
		mTitleLeftTV = (TextView) findViewById(R.id.left);
		// The left title button acts as a back button: finish closes this screen and returns to
		// the previous one.
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// center
		mTitleCenterTV = (TextView) findViewById(R.id.center);
		mTitleCenterTV.setText("关于我们");
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// right
		mTitleRightTV = (TextView) findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_send_selector);// 设置发表按钮背景
		// GONE, unlike INVISIBLE, also removes the right button's space from the title bar layout.
		mTitleRightTV.setVisibility(View.GONE);
		mTitleRightTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
		TextView mTextView = (TextView) findViewById(R.id.Text2);
		 String version = AppInfo.getVersion(mContext);
		 // A null or empty version leaves the layout's own text. For version "1.2", the text
		 // becomes "V1.2版".
		 if(version != null && version.length()> 0)
			 mTextView.setText("V"+version+"版");
	}

}
