/*
 * Sets up the news tab as list type "4" with its own host and gallery path. refreshList is
 * overridden to use the news item layout and to track the last article id for paging.
 */
package com.galnovex.groupclient;

import android.view.View;

import com.galnovex.groupclient.common.UtilData;
import com.galnovex.ma.widget.GalnovexListAdapter;

public class GalnovexNewsList extends GalnovexList {
	
	@Override
	public void initHost() {
		super.initHost();
		mHost = UtilData.getHostServer(mContext) + "/UFService/jryy/articlelist/4";
		mGalleryPath = "galnovex/galnovex/galnovex/top4/";
		mType = "4";
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void refreshList() {
		if(mListAdapter == null){
    		mListAdapter = new GalnovexListAdapter(mContext, mListData, R.layout.list_galnovex_news_item, true, mDBOperator);
    		mListView.setAdapter(mListAdapter);
    	}else{
    		mListAdapter.notifyDataSetInvalidated();
    		mListAdapter.notifyDataSetChanged();
    	};
    	//article id and add load more
		if(mListData!=null && mListData.size()>0){
		    // The last item's id becomes the paging marker for "load more". An empty or null list
		    // clears the marker and hides the load-more view.
		    mArticleid = mListData.get(mListData.size()-1).id;
		    mLoadMore.setVisibility(View.VISIBLE);
		}else{
		    mArticleid = "";
	        mLoadMore.setVisibility(View.GONE);
		}
	}
}
