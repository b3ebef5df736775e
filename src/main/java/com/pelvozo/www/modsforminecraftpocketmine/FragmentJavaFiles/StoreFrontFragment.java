/*
 * Shows a spinner of list names and puts the matching list fragment into the content frame when
 * the user picks one. The selected position indexes both listNames() and lists(), so the two must
 * have the same length and order. Subclasses such as myContentFragment override them together.
 */
package com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelvozo.www.modsforminecraftpocketmine.R;

// The Store: one of the six store lists at a time, chosen by the user
public class StoreFrontFragment extends Fragment
{
    View myView;

    protected String[] listNames()
    {
        return new String[] {"Mods", "Premium Mods", "Maps", "Premium Maps", "Mini Games", "Premium Mini Games"};
    }

    protected Fragment[] lists()
    {
        // Builds new fragments on every call, so each pick shows a fresh list instead of reusing
        // an earlier one.
        return new Fragment[] {new modFragment(), new premiumModsFragment(), new mapFragment(), new premiumMapsFragment(), new miniGameFragment(), new premiumMiniGameFragment()};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myView = inflater.inflate(R.layout.content_picker_layout, container, false);
        Spinner listPicker = (Spinner) myView.findViewById(R.id.contentSpinner);
        listPicker.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, listNames()));
        listPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Replace swaps out whatever list is showing; the spinner also reports its initial
                // selection, so the first list appears without a tap.
                getChildFragmentManager().beginTransaction().replace(R.id.contentFrame, lists()[position]).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        return myView;
    }
}
