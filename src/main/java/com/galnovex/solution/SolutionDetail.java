/*
 * Shows the detail screen for one solution, chosen by the solution type passed in the
 * "solutiontype" extra. It binds the views over a blank GalnovexSolution and, when the network is
 * up, starts SolutionDetailNetThread. That thread copies the parsed reply into the shared
 * mGalnovexSolution, and its appDoBackground starts the top-image thread and the case thread. Each
 * worker reports to mHandler with a message code, and the handler redraws the gallery, the text
 * and the resource list on the UI thread. The buttons and list rows read the same shared object,
 * either to download its files into per-solution folders or to open the comment and contact
 * screens with its id.
 */
package com.galnovex.solution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.downloader.service.Downloader;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppImage;
import com.galnovex.ma.common.AppNet;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;
import com.galnovex.groupclient.R;
import com.galnovex.solution.common.UtilData;
import com.galnovex.solution.database.DBOperator;
import com.galnovex.solution.model.SolutionResource;
import com.galnovex.solution.model.GalnovexSolution;
import com.galnovex.solution.model.GalnovexSolutionType;
import com.galnovex.solution.server.UtilInterface;
import com.galnovex.solution.widget.SolutionResourceListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Worker threads write into mGalnovexSolution and the UI thread reads it; each worker builds a
 * Message and hands it to mHandler with sendMessage.
 */
public class SolutionDetail extends Activity {

	Context mContext;
	GalnovexSolutionType mGalnovexSolutionType;
	GalnovexSolution mGalnovexSolution;

	int screenWidth;
	int screenHeight;

	String mHost;
	String mType;
	String mIconPath;
	String mGalleryPath;

	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;

	ImageView mGallery;
	TextView mSchemeTitleTV;
	TextView mSchemeDescribeTV;
	ListView mListView;
	SolutionResourceListAdapter mListAdapter;
	Button mDownloadBtn;
	Button mCaseBtn;
	Button mDiscussBtn;
	Button mContactBtn;

	/**
	 * Each negative code is the failure form of the positive one, because sendMsg negates what on
	 * failure: 101 becomes -101 and lands in the handler's default branch.
	 */
	public final static int UI_REFRESH_SOLUTION_DETAIL_SUC = 101;
	public final static int UI_REFRESH_SOLUTION_DETAIL_EXCEPTION = -101;
	public final static int UI_REFRESH_SOLUTION_GALLERY_SUC = 1101;
	public final static int UI_REFRESH_SOLUTION_GALLERY_EXCEPTION = -1101;

	SolutionDetailNetThread mSolutionDetailNetThread;
	SolutionCaseNetThread mSolutionCaseNetThread;
	DBOperator mDBOperator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_solution);
		mContext = this;

		// screenWidth later sets the gallery height to half the screen width.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// 获取方案类型参数
		Intent intent = this.getIntent();
		// This extra must be present: SolutionDetailNetThread's constructor reads its nexttype and
		// id, so a missing extra would throw a NullPointerException there.
		mGalnovexSolutionType = intent
				.getParcelableExtra("solutiontype");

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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Views must be bound before refreshUI, and the fetch starts last because its threads write
	 * into mGalnovexSolution, which initData creates.
	 */
	private void init() {
		initData();
		initView();
		refreshUI();
		getListData();
	}

	/**
	 * Starts with an empty model so refreshUI and the click handlers have an object to read before
	 * any reply arrives.
	 */
	private void initData() {
		mGalnovexSolution = new GalnovexSolution();
	}

	/**
	 * Binds the title bar, the image, the two texts, the resource list and four buttons. The
	 * handlers read mGalnovexSolution when clicked, not when bound, so they see whatever the
	 * worker threads have filled in by then.
	 */
	private void initView() {
		mTitleLeftTV = (TextView) findViewById(com.galnovex.groupclient.R.id.left);
		mTitleLeftTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(TextView.VISIBLE);
		mTitleLeftTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTitleCenterTV = (TextView) findViewById(com.galnovex.groupclient.R.id.center);
		mTitleCenterTV.setText("方案详情");
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setVisibility(TextView.VISIBLE);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		mTitleRightTV = (TextView) findViewById(com.galnovex.groupclient.R.id.right);
		mTitleRightTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_refresh_selector);
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setTextSize(14.0f);
		mTitleRightTV.setVisibility(TextView.VISIBLE);
		// Refresh re-runs the fetch, but getListDataFromNet starts a new detail thread only when
		// the previous one is absent, stopped or failed.
		mTitleRightTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getListData();
			}
		});

		// Gallery
		mGallery = (ImageView) findViewById(com.galnovex.groupclient.R.id.gallery);

		// Scheme title
		mSchemeTitleTV = (TextView) findViewById(com.galnovex.groupclient.R.id.schemetitle);

		// Scheme describe
		mSchemeDescribeTV = (TextView) findViewById(com.galnovex.groupclient.R.id.describe);

		// list
		mListView = (ListView) findViewById(com.galnovex.groupclient.R.id.doclist);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// The row object comes from the adapter, so it belongs to the resource list most
				// recently handed to refreshList.
				SolutionResource sr = (SolutionResource) parent
						.getAdapter().getItem(position);

				// 文件保存到本地的路径
				String path = "/galnovex/galnovex/solution/detail/"
						+ mGalnovexSolution.id + "/res/";
				// A null or empty url shows the not-found toast and starts no download.
				if (sr.url != null && sr.url.length() > 0) {
					AppShow.showToast(mContext, "方案资源下载中...请稍候", 10000);

					Downloader fd = new Downloader();
					fd.getFile(mContext, path, sr.url);
				} else {
					AppShow.showToast(mContext, "获取失败，文件不存在！", 3000);
				}
			}
		});

		// more
		mDownloadBtn = (Button) findViewById(com.galnovex.groupclient.R.id.product);
		mCaseBtn = (Button) findViewById(com.galnovex.groupclient.R.id.mycase);
		mDiscussBtn = (Button) findViewById(com.galnovex.groupclient.R.id.discuss);
		mContactBtn = (Button) findViewById(com.galnovex.groupclient.R.id.contact);

		mDownloadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 文件保存到本地的路径
				String path = "/galnovex/galnovex/solution/detail/"
						+ mGalnovexSolution.id + "/doc/";
				// solutionUrl is copied in by the detail thread, so before that reply arrives this
				// falls to the no-file toast.
				if (mGalnovexSolution.solutionUrl != null
						&& mGalnovexSolution.solutionUrl.length() > 0) {
					AppShow.showToast(mContext, "方案文件下载中...请稍候", 10000);

					Downloader fd = new Downloader();
					fd.getFile(mContext, path, mGalnovexSolution.solutionUrl);
				} else {
					AppShow.showToast(mContext, "无方案文件！", 3000);
				}
			}
		});
		mCaseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 文件保存到本地的路径
				String path = "/galnovex/galnovex/solution/detail/"
						+ mGalnovexSolution.id + "/case/";
				// caseUrl is set only by the case thread, and only from the first case in its
				// result.
				if (mGalnovexSolution.caseUrl != null
						&& mGalnovexSolution.caseUrl.length() > 0) {
					AppShow.showToast(mContext, "案例文件下载中...请稍候", 10000);
					Downloader fd = new Downloader();
					fd.getFile(mContext, path, mGalnovexSolution.caseUrl);
				} else {
					AppShow.showToast(mContext, "此方案无案例文件！", 3000);
				}
			}
		});
		mDiscussBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The comment screen receives the solution id that the detail reply copied in.
				Intent intent = new Intent(mContext, SolutionCommentList.class);
				intent.putExtra("id", mGalnovexSolution.id);
				startActivity(intent);
			}
		});
		mContactBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SolutionContactDetail.class);
				intent.putExtra("id", mGalnovexSolution.id);
				startActivity(intent);
			}
		});

	}

	/**
	 * Guards against a null model so refreshGallery and refreshDetail always have an object to
	 * read.
	 */
	private void refreshUI() {
		mTitleCenterTV.setText("方案详情");

		if (mGalnovexSolution == null) {
			mGalnovexSolution = new GalnovexSolution("", "", "", "", null, "", "");
		}

		refreshGallery();

		refreshDetail();
	}

	/**
	 * The image stays hidden until a bitmap exists. Once one does, it is stretched with FIT_XY to
	 * the full width and half the screen width in height; for a 1080-pixel-wide screen that is
	 * 540. The cast requires the image's parent to be a LinearLayout.
	 */
	private void refreshGallery() {
		if (mGalnovexSolution == null || mGalnovexSolution.topimageBitmap == null) {
			mGallery.setVisibility(View.GONE);
		} else {
			mGallery.setImageBitmap(mGalnovexSolution.topimageBitmap);
			mGallery.setScaleType(ScaleType.FIT_XY);
			mGallery.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGallery
					.getLayoutParams();
			lp.height = screenWidth / 2;
			mGallery.setLayoutParams(lp);
		}
	}

	/**
	 * Swaps a null resource list for an empty one so the adapter always gets a list, then builds a
	 * new adapter on each call.
	 */
	private void refreshList() {
		if (mGalnovexSolution.resources == null) {
			mGalnovexSolution.resources = new ArrayList<SolutionResource>();
		}
		// The adapter is built around the list shown now: a later detail reply assigns a new list.
		mListAdapter = new SolutionResourceListAdapter(mContext,
				mGalnovexSolution.resources,
				com.galnovex.groupclient.R.layout.list_solution_resource_item);
		mListView.setAdapter(mListAdapter);
	}

	/**
	 * Shows the name and body that the detail thread copied into the shared model.
	 */
	private void refreshDetail() {
		mSchemeTitleTV.setText(mGalnovexSolution.name);
		mSchemeDescribeTV.setText(mGalnovexSolution.body);
	}

	/**
	 * Created as a field of the activity, so it is bound to the UI thread's looper; every view
	 * update requested by the workers runs here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String msgstr = msg.getData().getString("msgstr");
			int position = msg.getData().getInt("position");
			int max = msg.getData().getInt("max");
			int progress = msg.getData().getInt("progress");

			// Success codes redraw without a toast; negative codes and any other value fall to
			// default and toast the msgstr. For example, a failed detail fetch sends -101 with a
			// network-failure text.
			switch (msg.what) {
			case UI_REFRESH_SOLUTION_GALLERY_SUC:
				refreshGallery();
				break;
			case UI_REFRESH_SOLUTION_DETAIL_SUC:
				refreshDetail();
				refreshList();
				break;
			default:
				// The gallery thread sends no msgstr, so its message never produces a toast.
				if (msgstr != null && msgstr.length() > 0) {
					AppShow.showToast(mContext, msgstr, 2000);
				}
				break;
			}
		}
	};

	private void getGalleryData() {
	}

	private void openAirticleDetail(GalnovexSolutionType solutiontype) {
	}

	/**
	 * Without network nothing is requested and no message is sent, so the screen keeps its current
	 * content.
	 */
	private void getListData() {
		if (AppNet.isAvailable(mContext)) {
			getListDataFromNet();
		}
	}

	// 方案下相应资源数据
	private void getListDataFromNet() {
		// The request endpoint is the configured host server plus a fixed service path.
		String host = UtilData.getHostServer(mContext) + "/UF_MOB_SERVICE_MONITOR/JSON";

		// 线程未创建、已停止(0)或已失败(-1)时才重新启动
		if (mSolutionDetailNetThread == null
				|| mSolutionDetailNetThread.getState() == 0
				|| mSolutionDetailNetThread.getState() == -1) {
			mSolutionDetailNetThread = new SolutionDetailNetThread(mHandler,
					UI_REFRESH_SOLUTION_DETAIL_SUC, host, mGalnovexSolutionType,
					mDBOperator);
			new Thread(mSolutionDetailNetThread).start();
		}
	}

	// 方案摘要的topimage
	private void getImageData() {
		// Reads topimageurl, which the detail thread's appDataBuilder assigns. With a null or
		// empty url the filename stays null.
		String url = mGalnovexSolution.topimageurl;
		String filename = null;
		if (url != null && url.length() > 0) {
			try {
				filename = url.substring(url.lastIndexOf("/") + 1, url.length());
			} catch (Exception e) {
				e.printStackTrace();
				filename = "ico_" + mGalnovexSolution.id + "_.temp";
			}
		}
		String path = "/galnovex/galnovex/solution/detail/" + mGalnovexSolution.id
				+ "/top/";
		getTopImage(url, path, filename, mGalnovexSolution);
	}

	// topimage
	class YouyouImageThread extends AppThread {
		int what;
		Handler handler;
		String host;
		GalnovexSolution article;
		String url;
		String name;
		String path;
		String filepath;
		boolean suc;

		public YouyouImageThread(Handler handler, int what, String host, String url, String path,
				String name, GalnovexSolution article) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.url = url;
			this.path = path;
			this.name = name;
			this.article = article;

			suc = false;
		}

		// 获取数据
		public void appDataGetter() {
			// 判断sd卡是否存在
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				// 文件保存
				filepath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + path + name;
				// 判断本地图片是否已下载
				File file = new File(filepath);
				// An existing file is reused without checking that it is complete. Otherwise the
				// path that urlToFile returns replaces filepath.
				if (!file.exists()) {
					// 从网络上获取文件
					filepath = AppIO.urlToFile(url, path, name);
				}
			} else {
				filepath = null;
			}
			// Success means a non-empty local path exists; an unmounted card or a null or empty
			// download result counts as failure.
			if (filepath != null && filepath.length() > 0) {
				suc = true;
			} else {
				suc = false;
			}
		}

		// 构建数据
		public void appDataBuilder() {
			if (suc) {
				// article is the activity's mGalnovexSolution, so the handler's refreshGallery
				// picks up this bitmap.
				article.topimageBitmap = AppImage.decodeFile(filepath);
			}
		}

		// 发送消息
		public void sendMsg() {
			// A failed image load sends nothing, so the gallery simply stays hidden.
			if (suc) {
				// Handle message
				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}

		public void appDoBackground() {
		}
	}

	/**
	 * Starts a fresh thread on every call, with no check for a load already running, unlike the
	 * detail and case fetches.
	 */
	private void getTopImage(String url, String path, String name,
			GalnovexSolution article) {
		YouyouImageThread thread = new YouyouImageThread(mHandler,
				UI_REFRESH_SOLUTION_GALLERY_SUC, mHost, url, path, name, article);
		new Thread(thread).start();
	}
	
	// 方案案例
	private void getCaseDataFromNet() {
		// Uses the detail success code, so a successful case fetch also redraws the detail text
		// and rebuilds the resource list.
		String host = UtilData.getHostServer(mContext) + "/UF_MOB_SERVICE_MONITOR/JSON";
		// 线程未创建、已停止(0)或已失败(-1)时才重新启动
		if (mSolutionCaseNetThread == null
				|| mSolutionCaseNetThread.getState() == 0
				|| mSolutionCaseNetThread.getState() == -1) {
			mSolutionCaseNetThread = new SolutionCaseNetThread(mHandler,
					UI_REFRESH_SOLUTION_DETAIL_SUC, host, mGalnovexSolutionType,
					mDBOperator);
			new Thread(mSolutionCaseNetThread).start();
		}
	}

	// 方案摘要的资源信息(方案，案例)
	class SolutionDetailNetThread extends AppThread {
		Handler handler;
		int what;
		String host;
		GalnovexSolutionType galnovexSolutionType;
		String biztype;
		String querykey;
		String ts;
		DBOperator DBOperator;

		// in/out
		String repJson;

		// out
		GalnovexSolution result;

		public SolutionDetailNetThread(Handler handler, int what, String host,
				GalnovexSolutionType galnovexSolutionType, DBOperator dbOperator) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.galnovexSolutionType = galnovexSolutionType;
			// The request's business type is the type's nexttype, and the query key is the type's
			// id. The key is also used for parsing and for the database delete.
			this.biztype = this.galnovexSolutionType.nexttype;
			this.querykey = this.galnovexSolutionType.id;
			this.ts = "";
			this.DBOperator = dbOperator;

			this.repJson = null;

			this.result = null;
		}

		public void appDataGetter() {
			repJson = UtilInterface.galnovexSolutionDetail(
					host, biztype, querykey, ts);
		}

		public void appDataBuilder() {
			// A null result means the parse failed. Any non-null result is copied into the model,
			// even one with an empty id.
			result = UtilInterface.galnovexSolutionDetailParse(repJson,
					this.querykey);
			if (result == null) {
			} else {
				// Fields are copied onto the existing object instead of replacing it, so the
				// listeners and image thread keep their reference and caseUrl and topimageBitmap
				// survive.
				mGalnovexSolution.id = result.id;
				mGalnovexSolution.name = result.name;
				mGalnovexSolution.body = result.body;
				mGalnovexSolution.solutionUrl = result.solutionUrl;
				mGalnovexSolution.parentid = result.parentid;
				mGalnovexSolution.topimageurl = result.topimageurl;
				mGalnovexSolution.resources = result.resources;
			}
		}

		/**
		 * There are three outcomes: null gives a failure text, a non-empty id gives success, and
		 * anything else gives a no-new-data text. Both non-success outcomes send the negated code.
		 */
		public void sendMsg() {
			String msgstr;
			if (result == null) {
				msgstr = "获取方案详情失败，请检查网络后重新尝试！";
				what = -what;
			} else if (result != null && result.id != null
					&& result.id.length() > 0) {
				msgstr = "加载成功！";
			} else {
				msgstr = "无最新数据！";
				what = -what;
			}

			// Handle message
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}

		public void appDoBackground() {
			// 获取方案摘要的topimage
			getImageData();
			
			getCaseDataFromNet();

			// check result & dbOperator is OK then save the data to db
			if (result != null && result.id != null && result.id.length() > 0
					&& this.DBOperator != null) {
				// The insert sits in finally, so it runs even when the delete throws; an exception
				// from the insert itself is not caught here.
				try {
					this.DBOperator.deleteGalnovexSolutionType(this.querykey);
					// delete the old data and link;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// add the new data and link
					this.DBOperator.insertGalnovexSolution(result);
				}
			}
		}
	}
	
	// 方案案例
	class SolutionCaseNetThread extends AppThread {
		Handler handler;
		int what;
		String host;
		GalnovexSolutionType galnovexSolutionType;
		String biztype;
		String querykey;
		String ts;
		DBOperator DBOperator;

		// in/out
		String repJson;

		// out
		List<GalnovexSolution> result;

		public SolutionCaseNetThread(Handler handler, int what, String host,
				GalnovexSolutionType galnovexSolutionType, DBOperator dbOperator) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.galnovexSolutionType = galnovexSolutionType;
			// The business type is fixed at "L2", while the query key is the solution type's id.
			this.biztype = "L2";
			this.querykey = this.galnovexSolutionType.id;
			this.ts = "";
			this.DBOperator = dbOperator;

			this.repJson = null;

			this.result = null;
		}

		public void appDataGetter() {
			repJson = UtilInterface.galnovexSolutionTypeList(
					host, biztype, querykey, ts, "100", "0");
		}

		public void appDataBuilder() {
			result = UtilInterface.galnovexSolutionCaseListParse(repJson,
					this.biztype);
			if (result == null) {
			} else if (result != null && result.size()>0) {
				// An empty list leaves caseUrl untouched, so the case button keeps showing its
				// no-file toast.
				mGalnovexSolution.caseUrl = result.get(0).caseUrl;
			}
		}

		/**
		 * A null list gives a failure text, a non-empty list gives success, and an empty list
		 * gives no-new-data; the last two differ only in whether the code is negated.
		 */
		public void sendMsg() {
			String msgstr;
			if (result == null) {
				msgstr = "获取案例失败，请检查网络后重新尝试！";
				what = -what;
			} else if (result != null && result.size() > 0) {
				msgstr = "加载成功！";
			} else {
				msgstr = "无最新数据！";
				what = -what;
			}

			// Handle message
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}

		/**
		 * The case url is written to the database only when at least one case came back and a
		 * DBOperator was supplied.
		 */
		public void appDoBackground() {
			// check result & dbOperator is OK then save the data to db
			if (result != null && result.size()>0
					&& this.DBOperator != null) {
				try {
					// Depends on mGalnovexSolution.id having been filled in by the detail thread,
					// which starts this fetch.
					this.DBOperator.updateSolutionCase(mGalnovexSolution.caseUrl, mGalnovexSolution.id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
