/*
 * Shows the comments for the item whose id arrives in the launching intent's "id" extra, and opens
 * SolutionCommentApply for the same id from the right title button. Each onResume starts a
 * background SolutionCommmentNetThread unless one is still busy. That thread fetches JSON for
 * business type L3, parses it, and posts the parsed list into the shared mListData on the UI
 * thread. It then sends a Message to mHandler: code 201 makes refreshUI update the list and
 * footer, while the negated code -201 shows a toast. mListData and mListAdapter are created in
 * onCreate before any fetch, and the thread's posted code relies on both existing.
 */
package com.galnovex.solution;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.groupclient.R;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;
import com.galnovex.solution.common.UtilData;
import com.galnovex.solution.database.DBOperator;
import com.galnovex.solution.model.SolutionComment;
import com.galnovex.solution.server.UtilInterface;
import com.galnovex.solution.widget.SolutionCommentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SolutionCommentList extends Activity {

    /**
     * Passed to the thread as its message code; sendMsg keeps it positive only when at least one
     * comment was parsed.
     */
    public static final int UI_REFRESH_COMMENTLIST_SUC = 201;
    /**
     * Failure code is the negated success code, -201. sendMsg() negates `what`, so
     * failed and empty loads arrive here.
     */
    public static final int UI_REFRESH_COMMENTLIST_EXCEPTION = -UI_REFRESH_COMMENTLIST_SUC;

    /**
     * 左边文字按钮
     */
    TextView mTitleLeftTV;
    /**
     * 中间文字按钮
     */
    TextView mTitleCenterTV;
    /**
     * 右边文字按钮
     */
    TextView mTitleRightTV;
    /**
     * 列表
     */
    ListView mListView;

    /**
     * 列表适配器
     */
    SolutionCommentListAdapter mListAdapter;

    /**
     * Backing list handed to the adapter; the same instance is refilled in place, so replacing it
     * after the adapter is built would leave the adapter showing the old list.
     */
    List<SolutionComment> mListData;

    /**
     * 服务器请求地址
     */
    String mHost;

    String mQuerykey;

    int mPno = 0;
    String mPcnt = "20";

    /**
     * 上下文
     */
    Context mContext;

    Button mLoadMore;

    Button mZan;

    /**
     * Last fetch started, kept so getCommentDataFromNet can skip starting another while this one
     * is still running.
     */
    SolutionCommmentNetThread mSolutionCommmentNetThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_solution_comment);
        mContext = this;
        // May be null if the launcher set no "id" extra; it is passed as-is to the request and to
        // SolutionCommentApply.
        mQuerykey = getIntent().getStringExtra("id");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than only in onCreate reloads the comments every time the screen
        // comes back to the front, such as on returning from SolutionCommentApply.
        getCommentDataFromNet();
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
     * 初始化方法
     */
    private void init() {
        // Order matters: initData creates mListData and initView finds mListView and builds the
        // footer, and refreshUI needs both to create the adapter.
        initData();
        initView();
        refreshUI();
    }

    private void initData() {
        // 服务器请求地址
        mHost = UtilData.getHostServer(mContext)
                + "/UF_MOB_SERVICE_MONITOR/JSON";
        if (mListData == null) {
            mListData = new ArrayList<SolutionComment>();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 左边导航按钮
        mTitleLeftTV = (TextView) findViewById(R.id.left);
        mTitleLeftTV
                .setBackgroundResource(R.drawable.title_btn_back_selector);
        mTitleLeftTV.setVisibility(View.VISIBLE);
        mTitleLeftTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 中间导航文字
        mTitleCenterTV = (TextView) findViewById(R.id.center);
        mTitleCenterTV.setText("评论列表");
        mTitleCenterTV.setGravity(Gravity.CENTER);
        mTitleCenterTV.setTextColor(Color.WHITE);
        mTitleCenterTV.setVisibility(View.VISIBLE);
        mTitleCenterTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 右边导航按钮
        mTitleRightTV = (TextView) findViewById(R.id.right);
        mTitleRightTV
                .setBackgroundResource(R.drawable.title_btn_discuss_selector);
        mTitleRightTV.setVisibility(View.VISIBLE);
        mTitleRightTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reply screen with the same id extra this screen was started with.
                Intent intent = new Intent(mContext, SolutionCommentApply.class);
                intent.putExtra("id", mQuerykey);
                startActivity(intent);
            }
        });

        mLoadMore = new Button(mContext);
        mLoadMore.setText("加载更多");
        mLoadMore.setTextColor(Color.BLACK);
        mLoadMore.setTextSize(18f);
        mLoadMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 列表数据
        mListView = (ListView) findViewById(R.id.listview);
        // The footer is added here, before refreshList first calls setAdapter, which older
        // ListView versions require for footers to appear.
        mListView.addFooterView(mLoadMore);
    }

    private void refreshUI() {
        refreshGallery();
        refreshList();
    }

    private void refreshGallery() {

    }

    /**
     * Builds the adapter on the first call and binds it to mListView; later calls only notify it,
     * since mListData is the very list the adapter holds. The load-more footer is shown only while
     * the list has at least one comment.
     */
    private void refreshList() {
        if (mListData == null) {
            mListData = new ArrayList<SolutionComment>();
        }
        if (mListAdapter == null) {
            mListAdapter = new SolutionCommentListAdapter(this, mListData,
                    R.layout.list_solution_comment_item);
            mListView.setAdapter(mListAdapter);
        } else {
            // Invalidating and then notifying makes the ListView drop its rows and redraw them
            // from the current mListData.
            mListAdapter.notifyDataSetInvalidated();
            mListAdapter.notifyDataSetChanged();
        }
        if (mListData != null && mListData.size() > 0) {
            mLoadMore.setVisibility(View.VISIBLE);
        } else {
            mLoadMore.setVisibility(View.GONE);
        }
    }

    private void getGalleryData() {

    }

    private void getCommentDataFromNet() {
        String host = UtilData.getHostServer(mContext)
                + "/UF_MOB_SERVICE_MONITOR/JSON";
        // 线程未创建、空闲(0)或已结束(-1)时才重新请求
        if (mSolutionCommmentNetThread == null
                || mSolutionCommmentNetThread.getState() == 0
                || mSolutionCommmentNetThread.getState() == -1) {
            // A fresh instance per request, so its what starts at 201 and its result at null; no
            // DB operator is given.
            mSolutionCommmentNetThread = new SolutionCommmentNetThread(
                    mHandler, UI_REFRESH_COMMENTLIST_SUC, host, mQuerykey, null);
            new Thread(mSolutionCommmentNetThread).start();
        }
    }

    /**
     * Created with the Activity on the main thread, so both handleMessage and the thread's posted
     * Runnable run on the UI thread in queue order; when appDataBuilder runs before sendMsg, the
     * list swap is queued first and refreshUI sees the new data.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgstr = msg.getData().getString("msgstr");
            msg.getData().getInt("position");
            msg.getData().getString("sort");
            switch (msg.what) {
                // Failed or empty load: shows the thread's text for 2000 ms and does not refresh.
                case UI_REFRESH_COMMENTLIST_EXCEPTION:
                    AppShow.showToast(mContext, msgstr, 2000);
                    break;
                case UI_REFRESH_COMMENTLIST_SUC:
                    // The new comments were already copied in by the posted Runnable; refreshUI
                    // updates adapter state and footer visibility.
                    refreshUI();
                    break;
                default:
                    // Any other code, which this screen's thread never sends, gets a longer 3000
                    // ms toast.
                    AppShow.showToast(mContext, msgstr, 3000);
                    break;
            }
        }
    };

    /**
     * 获取评论列表线程
     */
    class SolutionCommmentNetThread extends AppThread {

        /**
         * UI-thread handler that receives both the posted list swap and the result message.
         */
        Handler handler;
        /**
         * 对象类型
         */
        String biztype;
        /**
         * 搜索关键字
         */
        String querykey;
        String ts;

        DBOperator DBOperator;

        String repJson = null;
        List<SolutionComment> result = null;

        /**
         * Starts as the success code and is negated by sendMsg on a null or empty result.
         */
        int what;
        String host;

        public SolutionCommmentNetThread(Handler handler, int what,
                String host, String querykey,
                com.galnovex.solution.database.DBOperator dBOperator) {
            super();
            this.handler = handler;
            this.what = what;
            this.host = host;
            // Business type L3 is sent with the request and also given to the parser.
            this.biztype = "L3";
            this.querykey = querykey;
            this.ts = "";
            this.DBOperator = dBOperator;
            this.repJson = null;
            this.result = null;
        }

        @Override
        public void appDoBackground() {
        }

        @Override
        public void appDataGetter() {
            // Keeps the raw response for appDataBuilder; the last two arguments are fixed strings.
            repJson = UtilInterface.galnovexSolutionTypeList(host, biztype,
                    querykey, ts, "100", "0");
        }

        @Override
        public void appDataBuilder() {
            result = UtilInterface.galnovexSolutionCommentListParse(repJson,
                    biztype);
            // The list is cleared only when new comments arrive, so a failed or empty response
            // keeps what is already shown. It is changed in place on the UI thread, so the adapter
            // keeps the same reference and is told at once.
            if (result != null && result.size() > 0) {
                handler.post(new Runnable() {
                    public void run() {
                        mListData.clear();
                        mListData.addAll(result);
                        mListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Picks the code and text from result, e.g. with what = 201: a null result sends -201 with
         * the failure text, an empty list sends -201 with the no-new-data text, and three comments
         * send 201 with the success text. The negation changes the field itself;
         * getCommentDataFromNet builds a new instance per request, so each one starts from 201.
         */
        @Override
        public void sendMsg() {
            String msgstr = null;
            if (result == null) {
                msgstr = "获取案例失败，请检查网络后重新尝试！";
                what = -what;
            } else {
                if (result != null && result.size() > 0) {
                    msgstr = "加载成功！";
                } else {
                    msgstr = "无最新数据！";
                    what = -what;
                }
            }
            // The text travels in the message's data Bundle under "msgstr", which handleMessage
            // reads back.
            Message msg = new Message();
            msg.what = what;
            msg.getData().putString("msgstr", msgstr);
            handler.sendMessage(msg);
        }

    }
}
