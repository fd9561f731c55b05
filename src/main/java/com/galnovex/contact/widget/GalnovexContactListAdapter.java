/*
 * Binds contacts, already sorted by alpha, to rows that show a name. The first row of each letter
 * group also shows a letter title. Rows are inflated once, their title and name views are kept in
 * a holder tag, and the rows are reused afterwards. The title decision compares each contact's
 * alpha with the one before it in the list, so it depends on the list being sorted by alpha. In an
 * unsorted list, a title appears at every change of letter.
 */
package com.galnovex.contact.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.contact.model.GalnovexContact;
import com.galnovex.groupclient.R;

import java.util.List;

/**
 * Contact rows: the letter title is shown only on the first row of each alpha, the name on every
 * row. The list is kept by reference, so callers refill it and notify.
 */
public class GalnovexContactListAdapter extends BaseAdapter
{
    //数据
    private List<GalnovexContact> mData = null;

    //Item布局
    int mResource;

    LayoutInflater mInflater;

    public GalnovexContactListAdapter(Context context, List<GalnovexContact> data, int resource)
    {
        mData = data;
        mResource = resource;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GalnovexContactListItemViewHolder holder;

        if (convertView == null)
        {
            convertView = mInflater.inflate(mResource, null);
            holder = new GalnovexContactListItemViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GalnovexContactListItemViewHolder) convertView.getTag();
        }

        GalnovexContact data = mData.get(position);

        // A null item binds nothing, so the row keeps its previous content.
        if (data != null)
        {
            // 首字母标题：只在该字母的第一行显示
            String previous = null;
            if (position > 0 && mData.get(position - 1) != null)
            {
                previous = mData.get(position - 1).alpha;
            }
            // Both branches are needed because a recycled row keeps the visibility it had for its
            // previous item.
            if (position == 0 || (data.alpha == null ? previous != null : !data.alpha.equals(previous)))
            {
                holder.title.setText(data.alpha);
                holder.title.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.title.setVisibility(View.GONE);
            }
            holder.name.setText(data.name);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return convertView;
    }
}
