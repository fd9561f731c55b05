package com.galnovex.groupclient;

import com.galnovex.groupclient.common.UtilData;

/**
 * Recommend tab: list of type "1". Only the host, gallery path and type differ from GalnovexList.
 */
public class GalnovexRecommendList extends GalnovexList {

	@Override
	public void initHost() {
		super.initHost();
		mHost = UtilData.getHostServer(mContext) + "/UFService/jryy/articlelist/1";
		mGalleryPath = "galnovex/galnovex/galnovex/top1/";
		mType = "1";
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}
	
}
