/*
 * Activity for writing a comment on the article whose id arrives in the "id" intent extra. Tapping
 * the send button in the title bar trims the name and content, checks that the content is not
 * blank, then starts a PublishCommentThread on a new Thread. That thread posts the comment through
 * UtilInterface, parses the reply, and sends a Message to mHandler carrying a text in "msgstr". On
 * success the handler shows a toast and closes the screen; on failure it only shows a toast. The
 * back key is swallowed, so the left title button is the way to leave.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.groupclient.common.UtilData;
import com.galnovex.groupclient.server.UtilInterface;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;

public class GalnovexCommentApply extends Activity {
	/**
	 * The failure code is this value negated, so sendMsg's `what = -what` turns 301 into -301 and
	 * matches UI_REFRESH_PUBLISHCOMMENT_EXCEPTION.
	 */
	public static final int UI_REFRESH_PUBLISHCOMMENT_SUC = 301;
	public static final int UI_REFRESH_PUBLISHCOMMENT_EXCEPTION = -301;
	Context mContext;
	// title
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;

	EditText mName;

	EditText mContent;
	String mArticleId;
	String mHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_comment_apply);
		mContext = this;
		// getStringExtra gives null when the extra is missing, and that null is passed on to
		// publishComment.
		mArticleId = getIntent().getStringExtra("id");
		init();
	}

	@Override
	protected void onResume() {
		// activity获取焦点
		super.onResume();

	}

	@Override
	protected void onRestart() {
		// activity获取焦点，从不可见到可见状态
		super.onRestart();

	}

	@Override
	protected void onStop() {
		// activity失去焦点,从可见到不可见状态
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Hides the soft keyboard before closing, using mName's window token, so initView must
		// have run before finish is called.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mName.getWindowToken(), 0);
		super.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false without calling super keeps the back key from the Activity's default
		// handling, so back does not close this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		} else{
		   return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else{
		    return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * initData and initView must run before any tap; the send listener relies on mName and
	 * mContent being set by initView.
	 */
	private void init() {
		initData();
		initView();
		refreshUI();
	}

	private void initData() {
		mHost = UtilData.getHostServer(mContext) + "/UFService/jryy/pubcomment/1";
	}

	private void initView() {
		// left
		mTitleLeftTV = (TextView) findViewById(R.id.left);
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
		mTitleCenterTV.setText("写评论");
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
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_text_selector);
		mTitleRightTV.setText("发送");
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setTextSize(14);
		mTitleRightTV.setVisibility(View.VISIBLE);
		mTitleRightTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed here; an empty name is accepted and replaced later by
				// PublishCommentThread's default.
				String name = mName.getText().toString().trim();
				String content = mContent.getText().toString().trim();
				if (checkInfo(name, content)) {
					publishComment(mArticleId, name, content);
				}
			}
		});
		mName = (EditText) findViewById(R.id.name);
		mContent = (EditText) findViewById(R.id.content);
	}

	private void refreshUI() {

	}

	/**
	 * Only the content is validated; blank or whitespace-only content shows a toast and returns
	 * false so nothing is published.
	 */
	private boolean checkInfo(String name, String cotent) {
		boolean suc = true;
		if (cotent == null || cotent.trim().length() <= 0) {
			suc = false;
			AppShow.showToast(mContext, "评论内容不能为空！", 3000);
		}
		return suc;
	}

	private void publishComment(String articleid, String creator, String content) {
		// The URL is rebuilt on every send from the current host server setting.
		String host = UtilData.getHostServer(mContext) + "/UFService/jryy/pubcomment/1";
		PublishCommentThread thread = new PublishCommentThread(mHandler, UI_REFRESH_PUBLISHCOMMENT_SUC, host, articleid, creator, content);
		// The network call runs off the UI thread; each valid tap starts another thread.
		new Thread(thread).start();

	}

	/**
	 * Its hooks share fields: appDataGetter stores the raw reply in repJson, appDataBuilder parses
	 * it into result, and sendMsg turns result into a message for the handler.
	 */
	class PublishCommentThread extends AppThread {
		Handler handler;
		int what;
		String host;
		String articleid;
		String creator;
		String content;

		String repJson;
		String[] result;

		public PublishCommentThread(Handler handler, int what, String host, String articleid, String creator, String content) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.articleid = articleid;
			// A null or empty creator becomes a default visitor name.
			if (creator != null && creator.length() > 0) {
				this.creator = creator;
			} else {
				this.creator = "游客";
			}
			this.content = content;

			repJson = null;
			result = null;
		}

		@Override
		public void appDataGetter() {
			repJson = UtilInterface.publishComment(host, articleid, creator, content);
		}

		@Override
		public void appDoBackground() {

		}

		@Override
		public void appDataBuilder() {
			result = UtilInterface.publishCommentParse(repJson);
		}

		@Override
		public void sendMsg() {
			String msgstr = "";
			// A null result is reported as a network failure.
			if (result == null) {
				msgstr = "发表评论失败，请检查网络后重新尝试！";
				what = -what;
			} else if (result.length > 0 && "E000".equals(result[0])) {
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
			// send to ui refresh
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgstr = msg.getData().getString("msgstr");
			int position = msg.getData().getInt("position");

			switch (msg.what) {
			// Success closes the screen after the toast; a failure keeps it open so the user can
			// edit and resend.
			case UI_REFRESH_PUBLISHCOMMENT_SUC:
				AppShow.showToast(mContext, msgstr, 2000);
				finish();
				break;
			case UI_REFRESH_PUBLISHCOMMENT_EXCEPTION:
				AppShow.showToast(mContext, msgstr, 2000);
				break;
			// Any other what value still shows its text, for 3000 ms.
			default:
				AppShow.showToast(mContext, msgstr, 3000);
				break;
			}
		}
	};
}
