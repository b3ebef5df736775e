/*
 * Opens moreMods directly, without going through any other screen, and checks its fixed list of
 * four mods and the toast a tapped row raises.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MoreModsTest
{
    @Test
    public void listsItsFourModsAndToastsTheTappedTitle()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), moreMods.class);
        moreMods screen = Robolectric.buildActivity(moreMods.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.moreModsListView);
        assertEquals(4, list.getAdapter().getCount());

        // A null convertView makes the adapter inflate a fresh row, so its label is readable
        // without laying out the ListView.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Nuke Mod", ((TextView) row.findViewById(R.id.itemClickedName)).getText().toString());
        // Position and id are both 2, so the toast's index matches whichever of the two the click
        // handler reports.
        list.performItemClick(row, 2, 2);
        assertEquals("You clicked position 2 Which is Mod title Nuke Mod", ShadowToast.getTextOfLatestToast());
    }
}
