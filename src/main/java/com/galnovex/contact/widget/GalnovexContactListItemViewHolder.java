/*
 * Pairs the title and name text views of one list row; the empty constructor leaves both fields
 * null for later assignment.
 */
package com.galnovex.contact.widget;

import android.widget.TextView;

public class GalnovexContactListItemViewHolder
{
    public TextView title;
    public TextView name;

    public GalnovexContactListItemViewHolder(TextView title, TextView name)
    {
        this.title = title;
        this.name = name;
    }
    
    public GalnovexContactListItemViewHolder()
    {
    }
}
