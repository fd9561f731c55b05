package com.galnovex.groupclient;

import com.galnovex.groupclient.common.UtilData;

/**
 * Manage tab: list of type "2". Only the host, gallery path and type differ from GalnovexList.
 */
public class GalnovexManageList extends GalnovexList {
	
	@Override
	public void initHost() {
		super.initHost();
		mHost = UtilData.getHostServer(mContext) + "/UFService/jryy/articlelist/2";
		mGalleryPath = "galnovex/galnovex/galnovex/top2/";
		mType = "2";
	}

	@Override
	public void refresh() {
		super.refresh();
	}
	
}
