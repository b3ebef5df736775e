/*
 * Shows the user's owned mods in a list. On creation it reads the saved email and a cached mods
 * JSON string from the "data.conf" preferences. If a network is connected, it then posts a request
 * built from the email. The response callback splits the reply into blocks, turns one block into
 * status objects with getStatusJSONStr, copies those statuses onto the cached mods by index,
 * reorders and filters them, and binds them to a FunDapter-backed ListView. Tapping a row opens
 * myModDetail with that mod and the email, so the adapter list and myModData must stay the same
 * object.
 */
package com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONmyModComponents;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONuserComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.myModItemComponents;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;
import com.pelvozo.www.modsforminecraftpocketmine.myModDetail;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class myModsFragment extends Fragment
{
    final String LOG = "myModsFragment";
    /**
     * Cached mods deserialized from the "JSONmods" preference. After the callback it is also the
     * adapter's backing list, so click positions index it directly.
     */
    private List<myModItemComponents> myModData;
    /**
     * Statuses parsed from the server reply. Entry 0 is skipped, and entry i+1 belongs to mod i.
     */
    private List<JSONmyModComponents> myModStatus;
    private String jsonString = "";
    private List<JSONuserComponent> userComponentList = new ArrayList<>();
    private Typeface myTypeface;
    private PhpScripts phpScripts = new PhpScripts();
    SharedPreferences prefData;
    private String email = "";
    View myView;
    private ListView modItemListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_my_mods, container, false);
        // Both values read below default to an empty string when the key is absent. The email is
        // sent with the request and passed on to the detail screen.
        prefData = this.getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        email = prefData.getString("email", "");
        jsonString = prefData.getString("JSONmods", "");

        //set up font style
        myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Minecraftia.ttf");

        //php script to get the status to String
        PostResponseAsyncTask readModStatus = new PostResponseAsyncTask(getActivity(), "Getting My Content Data...", new AsyncResponse()
        {

            @Override
            public void processFinish(String s)
            {
                // A null or empty reply skips all parsing and only shows a toast.
                if (s != null && !s.equals(""))
                {
                    // The split consumes each "}," separator, so the pieces lose their closing
                    // brace. The limit of 7 leaves any text after the sixth separator inside the
                    // last piece. For example, "A},B},C" gives "A", "B" and "C".
                    String statusArray[] = s.split("\\},", 7);
                    // Appending "} ]" restores the brace the split removed and closes an array, so
                    // the first piece can be deserialized as a list.
                    String userStatusStr = statusArray[0] + "} ]";//for user account info deserializing
                    userComponentList = new JsonConverter<JSONuserComponent>().toArrayList(userStatusStr, JSONuserComponent.class);//deserialize
                    // Only the second piece holds the per-mod statuses. At least two pieces are
                    // required, or this index throws.
                    String modStatusBlock = statusArray[1];
                    String modStatusStr = getStatusJSONStr(modStatusBlock);
                    myModStatus = new JsonConverter<JSONmyModComponents>().toArrayList(modStatusStr, JSONmyModComponents.class);//deserialize
                    myModData = new JsonConverter<myModItemComponents>().toArrayList(jsonString, myModItemComponents.class);//deserialize

                    //put the status of a mod into object list
                    for (int i = 0; i < myModData.size(); i++)
                    {
                        // The offset of one exists because the first parsed status belongs to no
                        // mod. myModStatus needs at least myModData.size() + 1 entries, or get
                        // throws.
                        myModData.get(i).status = myModStatus.get(i+1).status;
                    }

                    //put lucky blocks to the front of list
                    List<myModItemComponents> tempList = new ArrayList<>();
                    for (int i = 0; i < myModData.size(); i++)
                    {
                        // The name match is case-insensitive. Each match is inserted at index 0 of
                        // tempList, so matches end up in reverse order. i is decremented so the
                        // element shifted into slot i by the removal is not skipped.
                        if (myModData.get(i).myModName.toLowerCase().contains("lucky"))
                        {
                            tempList.add(0, myModData.get(i));
                            myModData.remove(i);
                            i--;
                        }
                    }

                    //code to show latests mods as top items
                    Collections.reverse(myModData);
                    // Example: for [A, L1, B, L2], where L marks a "lucky" name, tempList becomes
                    // [L2, L1] and myModData becomes [A, B]. Reversing yields [B, A], and
                    // prepending yields [L2, L1, B, A].
                    if (tempList.size() != 0)
                        myModData.addAll(0, tempList);

                    //delete skipped and not purchased mods
                    for (int i = myModData.size() - 1; i >= 0; i--)
                    {
                        // Walking from the end keeps removals from shifting indices not yet
                        // visited. Skipped mods and mods with status 0 are dropped after the
                        // ordering above, so the relative order of survivors is kept.
                        if (myModData.get(i).skip == 1 || myModData.get(i).status == 0)
                        {
                            myModData.remove(i);
                        }
                    }

                    //set up listview
                    BindDictionary<myModItemComponents> dict = new BindDictionary<>();

                    dict.addStringField(R.id.myModsItemClickedName, new StringExtractor<myModItemComponents>()
                    {
                        @Override
                        public String getStringValue(myModItemComponents myModItemComponents, int i)
                        {
                            return myModItemComponents.myModName;
                        }
                    }).typeface(myTypeface);

                    // Maps the status to a label. Any value other than 0 or 1 shows "Installed".
                    dict.addStringField(R.id.myModStatus, new StringExtractor<myModItemComponents>()
                    {
                        @Override
                        public String getStringValue(myModItemComponents myModItemComponents, int i)
                        {
                            // 0 -> not purchased, 1 -> purchased, 2 -> installed
                            return myModItemComponents.status == 0 ? "Not Purchased" :
                                    myModItemComponents.status == 1 ? "Owned - Not Installed" : "Installed";
                        }
                    }).typeface(myTypeface);

                    //for the image
                    dict.addDynamicImageField(R.id.myModsImageUrl, new StringExtractor<myModItemComponents>()
                    {
                        @Override
                        public String getStringValue(myModItemComponents myModItemComponents, int i)
                        {
                            return myModItemComponents.myModImageurl;
                        }
                    }, new DynamicImageLoader()
                    {

                        @Override
                        public void loadImage(String url, ImageView imageView)
                        {
                            // Ion shows the banner4 drawable while the image at the URL loads.
                            Ion.with(imageView).placeholder(R.drawable.banner4).load(url);
                        }
                    });

                    // The cast requires toArrayList to have returned an ArrayList. The adapter
                    // reads myModData itself, which the click listener also indexes.
                    FunDapter<myModItemComponents> adapter = new FunDapter<myModItemComponents>(
                            getActivity(),
                            (ArrayList<myModItemComponents>) myModData,
                            R.layout.item_in_my_mods,
                            dict);

                    modItemListView = (ListView) myView.findViewById(R.id.myModItemlistView);
                    modItemListView.setAdapter(adapter);

                    modItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            // position matches myModData because the same list backs the adapter.
                            myModItemComponents selectedItem = myModData.get(position);

                            Intent intent = new Intent(getActivity(), myModDetail.class);
                            intent.putExtra("email", email);
                            // Putting an object extra requires it to be Serializable or
                            // Parcelable.
                            intent.putExtra("item", selectedItem);
                            startActivity(intent);
                        }
                    });
                }
                else
                {
                    Toast.makeText(getActivity(), "There was an error connecting to server, please try again later", Toast.LENGTH_LONG).show();
                }
            }
        });
        if(isOnline(getContext()))
        {
            // The request runs only when a network is connected, and the callback above handles
            // the reply.
            readModStatus.execute(phpScripts.getServerPropertiesString(email));

            // Each handler reports its exception type in a long toast.
            readModStatus.setEachExceptionsHandler(new EachExceptionsHandler()
            {
                @Override
                public void handleIOException(IOException e)
                {
                    Toast.makeText(getActivity(), "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e)
                {
                    Toast.makeText(getActivity(), "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e)
                {
                    Toast.makeText(getActivity(), "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e)
                {
                    Toast.makeText(getActivity(), "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }

            });
        }
        else
        {
            Toast.makeText(getActivity(), "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
        return myView;
    }

    public static boolean isOnline(Context context) //method to check if device is connected to the internet
    {
        // getActiveNetworkInfo returns null when no network is active, which yields false.
        // Otherwise the result is true only if that network reports itself connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Turns a comma-separated key:value block into a JSON array of {"status": value} objects. Each
     * comma piece keeps only the text after its first colon, or the whole piece when there is no
     * colon, since indexOf then returns -1. Example: {"id":5,"m1":1,"m2":2 gives pieces 5, 1 and
     * 2, and the method returns [{ "status":5},{ "status":1},{ "status":2}]; the caller skips the
     * first entry.
     */
    public String getStatusJSONStr(String JsonString)
    {
        String resultSTR = "";
        String result[] = new String[JsonString.length()];
        String temp[] = JsonString.split(",", JsonString.length());
        for (int i = 0; i < temp.length; i++)//keep only the value after the colon of each entry
        {
            temp[i] = temp[i].substring(temp[i].indexOf(":")+1);
            result[i] = "{ \"status\":" + temp[i] + "},";
            resultSTR += result[i];
            System.out.println("THIS IS TEMP IN LAUNCHER, index" + i + ":" + result[i]);
        }
        //cut the last , off the string
        if (resultSTR != null && resultSTR.length() > 0 && resultSTR.charAt(resultSTR.length() - 1 ) == ',')
        {
            // Removes the comma after the last object so the array parses. At least one object is
            // always appended, because split returns at least one piece.
            resultSTR = resultSTR.substring(0, resultSTR.length() - 1);
        }
        return "[" + resultSTR + "]";
    }
}
