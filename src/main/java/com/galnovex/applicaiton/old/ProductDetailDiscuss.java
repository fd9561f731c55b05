/*
 * Shows a product's comment list: onCreate takes the product passed in the launching Intent, and
 * init binds an empty list to the ListView and starts a background request for comments.
 * ApplicationCommentThread fetches and parses the comments off the UI thread and refills the
 * shared mListData through mHandler. It then sends a message whose what code is positive on
 * success and negated on failure or empty data. mHandler turns that code into a list refresh and a
 * toast. mCommentid, the id of the last comment shown, is recomputed on each refresh and sent with
 * the next request.
 */
package com.galnovex.applicaiton.old;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnovex.application.common.UtilData;
import com.galnovex.application.database.DBOperator;
import com.galnovex.application.model.GalnovexApplication;
import com.galnovex.application.model.GalnovexComment;
import com.galnovex.application.server.UtilInterface;
import com.galnovex.application.widget.ApplicationCommentListAdapter;
import com.galnovex.application.widget.ImageArrayAdapter;
import com.galnovex.groupclient.R;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailDiscuss extends Activity {

	// UI Handler
	public static final int UI_REFRESH_APPLICATION_DETAIL_EXCEPTION = -101;
	/**
	 * Each failure code is the negation of its success code, matching sendMsg's what = -what; for
	 * example 1101 becomes -1101.
	 */
	public static final int UI_REFRESH_APPLICATION_DETAIL_SUC = 101;
	
	public static final int UI_REFRESH_APPLICATION_GALLERY_EXCEPTION = -102;
	public static final int UI_REFRESH_APPLICATION_GALLERY_SUC = 102;
	
	public static final int UI_REFRESH_APPLICATION_COMMENT_EXCEPTION = -1101;
	public static final int UI_REFRESH_APPLICATION_COMMENT_SUC = 1101;

	ImageArrayAdapter mGalleryAdapter;
	ApplicationCommentListAdapter mListAdapter;
	View mHeaderView;
	ListView mListView;
	ImageView mLogoIV;
	TextView mNameTV;
	TextView mTitleText; 
	TextView mSizeTV;
	TextView mVersionTV;
	TextView mUpdatetimeTV;
	TextView mDownloadnumTV;
	TextView mCommentnumTV;
	ImageView mDownloadIV;
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	RatingBar mStarsTV;
	TextView mContactnameTV;
	TextView mEmailTV;
	TextView mPhoneTV;
	TextView mBodyTV;
	TextView mCompanyTV;
	Button mApplyBtnBtn;
	Button mLoadMore;
	Gallery mGallery;

	DBOperator mDBOperator;

	String mSysid = null;
	String mPid = "";
	String mTs = "";
	/**
	 * Id of the last comment in mListData, set by refreshList, or empty when the list is empty;
	 * passed to the server as commentid.
	 */
	String mCommentid = "";
	String mNo = "0";
	String mCnt = "20";

	Context mContext;

	GalnovexApplication mGalnovexApplication;
	

	int screenWidth;
	int screenHeight;
	String mHost;
	String mType;
	String mGalleryPath;
	Bitmap mDefaultImage;
	List<GalnovexComment> mListData;
	
	/**
	 * The most recently started request; its state decides whether getCommentListDataFromNet may
	 * start another.
	 */
	ApplicationCommentThread mApplicationCommentThread;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.productdiscuss);
		//接受外部参数
		mContext = this;
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// The launching Intent must carry a GalnovexApplication under the key application; its id
		// becomes the product id for comment requests.
		mGalnovexApplication = getIntent().getParcelableExtra("application");
		mPid = mGalnovexApplication.id;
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
		if (mDBOperator != null) {
			mDBOperator.close();
		}
		if (mDefaultImage != null && !mDefaultImage.isRecycled()) {
			mDefaultImage.recycle();
		}
		super.onDestroy();
	}
	/*
	 * 初始化VIEW和DATA
	 */
	private void init() {
		// Order matters: initData creates mListData and initView finds mListView before
		// refreshList builds the adapter on them, and refreshList sets mCommentid before the
		// request reads it (empty on this first call).
		initData();
		initView();
		refreshList();
		getCommentListDataFromNet();
	}

	public void initData() {
		if(mListData == null) {
			mListData = new ArrayList<GalnovexComment>();
		}
	}
	private void refreshList() {
		if (mListAdapter == null) {
			mListAdapter = new ApplicationCommentListAdapter(mContext,
					mListData, R.layout.list_application_comment_item);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetInvalidated();
			mListAdapter.notifyDataSetChanged();
		}
		if (mListData != null && mListData.size() > 0) {
			// For comment ids a, b, c the next request starts from c; an empty list sends an empty
			// commentid.
			mCommentid = mListData.get(mListData.size() - 1).id;
		} else {
			mCommentid = "";
		}

	}
	private void initView() {
		mListView = ((ListView) findViewById(R.id.listview));
	}

	/**
	 * 获取产品评论
	 */
	private void getCommentListDataFromNet() {

		String host = UtilData.getHostServer(mContext)
				+ "/UFService/appstore/productcomment";
		if (mListData == null) {
			mListData = new ArrayList<GalnovexComment>();
		}
		// only start a new request when no request is running
		if (mApplicationCommentThread == null || mApplicationCommentThread.getState() == 0
				|| mApplicationCommentThread.getState() == -1) {
			// The parameter values are handed to the thread when it is built, so later
			// reassignments of mNo, mCnt or mCommentid do not reach a request already created.
			mApplicationCommentThread = new ApplicationCommentThread(mHandler,
					UI_REFRESH_APPLICATION_COMMENT_SUC, host, mNo, mCnt, mPid, mCommentid,
					mDBOperator);
			new Thread(mApplicationCommentThread).start();
		}
	}
	/**
	 * Inner class: appDataBuilder has the outer mListData, the same list the adapter holds, refilled
	 * on the UI thread, and sendMsg reports the outcome to mHandler.
	 */
	class ApplicationCommentThread extends AppThread {
		Handler handler;
		int what;
		String host;
		String pno;
		String pcnt;
		String pid;
		String commentid;
		DBOperator DBOperator;

		String repJson;
		List<GalnovexComment> result;

		public ApplicationCommentThread(Handler handler, int what, String host,
				String pno, String pcnt, String pid, String commentid,
				DBOperator DBOperator) {

			this.handler = handler;
			this.what = what;
			this.host = host;
			this.pno = pno;
			this.pcnt = pcnt;
			this.pid = pid;
			this.commentid = commentid;
			this.DBOperator = DBOperator;

			repJson = null;
			result = null;
		}

		@Override
		public void appDoBackground() {
		}

		@Override
		public void appDataGetter() {
			repJson = UtilInterface.galnovexCommentList(host, pid, commentid,
					pno, pcnt);
		}

		@Override
		public void appDataBuilder() {
			result = UtilInterface.galnovexCommentListParse(pid, repJson);

			// A null result keeps the old comments; an empty result clears them. The list the adapter
			// shows is refilled on the UI thread, and the adapter is told there.
			if (result != null) {
				// Posted to mHandler, whose queue runs this before any message that sendMsg sends
				// to it afterwards, so the refill lands ahead of the result message.
				handler.post(new Runnable() {
					public void run() {
						mListData.clear();
						mListData.addAll(result);
						mListAdapter.notifyDataSetChanged();
					}
				});
			}

		}

		@Override
		public void sendMsg() {
			String msgstr = null;
			if (result == null) {
				msgstr = "获取产品评论失败，请检查网络后重新尝试！";
				// A null result turns 1101 into -1101, which mHandler's default branch only shows
				// as a toast.
				what = -what;
			} else {
				if (result.size() > 0) {
					msgstr = "加载成功！";
				} else {
					msgstr = "无最新数据！";
					// An empty result is negated too, so mHandler shows the text without calling
					// refreshList.
					what = -what;
				}
			}

			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);

			this.handler.sendMessage(msg);// 发送消息
		}
		
	}
	/**
	 * Bound to the looper of the thread that constructs the activity, so its messages and posted
	 * runnables run where the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String msgstr = msg.getData().getString("msgstr");
			int position = msg.getData().getInt("position");
			int max = msg.getData().getInt("max");
			int current = msg.getData().getInt("progress");

			switch (msg.what) {
			case UI_REFRESH_APPLICATION_COMMENT_SUC://获取产品评论回调
				// Recomputes mCommentid from the refilled list so the next request continues after
				// the new last comment.
				refreshList();
				if (msgstr != null && msgstr.length() > 0) {
					AppShow.showToast(mContext, msgstr, 2000);
				}
				break;
			case UI_REFRESH_APPLICATION_DETAIL_SUC:
				break;
			// Negative codes land here: only the toast is shown.
			default:
				if (msgstr != null && msgstr.length() > 0) {
					AppShow.showToast(mContext, msgstr, 2000);
				}
				break;
			}
		}
	};



}
