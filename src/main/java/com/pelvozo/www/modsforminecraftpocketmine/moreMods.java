/*
 * Shows a fixed, hard-coded list of mods in a ListView with a custom row layout, and shows a Toast
 * naming the tapped row. onCreate fills the list, attaches an adapter backed by that same list,
 * then registers the click handler. Because the adapter and the click handler read the same
 * myItems, a row's position indexes the same entry in both.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.moreModsItemComponents;

import java.util.ArrayList;
import java.util.List;

public class moreMods extends AppCompatActivity {
    View myView;
    /**
     * Backs the adapter directly, so changes to this list after populateListView show up only
     * after the adapter is notified.
     */
    private List<moreModsItemComponents> myItems = new ArrayList<moreModsItemComponents>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_mods);

        // The list must be filled before the adapter is attached, since the adapter reads myItems
        // for its item count.
        populateItemList();
        populateListView();
        registerClickCallback();
    }

    private void populateItemList() {
        myItems.add(new moreModsItemComponents("Firework Mod", "This mod will allow you to break the block you are looking at currently", R.drawable.checked_sword, "http://www.google.com"));
        myItems.add(new moreModsItemComponents("Grenade Mod", "Launch a TNT block from a player (yourself)", R.drawable.checked_sword, "http://www.google.com"));
        myItems.add(new moreModsItemComponents("Nuke Mod", "This mod will rain down tons of TNT above a player", R.drawable.checked_sword, "http://www.google.com"));
        myItems.add(new moreModsItemComponents("Flamethrower Mod", "This mod wil allow you to set any block or player on fire", R.drawable.checked_sword, "http://www.google.com"));
    }

    private void populateListView() {
        ArrayAdapter<moreModsItemComponents> adapter = new MyListAdapter();
        ListView list = (ListView) findViewById(R.id.moreModsListView);
        list.setAdapter(adapter);
    }


    private void registerClickCallback() {
        ListView list = (ListView) findViewById(R.id.moreModsListView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                // The position can be used directly because the list has no header rows and the
                // adapter shows myItems in order.
                moreModsItemComponents clickedItem = myItems.get(position);
                String message = "You clicked position " + position
                        + " Which is Mod title " + clickedItem.getTitle();
                Toast.makeText(moreMods.this, message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private class MyListAdapter extends ArrayAdapter<moreModsItemComponents> {
        public MyListAdapter() {
            super(moreMods.this, R.layout.item_in_more_mods, myItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given. Every field is therefore set again below,
            // so a reused row never shows the previous item's icon, title or link.
            View itemView = convertView;
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.item_in_more_mods, parent, false);
            }

            moreModsItemComponents currentItem = myItems.get(position);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.HomeImageUrl);
            imageView.setImageResource(currentItem.getIconID());

            TextView titleText = (TextView) itemView.findViewById(R.id.itemClickedName);
            titleText.setText(currentItem.getTitle());

            EditText downloadLinkText = (EditText) itemView.findViewById(R.id.downloadLink);
            downloadLinkText.setText(currentItem.getDownloadLink());


            return itemView;
        }
    }
}
