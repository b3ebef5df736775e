/*
 * Shows the user's owned mini games in a list. onCreateView reads the email and the cached
 * mini-game catalog from "data.conf", then, when a network is up, sends a PostResponseAsyncTask
 * whose callback receives the server's status text. From that text the callback cuts out the
 * fourth block, turns it into a JSON array of statuses with getStatusJSONStr and copies each
 * status onto a catalog entry. The list is then reversed and stripped of skipped and unowned games
 * before a FunDapter shows name, status, cost and image. A tap passes the email and the chosen
 * item to myMiniGameDetail.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONmyMiniGameComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONuserComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.myMiniGameItemComponent;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;
import com.pelvozo.www.modsforminecraftpocketmine.myMiniGameDetail;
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

public class myMiniGameFragment extends Fragment implements Serializable {
    final String LOG = "myMiniGameFragment";

    /**
     * Replaced by the parsed first block of each non-empty server reply.
     */
    private List<JSONuserComponent> userComponentList;
    /**
     * One parsed status per comma-separated entry of the mini-game block; entry 0 is passed over
     * when statuses are copied.
     */
    private List<JSONmyMiniGameComponent> myMiniGameStatus;

    /**
     * Catalog entries after status copy, reversal and filtering; the adapter and the click handler
     * share this list, so positions agree.
     */
    private List<myMiniGameItemComponent> myMiniGameData;

    private PhpScripts phpScripts;
    private ListView myMiniGameItemListView;
    private Typeface myTypeface;

    SharedPreferences prefData;

    View myView;
    private String email = "";
    private String running = "";

    private String gameMode = "";

    /**
     * Catalog JSON cached under the JSONminiGames key; the empty default is used when nothing was
     * stored.
     */
    private String jsonString = "";

    public myMiniGameFragment() {
        userComponentList = new ArrayList<>();
        phpScripts = new PhpScripts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_my_mini_games, container, false);
        // Email and cached catalog both come from the same private preferences file.
        prefData = getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        email = prefData.getString("email","");
        jsonString = prefData.getString("JSONminiGames","");
        myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Minecraftia.ttf");


        // processFinish gets the reply text when the request finishes; all list building happens
        // inside it.
        PostResponseAsyncTask readMiniGameStatus = new PostResponseAsyncTask(getActivity(), "Getting My Content Data...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                if(s != null && !s.equals("")) {
                    // At most seven pieces, each stripped of its trailing "},"; piece 0 holds the
                    // user data and piece 3 the mini-game statuses.
                    String[] statusArray = s.split("\\},", 7);
                    // Restores the removed brace and wraps piece 0 as a one-element JSON array for
                    // the converter.
                    String userStatusStr = statusArray[0] + "} ]";

                    // Keeps piece 3 up to its first "}]", so "a":1,"b":0}] becomes "a":1,"b":0; a
                    // piece with no "}]" gets indexOf -1 and substring throws
                    // StringIndexOutOfBoundsException.
                    String miniGameBlock = statusArray[3].substring(0, statusArray[3].indexOf("}]"));
                    String miniGameStatusStr = getStatusJSONStr(miniGameBlock);

                    userComponentList = new JsonConverter<JSONuserComponent>().
                            toArrayList(userStatusStr, JSONuserComponent.class);

                    System.out.println("Mini Games Block:" + miniGameBlock);
                    System.out.println("Mini Games Status String:" + miniGameStatusStr);

                    myMiniGameStatus = new JsonConverter<JSONmyMiniGameComponent>().
                            toArrayList(miniGameStatusStr, JSONmyMiniGameComponent.class);

                    // Names, costs, images and skip flags come from the cached catalog; only
                    // statuses come from the server.
                    myMiniGameData = new JsonConverter<myMiniGameItemComponent>().
                            toArrayList(jsonString, myMiniGameItemComponent.class);

                    // Catalog item i takes status i+1, so the status list must have one more entry
                    // than the catalog; with 4 games, statuses 1 through 4 are read and entry 0 is
                    // never used.
                    for(int i=0;i<myMiniGameData.size();i++) {
                        myMiniGameData.get(i).status = myMiniGameStatus.get(i + 1).status;
                    }

                    // Reversed so the catalog shows in the opposite order to how it was stored.
                    Collections.reverse(myMiniGameData);

                    int total = myMiniGameData.size()-1;
                    // Removing from the back keeps the indices still to be checked valid; a game
                    // goes when its status is 0 or its skip flag is 1.
                    for (int i=total;i>=0;i--) {
                        if (myMiniGameData.get(i).status == 0 || myMiniGameData.get(i).myMiniGameSkip == 1) {
                            myMiniGameData.remove(i);
                        }
                    }

                    BindDictionary<myMiniGameItemComponent> dict = new BindDictionary<myMiniGameItemComponent>();

                    dict.addStringField(R.id.myMiniGameClickedName, new StringExtractor<myMiniGameItemComponent>() {
                        @Override
                        public String getStringValue(myMiniGameItemComponent item, int position) {
                            return item.myMiniGameName;
                        }
                    }).typeface(myTypeface);

                    dict.addStringField(R.id.myMiniGameStatus, new StringExtractor<myMiniGameItemComponent>() {
                        @Override
                        public String getStringValue(myMiniGameItemComponent item, int position) {
                            // Maps status 0, 1 and any other value to three labels.
                            return item.status == 0 ? "Not Purchased" : item.status == 1 ? "Owned - Not Installed" : "Installed";
                        }
                    }).typeface(myTypeface);

                    dict.addStringField(R.id.myMiniGameCost, new StringExtractor<myMiniGameItemComponent>() {
                        @Override
                        public String getStringValue(myMiniGameItemComponent item, int position) {
                            // Concatenating with "" turns the cost into text whatever its numeric
                            // type; unlike the other two text fields, this one keeps the row's
                            // default typeface.
                            return item.myMiniGameCost+"";
                        }
                    });

                    dict.addDynamicImageField(R.id.myMiniGameImageUrl,
                            new StringExtractor<myMiniGameItemComponent>() {
                                @Override
                                public String getStringValue(myMiniGameItemComponent item, int position) {
                                    return item.myMiniGameImageUrl1;
                                }
                            }, new DynamicImageLoader() {
                                @Override
                                public void loadImage(String url, ImageView imageView) {
                                    // Ion fills the row's ImageView from the URL and shows
                                    // banner_template until the load completes.
                                    Ion.with(imageView)
                                            .placeholder(R.drawable.banner_template)
                                            .load(url);
                                }
                            });

                    // The cast relies on the converter having produced an ArrayList; FunDapter
                    // fills each item_in_my_mini_games row from one element via dict.
                    final FunDapter<myMiniGameItemComponent> adapter = new FunDapter<myMiniGameItemComponent>(
                            getActivity(),
                            (ArrayList<myMiniGameItemComponent>) myMiniGameData,
                            R.layout.item_in_my_mini_games,
                            dict
                    );

                    myMiniGameItemListView = (ListView)myView.findViewById(R.id.myMiniGameItemlistView);
                    myMiniGameItemListView.setAdapter(adapter);

                    myMiniGameItemListView.setOnItemClickListener(
                            new AdapterView.OnItemClickListener(){
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                    // The clicked position indexes the filtered list the adapter
                                    // shows, so the chosen row and item correspond.
                                    myMiniGameItemComponent selectedItem = myMiniGameData.get(position);
                                    Intent intent = new Intent(getActivity(), myMiniGameDetail.class);
                                    intent.putExtra("email", email);
                                    // putExtra with an object compiles only if
                                    // myMiniGameItemComponent is Serializable or Parcelable.
                                    intent.putExtra("item", selectedItem);
                                    startActivity(intent);
                                }
                            });
                }

                else {
                    Toast.makeText(myMiniGameFragment.this.getActivity(), "There was an error connecting to server, please try again later", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The request is sent only when a connected network is found; otherwise a toast asks the
        // user to check the connection.
        if(isOnline(getContext())) {
            readMiniGameStatus.execute(phpScripts.getServerPropertiesString(email));
            // Gives each exception type the task can report its own toast; the handler is attached
            // just after execute is called.
            readMiniGameStatus.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(myMiniGameFragment.this.getActivity(), "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();

                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(myMiniGameFragment.this.getActivity(), "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();

                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(myMiniGameFragment.this.getActivity(), "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(myMiniGameFragment.this.getActivity(), "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();

                }

            });
        }
        else {
            Toast.makeText(getActivity(), "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }

        return myView;
    }

    /**
     * Static so only a Context is needed; returns false when no active network exists and true
     * only if the active one reports itself connected.
     */
    public static boolean isOnline(Context context) {
        //check for an active, connected network
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    //turns each comma-separated "key:value" entry into a { "status": value } object of a JSON array
    public String getStatusJSONStr(String JsonString) {
        // The split limit is the input length, never smaller than the number of pieces for
        // non-empty input, so every comma splits; result has one slot per character, more than the
        // pieces use.
        String resultSTR = "", result[] = new String[JsonString.length()],
                temp[] = JsonString.split(",", JsonString.length());

        for(int i=0;i<temp.length;i++) {
            // Keeps the text after the first colon; with no colon, indexOf gives -1 and +1 = 0
            // keeps the whole entry, while "b":0 becomes 0.
            temp[i] = temp[i].substring(temp[i].indexOf(":") + 1);
            result[i] = "{ \"status\":"+temp[i]+"},";
            resultSTR += result[i];
            System.out.println("THIS IS TEMP IN LAUNCHER, index" + i + ":" + result[i]);
        }
        // Trims the comma after the last object: input "a":1,"b":0 gives [{ "status":1},{
        // "status":0}].
        if(resultSTR != null && resultSTR.length() > 0){
            resultSTR = resultSTR.substring(0, resultSTR.length()-1);
        }

        return "[" + resultSTR + "]";
    }

}
