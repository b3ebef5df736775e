package com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles;

import android.support.v4.app.Fragment;

// My Content: one of the user's three lists at a time, chosen by the user as in the Store
public class myContentFragment extends StoreFrontFragment
{
    @Override
    protected String[] listNames()
    {
        return new String[] {"My Mods", "My Maps", "My Mini Games"};
    }

    @Override
    protected Fragment[] lists()
    {
        return new Fragment[] {new myModsFragment(), new myMapsFragment(), new myMiniGameFragment()};
    }
}
