package com.pelvozo.www.modsforminecraftpocketmine;

import android.content.Context;
import android.widget.ArrayAdapter;

// The Help entries, one TextView row each
public class CustomArrayAdapter extends ArrayAdapter<String>
{
    /**
     * Adds nothing to ArrayAdapter; resource must be a TextView row layout.
     */
    public CustomArrayAdapter(Context context, int resource, String[] objects)
    {
        super(context, resource, objects);
    }
}
