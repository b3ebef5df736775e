/*
 * Lists the paid mods for the signed-in user, joining a mod catalog cached in shared preferences
 * with ownership statuses returned by the server. onCreateView loads the email and catalog, sets
 * up a PostResponseAsyncTask whose callback parses the reply, merges statuses by an offset index,
 * removes free or skipped mods, reorders the rest and binds them to a FunDapter ListView. The
 * request is sent only when a network is connected. Tapping a row starts the detail screen with
 * the chosen item and the email.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONmodComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.premiumModItemComponent;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;
import com.pelvozo.www.modsforminecraftpocketmine.itemDetailPRM;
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

public class premiumModsFragment extends Fragment {
    //Variables
    View myView;
    SharedPreferences prefData;
    final String LOG = "premiumModsFragment";

    //Enable Listview
    private ListView premiumModsListView;

    //Mod data strings
    private String email;
    private String tokenCount;
    /**
     * Cached mod catalog JSON; if the preference is missing it defaults to a single space.
     */
    private String JSONmodStr;

    //Custom Font
    private Typeface myTypeface;

    //List for mod store
    private List<premiumModItemComponent> userList;
    /**
     * Parsed status objects; entry 0 is never copied to a mod, so this list needs at least one
     * more entry than userList.
     */
    private List<JSONmodComponent> modStatus;

    //Php commands
    private PhpScripts phpScripts;

    //Constructor
    public premiumModsFragment() {
        // The PhpScripts instance builds the request argument passed to execute.
        phpScripts = new PhpScripts();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Main view of fragment
        myView = inflater.inflate(R.layout.premium_mods_layout, container, false);

        //Get Variables
        prefData = getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        email = prefData.getString("email", "");
        JSONmodStr = prefData.getString("JSONmods", " ");


        //Set Font Types
        myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Minecraftia.ttf");

        //Declare online command to read user status
        final PostResponseAsyncTask readModStatus = new PostResponseAsyncTask(getActivity(), "Getting Store Content...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // The reply can arrive after the fragment has been detached, so the callback
                // returns before using the activity or any view.
                if (getActivity() == null) return;
                // A null or empty reply only shows the connection-error toast.
                if(s != null && !s.equals("")) {
                    // The reply is split on "}," into at most five pieces; only piece 1, the
                    // status block, is used afterwards, and it is passed whole to
                    // getStatusJSONStr, which requires at least two pieces.
                    String[] resultArray = s.split("\\},", 5);  //Fix to JSONarray

                    //Split up each JSON block so they can be read correctly
                    String firstBlockStr = resultArray[0];
                    String secondBlockStr = resultArray[1];

                    //Format Blocks
                    String secondBlock = getStatusJSONStr(secondBlockStr);
                    System.out.println("THIS IS SECOND BLOCK MOD:" + secondBlock);

                    //Convert JSON into JAVA
                    modStatus = new JsonConverter<JSONmodComponent>().toArrayList(secondBlock, JSONmodComponent.class);
                    // The catalog is parsed anew on every reply, so statuses always go onto fresh
                    // items.
                    userList = new JsonConverter<premiumModItemComponent>().toArrayList(JSONmodStr, premiumModItemComponent.class);

                    //Install user status into users list
                    for (int i = 0; i < userList.size(); i++) {
                        // Mod i takes status entry i+1; for example, statuses [9, 1, 0] with two
                        // mods give mod 0 status 1 and mod 1 status 0.
                        userList.get(i).PRMstatus = modStatus.get(i+1).status;
                    }

                    //Remove free items from list
                    for(int i = userList.size() - 1; i >= 0; i--){
                        // Iterating backwards lets remove(i) shift only entries already checked,
                        // dropping mods that cost 0 or carry skip flag 1.
                        if(userList.get(i).PRMtokenCost == 0 || userList.get(i).PRMskip == 1){
                            userList.remove(i);
                        }
                    }

                    //Move first item to top of list then reverse / re-add it to correct index
                    List<premiumModItemComponent> firstItem = new ArrayList<premiumModItemComponent>();
                    // The first remaining mod keeps its place while the rest are reversed; for
                    // example, [A, B, C, D] becomes [A, D, C, B]. An empty list holds nothing
                    // back, and a single mod comes back unchanged.
                    if (userList.size() != 0) firstItem.add(0, userList.get(0));

                    //Remove first item from list then reverse
                    if (firstItem.size() != 0) userList.remove(0);
                    // Only the remainder is reversed, because the first mod was removed just
                    // before.
                    Collections.reverse(userList);

                    //Add the first item back to the list
                    if (firstItem.size() != 0) userList.add(0, firstItem.get(0));

                    //Load fundapter with values from premiumModItemComponent
                    BindDictionary<premiumModItemComponent> dict = new BindDictionary<premiumModItemComponent>();

                    //Fill field with data
                    dict.addStringField(R.id.itemClickedName, new StringExtractor<premiumModItemComponent>() {
                        @Override
                        public String getStringValue(premiumModItemComponent premiumModItemComponent, int i) {
                            return premiumModItemComponent.PRMname;
                        }
                    }).typeface(myTypeface);
                    //Set token cost field
                    dict.addStringField(R.id.tokenCost, new StringExtractor<premiumModItemComponent>() {
                        @Override
                        public String getStringValue(premiumModItemComponent premiumModItemComponent, int i) {
                            // The cost is shown only when the status is neither 1 nor 2; for
                            // example, status 0 with cost 30 shows "30", while status 1 shows a
                            // blank.
                            return (premiumModItemComponent.PRMstatus != 1 && premiumModItemComponent.PRMstatus != 2 )  ? premiumModItemComponent.PRMtokenCost + "" : " ";
                        }
                    });
                    //Set url image field
                    dict.addDynamicImageField(R.id.HomeImageUrl, new StringExtractor<premiumModItemComponent>() {
                        @Override
                        public String getStringValue(premiumModItemComponent premiumModItemComponent, int i) {
                            return premiumModItemComponent.PRMimageurl;
                        }
                    }, new DynamicImageLoader() {
                        @Override
                        public void loadImage(String url, ImageView view) {
                            // Ion shows banner4 in the view until the picture from the URL has
                            // loaded.
                            Ion.with(view).placeholder(R.drawable.banner4).load(url);
                        }
                    });
                    //Conditional token image
                    dict.addConditionalVisibilityField(R.id.coinIconFreeMod, new BooleanExtractor<premiumModItemComponent>() {
                        @Override
                        public boolean getBooleanValue(premiumModItemComponent premiumModItemComponent, int i) {
                            // The coin icon follows the same rule as the cost and becomes GONE for
                            // status 1 or 2, so it takes no space next to a blank cost.
                            return !(premiumModItemComponent.PRMstatus == 1 || premiumModItemComponent.PRMstatus == 2);
                        }
                    }, View.GONE);
                    dict.addStringField(R.id.modStatus, new StringExtractor<premiumModItemComponent>() {

                        @Override
                        public String getStringValue(premiumModItemComponent item, int position) {
                            // Status 0 reads "Not Purchased", 1 reads "Owned - Not Installed", and
                            // any other value reads "Installed".
                            return (item.PRMstatus == 0) ? "Not Purchased" : (item.PRMstatus == 1) ? "Owned - Not Installed" : "Installed";

                        }
                        //Set up conditional text colour
                    }).typeface(myTypeface).conditionalTextColor(new BooleanExtractor<premiumModItemComponent>() {
                        @Override
                        public boolean getBooleanValue(premiumModItemComponent premiumModItemComponent, int i) {
                            // Status 0 gets the first colour passed below; all other statuses get
                            // the second.
                            return (premiumModItemComponent.PRMstatus == 0);
                        }
                    }, Color.parseColor("#FFFF0D00"), Color.parseColor("#FFFFFFFF"));

                    //Send to fundapter bind dictionary
                    FunDapter<premiumModItemComponent> adapter = new FunDapter<premiumModItemComponent>
                            (getActivity(), (ArrayList<premiumModItemComponent>) userList, R.layout.home_item_in_listview, dict);

                    //Enable List view in homepage
                    premiumModsListView = (ListView) myView.findViewById(R.id.premiumModslistView);
                    // When every mod was filtered out, the adapter has no rows and no placeholder
                    // is added, so the list is simply empty.
                    premiumModsListView.setAdapter(adapter);

                    //Add onitemclick Listener to list view
                    premiumModsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The row position indexes userList directly, which lines up because
                            // the adapter was built on this same list object.
                            premiumModItemComponent whichItem = userList.get(i);  //Defining clicked object
                            Intent intent = new Intent(getActivity(), itemDetailPRM.class);

                            //Store info to be sent to detail view
                            intent.putExtra("item", whichItem);
                            intent.putExtra("email", email);

                            //Start Intent
                            startActivity(intent);
                        }
                    });
                }else{
                    // Reached only when the reply is null or empty.
                    Toast.makeText(getActivity(), "There was an error connecting to server, please try again later", Toast.LENGTH_LONG).show();
                }
            }
        });

        /**************Testing the internet connection before reading shop items**************/
        if (isOnline(getContext())) {

            //Run online command to get user info
            readModStatus.execute(phpScripts.getServerPropertiesString(email));
            // Each handler only shows a toast naming the kind of failure.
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
        } else {
            // With no connected network no request is sent, and the view is returned without an
            // adapter.
            Toast.makeText(getActivity(), "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }

        return myView;
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnected();


    }
    /**
     * Rewrites "key:value" pairs separated by commas into a JSON array of status objects, e.g.
     * "x":0,"y":2 becomes [{ "status":0},{ "status":2}]; everything after each first colon is
     * copied as the value.
     */
    public String getStatusJSONStr(String JsonString){
        //Set up result from method and array
        String resultSTR = "";
        String[] result = new String[JsonString.length()];
        // For non-empty input the split limit caps the piece count at the input's length, so
        // result has room for every piece.
        String[] temp = JsonString.split(",", JsonString.length());

        //Fix up each JSON object block
        for(int i = 0; i < temp.length; i++){
            // A piece with no colon stays whole, since indexOf returns -1 and the substring starts
            // at 0.
            temp[i] = temp[i].substring(temp[i].indexOf(":") + 1);
            result[i] = "{ \"status\":" + temp[i] + "},";
            resultSTR = resultSTR + result[i];
            System.out.println("THIS IS TEMP IN LAUNCHER, index" + i + ":" + result[i]);
        }
        if (resultSTR != null && resultSTR.length() > 0 ) {
            // Removes the comma left after the last object so the array closes cleanly.
            resultSTR = resultSTR.substring(0, resultSTR.length() - 1);
        }
        return "[" +  resultSTR + "]";
    }


}
