/*
 * Empty request type with no fields or behavior of its own.
 */
package com.galnovex.solution.server;

public class BaseReq {
}
