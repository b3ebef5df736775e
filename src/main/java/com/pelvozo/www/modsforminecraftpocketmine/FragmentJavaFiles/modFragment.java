/*
 * Shows the store list of free mods with the signed-in user's purchase or install status for each
 * one. On view creation it reads the saved email and cached mod JSON from the "data.conf"
 * preferences. If a network is active, it posts one request to the server. The reply handler
 * splits the reply into a user block and a status block, copies each status onto the cached mod
 * records by position, drops paid or skipped entries and binds the rest to the list through a
 * FunDapter. Tapping a row opens itemDetail with the email and that record.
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
import android.widget.TextView;
import android.widget.Toast;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.BooleanExtractor;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONmodComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONuserComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.listView_home_itemComponents;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;
import com.pelvozo.www.modsforminecraftpocketmine.itemDetail;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class modFragment extends Fragment implements Serializable {
    final String LOG = "modFragment";
    private ListView homeItemListView;
    private Typeface myTypeface;
    private TextView modName;
    private String email = "";
    private String userIP = "";
    private String tokenCount = "";
    private String userPort = "";
    private String running = "";
    private String gameMode = "";
    SharedPreferences prefData;
    SharedPreferences.Editor editorData;
    View myView;
    private String jsonString = "";
    private int[] statusArray=new int[8];
    private List<JSONuserComponent> userComponentList = new ArrayList<JSONuserComponent>();
    /**
     * Per-mod status records parsed from the second block of the server reply; entry i + 1
     * supplies the status of cached mod i.
     */
    private List<JSONmodComponent> modStatus;
    /**
     * Cached mods from the "JSONmods" preference, after statuses are copied in and entries are
     * filtered out; it backs the adapter, so a list position indexes it directly.
     */
    private List<listView_home_itemComponents> userList;
    private PhpScripts phpScripts = new PhpScripts();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        myView = inflater.inflate(R.layout.home_layout, container, false);
        // "email" and "JSONmods" fall back to empty strings when the preference file has no such
        // key.
        prefData = getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        email = prefData.getString("email", "");
        jsonString = prefData.getString("JSONmods", "");
        // Loaded once per view and applied to the name and status text fields bound below.
        myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Minecraftia.ttf");

        System.out.println();
        System.out.println("------------------------------------");
        System.out.println("from homeFragment");
        System.out.println("this is email:" + email);
        System.out.println("this is running:" + running);
        System.out.println("this is gameMode:" + gameMode);
        System.out.println("this is JSONSTring:" + jsonString);
        System.out.println("------------------------------------");


        // The task is only built here; it is started further down, after the online check, and its
        // handler receives the whole reply body as one string.
        PostResponseAsyncTask readModStatus = new PostResponseAsyncTask(getActivity(),
                "Getting Store Content...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // An empty body is treated as a connection failure and only shows a toast, leaving
                // the list unset.
                if (!s.equals(null) && !s.equals("")) {

                    // Splits on the two characters "}," into at most five pieces; adding "} ]"
                    // back onto the first piece closes it as a JSON array the converter can read.
                    String[] resultArray = s.split("\\},", 5);
                    String userStatusStr = resultArray[0] + "} ]";

                    userComponentList = new JsonConverter<JSONuserComponent>().toArrayList(userStatusStr, JSONuserComponent.class);

                    // Needs the reply to contain at least one "}," so that a second piece exists;
                    // otherwise this index throws ArrayIndexOutOfBoundsException.
                    String secondBlock = resultArray[1];
                    String modStatusStr = getStatusJSONStr(secondBlock);

                    modStatus = new JsonConverter<JSONmodComponent>().toArrayList(modStatusStr, JSONmodComponent.class);

                    // The displayed records come from the cached preference JSON, not from the
                    // reply; the reply only supplies their statuses.
                    userList = new JsonConverter<listView_home_itemComponents>().toArrayList(jsonString, listView_home_itemComponents.class);
                    int i = 0;
                    // Statuses are matched by position, not by id, and the first status entry is
                    // skipped: for three cached mods, status entries 1, 2 and 3 are used, so
                    // modStatus needs at least userList.size() + 1 entries.
                    for (i = 0; i < userList.size(); i++) {
                        userList.get(i).status = modStatus.get(i + 1).status;
                    }
                    // Reversal follows the status copy, so the pairing above uses the cached order
                    // while the screen shows the reverse order.
                    Collections.reverse(userList);
                    // Walking backwards keeps remove(i) from shifting entries not yet checked; any
                    // mod with a token cost above zero or skip equal to 1 is dropped, so only
                    // free, unskipped mods stay listed.
                    for (i = userList.size() - 1; i >= 0; i--) {
                        if (userList.get(i).tokenCost > 0 || userList.get(i).skip == 1)
                            userList.remove(i);
                    }

                    BindDictionary<listView_home_itemComponents> dict = new BindDictionary<listView_home_itemComponents>();


                    dict.addStringField(R.id.itemClickedName,
                            new StringExtractor<listView_home_itemComponents>() {
                                @Override
                                public String getStringValue(listView_home_itemComponents item, int position) {
                                    return item.name;
                                }
                            }).typeface(myTypeface);


                    dict.addStringField(R.id.modStatus, new StringExtractor<listView_home_itemComponents>() {
                        @Override
                        public String getStringValue(listView_home_itemComponents item, int position) {

                            // 0 reads as not purchased, 1 as owned but not installed, and every
                            // other value, not only 2, as installed.
                            return item.status == 0 ? "Not Purchased" : item.status == 1 ? "Owned - Not Installed" : "Installed";
                        }
                    }).typeface(myTypeface).conditionalTextColor(new BooleanExtractor<listView_home_itemComponents>() {
                        @Override
                        public boolean getBooleanValue(listView_home_itemComponents item, int position) {

                            // Status 0 draws the label in the first colour given below, a red;
                            // every other status uses white.
                            return item.status == 0;
                        }
                    }, Color.parseColor("#FFFF0D00"), Color.parseColor("#FFFFFFFF"));

                    dict.addStringField(R.id.tokenCost, new StringExtractor<listView_home_itemComponents>() {
                        @Override
                        public String getStringValue(listView_home_itemComponents item, int position) {

                            // The cost number shows for any status other than 1 or 2; owned or
                            // installed rows get a single space instead.
                            return (item.status != 1 && item.status != 2) ? "" + item.tokenCost : " ";

                        }
                    });

                    // The coin icon follows the same rule as the cost text and is set to GONE,
                    // freeing its space, for status 1 or 2.
                    dict.addConditionalVisibilityField(R.id.coinIconFreeMod, new BooleanExtractor<listView_home_itemComponents>() {
                        @Override
                        public boolean getBooleanValue(listView_home_itemComponents item, int position) {
                            return !(item.status == 1 || item.status == 2);
                        }
                    }, View.GONE);

                    dict.addDynamicImageField(R.id.HomeImageUrl,
                            // extracts the URL of the image to be loaded
                            new StringExtractor<listView_home_itemComponents>() {
                                @Override
                                public String getStringValue(listView_home_itemComponents item,
                                                             int position) {
                                    return item.imageurl;
                                }
                            },
                            // loads the image with Ion, showing a placeholder meanwhile
                            new DynamicImageLoader() {
                                @Override
                                public void loadImage(String url, ImageView imageView) {
                                    Ion.with(imageView).placeholder(R.drawable.banner4).load(url);
                                }
                            }
                    );


                    // The cast requires the converter to have returned an ArrayList; the adapter
                    // binds every record through dict into the home_item_in_listview row layout.
                    FunDapter<listView_home_itemComponents> adapter = new FunDapter<listView_home_itemComponents>(getActivity(), (ArrayList<listView_home_itemComponents>) userList, R.layout.home_item_in_listview, dict);


                    // Configure the list view.
                    homeItemListView = (ListView) myView.findViewById(R.id.homeItemlistView);
                    homeItemListView.setAdapter(adapter);
                    homeItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            // Position indexes the filtered, reversed userList, the same list the
                            // adapter shows, so the tapped row and the record agree.
                            listView_home_itemComponents selectedItem = userList.get(position);

                            Intent intent = new Intent(getActivity(), itemDetail.class);
                            intent.putExtra("email", email);
                            intent.putExtra("item", selectedItem);
                            startActivity(intent);
                        }
                    });


                } else {
                    Toast.makeText(getActivity(), "There was an error connecting to server, please try again later", Toast.LENGTH_LONG).show();

                }
            }
        });
        System.out.println("hasInternet:"+isOnline(getContext()));
        // When offline no request is sent, so the list stays empty and only the toast appears.
        if (isOnline(getContext())) {//do normal thing if online
            // The request string is built by PhpScripts from the stored email.
            readModStatus.execute(phpScripts.getServerPropertiesString(email));
            // Each handler maps one kind of request failure to its own toast, separate from the
            // empty-reply message above.
            readModStatus.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(getActivity(), "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();

                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(getActivity(), "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(getActivity(), "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(getActivity(), "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });

        } else {//shows an error if offline
            Toast.makeText(getActivity(), "There was an error retrieving data. Please check your Internet connection and try again later." , Toast.LENGTH_LONG).show();
        }


        return myView;
    }

    //checks if you are online and returns boolean
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }



    /**
     * Rebuilds a status array from comma-separated key:value text: for "a":1,"b":2 the pieces
     * become 1 and 2, giving [{ "status":1},{ "status":2}].
     */
    public String getStatusJSONStr(String JsonString) {
        String resultSTR = "";
        // Sized by the input's character count; the split limit of the same length keeps the
        // number of pieces within it for non-empty input.
        String[] result = new String[JsonString.length()];
        String[] temp = JsonString.split(",", JsonString.length());

        for (int i = 0; i < temp.length; i++) {

            // Keeps only the text after the first colon; a piece with no colon stays whole, since
            // indexOf returns -1 and the substring starts at 0.
            temp[i] = temp[i].substring(temp[i].indexOf(":") + 1);
            result[i] = "{ \"status\":" + temp[i] + "},";
            resultSTR += result[i];
            System.out.println("THIS IS TEMP IN LAUNCHER, index" + i + ":" + result[i]);
        }
        if (resultSTR != null && resultSTR.length() > 0) {
            // Removes the comma left after the last entry so the array is valid JSON.
            resultSTR = resultSTR.substring(0, resultSTR.length() - 1);
        }

        return "[" + resultSTR + "]";
    }


}
