/*
 * Groups two article lists, toplist and list, keeping the references it is given without any
 * checks.
 */
package com.galnovex.groupclient.model;

import java.util.List;

public class GalnovexArticles {
public List<GalnovexArticle> toplist;
public List<GalnovexArticle> list;
public GalnovexArticles(List<GalnovexArticle> toplist, List<GalnovexArticle> list) {
	this.toplist = toplist;
	this.list = list;
}
}
