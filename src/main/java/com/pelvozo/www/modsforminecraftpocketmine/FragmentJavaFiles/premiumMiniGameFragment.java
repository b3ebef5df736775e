/*
 * Lists the paid mini games for the signed-in user by merging a catalog cached in shared
 * preferences with per-item statuses returned by the server. onCreateView reads the email and
 * cached catalog, builds a PostResponseAsyncTask whose callback does all parsing and list binding,
 * and sends the request only when a network is connected. The callback cuts the raw reply into
 * blocks, rewrites the status block into a JSON array through getStatusJSONStr, copies each status
 * onto the catalog item one index below it, drops free or skipped items and binds the rest to a
 * FunDapter-backed ListView. Tapping a row opens the detail screen with that item and the email.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONminiGameComponentPRM;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONuserComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.miniGameItemComponentPRM;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;
import com.pelvozo.www.modsforminecraftpocketmine.miniGameDetailPRM;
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

public class premiumMiniGameFragment extends Fragment implements Serializable {
    //Variables
    View myView;
    SharedPreferences prefData;
    final String LOG = "premiumMiniGameFragment";

    //Enable Listview
    private ListView miniGameItemListViewPRM;

    //Mini game data strings
    private String email = "";
    private String running = "";
    private String gameMode = "";
    /**
     * Cached mini-game catalog JSON, read from shared preferences each time the view is created;
     * it is parsed into miniGameDataPRM only once the server has answered.
     */
    private String jsonString = "";

    //Custom Font
    private Typeface myTypeface;

    //JSON objects
    private List<JSONuserComponent> userComponentList = new ArrayList<JSONuserComponent>();
    /**
     * Filtered, reversed catalog that backs the adapter; the click listener indexes this same list
     * by row position, so replacing or reordering it after setAdapter would make taps open the
     * wrong item.
     */
    private List<miniGameItemComponentPRM> miniGameDataPRM;
    /**
     * Statuses parsed from the server's block; entry 0 is never copied to an item, so this list
     * needs at least one more entry than miniGameDataPRM has items.
     */
    private List<JSONminiGameComponentPRM> miniGameStatusPRM;

    //Php commands
    private PhpScripts phpScripts;
    //Constructor
    public premiumMiniGameFragment(){
        // The PhpScripts instance builds the request argument passed to execute in onCreateView.
        phpScripts = new PhpScripts();
    }

    //Called when fragment is created
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Main view of fragment
        myView = inflater.inflate(R.layout.fragment_mini_games_prm, container, false);

        //Get Variables
        prefData = getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        // A missing email falls back to an empty string, which is still sent in the request and
        // forwarded to the detail screen.
        email = prefData.getString("email", "");
        jsonString = prefData.getString("JSONminiGames", "");

        //Set Font Types
        myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Minecraftia.ttf");

        //Declare online command to read user status
        PostResponseAsyncTask readMiniGameStatus = new PostResponseAsyncTask(getActivity(), "Getting Store Content...", new AsyncResponse() {

            @Override
            public void processFinish(String s) {
                // The reply can arrive after the fragment has been detached, so the callback stops
                // here before touching the activity or any view.
                if (getActivity() == null) return;
                // A null or empty reply is treated as a connection failure and only shows a toast.
                if(s != null && !s.equals("")) {
                    // Splitting on "}," removes the closing brace from every piece but the last,
                    // so piece 0 gets "} ]" appended to close it as an array again; reading piece
                    // 3 below requires the reply to split into at least four pieces.
                    String[] resultArray = s.split("\\},", 7);  //Fix to JSONarray

                    //Split up each JSON block so they can be read correctly
                    String serverStatusStr = resultArray[0] + "} ]";

                    //Format Blocks
                    String thirdBlockString = resultArray[3].substring(0, resultArray[3].indexOf("}]"));
                    // Piece 3 is cut at its first "}]" to keep only the inner key:value list,
                    // which getStatusJSONStr turns into an array of single-field status objects.
                    String thirdBlock = getStatusJSONStr(thirdBlockString);

                    //Convert JSON into JAVA
                    userComponentList = new JsonConverter<JSONuserComponent>().toArrayList(serverStatusStr, JSONuserComponent.class);
                    miniGameStatusPRM = new JsonConverter<JSONminiGameComponentPRM>().toArrayList(thirdBlock, JSONminiGameComponentPRM.class);
                    // The cached catalog is parsed anew on every reply, so statuses are always
                    // merged into fresh items rather than ones left over from an earlier load.
                    miniGameDataPRM = new JsonConverter<miniGameItemComponentPRM>().toArrayList(jsonString, miniGameItemComponentPRM.class);

                    //Install user status into users list
                    for (int i = 0; i < miniGameDataPRM.size(); i++) {
                        // Statuses are offset by one: item i takes status entry i+1. For example,
                        // statuses [9, 0, 2] with two items give item 0 status 0 and item 1 status
                        // 2.
                        miniGameDataPRM.get(i).status = miniGameStatusPRM.get(i+1).status;
                    }

                    //Reverse the list to be in correct order
                    Collections.reverse(miniGameDataPRM);

                    //Remove free items from list
                    for(int i = miniGameDataPRM.size() - 1; i >= 0; i--){
                        // Walking from the end lets remove(i) shift only items already checked;
                        // because this runs after the reversal, the remaining items keep their
                        // reversed order.
                        if(miniGameDataPRM.get(i).miniGameCostPRM == 0 || miniGameDataPRM.get(i).miniGameSkipPRM == 1){
                            miniGameDataPRM.remove(i);
                        }
                    }

                    //Load fundapter with values from miniGameItemComponentPRM
                    BindDictionary<miniGameItemComponentPRM> dict = new BindDictionary<miniGameItemComponentPRM>();
                    // With nothing left to sell, one default-constructed item is inserted so the
                    // list shows a single message row instead of staying blank.
                    if(miniGameDataPRM.size() == 0) {

                        //Create and add a placeholder to be shown to user
                        miniGameItemComponentPRM empty = new miniGameItemComponentPRM();
                        miniGameDataPRM.add(0, empty);

                        //Fill field with place holder data
                        dict.addStringField(R.id.miniGameClickedNamePRM, new StringExtractor<miniGameItemComponentPRM>() {
                            @Override
                            public String getStringValue(miniGameItemComponentPRM miniGameItemComponentPRM, int position) {
                                // Fixed text, whatever the item holds.
                                return "More Mini Games Coming Soon!\nPlease Check Out Our Store For More Content";
                            }
                        }).typeface(myTypeface);
                        dict.addStringField(R.id.miniGameStatusPRM, new StringExtractor<miniGameItemComponentPRM>() {
                            @Override
                            public String getStringValue(miniGameItemComponentPRM miniGameItemComponentPRM, int position) {
                                return "Thank You!";
                            }
                        });
                        dict.addStringField(R.id.miniGameCostPRM, new StringExtractor<miniGameItemComponentPRM>() {
                            @Override
                            public String getStringValue(miniGameItemComponentPRM miniGameItemComponentPRM, int position) {
                                // The cost and the coin image source are a single space, and that
                                // space is what Ion is asked to load into the coin view.
                                return " ";
                            }
                        });
                        dict.addDynamicImageField(R.id.miniGameCoinIconPRM, new StringExtractor<miniGameItemComponentPRM>() {
                            @Override
                            public String getStringValue(miniGameItemComponentPRM miniGameItemComponentPRM, int position) {
                                return " ";
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String s, ImageView imageView) {
                                Ion.with(imageView)
                                        .load(s);
                            }
                        });

                        //Send to fundapter bind dictionary
                        FunDapter<miniGameItemComponentPRM> adapter = new FunDapter<miniGameItemComponentPRM>
                                (getActivity(), (ArrayList<miniGameItemComponentPRM>) miniGameDataPRM, R.layout.item_in_mini_games_prm, dict);

                        //Enable List view in homepage
                        miniGameItemListViewPRM = (ListView) myView.findViewById(R.id.miniGameItemlistViewPRM);
                        // This branch sets no click listener, so the placeholder row cannot open
                        // the detail screen.
                        miniGameItemListViewPRM.setAdapter(adapter);
                    }else{

                        //Fill field with data
                        dict.addStringField(R.id.PRMmapName, new StringExtractor<miniGameItemComponentPRM>() {
                            @Override
                            public String getStringValue(miniGameItemComponentPRM miniGameItemComponentPRM, int position) {
                                return miniGameItemComponentPRM.miniGameNamePRM;
                            }
                        }).typeface(myTypeface);
                        dict.addStringField(R.id.miniGameStatusPRM, new StringExtractor<miniGameItemComponentPRM>() {
                            @Override
                            public String getStringValue(miniGameItemComponentPRM miniGameItemComponentPRM, int position) {
                                // Status 0 reads "Not Purchased", 1 reads "Owned - Not Installed",
                                // and any other value reads "Installed".
                                return (miniGameItemComponentPRM.status == 0) ? "Not Purchased" : (miniGameItemComponentPRM.status == 1) ? "Owned - Not Installed" : "Installed";
                            }
                            //Set up conditional text colour
                        }).typeface(myTypeface).conditionalTextColor(new BooleanExtractor<miniGameItemComponentPRM>() {
                            @Override
                            public boolean getBooleanValue(miniGameItemComponentPRM miniGameItemComponentPRM, int i) {
                                // Status 0 gets the first colour passed below; every other status
                                // gets the second.
                                return (miniGameItemComponentPRM.status == 0);
                            }
                        }, Color.parseColor("#FFFF0D00"), Color.parseColor("#FFFFFFFF"));
                        //Set cost field
                        dict.addStringField(R.id.miniGameCostPRM, new StringExtractor<miniGameItemComponentPRM>() {
                            @Override
                            public String getStringValue(miniGameItemComponentPRM miniGameItemComponentPRM, int position) {
                                // The cost is shown only when the status is neither 1 nor 2; for
                                // example, status 0 with cost 50 shows "50", while status 2 shows
                                // a blank.
                                return (miniGameItemComponentPRM.status != 1 && miniGameItemComponentPRM.status != 2) ? miniGameItemComponentPRM.miniGameCostPRM + "" : " ";
                            }
                        });
                        //Set up conditional token image
                        dict.addConditionalVisibilityField(R.id.miniGameCoinIconPRM, new BooleanExtractor<miniGameItemComponentPRM>() {
                            @Override
                            public boolean getBooleanValue(miniGameItemComponentPRM miniGameItemComponentPRM, int i) {
                                // The coin icon follows the same rule as the cost text and becomes
                                // GONE for status 1 or 2, so it takes no space next to a blank
                                // cost.
                                return !(miniGameItemComponentPRM.status == 1 || miniGameItemComponentPRM.status == 2);
                            }
                        }, View.GONE);
                        dict.addDynamicImageField(R.id.miniGameImageUrlPRM, new StringExtractor<miniGameItemComponentPRM>() {
                            @Override
                            public String getStringValue(miniGameItemComponentPRM miniGameItemComponentPRM, int position) {
                                // Each row's picture comes from miniGameImageUrl1PRM and is loaded
                                // by Ion into that row's ImageView.
                                return miniGameItemComponentPRM.miniGameImageUrl1PRM;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String s, ImageView imageView) {
                                Ion.with(imageView)
                                        .load(s);
                            }
                        });

                        //Send to fundapter bind dictionary
                        FunDapter<miniGameItemComponentPRM> adapter = new FunDapter<miniGameItemComponentPRM>
                                (getActivity(), (ArrayList<miniGameItemComponentPRM>) miniGameDataPRM, R.layout.item_in_mini_games_prm, dict);

                        //Enable List view in homepage
                        miniGameItemListViewPRM = (ListView) myView.findViewById(R.id.miniGameItemlistViewPRM);
                        // The cast to ArrayList above succeeds only if JsonConverter.toArrayList
                        // returns an ArrayList, since FunDapter takes that type.
                        miniGameItemListViewPRM.setAdapter(adapter);

                        //Add onitemclick Listener to list view
                        miniGameItemListViewPRM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // The row position indexes miniGameDataPRM directly, which lines
                                // up because the adapter was built on this same list object.
                                miniGameItemComponentPRM whichItem = miniGameDataPRM.get(i);  //Defining clicked object
                                Intent intent = new Intent(getActivity(), miniGameDetailPRM.class);

                                //Store info to be sent to detail view
                                intent.putExtra("email", email);
                                // The item, with its merged status, travels as an extra alongside
                                // the email.
                                intent.putExtra("item", whichItem);

                                //Start Intent
                                startActivity(intent);
                            }
                        });
                    }
                }else{
                    Toast.makeText(getActivity(), "There was an error connecting to server, please try again later", Toast.LENGTH_LONG).show();
                }
            }
        });

        /**************Testing the internet connection before reading shop items**************/
        if (isOnline(getContext())) {

            //Run online command to get user info
            readMiniGameStatus.execute(phpScripts.getServerPropertiesString(email));
            // Each handler only shows a toast naming the kind of failure.
            readMiniGameStatus.setEachExceptionsHandler(new EachExceptionsHandler() {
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
     * Turns a comma-separated list of key:value pairs into a JSON array with one status object per
     * pair, e.g. "a":1,"b":2 becomes [{ "status":1},{ "status":2}]. The value text after the colon
     * is copied unchanged.
     */
    public String getStatusJSONStr(String JsonString){
        //Set up result from method and array
        String resultSTR = "";
        String[] result = new String[JsonString.length()];
        // For non-empty input the split limit caps the number of pieces at the input's length, so
        // result always has a slot for every piece.
        String[] temp = JsonString.split(",", JsonString.length());

        //Fix up each JSON object block
        for(int i = 0; i < temp.length; i++){
            // Keeps everything after the first colon; a piece with no colon stays whole because
            // indexOf returns -1.
            temp[i] = temp[i].substring(temp[i].indexOf(":") + 1);
            result[i] = "{ \"status\":" + temp[i] + "},";
            resultSTR = resultSTR + result[i];
            // Prints each built object to standard output.
            System.out.println("THIS IS TEMP IN LAUNCHER, index" + i + ":" + result[i]);
        }
        if (resultSTR != null && resultSTR.length() > 0 ) {
            // Drops the trailing comma left by the last object before the brackets are added.
            resultSTR = resultSTR.substring(0, resultSTR.length() - 1);
        }
        return "[" +  resultSTR + "]";
    }
}
