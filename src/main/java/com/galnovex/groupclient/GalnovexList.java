/*
 * Shows a paged article list with a banner gallery header, loading rows from the server when the
 * network is available and from the local database otherwise. init, refresh and the load-more
 * footer all go through getListData, which starts one of the AppThread subclasses on its own
 * Thread. Each worker changes mListData or mGalleryData only through Runnables posted to mHandler,
 * then sends a message whose what code is positive on success and negated on failure. mHandler
 * dismisses the progress dialog, redraws the list or gallery according to that code, and resets
 * the paging cursor from the last row. mPno and mArticleid are the paging state that the UI thread
 * and each new request share.
 */
package com.galnovex.groupclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.groupclient.database.DBOperator;
import com.galnovex.groupclient.model.GalnovexArticle;
import com.galnovex.groupclient.model.GalnovexArticles;
import com.galnovex.groupclient.server.UtilInterface;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppImage;
import com.galnovex.ma.common.AppNet;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;
import com.galnovex.ma.widget.ImageAdapter;
import com.galnovex.ma.widget.PointView;
import com.galnovex.ma.widget.GalnovexListAdapter;
import com.galnovex.ma.widget.GalnovexListItemViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表展示界面
 */
@SuppressLint("HandlerLeak")
public class GalnovexList extends Activity {
	/**
	 * Each failure code is the negation of its success code: a worker is given the success value
	 * and flips its sign when its result is null or empty, so 101 becomes -101 and lands in
	 * mHandler's default branch.
	 */
	public static final int UI_REFRESH_YONYOULIST_SUC = 101;
	public static final int UI_REFRESH_YONYOULIST_ISREAD_SUC = 1101;
	public static final int UI_REFRESH_YONYOULIST_EXCEPTION = -101;
	public static final int UI_REFRESH_YONYOULIST_ISREAD_EXCEPTION = -1101;
	public static final int UI_REFRESH_YONYOUGALLERY_SUC = 1001102;
	public static final int UI_REFRESH_YONYOUGALLERY_EXCEPTION = -1001102;

	/**
	 * Host passed to every request and database query; initHost is the hook for setting it and is
	 * empty here, and nothing in this class assigns mHost or mType.
	 */
	String mHost;
	String mType;
	/**
	 * This is the last page number requested. getListDataFromNet increments it before sending, and
	 * the handler takes it back when that page fails or comes empty, so 0 means nothing has been
	 * fetched yet.
	 */
	int mPno = 0;
	/**
	 * Page size, sent as a string with each network request.
	 */
	String mPcnt = "10";
	/**
	 * Id of the last row shown, sent as the cursor for the next page; refreshList and mHandler set
	 * it from the list's tail and reset it to "" when the list is empty.
	 */
	String mArticleid = "";
	DBOperator mDBOperator;
	Context mContext;
	ListView mListView;
	Button mLoadMore;
	Gallery mTitleGallery;
	TextView mTitleText;
	PointView mPointView;
	/**
	 * Rows behind mListAdapter; worker threads change them only inside Runnables posted to
	 * mHandler, so every edit happens on the UI thread.
	 */
	List<GalnovexArticle> mListData;
	/**
	 * Banner items, replaced from the parsed toplist when page 1 arrives; this same list object is
	 * handed to ImageAdapter and to YouyouGalleryThreads, so index i names the same article in all
	 * of them.
	 */
	List<GalnovexArticle> mGalleryData;
	GalnovexListAdapter mListAdapter;
	ImageAdapter mGalleryAdapter;
	ProgressDialog progressDialog;
	String mGalleryPath;
	View mHeaderView;
	int screenWidth; // 屏幕的宽度
	int screenHeight; // 屏幕的高度
	/**
	 * The last thread started of each kind is kept so that a new request is skipped while the
	 * previous one's getState() is neither 0 nor -1.
	 */
	YouyouListNetThread mYouyouListNetThread;
	YouyouListLocalThread mYouyouListLocalThread;
	IsReadLocalThread mIsReadLocalThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_galnovex);
		mContext = GalnovexList.this;
		// 获取屏幕宽和高
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// 初始化数据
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
			// Releases the DBOperator created in initData.
			mDBOperator.close();
		}
		super.onDestroy();
	}

	private void showDialog() {
		// The dialog is built once, on the parent activity, and reused; it is not cancelable, and
		// mHandler dismisses it on any message, so it stays up until the next reply arrives.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setTitle(null);
			progressDialog.setMessage("加载中...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	private void init() {
		// initView must create mListView and the footer before refreshList builds the adapter;
		// mPno is then reset so the local load shows cached rows and the network load that follows
		// asks for page 1.
		this.initData();
		this.initView();
		this.refreshUI();
		mPno = 0;
		this.getListDataFromLocal();
		this.getListData();
	};

	public void initData() {
		// Created before initView so that refreshList can pass it to the adapter; the lists are
		// created only when null, so rows already held survive a second call.
		mDBOperator = new DBOperator(mContext);
		if (mListData == null) {
			mListData = new ArrayList<GalnovexArticle>();
		}
		if (mGalleryData == null) {
			mGalleryData = new ArrayList<GalnovexArticle>();
		}
		this.initHost();
	}

	public void initHost() {
	}

	public void refresh() {
		// Clears the page number, the cursor and the rows, so the next network request asks for
		// page 1 with no cursor and also replaces the banner items.
		this.initHost();
		mPno = 0;
		mArticleid = "";
		mListData.clear();
		mListAdapter.notifyDataSetChanged();
		this.getListData();
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = mInflater.inflate(R.layout.list_item_headview_gallery,
				null);
		mTitleGallery = (Gallery) mHeaderView.findViewById(R.id.gallery);
		mTitleText = (TextView) mHeaderView.findViewById(R.id.textview);
		mPointView = (PointView) mHeaderView.findViewById(R.id.pointview);

		mLoadMore = new Button(mContext);
		mLoadMore.setText("加载更多");
		mLoadMore.setTextColor(Color.BLACK);
		mLoadMore.setTextSize(18f);
		mListView = (ListView) findViewById(R.id.listview);

		// Header and footer are added here, before refreshList first sets the adapter.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mLoadMore);

		mTitleGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						GalnovexArticle dataonclick = (GalnovexArticle) parent
								.getAdapter().getItem(position);
						openAirticleDetail(dataonclick);
					}
				});

		mTitleGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Keeps the caption, the dot indicator and a type icon in step with the
						// centred banner item: type "3", "2" and "1" pick the ico_image, ico_sound
						// and ico_vedio drawables, and any other value clears the icon.
						GalnovexArticle dataonselect = (GalnovexArticle) parent
								.getAdapter().getItem(position);
						mTitleText.setText(dataonselect.title);
						mPointView.setData(position, mGalleryData.size());
						if ("3".equals(dataonselect.type)) {
							mTitleText.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.ico_image), null, null,
									null);
						} else if ("2".equals(dataonselect.type)) {
							mTitleText.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.ico_sound), null, null,
									null);
						} else if ("1".equals(dataonselect.type)) {
							mTitleText.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.ico_vedio), null, null,
									null);
						} else {
							mTitleText
									.setCompoundDrawablesWithIntrinsicBounds(
											null, null, null, null);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListData();
			}
		});

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Items in type "4" lists do not respond to clicks, nor does the banner
						// header, which holds no article and no row holder.
						if ("4".equals(mType) || view.getTag() == null) {
							return;
						}
						// The adapter taken from parent includes the header, so position maps to
						// the same article that was drawn in that row.
						final GalnovexArticle dataonclick = (GalnovexArticle) parent
								.getAdapter().getItem(position);
						// 设置为已读
						GalnovexListItemViewHolder item = (GalnovexListItemViewHolder) view
								.getTag();
						// The unread marker is hidden at once; the in-memory flag and the database
						// row change only when isread was "0", and the database write runs on a
						// separate thread.
						item.isread.setVisibility(View.INVISIBLE);
						// 跳转
						openAirticleDetail(dataonclick);
						// 标记为已读
						if ("0".equals(dataonclick.isread)) {
							dataonclick.isread = "1";
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (mDBOperator != null) {
										mDBOperator.updateGalnovexArticleRead(dataonclick.id);
									}
								}
							}).start();
						}
					}
				});

	}

	private void setEnabled(boolean enabled) {
		mLoadMore.setEnabled(enabled);
	}

	private void openAirticleDetail(GalnovexArticle article) {
		// Nothing opens unless click is "1"; ismeet "1" picks the meeting screen and anything else
		// the article screen, and the article travels as a Parcelable under the key "article".
		if ("1".equals(article.click)) {
			Intent intent;
			if ("1".equals(article.ismeet)) {
				intent = new Intent(mContext, GalnovexMeetDetail.class);
			} else {
				intent = new Intent(mContext, GalnovexArticleDetail.class);
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("article", article);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void refreshUI() {
		this.refreshList();
	}

	private void refreshGallery() {
		// Any banner item without a downloaded bitmap gets the title_bg_gallery placeholder, so
		// the gallery can show before its images arrive.
		if (mGalleryData != null && mGalleryData.size() > 0) {
			boolean suc = false;
			int len = mGalleryData.size();
			for (int i = 0; i < len; i++) {
				if (mGalleryData.get(i).bitmap == null) {
					mGalleryData.get(i).bitmap = AppImage.decodeResource(
							getResources(), R.drawable.title_bg_gallery);
				}
				suc = true;
			}

			if (suc) {
				mTitleGallery.setVisibility(View.VISIBLE);
				mTitleText.setVisibility(View.VISIBLE);
				mPointView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleGallery
						.getLayoutParams();
				// Banner height is half the screen width, e.g. 1080 px wide gives a 540 px tall
				// gallery.
				params.height = screenWidth / 2;
				mTitleGallery.setLayoutParams(params);

				// A fresh adapter is set each time so that it shows bitmaps filled in since the
				// last call.
				mGalleryAdapter = null;
				mGalleryAdapter = new ImageAdapter(mContext, mGalleryData,
						ImageView.ScaleType.FIT_XY, mTitleGallery);
				mTitleGallery.setAdapter(mGalleryAdapter);
			} else {
				mTitleGallery.setVisibility(View.GONE);
				mTitleText.setVisibility(View.GONE);
				mPointView.setVisibility(View.GONE);
			}
		} else {
			mTitleGallery.setVisibility(View.GONE);
			mTitleText.setVisibility(View.GONE);
			mPointView.setVisibility(View.GONE);
		}
	}

	public void refreshList() {
		// The first call creates and attaches the adapter; later calls only notify it.
		if (mListAdapter == null) {
			mListAdapter = new GalnovexListAdapter(mContext, mListData,
					R.layout.list_galnovex_item, false, mDBOperator);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
			mListAdapter.notifyDataSetInvalidated();
		}
		if (mListData != null && mListData.size() > 0) {
			// E.g. if the last row's id is "57", the next network request sends "57" as its
			// cursor; an empty list hides the load-more footer.
			mArticleid = mListData.get(mListData.size() - 1).id;
			mLoadMore.setVisibility(ListView.VISIBLE);
		} else {
			mArticleid = "";
			mLoadMore.setVisibility(ListView.GONE);
		}
	}

	private void getListData() {
		// Both branches show the dialog; offline, mPno goes back to 0 and the whole cached list is
		// reloaded, so paging starts over.
		if (AppNet.isAvailable(mContext)) {
			this.showDialog();// 显示对话框
			this.getListDataFromNet();
		} else {
			this.showDialog();// 显示对话框
			mPno = 0;
			this.getListDataFromLocal();
		}
	}

	private void getListDataFromNet() {
		if (mListData == null) {
			mListData = new ArrayList<GalnovexArticle>();
		}

		// When the previous network thread is still running nothing is started, and the dialog
		// shown by getListData stays up until that thread's message dismisses it.
		if (mYouyouListNetThread == null || mYouyouListNetThread.getState() == 0
						|| mYouyouListNetThread.getState() == -1) {

			// mPno is incremented before it is turned into text, so the first call sends "1" and
			// each later load-more sends "2", "3" and so on.
			mYouyouListNetThread = new YouyouListNetThread(mHandler,
					UI_REFRESH_YONYOULIST_SUC, mHost, "" + ++mPno, mPcnt,
					mArticleid, mDBOperator);
			new Thread(mYouyouListNetThread).start();
		}
	}

	/**
	 * 获取本地已读数据
	 */
	private void getIsReadFromLocal(List<GalnovexArticle> datas) {
		// Null or empty input starts nothing, so no read-flag message follows.
		if (datas != null && datas.size() > 0) {
			if (mIsReadLocalThread == null
					|| mIsReadLocalThread.getState() == 0
					|| mIsReadLocalThread.getState() == -1) {
				mIsReadLocalThread = new IsReadLocalThread(mHandler,
						UI_REFRESH_YONYOULIST_ISREAD_SUC, mHost, "" + mPno,
						mPcnt, mArticleid, mDBOperator, datas);
				new Thread(mIsReadLocalThread).start();
			}

		}
	}

	private void getListDataFromLocal() {
		if (mListData == null) {
			mListData = new ArrayList<GalnovexArticle>();
		}
		if (mYouyouListLocalThread == null
				|| mYouyouListLocalThread.getState() == 0
				|| mYouyouListLocalThread.getState() == -1) {
			// The current mPno and cursor are passed along, but the query in this thread uses only
			// host and returns the whole cached list.
			mYouyouListLocalThread = new YouyouListLocalThread(mHandler,
					UI_REFRESH_YONYOULIST_SUC, mHost, "" + mPno, mPcnt,
					mArticleid, mDBOperator);
			new Thread(mYouyouListLocalThread).start();
		}
	}

	private void getGalleryData() {
		if (mGalleryData == null) {
			mGalleryData = new ArrayList<GalnovexArticle>();
		}
		// Every list load, network or local, builds this thread, so the banner images are
		// downloaded again each time.
		final YouyouGalleryThreads thread = new YouyouGalleryThreads(
				mHandler,
				UI_REFRESH_YONYOUGALLERY_SUC, mGalleryData);
		// Started from the UI thread, so the gallery items a list thread has posted are in place.
		mHandler.post(new Runnable() {
			public void run() {
				new Thread(thread).start();
			}
		});

	}

	private void getGalleryImage(String url,String path,String name,GalnovexArticle article){
		// Downloads a single image into article.bitmap and sends the gallery message only when the
		// download succeeds.
		YouyouGalleryThread thread = new YouyouGalleryThread(mHandler,
				UI_REFRESH_YONYOUGALLERY_SUC, mHost, url,path,name,article);
		new Thread(thread).start();
		
	}
	
	/**
	 * Fills in read flags for a batch of rows from the database and then asks for a list redraw;
	 * of its fields, only host and the row list reach the query.
	 */
	class IsReadLocalThread extends AppThread {
		Handler handler;
		int what;
		String host;
		String pno;
		String pcnt;
		String articleid;
		DBOperator DBOperator;
		String repJson;
		List<GalnovexArticle> result;

		public IsReadLocalThread(Handler handler, int what, String host,
				String pno, String pcnt, String articleid,
				DBOperator DBOperator, List<GalnovexArticle> result) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.pno = pno;
			this.pcnt = pcnt;
			this.articleid = articleid;
			this.DBOperator = DBOperator;
			this.result = result;

			repJson = null;
		}

		@Override
		public void appDoBackground() {

		}

		@Override
		public void appDataGetter() {
			if (DBOperator != null) {
				result = DBOperator.getIsReadList(result, host);
			}
		}

		@Override
		public void appDataBuilder() {

		}

		@Override
		public void sendMsg() {
			// A null or empty result negates what; without a msgstr, mHandler shows no toast and
			// leaves mPno alone.
			if (result == null) {
				what = -what;
			} else {
				if (result.size() > 0) {

				} else {
					what = -what;
				}
			}
			Message msg = new Message();
			msg.what = what;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Fetches one page from the server, parses it, merges it into the shown lists on the UI thread
	 * and stores it in the database.
	 */
	class YouyouListNetThread extends AppThread {
		Handler handler;
		int what;
		String host;
		String pno;
		String pcnt;
		String articleid;
		DBOperator DBOperator;
		String repJson;
		GalnovexArticles result;

		public YouyouListNetThread(Handler handler, int what, String host,
				String pno, String pcnt, String articleid,
				DBOperator DBOperator) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.pno = pno;
			this.pcnt = pcnt;
			this.articleid = articleid;
			this.DBOperator = DBOperator;

			repJson = null;
			result = null;
		}

		@Override
		public void appDoBackground() {
			// Starts the banner download, then, for a parsed page, looks up read flags for its
			// rows and saves them under host, in that order.
			getGalleryData();
			if (result != null && DBOperator != null) {
				getIsReadFromLocal(result.list);
				DBOperator.insertOrUpdateGalnovexArticleList(result.list, host);
			}
		}

		@Override
		public void appDataGetter() {
			// The request carries the host, the page number, the page size and the cursor captured
			// when this thread was built.
			repJson = UtilInterface.galnovexList(host, pno, pcnt, articleid);
		}

		@Override
		public void appDataBuilder() {
			result = UtilInterface.galnovexListParse(repJson, host);
			if (result != null) {
				// Page 1 replaces both the gallery items and the list. Later pages only append to
				// the list. Both lists change on the UI thread, before the result message, and the
				// list's adapter is told at once.
				final GalnovexArticles rows = result;
				handler.post(new Runnable() {
					public void run() {
						// mPno is read on the UI thread when the Runnable runs; a value of 1 means
						// the first page, which replaces the banner items and the rows.
						if (mPno <= 1) {
							// 清空
							mGalleryData.clear();
							mGalleryData.addAll(rows.toplist);
							mListData.clear();
						}
						mListData.addAll(rows.list);
						mListAdapter.notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void sendMsg() {
			// Every branch fills msgstr, so both a failed request and an empty page make mHandler
			// show a toast and decrement mPno: e.g. page 3 comes back empty, what becomes -101 and
			// mPno drops from 3 to 2, so the next load-more asks for page 3 again.
			String msgstr = "";
			if (result == null) {
				msgstr = "获取文章列表失败，请检查网络后重新尝试！";
				what = -what;
			} else {
				if (result.list.size() > 0) {
					msgstr = "加载成功！";
				} else {
					msgstr = "无最新数据！";
					what = -what;
				}
			}
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Reads the whole cached list for host from the database and replaces the shown rows with it.
	 */
	class YouyouListLocalThread extends AppThread {
		Handler handler;
		int what;
		String host;
		String pno;
		String pcnt;
		String articleid;
		DBOperator DBOperator;
		String repJson;
		List<GalnovexArticle> result;

		public YouyouListLocalThread(Handler handler, int what, String host,
				String pno, String pcnt, String articleid,
				DBOperator DBOperator) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.pno = pno;
			this.pcnt = pcnt;
			this.articleid = articleid;
			this.DBOperator = DBOperator;

			repJson = null;
			result = null;
		}

		@Override
		public void appDoBackground() {
			getGalleryData();
		}

		@Override
		public void appDataGetter() {
			if (DBOperator != null) {
				result = DBOperator.getGalnovexArticleList(host);
			}
		}

		@Override
		public void appDataBuilder() {
			if (result != null) {
				// The list the adapter shows changes on the UI thread, before the result message.
				final List<GalnovexArticle> rows = result;
				handler.post(new Runnable() {
					public void run() {
						mListData.clear();
						mListData.addAll(rows);
						mListAdapter.notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void sendMsg() {
			// msgstr stays "", so a failure here only dismisses the dialog and updates the footer,
			// with no toast and no change to mPno.
			String msgstr = "";

			if (result == null) {
				what = -what;
			} else {
				if (result.size() > 0) {

				} else {
					what = -what;
				}
			}
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Downloads one banner image to external storage and decodes it into the given article.
	 */
	class YouyouGalleryThread extends AppThread {
		Handler handler;
		int what;
		String host;
		String url;
		String path;
		String name;
		GalnovexArticle article;
		String filepath ;
		boolean suc;
		GalnovexArticles result;

		public YouyouGalleryThread(Handler handler, int what, String host,
				String url,String path,String name,GalnovexArticle article) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.url = url;
			this.path = path;
			this.name = name;
			this.article = article;
			
			suc = false;
			result = null;
		}

		@Override
		public void appDoBackground() {
		}

		@Override
		public void appDataGetter() {
			filepath = null;
			// Only with external storage mounted; otherwise filepath stays null, suc is false, and
			// neither a bitmap nor a message is produced.
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+path+name;
				File file = new File(filepath);
				filepath = AppIO.urlToFile(url,path,name);
			}
			if (filepath != null && filepath.length() > 0) {
				suc = true;
			} else {
				suc = false;
			}
		}

		@Override
		public void appDataBuilder() {
			if(suc){
				article.bitmap = AppImage.decodeFile(filepath);
			}
		}

		@Override
		public void sendMsg() {
			if (suc) {
				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Downloads the image of every banner item, decodes it into that item's bitmap, and then sends
	 * one gallery message.
	 */
	class YouyouGalleryThreads extends AppThread {
		Handler handler;
		int what;
		List<GalnovexArticle> articles;
		String filepath;
		boolean suc;
		GalnovexArticles result;

		public YouyouGalleryThreads(Handler handler, int what, List<GalnovexArticle> articles) {
			this.handler = handler;
			this.what = what;
			this.articles = articles;
			suc = false;
			result = null;
		}

		@Override
		public void appDoBackground() {
		}

		@Override
		public void appDataGetter() {
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
				int len = articles.size();
				for(int i=0;i<len;i++){
					GalnovexArticle article = articles.get(i);
					// 下载图片
					String url =  article.titleimageurl;
					String path =  mGalleryPath;
					String name = null; 
					if(url!=null&&url.length()>0){
						try{
							// The file name is the item id plus the URL's text from its last dot,
							// e.g. id "42" and ".../a.jpg" give "42.jpg"; a URL without a dot
							// makes substring throw, and the name ends in ".png" instead.
							name = mGalleryData.get(i).id + url.substring(url.lastIndexOf("."),url.length());
						}catch(Exception e){
							e.printStackTrace();
							name = mGalleryData.get(i).id + ".png";
						}
					}
						filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+path+name;
						File filelocal = new File(filepath);
						// A non-empty copy already on disk is deleted first, so urlToFile writes a
						// fresh file.
						if (filelocal.exists() && filelocal.length() > 0) {
							filelocal.delete();
						}
						filepath = AppIO.urlToFile(url,path,name);
						if (filepath != null && filepath.length() > 0 ) {
							article.bitmap = AppImage.decodeFile(filepath);
						}
				}
				
			} else {
				suc = false;
			}

		}

		@Override
		public void appDataBuilder() {
		}

		@Override
		public void sendMsg() {
			// The message is sent in every case, even when storage was not mounted; refreshGallery
			// then gives placeholders to items still missing a bitmap.
			suc = true;
			if (suc) {
				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so every
	 * message is handled on the UI thread, where the lists and views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 等待进度条，对话框消除
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String msgstr = msg.getData().getString("msgstr");
			int position = msg.getData().getInt("position");
			int max = msg.getData().getInt("max");
			int progress = msg.getData().getInt("progress");
			switch (msg.what) {
			case UI_REFRESH_YONYOULIST_SUC:// 初始化UI
				refreshUI();
				break;
			case UI_REFRESH_YONYOUGALLERY_SUC: // 初始化UI
				refreshGallery();
				break;
			case UI_REFRESH_YONYOULIST_ISREAD_SUC:
				refreshList();
				break;
			default:
				// A toast appears only for failures that carry a non-empty msgstr, which means
				// only the network thread's failures; the page they asked is asked again next time.
				if (msgstr != null) {
					if (msgstr.length() > 0) {
						AppShow.showToast(mContext,
								"加载失败，请检查网络后重试！", 3000);
						mPno--;
					}
				}
				break;
			}

			// 设置加载更多可见性
			if (mListData != null && mListData.size() > 0) {
				mArticleid = mListData.get(mListData.size() - 1).id;
				mLoadMore.setVisibility(ListView.VISIBLE);
			} else {
				mArticleid = "";
				mLoadMore.setVisibility(ListView.GONE);
			}

		}
	};

}
