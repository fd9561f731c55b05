/*
 * Configures a GalnovexList for type "3": initHost lets the superclass initialize first, then
 * overwrites its host URL, gallery path and type with this list's values.
 */
package com.galnovex.groupclient;

import com.galnovex.groupclient.common.UtilData;

public class GalnovexClassroomList extends GalnovexList {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galnovex.groupclient.GalnovexList#initHost()
	 */
	@Override
	public void initHost() {
		super.initHost();
		mHost = UtilData.getHostServer(mContext) + "/UFService/jryy/articlelist/3";
		mGalleryPath = "galnovex/galnovex/galnovex/top3/";
		mType = "3";
	}

	public void refresh() {
		super.refresh();
	}

}
