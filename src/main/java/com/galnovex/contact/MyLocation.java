/*
 * Empty activity opened from the contact list's left title button.
 */
package com.galnovex.contact;

import android.app.Activity;

public class MyLocation extends Activity{
	
	

}
