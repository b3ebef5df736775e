/*
 * Lists the paid maps with their price and ownership state. On creation it reads the saved email
 * and a cached maps JSON string from "data.conf". When a network is connected, it posts a request
 * built from the email. The callback takes the third "},"-separated block of the reply, converts
 * it to status objects with getStatusJSONStr, copies status i+1 onto map i, removes free and
 * skipped maps, and reverses the order. The result is bound to a FunDapter ListView whose rows
 * hide the price and coin icon for owned maps, and tapping a row opens mapDetailPRM with that map
 * and the email.
 */
package com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.amigold.fundapter.extractors.BooleanExtractor;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONmapComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.premiumMapItemComponent;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;
import com.pelvozo.www.modsforminecraftpocketmine.mapDetailPRM;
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

public class premiumMapsFragment extends Fragment
{
    final String LOG = "premiumMapsFragment";
    private ListView premiumMapsListView;

    private Typeface myTypeface;
    /**
     * Cached maps from the "JSONmaps" preference. After the callback it is the adapter's list, so
     * click positions index it.
     */
    private List<premiumMapItemComponent> userList;
    /**
     * Statuses parsed from the reply. Entry i+1 belongs to map i, and entry 0 matches no map.
     */
    private List<JSONmapComponent> mapStatusPRM;
    View myView;
    private String tokenCount;
    private String JSONmapStr;
    private PhpScripts phpScripts = new PhpScripts();
    SharedPreferences prefData;
    private String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myView = inflater.inflate(R.layout.premium_maps_layout, container, false);

        prefData = this.getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        email = prefData.getString("email", "");
        // The maps JSON falls back to a single space rather than an empty string when the
        // preference is missing.
        JSONmapStr = prefData.getString("JSONmaps", " ");

        //set the font style
        myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Minecraftia.ttf");

        //code to access server and retrieve data
        PostResponseAsyncTask readMapStatus = new PostResponseAsyncTask(getActivity(), "Getting Store Content...", new AsyncResponse()
        {
            @Override
            public void processFinish(String s)
            {
                // Returns early when the fragment is no longer attached, since the adapter, toasts
                // and intents below all need getActivity().
                if (getActivity() == null) return;
                if(s != null && !s.equals(""))
                {
                    // The split consumes each "}," separator, and the limit of 5 leaves anything
                    // after the fourth separator in the last piece. At least three pieces are
                    // needed for resultArray[2] to exist.
                    String resultArray[] = s.split("\\},", 5);
                    String firstBlock = resultArray[0];
                    String secondBlock = "[ " + resultArray[1] + " } ]";
                    // The third piece carries the per-map statuses as key:value pairs.
                    String thirdBlock = resultArray[2]; //status to be placed into string
                    String mapStatusStr = getStatusJSONStr(thirdBlock);

                    mapStatusPRM = new JsonConverter<JSONmapComponent>().toArrayList(mapStatusStr, JSONmapComponent.class);//deserialize
                   	// The cached maps are deserialized only after a reply arrives, so the list
                   	// always pairs with the statuses just parsed.
                   	userList = new JsonConverter<premiumMapItemComponent>().toArrayList(JSONmapStr, premiumMapItemComponent.class);

                    //setting the status of the maps
                    for (int i = 0; i < userList.size(); i++)
                    {
                        // The offset of one exists because the first parsed status matches no map.
                        // mapStatusPRM must have at least userList.size() + 1 entries, or get
                        // throws.
                        userList.get(i).mapStatusPRM = mapStatusPRM.get(i+1).status;
                    }

                    //delete all skipped items and free maps from being displayed
                    for (int i = userList.size() - 1; i >= 0; i--)
                    {
                        // The loop runs backward so that removing index i never shifts an
                        // unvisited element. Maps costing 0 or marked skip are removed before the
                        // list is reversed.
                        if (userList.get(i).mapCostPRM == 0 || userList.get(i).mapSkipPRM == 1)
                            userList.remove(i);
                    }

                    //code to show latest maps at the top of the page
                    Collections.reverse(userList);

                    //setting up listView
                    BindDictionary<premiumMapItemComponent> dict = new BindDictionary<>();

                    dict.addStringField(R.id.PRMmapName, new StringExtractor<premiumMapItemComponent>()
                    {
                        @Override
                        public String getStringValue(premiumMapItemComponent premiumMapItemComponent, int i)
                        {
                            return premiumMapItemComponent.mapNamePRM;
                        }
                    }).typeface(myTypeface);

                    dict.addStringField(R.id.PRMmapTokenCost, new StringExtractor<premiumMapItemComponent>()
                    {
                        @Override
                        public String getStringValue(premiumMapItemComponent premiumMapItemComponent, int i)
                        {
                            // Status 1 or 2 shows a single space instead of the cost. Any other
                            // status, including 0, shows the cost as text; for example, cost 50
                            // with status 0 gives "50".
                            return (premiumMapItemComponent.mapStatusPRM != 1 && premiumMapItemComponent.mapStatusPRM != 2 ? (premiumMapItemComponent.mapCostPRM + "") : " ");
                        }
                    });

                    // Uses the same condition as the cost text. The coin icon is visible for
                    // unowned maps and set to GONE for status 1 or 2, so icon and price appear or
                    // vanish together.
                    dict.addConditionalVisibilityField(R.id.mapCoinIconPRM, new BooleanExtractor<premiumMapItemComponent>()
                    {
                        @Override
                        public boolean getBooleanValue(premiumMapItemComponent premiumMapItemComponent, int i)
                        {
                            return premiumMapItemComponent.mapStatusPRM != 1 && premiumMapItemComponent.mapStatusPRM != 2;
                        }
                    }, View.GONE);

                    dict.addDynamicImageField(R.id.PRMmapImageUrl, new StringExtractor<premiumMapItemComponent>()
                    {
                        @Override
                        public String getStringValue(premiumMapItemComponent premiumMapItemComponent, int i)
                        {
                            return premiumMapItemComponent.mapImageUrl1PRM;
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

                    // Any status other than 0 or 1 is shown as "Installed".
                    dict.addStringField(R.id.PRMmapStatus, new StringExtractor<premiumMapItemComponent>()
                    {
                        @Override
                        public String getStringValue(premiumMapItemComponent premiumMapItemComponent, int i)
                        {
                            //0 -> not purchased, 1 -> purchased, 2 -> installed
                            return premiumMapItemComponent.mapStatusPRM == 0 ? "Not Purchased" :
                                    premiumMapItemComponent.mapStatusPRM == 1 ? "Owned - Not Installed" : "Installed";
                        }
                    }).typeface(myTypeface).conditionalTextColor(new BooleanExtractor<premiumMapItemComponent>()
                    {
                        @Override
                        public boolean getBooleanValue(premiumMapItemComponent premiumMapItemComponent, int i)
                        {
                            // Status 0 selects the first of the two parsed colors given after this
                            // extractor, and any other status selects the second.
                            return premiumMapItemComponent.mapStatusPRM == 0;
                        }
                    }, Color.parseColor("#FFFF0D00"), Color.parseColor("#FFFFFFFF"));

                    // The cast requires toArrayList to return an ArrayList. userList itself backs
                    // the adapter, which is what lets the click listener index it by position.
                    FunDapter <premiumMapItemComponent> adapter = new FunDapter<premiumMapItemComponent>(
                            getActivity(),
                            (ArrayList<premiumMapItemComponent>)userList,
                            R.layout.item_in_prm_maps,
                            dict
                    );

                    premiumMapsListView = (ListView)myView.findViewById(R.id.premiumMapsListView);
                    premiumMapsListView.setAdapter(adapter);

                    premiumMapsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            // position lines up with userList because the adapter displays that
                            // same filtered, reversed list.
                            premiumMapItemComponent premiumMapItem = userList.get(position);
                            Intent intent = new Intent(getActivity(), mapDetailPRM.class);
                            // Putting an object extra requires it to be Serializable or
                            // Parcelable.
                            intent.putExtra("item", premiumMapItem);
                            intent.putExtra("email", email);
                            startActivity(intent);
                        }
                    });
                }
                else
                {
                    Toast.makeText(getActivity(), "There was an error with web server. Please try again later.", Toast.LENGTH_LONG).show();
                }
            }
        });

        if(isOnline(getContext()))
        {
            // The request is executed only when connected, and the reply is processed by the
            // callback above.
            readMapStatus.execute(phpScripts.getServerPropertiesString(email));
            // Each handler shows a long toast naming its exception type.
            readMapStatus.setEachExceptionsHandler(new EachExceptionsHandler()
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
    }//end onCreateView

    //method to check if internet is available
    public static boolean isOnline(Context context)
    {
        // getActiveNetworkInfo returns null when no network is active, which yields false.
        // Otherwise the result is true only if that network is connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Splits a key:value block on commas and maps each piece to "[{ "status":" plus its value plus
     * ",". The returned array has JsonString.length() slots, with only the first temp.length
     * filled and the rest null. Example: "a":1,"b":2 has 11 characters and gives [{ "status":1,
     * and [{ "status":2, followed by 9 nulls.
     */
    public String[] getStatusToArray(String JsonString)
    {
        String result[] = new String[JsonString.length()];
        String temp[] = JsonString.split(",", JsonString.length());
        for (int i = 0; i < temp.length; i++)//keep only the value after the colon of each entry
        {
            // Keeps the text after the first colon. A piece without a colon is kept whole, because
            // indexOf returns -1 and -1 + 1 is 0.
            temp[i] = temp[i].substring(temp[i].indexOf(":")+1);
            result[i] = "[{ \"status\":" + temp[i] + ",";
            System.out.println("THIS IS TEMP IN METHOD, index" + i + ":" + result[i]);
        }
        return result;
    }

    /**
     * Builds a JSON array of {"status": value} objects from a comma-separated key:value block, in
     * the form the JsonConverter call above reads. Example: "x":0,"m1":2,"m2":1 gives [{
     * "status":0},{ "status":2},{ "status":1}], and the caller skips the first entry.
     */
    public String getStatusJSONStr(String JsonString)
    {
        String resultSTR = "";
        String result[] = new String[JsonString.length()];
        // The positive limit keeps trailing empty pieces. A block ending in a comma therefore adds
        // an entry whose status value is empty.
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
            // Removes the comma after the last object. At least one object is always appended,
            // because split returns at least one piece.
            resultSTR = resultSTR.substring(0, resultSTR.length() - 1);
        }
        return "[" + resultSTR + "]";
    }
}
