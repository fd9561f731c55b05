/*
 * Declares an empty public class with no fields or methods.
 */
package com.galnovex.groupclient;

public class AppRegister {

}
