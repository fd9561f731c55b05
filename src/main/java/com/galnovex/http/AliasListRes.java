/*
 * Holds an alias-list reply as public fields: a status flag, a description, the aliases and a
 * timestamp.
 */
package com.galnovex.http;

import com.galnovex.model.Alias;

import java.util.ArrayList;

public class AliasListRes {
	public String          flag;
	public String 		   desc;
	public ArrayList<Alias> aliasList;
	public String          timestamp;
}
