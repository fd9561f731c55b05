/*
 * Shows the comments of one article, whose id arrives in the starting Intent, in two orderings, by
 * time and by praise count, which the user switches between with two icons. Each ordering keeps
 * its own cache list, and the shown list is refilled from the cache of the current sort. Network
 * calls run on new threads built from AppThread subclasses. A page fetch appends to a cache
 * through a Runnable posted to the handler, and every worker reports back with a Message whose
 * what is the success code or its negation. The handler acts on a message only when the sort it
 * carries matches the sort on screen, and paging uses the id of the last cached comment of a sort
 * as the cursor for that sort's next request.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.groupclient.common.UtilData;
import com.galnovex.groupclient.model.GalnovexComment;
import com.galnovex.groupclient.server.UtilInterface;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;
import com.galnovex.ma.widget.GalnovexCommentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalnovexCommentList extends Activity {
	
	// handleMessage: 评论列表-数据获取失败
	public static final int UI_REFRESH_COMMENTLIST_EXCEPTION = -201;
	// handleMessage: 评论列表-数据获取成功
	public static final int UI_REFRESH_COMMENTLIST_SUC = 201;
	
	// handleMessage: 评论发表-发送失败
	public static final int UI_REFRESH_PUBLISHCOMMENT_EXCEPTION = -301;
	// handleMessage: 评论发表-发送成功
	public static final int UI_REFRESH_PUBLISHCOMMENT_SUC = 301;
	

	// handleMessage: 赞+1提交-发送失败
	public static final int UI_REFRESH_ZANAPPLY_EXCEPTION = -401;
	// handleMessage: 赞+1提交-发送成功
	public static final int UI_REFRESH_ZANAPPLY_SUC = 401;
	
	// sort=1 时间排序
	public static final String UI_REFRESH_COMMENTLIST_SORT_TIME = "1";
	// sort=2 赞数排序 
	public static final String UI_REFRESH_COMMENTLIST_SORT_ZAN = "2";
	
	Context mContext;
	
	String mHost;

	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	
	ImageView mZanshu;
	ImageView mTime;
	
	String mArticleId;
	String mArticleTitle;
	/**
	 * Page size, sent as pagecnt with every list request.
	 */
	String mPcnt = "10";
	/**
	 * The sort currently shown. It is compared with the sort carried by each message and decides
	 * which cache refills mListData.
	 */
	String mSort = UI_REFRESH_COMMENTLIST_SORT_TIME;
	/**
	 * Paging cursors: the id of the last comment in each cache, recomputed only by refreshList and
	 * empty while that cache is empty.
	 */
	String mCommentidForTime = "";
	String mCommentidForZan = "";
	
	/**
	 * The list handed to the adapter's constructor. It is cleared and refilled from one of the two
	 * caches instead of being reassigned, so the same object is the one that changes.
	 */
	List<GalnovexComment> mListData;
	List<GalnovexComment> mListDataForTime;
	List<GalnovexComment> mListDataForZan;
	GalnovexCommentListAdapter mListAdapter;

	ListView mListView;
	Button mLoadMore;

	/**
	 * Praise button from the latest zanApply call. A failure message rolls back its label and then
	 * clears the field, and a second zanApply replaces the first button.
	 */
	Button mZan;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Some messages carry no position or sort, and then getInt gives 0 and getString gives
			// null.
			String msgstr = msg.getData().getString("msgstr");
			int pos = msg.getData().getInt("position");
			String msort = msg.getData().getString("sort");
			
			// A message whose sort differs from the one shown is ignored, so results for a list
			// the user has left neither toast nor redraw.
			if(mSort.equals(msort)) {
				switch (msg.what) {
				case UI_REFRESH_COMMENTLIST_EXCEPTION:
					AppShow.showToast(mContext, msgstr, 2000);
					break;
				case UI_REFRESH_COMMENTLIST_SUC:
					if(mSort.equals(msort)) {
						AppShow.showToast(mContext, msgstr, 2000);
						// refreshUI also recomputes both paging cursors from the enlarged caches,
						// so the next load-more continues after the new rows.
						refreshUI();
					}
					break;
				case UI_REFRESH_PUBLISHCOMMENT_EXCEPTION:
					AppShow.showToast(mContext, msgstr, 2000);
					break;
				case UI_REFRESH_PUBLISHCOMMENT_SUC:
					AppShow.showToast(mContext, msgstr, 2000);
					break;
				case UI_REFRESH_ZANAPPLY_EXCEPTION:
					// pos indexes mListData, and the matching sort check means it refers to the
					// same ordering the tapped row came from.
					GalnovexComment yoc = mListData.get(pos);
					mListAdapter.getItem(pos);
					yoc.decrease();
					if(mZan != null) {
						if(yoc.praisenum != null && !"0".equals(yoc.praisenum)) {
							// Counts longer than four characters collapse to one word: praisenum
							// "12345" shows 超级赞, "120" shows 赞120, and null or "0" shows 赞.
							if(yoc.praisenum.length()>"1234".length()) {
								mZan.setText("超级赞");
							} else {
								mZan.setText("赞" + yoc.praisenum);
							}
						} else {
							mZan.setText("赞");
						}
						mZan = null;
					}
					AppShow.showToast(mContext, msgstr, 3000);
					
					break;
				case UI_REFRESH_ZANAPPLY_SUC:
					break;
				default:
					AppShow.showToast(mContext, msgstr, 3000);
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.list_galnovex_comment);
		
		mContext = this;
		
		// put object: 上个页面传过来的值
		Intent cIntent = this.getIntent();
		// Article id sent with every list, publish and praise request and passed on to the
		// comment-writing screen.
		mArticleId = cIntent.getStringExtra("id"); // 要素ID
		mArticleTitle = cIntent.getStringExtra("title");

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
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void init() {
		initData();
		initView();
		
		// refreshUI needs mListView and mLoadMore from initView, and it creates the adapter that
		// the posted merge Runnables later notify, so it must run before the requests start.
		refreshUI();
		
		// Both orderings are fetched up front so that switching sort shows cached rows without
		// waiting. Each request runs on its own thread, so the refreshUI below does not wait for
		// their results.
		getListData(mArticleId, "", mPcnt, UI_REFRESH_COMMENTLIST_SORT_TIME);
		getListData(mArticleId, "", mPcnt, UI_REFRESH_COMMENTLIST_SORT_ZAN);
		
		refreshUI();
	}
	
	private void initData() {
		mHost = UtilData.getHostServer(mContext) 
				+ "/UFService/jryy/commentokey/1";
		
		if(mListData == null) {
			mListData = new ArrayList<GalnovexComment>();
		}
		
		if(mListDataForTime == null) {
			mListDataForTime = new ArrayList<GalnovexComment>();
		}
		
		if(mListDataForZan == null) {
			mListDataForZan = new ArrayList<GalnovexComment>();
		}
	}
	
	private void initView() {
		mTitleLeftTV = (TextView) findViewById(R.id.left); 
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitleCenterTV = (TextView) findViewById(R.id.center); 
		mTitleCenterTV.setText("评论列表");
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
		
		mTitleRightTV = (TextView) findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_discuss_selector);
		mTitleRightTV.setVisibility(View.VISIBLE);
		mTitleRightTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent nIntent = new Intent(mContext, GalnovexCommentApply.class);
				nIntent.putExtra("id", mArticleId);
				startActivity(nIntent);
			}
		});
		
		mZanshu = (ImageView) findViewById(R.id.zan); 
		mTime = (ImageView) findViewById(R.id.time);
		
		// mSort is set first, so the check below always takes the praise-count branch. It
		// highlights the praise icon and refills mListData from mListDataForZan.
		mZanshu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSort = UI_REFRESH_COMMENTLIST_SORT_ZAN;
				if(UI_REFRESH_COMMENTLIST_SORT_TIME.equals(mSort)) {
					mTime.setImageResource(R.drawable.ico_time_sec);
					mZanshu.setImageResource(R.drawable.ico_zanshu);

					mListData.clear();
					mListData.addAll(mListDataForTime);
				} else if(UI_REFRESH_COMMENTLIST_SORT_ZAN.equals(mSort)) {
					mTime.setImageResource(R.drawable.ico_time);
					mZanshu.setImageResource(R.drawable.ico_zanshu_sec);

					mListData.clear();
					mListData.addAll(mListDataForZan);
				}
				
				refreshUI();
			}
		});
		
		mTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mirror of the praise listener: the time branch runs, the time icon is
				// highlighted and mListData is refilled from mListDataForTime.
				mSort = UI_REFRESH_COMMENTLIST_SORT_TIME;
				if(UI_REFRESH_COMMENTLIST_SORT_TIME.equals(mSort)) {
					mTime.setImageResource(R.drawable.ico_time_sec);
					mZanshu.setImageResource(R.drawable.ico_zanshu);

					mListData.clear();
					mListData.addAll(mListDataForTime);
				} else if(UI_REFRESH_COMMENTLIST_SORT_ZAN.equals(mSort)) {
					mTime.setImageResource(R.drawable.ico_time);
					mZanshu.setImageResource(R.drawable.ico_zanshu_sec);

					mListData.clear();
					mListData.addAll(mListDataForZan);
				}
				
				refreshUI();
			}
		});
		
		// The footer button is created in code. Each tap requests the next page of the current
		// sort, and getListData chooses the cursor.
		mLoadMore = new Button(mContext);
		mLoadMore.setText("加载更多");
		mLoadMore.setTextColor(Color.BLACK);
		mLoadMore.setTextSize(18);
		mLoadMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getListData(mArticleId, "", mPcnt, mSort);
			}
		});
		mListView = (ListView) findViewById(R.id.listview);
		mListView.addFooterView(mLoadMore);
	}
	
	private void refreshUI() {
		refreshGallery();
		refreshList();
	}
	
	private void refreshGallery() {
	}
	
	/**
	 * Builds the adapter on the first call and only notifies it afterwards, then updates footer
	 * visibility and both paging cursors.
	 */
	private void refreshList() {
		if(mListData == null) {
			mListData = new ArrayList<GalnovexComment>();
		}
		
		if(mListAdapter == null) {
			mListAdapter = new GalnovexCommentListAdapter(mContext, mListData,
					R.layout.list_galnovex_comment_item);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
			mListAdapter.notifyDataSetInvalidated();
		}
		
		// The load-more footer is hidden while the shown list is empty.
		if(mListData != null && mListData.size() > 0) {
			mLoadMore.setVisibility(View.VISIBLE);
		} else {
			mLoadMore.setVisibility(View.GONE);
		}
		
		if(mListDataForTime != null && mListDataForTime.size() > 0) {
			// With 10 cached rows whose last id is "57", the next request for this sort sends
			// commentid "57".
			mCommentidForTime = mListDataForTime.get(mListDataForTime.size()-1).id;
		} else {
			mCommentidForTime = "";
		}

		if(mListDataForZan != null && mListDataForZan.size() > 0) {
			mCommentidForZan = mListDataForZan.get(mListDataForZan.size()-1).id;
		} else {
			mCommentidForZan = "";
		}
	}
	
	private void getGalleryData() {
		
	}
	
	/**
	 * Sends one praise for a comment on a new thread. pos must index mListData under the current
	 * sort, which the worker records when it is built and returns with its message.
	 */
	public void zanApply(String articleid, String commentid, int pos, Button bzan) {
		String mZapplyHost = UtilData.getHostServer(mContext) + "/UFService/jryy/commentokey/1";
		mZan = bzan;
		Runnable zapply = new ZanApplyThread(mHandler, UI_REFRESH_ZANAPPLY_SUC, mZapplyHost, articleid, commentid, pos);
		new Thread(zapply).start();
	}
	
	/**
	 * Starts one page request for the given sort. The cursor is read from that sort's field, so it
	 * reflects the caches as of the last refreshUI; an unrecognised sort leaves commentid empty.
	 */
	private void getListData(String articleid, String pageno, String pagecnt, String sort) {
		if(mListData == null) {
			mListData = new ArrayList<GalnovexComment>();
		}
		
		if(mListDataForTime == null) {
			mListDataForTime = new ArrayList<GalnovexComment>();
		}
		
		if(mListDataForZan == null) {
			mListDataForZan = new ArrayList<GalnovexComment>();
		}
		
		String mCommentListHost = UtilData.getHostServer(mContext) + "/UFService/jryy/commentlist/1";
		
		String commentid = "";
		if(UI_REFRESH_COMMENTLIST_SORT_TIME.equals(sort)) {
			commentid = mCommentidForTime;
		} else if(UI_REFRESH_COMMENTLIST_SORT_ZAN.equals(sort)) {
			commentid = mCommentidForZan;
		}
		
		// The worker is built with the success code. It appends rows to the cache for its sort,
		// not for mSort, so a page that arrives after a switch still lands in the right cache.
		Runnable commentListGet = new YouyouCommentListThread(mHandler, UI_REFRESH_COMMENTLIST_SUC, mCommentListHost, articleid, commentid, pageno, pagecnt, sort);
		new Thread(commentListGet).start();
	}
	
	private void publishComment(String articleid, String creator, String content) {
		String mPublishCommentHost = UtilData.getHostServer(mContext) + "/UFService/jryy/pubcomment/1";
		Runnable publishComment = new PublishCommentThread(mHandler, UI_REFRESH_PUBLISHCOMMENT_SUC, mPublishCommentHost, articleid, creator, content);
		new Thread(publishComment).start();
	}
	
	/**
	 * Fetches one page. appDataGetter stores the raw response, appDataBuilder parses it into
	 * result and merges the rows when parsing succeeds, and sendMsg reports the outcome together
	 * with the request's sort.
	 */
	class YouyouCommentListThread extends AppThread {
		
        Handler handler;
        int what;
        String host;
        
        String repJson;
        String articleid;
        String commentid;
        String pno;
        String pcnt;
        String sort;

        List<GalnovexComment> result;
        
        public YouyouCommentListThread(Handler handler, int what, String host, String articleid, String commentid, String pno, String pcnt, String sort) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.articleid = articleid;
			this.commentid = commentid;
			this.pno = pno;
			this.pcnt = pcnt;
			this.sort = sort;
			
			this.repJson = null;
			this.result = null;
		}
        
        @Override
        public void appDoBackground() {
        }
        
		@Override
		public void appDataGetter() {
			this.repJson = UtilInterface.galnovexCommentList(host, articleid, commentid, pno, pcnt, sort);
		}

		@Override
		public void appDataBuilder() {
			// A null result marks failure and leaves the caches unchanged.
			this.result = UtilInterface.galnovexCommentListParse(articleid, repJson);
			
			if(result != null) {
				// New rows are appended to the cache for this request's sort, and the shown list
				// is replaced with that cache only while this sort is on screen. Both happen on the
				// UI thread, before the result message, and the adapter is told at once.
				handler.post(new Runnable() {
					public void run() {
						if(UI_REFRESH_COMMENTLIST_SORT_TIME.equals(sort)) {
							mListDataForTime.addAll(result);
							if(sort.equals(mSort)) {
								mListData.clear();
								mListData.addAll(mListDataForTime);
							}
						} else if(UI_REFRESH_COMMENTLIST_SORT_ZAN.equals(sort)) {
							mListDataForZan.addAll(result);
							if(sort.equals(mSort)) {
								mListData.clear();
								mListData.addAll(mListDataForZan);
							}
						}
						mListAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		
        /**
         * what starts as UI_REFRESH_COMMENTLIST_SUC (201). A null result and an empty page both
         * negate it to -201, so only a non-empty page makes the handler call refreshUI.
         */
        public void sendMsg() {
        	String msgstr = null;
        	if(this.result == null) {
        		msgstr = "获取评论失败，请检查网络后重新尝试！";
        		this.what = -this.what;
        	} else if(this.result.size() > 0) { 
				// 获取到数据
				msgstr = "加载成功！";
        	} else {
				
				msgstr = "无最新数据！";
				this.what = -this.what;
			}
        	
    		Message msg = new Message();
			msg.what = this.what;
			msg.getData().putString("msgstr", msgstr);
			msg.getData().putString("sort", sort); // sort=1 时间排序; sort=2 赞数排序
    		
			this.handler.sendMessage(msg);
        }
        
	}
	
	/**
	 * Posts a comment and treats the reply as success only when the first parsed element is E000.
	 */
	class PublishCommentThread extends AppThread {
		
        Handler handler;
        int what;
        String host;
        
        String articleid;
        String content;
        String creator;

        String repJson;
        String[] result;
        
        public PublishCommentThread(Handler handler, int what, String host, String articleid, String creator, String content) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			
			this.articleid = articleid;
			this.creator = creator;
			this.content = content;
			
			this.repJson = null;
			this.result = null;
		}
        
        @Override
        public void appDoBackground() {
        }
        
		@Override
		public void appDataGetter() {
			this.repJson = UtilInterface.publishComment(host, articleid, creator, content);
		}

		@Override
		public void appDataBuilder() {
			// result is the parsed reply split into elements. sendMsg reads it and treats null as
			// a network failure.
			this.result = UtilInterface.publishCommentParse(repJson);
		}
		
        public void sendMsg() {
        	String msgstr = null;
        	if(this.result == null) {
				msgstr = "发表评论失败，请检查网络后重新尝试！";
				this.what = -this.what;
        	} else if(this.result.length > 0 && "E000".equals(result[0])) { // 获取到数据
				msgstr = "发表评论成功！";
			} else {
				// On failure the parsed elements are shown: one element is appended as is, two as
				// first:second, and with more than two only the generic text appears.
				if(this.result.length == 1) {
					msgstr = "发表评论失败，请重新提交！\n" + result[0];
					this.what = -this.what;
				} else if(this.result.length == 2) {
					msgstr = "发表评论失败，请重新提交！\n" + result[0] +":"+ result[1];
					this.what = -this.what;
				} else {
					msgstr = "发表评论失败，请重新提交！";
					this.what = -this.what;
				}

			}
    		Message msg = new Message();
			msg.what = this.what;
			msg.getData().putString("msgstr", msgstr);
    		
			this.handler.sendMessage(msg);
        }
        
	}
	
	/**
	 * Sends one praise and reports the outcome with the row position and the sort the tap was made
	 * under.
	 */
	class ZanApplyThread extends AppThread {
		
        Handler handler;
        int what;
        String host;
        
        String repJson;
        String[] result;
        
        String articleid;
        String commentid;
        int position;
        /**
         * The field initializer runs when zanApply builds the worker on the UI thread, so sort
         * records the ordering of the tapped row, not the one shown when the reply arrives.
         */
        String sort = mSort;

        public ZanApplyThread(Handler handler, int what, String host, String articleid, String commentid, int pos) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			
			this.articleid = articleid;
			this.commentid = commentid;
			this.position = pos;
			
			this.repJson = null;
			this.result = null;
		}
        
        @Override
        public void appDoBackground() {
        }
        
		@Override
		public void appDataGetter() {
			this.repJson = UtilInterface.praiseComment(host, articleid, commentid);
		}

		@Override
		public void appDataBuilder() {
			this.result = UtilInterface.praiseCommentParse(repJson);
		}
		
        /**
         * Same result rule as the publish worker. Success keeps 401, which the handler ignores,
         * and any failure becomes -401, which makes the handler roll back the row's count and
         * button label.
         */
        public void sendMsg() {
        	String msgstr = null;
        	
        	if(this.result == null) {
				msgstr = "赞+1提交失败，请检查网络后重新尝试！";
				this.what = -this.what;
        	} else if(this.result.length > 0 && "E000".equals(result[0])) { // 获取到数据
				msgstr = "赞+1提交成功！";
			} else {
				if(this.result.length == 1) {
					msgstr = "赞+1提交失败，请重新提交！\n" + result[0];
					this.what = -this.what;
				} else if(this.result.length == 2) {
					msgstr = "赞+1提交失败，请重新提交！\n" + result[0] +":"+ result[1];
					this.what = -this.what;
				} else {
					msgstr = "赞+1提交失败，请重新提交！";
					this.what = -this.what;
				}

			}
        	
    		Message msg = new Message();
			msg.what = this.what;
			msg.getData().putString("msgstr", msgstr);
			// The position goes back to the handler so it can find the comment whose count is
			// rolled back.
			msg.getData().putInt("position", position);
			msg.getData().putString("sort", sort);
    		
			this.handler.sendMessage(msg);
        }
        
	}
}
