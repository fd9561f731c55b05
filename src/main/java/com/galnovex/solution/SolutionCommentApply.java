/*
 * Shows a screen where the user writes a comment on an article and sends it to the host server in
 * the background; the article id arrives as the "id" intent extra. Tapping the right title button
 * trims the name and content, checks that the content is not empty, then runs a
 * PublishCommentThread on a new Thread. That AppThread subclass has hooks that fetch the server
 * reply, parse it into a string array and post the outcome to mHandler. A what of 301 closes the
 * screen, while -301 only shows the error and keeps the input. The Back key is swallowed, so the
 * left title button is the manual way out.
 */
package com.galnovex.solution;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;
import com.galnovex.groupclient.R;
import com.galnovex.solution.common.UtilData;
import com.galnovex.solution.server.BaseRep;
import com.galnovex.solution.server.UtilInterface;

import java.util.Date;

public class SolutionCommentApply extends Activity {

	TextView mTitleLeftTV, mTitleCenterTV, mTitleRightTV;
	Context mContext;

	EditText mName, mContent;

	public static final int UI_REFRESH_PUBLISHCOMMENT_SUC = 301;
	/**
	 * The failure code is the success code negated, -301. sendMsg flips the sign of what on each
	 * failure path, so the handler receives either 301 or -301.
	 */
	public static final int UI_REFRESH_PUBLISHCOMMENT_EXCEPTION = -UI_REFRESH_PUBLISHCOMMENT_SUC;

	String mHost;
	String mArticleId;

	/**
	 * Created with the no-argument constructor while the activity is being built, so it handles
	 * messages on the main thread's looper, and the worker thread can post results to it safely
	 * for UI work.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			String msgstr = msg.getData().getString("msgstr");
			int position = msg.getData().getInt("position");

			switch (msg.what) {

			// Success shows the toast and then calls finish, which also hides the keyboard.
			case UI_REFRESH_PUBLISHCOMMENT_SUC:
				AppShow.showToast(mContext, msgstr, 2 * 1000);
				finish();
				break;
			case UI_REFRESH_PUBLISHCOMMENT_EXCEPTION:
				AppShow.showToast(mContext, msgstr, 2 * 1000);
				break;
			// Any other what value shows its text for three seconds instead of two.
			default:
				AppShow.showToast(mContext, msgstr, 3 * 1000);
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_comment_apply);
		mContext = this;
		// If the extra is missing this is null, and it is passed on unchanged to the publish call.
		mArticleId = this.getIntent().getStringExtra("id");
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

	@Override
	public void finish() {
		// Relies on mContent having already been looked up in initView; it hides the soft keyboard
		// before the screen closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
		super.finish();
	}

	/**
	 * Returning false for Back without calling super stops the key from reaching the activity or
	 * its views.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent dispatchKeyEvent) {
		int keyCode = dispatchKeyEvent.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.dispatchKeyEvent(dispatchKeyEvent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * initData runs first so the host URL exists before any view can trigger a send.
	 */
	private void init() {
		initData();
		initView();
		refreshUI();

	}

	private void initData() {
		mHost = UtilData.getHostServer(mContext)
				+ "/UF_MOB_SERVICE_MONITOR/JSON";
	}

	private void initView() {
		// title left
		mTitleLeftTV = (TextView) findViewById(com.galnovex.groupclient.R.id.left);
		mTitleLeftTV
				.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// title center
		mTitleCenterTV = (TextView) findViewById(com.galnovex.groupclient.R.id.center);
		mTitleCenterTV.setText("写评论");
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		// title right
		mTitleRightTV = (TextView) findViewById(com.galnovex.groupclient.R.id.right);
		mTitleRightTV
				.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_text_selector);
		mTitleRightTV.setText("发送");
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setTextSize(14);
		mTitleRightTV.setVisibility(View.VISIBLE);
		mTitleRightTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Both values are trimmed. An empty name is accepted here and replaced later in
				// the thread.
				String name = mName.getText().toString().trim();
				String content = mContent.getText().toString().trim();
				if (checkInfo(name, content)) {
					publishComment(mArticleId, name, content);
				}
			}
		});

		mName = (EditText) findViewById(com.galnovex.groupclient.R.id.name);
		mContent = (EditText) findViewById(com.galnovex.groupclient.R.id.content);

	}

	private void refreshUI() {
	}

	/**
	 * Only the content is validated. Whitespace-only content fails because it is trimmed before
	 * the length check.
	 */
	private boolean checkInfo(String name, String cotent) {

		boolean success = true;

		if (cotent == null || cotent.trim().length() <= 0) {
			success = false;
			AppShow.showToast(mContext, "评论内容不能为空！", 3 * 1000);
		}
		return success;
	}

	private void publishComment(String articleid, String creator, String content) {
		String host = UtilData.getHostServer(mContext)
				+ "/UF_MOB_SERVICE_MONITOR/JSON";
		// The timestamp is Date.toString() in the device's default time zone, not a numeric epoch
		// value.
		String ts = new Date().toString();
		PublishCommentThread thread = new PublishCommentThread(mHandler,
				UI_REFRESH_PUBLISHCOMMENT_SUC, host, articleid, ts, creator, content);
		new Thread(thread).start();
	}

	class PublishCommentThread extends AppThread {
		Handler handler;
		int what;
		String host;
		String biztype;
		String articleid;
		String ts;
		String creator;
		String content;
		String repJson;
		String[] result;

		public PublishCommentThread(Handler handler, int what, String host,
				String articleid, String ts, String creator, String content) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.articleid = articleid;
			this.ts = ts;
			// A null or empty creator falls back to a fixed default name, so the request always
			// carries one.
			if (creator != null && creator.length() > 0) {
				this.creator = creator;
			} else {
				this.creator = "游客";
			}

			this.content = content;

			biztype = "P0";
			repJson = null;
			result = null;

		}

		@Override
		public void appDataGetter() {
			repJson = UtilInterface.publishComment(host, biztype, articleid, ts,
					creator, content);
		}

		@Override
		public void appDataBuilder() {
			result = UtilInterface.publishCommentParse(repJson);
		}

		/**
		 * Success requires the first element of result to equal BaseRep.SUCCESS_STATUS. For
		 * example, a null result gives the network-failure text. A result of ["E1","bad"] gives
		 * "...\nE1:bad", and three non-success elements give the generic text. Each failure
		 * negates what to -301.
		 */
		@Override
		public void sendMsg() {

			String msgstr;
			if (result == null) {
				msgstr = "发表评论失败，请检查网络后重新尝试！";
				what = -what;
			} else if (result.length > 0 && BaseRep.SUCCESS_STATUS.equals(result[0])) {
				msgstr = "发表评论成功！";
			} else if (result.length == 1) {
				msgstr = "发表评论失败，请重新提交！\n" + result[0];
				what = -what;
			} else if (result.length == 2) {
				msgstr = "发表评论失败，请重新提交！\n" + result[0] + ":" + result[1];
				what = -what;
			} else {
				msgstr = "发表评论失败，请重新提交！";
				what = -what;
			}

			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);

		}

		/**
		 * Empty hook; this thread needs no extra background work beyond fetching and parsing.
		 */
		@Override
		public void appDoBackground() {
		}

	}

}
