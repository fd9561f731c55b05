/*
 * Holds a version reply: flag, description, version fields and per-platform download links as
 * strings.
 */
package com.galnovex.http;

public class InvalVersionRes {
	public String flag;
	public String desc;
	public String version;
	public String funcdesc;
	public String androidurl;
	public String iosurl;
	public String versionname;
}
