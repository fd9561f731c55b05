/*
 * Declares fixed connection fields; fields in an interface are implicitly public, static and
 * final, so every implementer sees these same constant values.
 */
package com.galnovex.ma.server;

public interface ApiService
{
	
	public int port = -1;
	
	public String service = "";
	
	public String protocol = null;
    public String host = null;
    public String path = null;
    public String query = null;
    public String ref = null;
    public String authority = null;
    public String userInfo = null;
	
}
