/*
 * Shows one contact's name, phone and email for the id in the launching intent's "id" extra, and
 * dials the shown phone number from the dial button. onCreate builds the views and starts one
 * SolutionContactNetThread, which requests business type L4 and keeps the first parsed contact in
 * mContact. The thread then sends a Message to mHandler on the UI thread; code 101 makes refreshUI
 * copy mContact into the text fields, and any other code shows the thread's text as a toast.
 * mContact is written on the background thread and read by refreshData, first with it still null
 * in init and again when the success message is handled.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.ma.common.AppOpenIntent;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;
import com.galnovex.groupclient.R;
import com.galnovex.solution.common.UtilData;
import com.galnovex.solution.database.DBOperator;
import com.galnovex.solution.model.SolutionContact;
import com.galnovex.solution.server.UtilInterface;

import java.util.List;

public class SolutionContactDetail extends Activity {

    /**
     * Passed to the thread as its message code; it stays positive only when at least one contact
     * was parsed.
     */
    public static final int UI_REFRESH_SOLUTION_DETAIL_SUC = 101;
    /**
     * Failure code is the negated success code, -101. No case matches it, so
     * failures reach the default branch.
     */
    public static final int UI_REFRESH_SOLUTION_DETAIL_EXCEPTION = -UI_REFRESH_SOLUTION_DETAIL_SUC;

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

    EditText mNameET;
    EditText mPhoneET;
    EditText mEmailET;
    EditText mZipcodeET;
    EditText mAddressET;

    Button mDialBtn;

    String mQuerykey;

    /**
     * Set from the background thread to the first parsed contact; stays null until a fetch returns
     * at least one, and while null refreshData leaves the fields untouched.
     */
    SolutionContact mContact;

    /**
     * 上下文
     */
    Context mContext;

    SolutionContactNetThread mSolutionContactNetThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.detail_solution_contact);
        mContext = this;
        // May be null without an "id" extra; passed as-is to the request.
        mQuerykey = getIntent().getStringExtra("id");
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
     * 初始化方法
     */
    private void init() {
        initData();
        initView();
        // refreshUI runs first with mContact still null, so the fields start empty; the fetch then
        // runs once per onCreate, not on each resume.
        refreshUI();
        getContactDataFromNet();
    }

    private void initData() {

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 左边导航按钮
        mTitleLeftTV = (TextView) findViewById(com.galnovex.groupclient.R.id.left);
        mTitleLeftTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_back_selector);
        mTitleLeftTV.setVisibility(View.VISIBLE);
        mTitleLeftTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 中间导航文字
        mTitleCenterTV = (TextView) findViewById(com.galnovex.groupclient.R.id.center);
        mTitleCenterTV.setText("详情信息");
        mTitleCenterTV.setGravity(Gravity.CENTER);
        mTitleCenterTV.setTextColor(Color.WHITE);
        mTitleCenterTV.setVisibility(View.VISIBLE);
        mTitleCenterTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 右边导航按钮
        mTitleRightTV = (TextView) findViewById(com.galnovex.groupclient.R.id.right);
        mTitleRightTV
                .setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_text_selector);
        mTitleRightTV.setText("纠错");
        mTitleRightTV.setGravity(Gravity.CENTER);
        mTitleRightTV.setTextColor(Color.WHITE);
        mTitleRightTV.setTextSize(14);
        mTitleRightTV.setVisibility(View.GONE);
        mTitleRightTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mNameET = (EditText) findViewById(com.galnovex.groupclient.R.id.name);
        mPhoneET = (EditText) findViewById(com.galnovex.groupclient.R.id.phone);
        mEmailET = (EditText) findViewById(com.galnovex.groupclient.R.id.email);
        mZipcodeET = (EditText) findViewById(com.galnovex.groupclient.R.id.zipcode);
        mAddressET = (EditText) findViewById(com.galnovex.groupclient.R.id.address);

        mDialBtn = (Button) findViewById(com.galnovex.groupclient.R.id.dial);
        mDialBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever the phone field holds, trimmed; the toast shows only if the field
                // view itself was not found.
                if (mPhoneET != null) {
                    AppOpenIntent.openDial(mContext, mPhoneET.getText()
                            .toString().trim());
                } else {
                    AppShow.showToast(mContext, "联系电话信息有误，无法正常拨打！", 2000);
                }
            }
        });

    }

    private void refreshUI() {
        refreshData();
    }

    /**
     * Copies name, phone and email from mContact into the fields; with mContact null nothing
     * changes.
     */
    private void refreshData() {
        if (mContact != null) {
            mNameET.setText(mContact.name);
            mPhoneET.setText(mContact.phone);
            mEmailET.setText(mContact.email);
        }
    }

    private void getContactDataFromNet() {
        String host = UtilData.getHostServer(mContext)
                + "/UF_MOB_SERVICE_MONITOR/JSON";
        // 线程未创建、空闲(0)或已结束(-1)时才重新请求
        if (mSolutionContactNetThread == null
                || mSolutionContactNetThread.getState() == 0
                || mSolutionContactNetThread.getState() == -1) {
            // A fresh instance each time, so what starts at 101 and result at null; no DB operator
            // is given.
            mSolutionContactNetThread = new SolutionContactNetThread(mHandler,
                    UI_REFRESH_SOLUTION_DETAIL_SUC, host, mQuerykey, null);
            new Thread(mSolutionContactNetThread).start();
        }
    }

    /**
     * Bound to the main thread's looper because the Activity is created there, so refreshUI
     * touches views on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgstr = msg.getData().getString("msgstr");
            msg.getData().getInt("position");
            msg.getData().getInt("max");
            msg.getData().getInt("progress");
            switch (msg.what) {
                // When appDataBuilder ran before sendMsg, mContact already holds the new contact
                // here and refreshData shows it.
                case UI_REFRESH_SOLUTION_DETAIL_SUC:
                    refreshUI();
                    if (msgstr != null && msgstr.length() > 0) {

                    }
                    break;
                default:
                    // Null or empty text is not shown; the thread always sets one of its three
                    // texts.
                    if (msgstr != null && msgstr.length() > 0) {
                        AppShow.showToast(mContext, msgstr, 2000);
                    }
                    break;
            }
        }
    };

    /**
     * 获取联系人详情线程
     */
    class SolutionContactNetThread extends AppThread {

        /**
         * UI-thread handler that receives the result message.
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
        List<SolutionContact> result = null;

        int what;
        String host;

        public SolutionContactNetThread(Handler handler, int what,
                String host, String querykey,
                com.galnovex.solution.database.DBOperator dBOperator) {
            super();
            this.handler = handler;
            this.what = what;
            this.host = host;
            // Business type L4 goes to both the request and the contact parser.
            this.biztype = "L4";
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
            // Same request call as the comment list, differing only in biztype; the raw JSON is
            // kept for appDataBuilder.
            repJson = UtilInterface.galnovexSolutionTypeList(host, biztype,
                    querykey, ts, "100", "0");
        }

        @Override
        public void appDataBuilder() {
            result = UtilInterface.galnovexSolutionContactListParse(repJson,
                    biztype);
            // Only the first parsed contact is used; a null or empty result keeps the previous
            // mContact.
            if (result != null && result.size() > 0) {
                mContact = result.get(0);
            }
        }

        /**
         * Same rule as the comment list, e.g. with what = 101: a null result sends -101 with the
         * failure text, an empty list sends -101 with the no-new-data text, and any contacts send
         * 101 with the success text. getContactDataFromNet builds a new instance per request, so
         * the in-place negation always starts from 101.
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
            // The handler reads this text back from the data Bundle under "msgstr".
            Message msg = new Message();
            msg.what = what;
            msg.getData().putString("msgstr", msgstr);
            handler.sendMessage(msg);
        }

    }

}
