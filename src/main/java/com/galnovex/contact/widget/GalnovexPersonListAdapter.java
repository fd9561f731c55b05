/*
 * Binds a list of GalnovexPerson records to rows inflated from a caller-given layout, reusing row
 * views through a ViewHolder stored in each view's tag. Each bound row shows the person's name,
 * department, company, mobile, office phone and email, and has an operation panel whose visibility
 * follows the record's isshow flag. getView records each position's panel in a map. open() uses
 * that map, together with the last opened position, to hide the previously opened panel and reveal
 * the new one. The panel's three buttons dial, send a text, or open a further menu of email, copy,
 * card sending and contact import.
 */
package com.galnovex.contact.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.contact.common.ManagerContact;
import com.galnovex.contact.model.GalnovexPerson;
import com.galnovex.groupclient.R;
import com.galnovex.ma.common.AppOpenIntent;
import com.galnovex.ma.common.AppShow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalnovexPersonListAdapter extends BaseAdapter
{
    /**
     * Context used for inflation, dialogs, toasts, the clipboard service and every AppOpenIntent
     * call.
     */
    Context mContext;

    //数据
    private List<GalnovexPerson> mData = null;

    //Item布局
    int mResource;

    /**
     * Position opened by the previous open() call, -1 before any call; open() clears that record's
     * flag and hides its panel.
     */
    int last = -1;
    /**
     * Position requested by the latest open() call.
     */
    int cur = -1;
    LayoutInflater mInflater;

    //视图集合
    Map<Integer, View> views;

    /**
     * The caller's list reference is kept as is, so it is the list that getCount, getItem and
     * getView read from then on.
     */
    public GalnovexPersonListAdapter(Context context, List<GalnovexPerson> data, int resource)
    {
        mContext = context;
        mData = data;
        mResource = resource;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        views = new HashMap<Integer, View>();
    }

    /**
     * Moves the expanded state to positon: the previous record's isshow is cleared and the new
     * one's set, then the stored panels are hidden and shown to match, and positon becomes last.
     * Each step is wrapped separately, so one failing does not stop the rest. For example, with
     * last = -1, open(3) fails on mData.get(-1) and views.get(-1) yields null, yet record 3 is
     * still flagged and its panel shown if row 3 has been bound. Calling open(3) again clears and
     * then sets the same flag, so the row stays open.
     */
    public void open(int positon)
    {
        cur = positon;
        try
        {
            mData.get(last).isshow = false;
        }
        catch (Exception e)
        {

        }
        try
        {
            mData.get(cur).isshow = true;
        }
        catch (Exception e)
        {

        }

        try
        {
            // views.get returns null for a position never bound, and the resulting exception is
            // swallowed; the record flag set above still takes effect when getView next binds that
            // row.
            views.get(last).setVisibility(View.GONE);
        }
        catch (Exception e)
        {

        }
        try
        {
            views.get(cur).setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {

        }
        // Updated even when positon is out of range, so the next call tries to clear that same
        // position.
        last = cur;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position itself serves as the id.
        return position;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated; oper_ll
     * is the panel that holds the three buttons.
     */
    public static class ViewHolder
    {
        public TextView name;//姓名
        public TextView dept;//部门
        public TextView company;//公司
        public TextView telephone;//手机号码
        public TextView phone;//办公电话
        public TextView email;//邮箱
        public LinearLayout oper_ll;
        public Button btn1;
        public Button btn2;
        public Button btn3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // children are looked up once; a recycled row brings its holder back from the tag.
        if (convertView == null)
        {
            // With a null root, the inflated layout is returned without being attached to any
            // parent.
            convertView = mInflater.inflate(mResource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.dept = (TextView) convertView.findViewById(R.id.dept);
            holder.company = (TextView) convertView.findViewById(R.id.company);
            holder.telephone = (TextView) convertView.findViewById(R.id.telephone);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.email = (TextView) convertView.findViewById(R.id.email);
            holder.oper_ll = (LinearLayout) convertView.findViewById(R.id.oper_ll);
            holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
            holder.btn2 = (Button) convertView.findViewById(R.id.btn2);
            holder.btn3 = (Button) convertView.findViewById(R.id.btn3);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The map is keyed by position and overwritten on each bind, so open() reaches whichever
        // panel was last bound to that position.
        views.put(position, holder.oper_ll);

        final GalnovexPerson data = mData.get(position);

        // A null record leaves the row's texts, panel visibility and button listeners as they were
        // from its previous binding.
        if (data != null)
        {
            holder.name.setText(data.name);
            holder.dept.setText(data.dept);
            holder.company.setText(data.company);
            holder.telephone.setText(data.telephone);
            holder.phone.setText(data.phone);
            holder.email.setText(data.email);

            // Visibility is set on every bind because a recycled row may still carry the panel
            // state of another position.
            if (data.isshow)
            {
                holder.oper_ll.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.oper_ll.setVisibility(View.GONE);
            }

            // The listeners are replaced on every bind, and each one captures this bind's record
            // through the final data variable, so a recycled row acts on the person it now shows.
            holder.btn1.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // When both numbers are present, a chooser lists the mobile first (index 0)
                    // and the office phone second (index 1). Otherwise the mobile is dialed if
                    // present, then the office phone, and if neither is present a toast is shown
                    // with a duration of 2000.
                    if (data.telephone != null && data.telephone.length() > 0 && data.phone != null && data.phone.length() > 0)
                    {
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext) // 首先得到Builder
                        .setTitle("请选择拨打的号码") // 设置标题
                        .setItems(new String[] { data.telephone, data.phone }, // 设置内容
                                        new DialogInterface.OnClickListener() // 设置监听
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                switch (which)
                                                {
                                                case 0:
                                                    AppOpenIntent.openDial(mContext, data.telephone);
                                                    break;
                                                case 1:
                                                    AppOpenIntent.openDial(mContext, data.phone);
                                                    break;
                                                default:
                                                    break;
                                                }
                                            }
                                        }).create(); // 最后得到带上面设置属性的Dialog
                        alertDialog.show();
                    }
                    else
                    {
                        if (data.telephone != null && data.telephone.length() > 0)
                        {
                            AppOpenIntent.openDial(mContext, data.telephone);
                        }
                        else if (data.phone != null && data.phone.length() > 0)
                        {
                            AppOpenIntent.openDial(mContext, data.phone);
                        }
                        else
                        {
                            AppShow.showToast(mContext, "手机号码、办公电话均为空，无法正常拨打！", 2000);
                        }
                    }
                }
            });

            holder.btn2.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Text messages go only to the mobile number, with an empty body.
                    if (data.telephone != null && data.telephone.length() > 0)
                    {
                        AppOpenIntent.openMsg(mContext, data.telephone, "");
                    }
                    else
                    {
                        AppShow.showToast(mContext, "手机号为空，无法发送短信！", 2000);
                    }
                }
            });

            holder.btn3.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The record's string form is taken at click time and serves both as the
                    // copied text and as the body of the card message.
                    final String str = data.toString();
                    // Menu indices map to send email (0), copy (1), send card (2) and add to
                    // system contacts (3), matching the switch below.
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("更多操作").setItems(new String[] { "发邮件", "复制", "发送名片至", "添加至系统联系人" }, // 设置内容
                                    new DialogInterface.OnClickListener() // 设置监听
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            String title;
                                            String content;
                                            String file;

                                            switch (which)
                                            {
                                            case 0:
                                                if (data.email != null && data.email.length() > 0)
                                                {
                                                    title = "";
                                                    content = "";
                                                    file = "";
                                                    // The mail opens with an empty subject, body and
                                                    // attachment, addressed only to the record's email.
                                                    AppOpenIntent.openEmail(mContext, title, content, file, new String[] { data.email });
                                                }
                                                else
                                                {
                                                    AppShow.showToast(mContext, "邮箱地址为空，无法发送邮件！", 2000);
                                                }
                                                break;
                                            case 1:
                                                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                // A null or empty string form sets the clipboard to
                                                // an empty string instead.
                                                if (str != null && str.length() > 0)
                                                {
                                                    clip.setText(str);
                                                }
                                                else
                                                {
                                                    clip.setText("");
                                                }
                                                break;
                                            case 2:
                                                // An empty recipient is passed, with the record text
                                                // as the message body.
                                                AppOpenIntent.openMsg(mContext, "", str);
                                                break;
                                            case 3:
                                                ManagerContact managerContact = new ManagerContact();
                                                // Only a false result leads to the prompt below,
                                                // which reports that a same-named contact exists and
                                                // offers to add anyway, open the contact list with
                                                // the name, or cancel; a true result opens the
                                                // new-contact screen directly.
                                                boolean bcan = managerContact.getContactPeople(mContext, data.telephone, data.name);
                                                if (!bcan)
                                                {
                                                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("已存在同名联系人，是否继续新增？").setPositiveButton("新增", new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which)
                                                        {
                                                            AppOpenIntent.openNewContact(mContext, data.name, data.telephone, data.phone, data.email, data.dept, data.company);
                                                        }
                                                    }).setNeutralButton("查看", new DialogInterface.OnClickListener()
                                                    {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which)
                                                        {
                                                            AppOpenIntent.openContactList(mContext, data.name);
                                                        }
                                                    }).setNegativeButton("取消", null).show();
                                                }
                                                else
                                                {
                                                    AppOpenIntent.openNewContact(mContext, data.name, data.telephone, data.phone, data.email, data.dept, data.company);
                                                }
                                                break;
                                            default:
                                                break;
                                            }
                                        }
                                    }).create(); // 最后得到带上面设置属性的Dialog
                    alertDialog.show();

                }
            });
        }

        // The returned row is the inflated or recycled view, bound with data only when the record
        // was non-null.
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Returns the supplied view unchanged, so no data is bound here and a null convertView
        // yields null.
        return convertView;
    }
}
