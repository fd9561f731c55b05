/*
 * Empty request type, with no fields or methods.
 */
package com.galnovex.groupclient.server;

public class BaseReq {
	
}
