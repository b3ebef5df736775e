/*
 * Lists the free mini games by merging a mini game catalogue cached in shared preferences with
 * per-game status numbers fetched from the server. onCreateView reads the stored email and the
 * cached JSON, then, if a network is up, runs a PostResponseAsyncTask whose callback cuts the
 * reply into pieces, trims and rebuilds the mini game status piece with getStatusJSONStr, and
 * copies each status onto a catalogue entry by position. The merged list is reversed, cleared of
 * priced or skipped games, bound to row views through a FunDapter BindDictionary, and a tapped row
 * opens miniGameDetail with the email and the item. An empty reply, the four handled exception
 * types and a missing connection each end in a toast.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONminiGameComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONuserComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.miniGameItemComponent;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;
import com.pelvozo.www.modsforminecraftpocketmine.miniGameDetail;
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

public class miniGameFragment extends Fragment implements Serializable{
    View myView;
    final String LOG = "miniGameFragment";
    SharedPreferences prefData;
    private Typeface myTypeface;
    /**
     * email goes into the server request and on to miniGameDetail; jsonString holds the cached
     * catalogue read from the "JSONminiGames" preference.
     */
    private String email = "", running = "", gameMode = "", jsonString = "";
    private ListView miniGameItemListView;
    /**
     * Once the callback has run, this is the filtered, reversed list the adapter displays, so a
     * tapped row's position indexes it directly.
     */
    private List<miniGameItemComponent> miniGameData;
    /**
     * Parsed status entries; entry i+1 belongs to catalogue entry i.
     */
    private List<JSONminiGameComponent> miniGameStatus;
    private List<JSONuserComponent> userComponentList = new ArrayList<JSONuserComponent>();
    private PhpScripts phpScripts = new PhpScripts();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_mini_games, container, false);

        // Missing preferences come back as empty strings.
        prefData = getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        email = prefData.getString("email", "");
        jsonString = prefData.getString("JSONminiGames", "");

        myTypeface = Typeface.createFromAsset(getActivity().getAssets(),"Minecraftia.ttf" );

        // The reply reaches this callback only after the request completes, so the list view stays
        // empty until then.
        PostResponseAsyncTask readMiniGameStatus = new PostResponseAsyncTask(getActivity(), "Getting Store Content...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {

                // Get our status to apply
                if(!s.equals(null) && !s.equals("")) {
                    // Splitting on "}," with limit 7 gives at most seven pieces and removes each
                    // closing brace together with its comma. Piece 0 is the user record, so "} ]"
                    // is appended to restore its brace and close it as a one-element array, e.g.
                    // "[ {\"email\":\"x\"" becomes "[ {\"email\":\"x\"} ]".
                    String[] statusArray = s.split("\\},", 7);
                    String userStatusStr = statusArray[0] + "} ]";

                    // The fourth piece holds the mini game statuses followed by "}]"; keeping only
                    // the text before the first "}]" leaves the bare key:value run. The piece must
                    // exist and contain "}]", or these calls throw.
                    String miniGameStatusStr = statusArray[3].substring(0, statusArray[3].indexOf("}]"));
                    // Rebuilds the run as a "[{ "status":...}]" array that JsonConverter can read
                    // into JSONminiGameComponent.
                    miniGameStatusStr = getStatusJSONStr(miniGameStatusStr);


                    // Apply them
                    userComponentList = new JsonConverter<JSONuserComponent>().toArrayList(userStatusStr, JSONuserComponent.class);

                    miniGameStatus = new JsonConverter<JSONminiGameComponent>().toArrayList(miniGameStatusStr, JSONminiGameComponent.class);

                    // Catalogue entries come from the cached preference string; only statuses come
                    // from this reply.
                    miniGameData = new JsonConverter<miniGameItemComponent>().toArrayList(jsonString, miniGameItemComponent.class);

                    // Statuses are copied with an offset of one, so miniGameStatus needs at least
                    // miniGameData.size()+1 entries; for 2 games, entries 1 and 2 are used and
                    // entry 0 is never read.
                    for (int i = 0; i < miniGameData.size(); i++) {
                        miniGameData.get(i).status = miniGameStatus.get(i + 1).status;
                    }

                    // Reversal follows the status copy so that the positional match still uses
                    // catalogue order.
                    Collections.reverse(miniGameData);

                    //Remove mini games that aren't free
                    for (int i = miniGameData.size() - 1; i >= 0; i--) {
                        // A game stays only if its cost is 0 or less and its skip flag is not 1.
                        if (miniGameData.get(i).miniGameCost > 0 || miniGameData.get(i).miniGameSkip == 1) {
                            miniGameData.remove(i);
                        }
                    }


                    BindDictionary<miniGameItemComponent> dict = new BindDictionary<miniGameItemComponent>();

                    // Text
                    dict.addStringField(R.id.miniGameClickedName, new StringExtractor<miniGameItemComponent>() {
                        @Override
                        public String getStringValue(miniGameItemComponent item, int position) {
                            return item.miniGameName;
                        }
                    }).typeface(myTypeface);

                    // Text
                    dict.addStringField(R.id.miniGameStatus, new StringExtractor<miniGameItemComponent>() {
                        @Override
                        public String getStringValue(miniGameItemComponent item, int position) {
                            // Status 0 reads Not Purchased, 1 reads Owned - Not Installed, and
                            // every other value reads Installed.
                            String status;
                            if (item.status == 0) {
                                status = "Not Purchased";
                            } else if (item.status == 1) {
                                status = "Owned - Not Installed";
                            } else {
                                status = "Installed";
                            }
                            return status;
                        }
                    }).typeface(myTypeface).conditionalTextColor(new BooleanExtractor<miniGameItemComponent>() {

                        // Status 0 selects the first colour passed below for the status text; any
                        // other status selects the second.
                        @Override
                        public boolean getBooleanValue(miniGameItemComponent dataItem, int position) {
                            return dataItem.status == 0;
                        }

                    }, Color.parseColor("#FFFF0D00"), Color.parseColor("#FFFFFFFF"));
                    // Conditional Visibility
                    dict.addConditionalVisibilityField(R.id.miniGameCoinIcon, new BooleanExtractor<miniGameItemComponent>() {

                        // The coin icon is visible only for statuses other than 1 and 2; for those
                        // two it is set to View.GONE.
                        @Override
                        public boolean getBooleanValue(miniGameItemComponent dataItem, int position) {
                            return dataItem.status != 1 && dataItem.status != 2;
                        }

                    }, View.GONE);

                    // Text
                    dict.addStringField(R.id.miniGameCost, new StringExtractor<miniGameItemComponent>() {
                        @Override
                        public String getStringValue(miniGameItemComponent item, int position) {
                            // Owned or installed games show a single space where the price would
                            // be; otherwise miniGameCost is shown as text.
                            return item.status == 1 || item.status == 2 ? " " : ""+item.miniGameCost;
                        }
                    });
                    dict.addDynamicImageField(R.id.miniGameImageUrl, new StringExtractor<miniGameItemComponent>() {
                        @Override
                        public String getStringValue(miniGameItemComponent item, int position) {
                            return item.miniGameImageUrl1;
                        }
                    }, new DynamicImageLoader() {

                        @Override
                        public void loadImage(String url, ImageView imageView) {
                            // Ion loads the image from miniGameImageUrl1 asynchronously into the
                            // row's ImageView; no placeholder is set here.
                            Ion.with(imageView)
                                    .load(url);
                        }
                    });

                    // The cast requires the converted list to be an ArrayList at runtime; the
                    // adapter holds miniGameData itself, so click positions line up with it.
                    FunDapter<miniGameItemComponent> adapter = new FunDapter<miniGameItemComponent>(getActivity(), (ArrayList<miniGameItemComponent>) miniGameData, R.layout.item_in_mini_games, dict);

                    miniGameItemListView = (ListView) myView.findViewById(R.id.miniGameItemlistView);
                    miniGameItemListView.setAdapter(adapter);

                    miniGameItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position lines up with miniGameData because that same filtered,
                            // reversed list backs the adapter.
                            miniGameItemComponent selectedItem = miniGameData.get(position);
                            Intent intent = new Intent(getActivity(), miniGameDetail.class);
                            intent.putExtra("email", email);
                            // The email and the whole chosen entry are handed to miniGameDetail as
                            // extras.
                            intent.putExtra("item", selectedItem);
                            startActivity(intent);
                        }

                    });
                }else{
                    Toast.makeText(getActivity(), "There was an error connecting to server, please try again later", Toast.LENGTH_LONG).show();
                }
            }
        });

        //  ===================================================================//
        //  Read in data from server regarding the miniGame JSON Object
        //  ===================================================================//

        if (isOnline(getContext())) {
            // The request built by PhpScripts for the stored email is sent here, and its reply
            // goes to the callback above.
            readMiniGameStatus.execute(phpScripts.getServerPropertiesString(email));
            // Each handler turns one exception type into a long toast; none retries or fills the
            // list.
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

        }else{
            // Offline, no request is made and the returned view keeps an empty list.
            Toast.makeText(getActivity(), "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }

        return myView;
    }



    /**
     * A null from getActiveNetworkInfo means no active network and gives false; otherwise the
     * result is whether that network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Converts a comma-separated run of key:value pairs into a JSON array of status objects,
     * keeping the text after the first colon of each pair as the value. For example, "a":2,"b":1
     * becomes [{ "status":2},{ "status":1}]; a pair without a colon keeps its whole text.
     */
    public String getStatusJSONStr(String JsonString){

        String resultSTR ="";

        // Sized by the character count, which for a non-empty input is at least the number of
        // pieces; slots past temp.length stay unused.
        String result[] = new String[JsonString.length()];
        String temp[];
        // A positive limit keeps trailing empty pieces and caps the piece count at the input
        // length.
        temp = JsonString.split(",", JsonString.length());

        for (int i=0; i<temp.length; i++) {
            temp[i] = temp[i].substring(temp[i].indexOf(":")+1);
            result[i] = "{ \"status\":"+temp[i]+"},";
            resultSTR+=result[i];
            System.out.println("THIS IS TEMP IN LAUNCHER, index"+i+":"+result[i]);
        }

        // Removes the comma after the final entry; resultSTR is never null here, so only the
        // length test has an effect.
        if(resultSTR!=null && resultSTR.length() > 0) {
            resultSTR = resultSTR.substring(0, resultSTR.length() - 1);
        }

        // Wrapping in brackets makes the entries one JSON array.
        resultSTR = "["+resultSTR+"]";
        return resultSTR;
    }

}
