/*
 * Pairs a top list with a general list of GalnovexApplication entries, matching DBOperator's two
 * list queries.
 */
package com.galnovex.application.model;

import java.util.List;

public class GalnovexApplications {

	public List<GalnovexApplication> toplist;
	public List<GalnovexApplication> list;

	public GalnovexApplications(List<GalnovexApplication> toplist, List<GalnovexApplication> list) {
		this.toplist = toplist;
		this.list = list;
	}

}
