/*
 * Shows the user's owned maps in a list. onCreateView reads the email and a cached map catalog
 * from the "data.conf" preferences and, when a network is up, runs a PostResponseAsyncTask whose
 * callback gets the server's status text. The callback splits that text into blocks, turns the map
 * block into a JSON array with getStatusJSONStr, copies each status onto the matching catalog
 * entry, reorders the list, drops skipped and unowned maps, and binds the rest to a FunDapter.
 * Tapping a row opens myMapDetail with the email and that item; the click handler and the adapter
 * share myMapData, so positions line up.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONmyMapComponents;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONuserComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.myMapItemComponents;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;
import com.pelvozo.www.modsforminecraftpocketmine.myMapDetail;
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

public class myMapsFragment extends Fragment {
    final String LOG = "myMapsFragment";

    /**
     * Starts empty and is replaced by the parsed first block of each non-empty server reply.
     */
    private List<JSONuserComponent> userComponentList;
    /**
     * One parsed status per comma-separated entry of the map block; entry 0 is passed over when
     * statuses are copied onto myMapData.
     */
    private List<JSONmyMapComponents> myMapStatus;

    /**
     * The cached catalog after filtering and reordering; it is also the adapter's backing list, so
     * a clicked position indexes straight into it.
     */
    private List<myMapItemComponents> myMapData;

    private PhpScripts phpScripts;
    private ListView mapItemListView;
    private Typeface myTypeface;

    SharedPreferences prefData;

    View myView;
    private String email = "";
    /**
     * Catalog JSON cached under the JSONmaps key; the empty default is used when nothing was
     * stored.
     */
    private String jsonString = "";

    public myMapsFragment() {
        userComponentList = new ArrayList<>();
        phpScripts = new PhpScripts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_my_maps, container, false);
        // The same private preferences file supplies both the email sent to the server and the
        // cached catalog.
        prefData = getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        email = prefData.getString("email","");
        jsonString = prefData.getString("JSONmaps","");
        myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Minecraftia.ttf");

        // processFinish receives the server's reply text once the request completes; the whole
        // list is built inside it.
        PostResponseAsyncTask readMapStatus = new PostResponseAsyncTask(getActivity(), "Getting My Content Data...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // The reply can arrive after the fragment has left its activity; with no activity
                // there is nothing to build the adapter or toasts with, so the reply is dropped.
                if (getActivity() == null) return;
                if(s != null && !s.equals("")) {
                    // The limit keeps at most seven pieces, and each split removes the "}," so
                    // every piece loses its closing brace; piece 0 holds the user data and piece 2
                    // the map statuses.
                    String[] statusArray = s.split("\\},", 7);
                    // Puts back the brace the split removed and closes a JSON array, so piece 0
                    // parses as a one-element list.
                    String userStatusStr = statusArray[0] + "} ]";

                    userComponentList = new JsonConverter<JSONuserComponent>().
                            toArrayList(userStatusStr, JSONuserComponent.class);

                    String mapStatusBlock = statusArray[2];

                    String mapStatusStr = getStatusJSONStr(mapStatusBlock);

                    myMapStatus = new JsonConverter<JSONmyMapComponents>().
                            toArrayList(mapStatusStr, JSONmyMapComponents.class);

                    // Names, images and skip flags come from the cached catalog; the server reply
                    // supplies only statuses.
                    myMapData = new JsonConverter<myMapItemComponents>().
                            toArrayList(jsonString, myMapItemComponents.class);

                    // Status i+1 goes to catalog item i, so the status list must hold at least one
                    // more entry than the catalog or get throws IndexOutOfBoundsException; a
                    // catalog of 3 uses statuses 1, 2 and 3.
                    for(int i=0;i<myMapData.size();i++) {
                        myMapData.get(i).status = myMapStatus.get(i+1).status;
                    }

                    List<myMapItemComponents> tempList = new ArrayList<>();

                    // Items whose name contains "default" in any letter case are moved out to
                    // tempList, each added at its head.
                    for(int i=0;i<myMapData.size();i++) {
                        if(myMapData.get(i).myMapName.toLowerCase().contains("default")) {
                            tempList.add(0,myMapData.get(i));
                            myMapData.remove(i);
                        }
                    }
                    // The remaining items are reversed, then the head of tempList, the last
                    // default match found, is put at position 0 so it shows first.
                    Collections.reverse(myMapData);
                    if(tempList.size() != 0) {
                        myMapData.add(0,tempList.get(0));
                    }


                    //remove skipped and not purchased items
                    int total = myMapData.size()-1;
                    // Walking from the end means each removal shifts only entries already checked;
                    // an item goes when its skip flag is 1 or its status is 0.
                    for (int i=total;i>=0;i--) {
                        if (myMapData.get(i).myMapSkip == 1 || myMapData.get(i).status == 0) {
                            myMapData.remove(i);
                        }
                    }

                    BindDictionary<myMapItemComponents> dict = new BindDictionary<myMapItemComponents>();

                    dict.addStringField(R.id.myMapsItemClickedName, new StringExtractor<myMapItemComponents>() {
                        @Override
                        public String getStringValue(myMapItemComponents item, int position) {
                            return item.myMapName;
                        }
                    }).typeface(myTypeface);

                    dict.addStringField(R.id.myMapStatus, new StringExtractor<myMapItemComponents>() {
                        @Override
                        public String getStringValue(myMapItemComponents item, int position) {
                            // Status 0 gives "Not Purchased", 1 gives "Owned - Not Installed", any
                            // other value "Installed".
                            return item.status == 0 ? "Not Purchased" : item.status == 1 ? "Owned - Not Installed" : "Installed";
                        }
                    }).typeface(myTypeface);

                    dict.addDynamicImageField(R.id.myMapsImageUrl,
                            new StringExtractor<myMapItemComponents>() {
                                @Override
                                public String getStringValue(myMapItemComponents item, int position) {
                                    return item.myMapImageUrl1;
                                }
                            }, new DynamicImageLoader() {
                                @Override
                                public void loadImage(String url, ImageView imageView) {
                                    // Ion shows the banner4 drawable in the row's ImageView until
                                    // the image at the URL has loaded.
                                    Ion.with(imageView)
                                            .placeholder(R.drawable.banner4)
                                            .load(url);
                                }
                            });

                    // The cast requires the converter to have produced an ArrayList; FunDapter
                    // fills each row of item_in_my_maps from one element using the fields in dict.
                    final FunDapter<myMapItemComponents> adapter = new FunDapter<myMapItemComponents>(
                            getActivity(),
                            (ArrayList<myMapItemComponents>) myMapData,
                            R.layout.item_in_my_maps,
                            dict
                    );

                    mapItemListView = (ListView)myView.findViewById(R.id.myMapItemlistView);
                    mapItemListView.setAdapter(adapter);

                    mapItemListView.setOnItemClickListener(
                            new AdapterView.OnItemClickListener(){
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                    // The position indexes the same filtered list the adapter
                                    // shows, so the tapped row and the item match.
                                    myMapItemComponents selectedItem = myMapData.get(position);
                                    Intent intent = new Intent(getActivity(), myMapDetail.class);
                                    intent.putExtra("email", email);
                                    // putExtra with an object compiles only if myMapItemComponents
                                    // is Serializable or Parcelable.
                                    intent.putExtra("item", selectedItem);
                                    startActivity(intent);
                                }
                            });
                }
                else {
                    Toast.makeText(myMapsFragment.this.getActivity(), "There was an error connecting to server, please try again later", Toast.LENGTH_LONG).show();
                }
            }
        });

        // With no connected network the task is never run and a toast asks the user to check the
        // connection.
        if(isOnline(getContext())) {
            readMapStatus.execute(phpScripts.getServerPropertiesString(email));
            // Each exception type the task reports gets its own toast; the handler is attached
            // just after execute is called.
            readMapStatus.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(myMapsFragment.this.getActivity(), "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();

                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(myMapsFragment.this.getActivity(), "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();

                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(myMapsFragment.this.getActivity(), "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(myMapsFragment.this.getActivity(), "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();

                }

            });
        }
        else {
            Toast.makeText(getActivity(), "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }

        return myView;
    }

    /**
     * Static so it needs only a Context; true only when an active network exists and reports
     * itself connected, and false when getActiveNetworkInfo gives null.
     */
    public static boolean isOnline(Context context) {
        //check for an active, connected network
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    //turns each comma-separated "key:value" entry into a { "status": value } object of a JSON array
    public String getStatusJSONStr(String JsonString) {
        // The split limit equals the input length, which for non-empty input is at least the
        // number of pieces, so no entries are merged into the last; result gets one slot per
        // character, more than the pieces need.
        String resultSTR = "", result[] = new String[JsonString.length()],
                temp[] = JsonString.split(",", JsonString.length());

        for(int i=0;i<temp.length;i++) {
            // Keeps what follows the first colon; an entry with no colon gets indexOf -1, so +1 =
            // 0 keeps it whole, and "a":1 becomes 1.
            temp[i] = temp[i].substring(temp[i].indexOf(":") + 1);
            result[i] = "{ \"status\":"+temp[i]+"},";
            resultSTR += result[i];
            System.out.println("THIS IS TEMP IN LAUNCHER, index" + i + ":" + result[i]);
        }
        // Drops the comma after the last object: input "a":1,"b":0 gives [{ "status":1},{
        // "status":0}].
        if(resultSTR != null && resultSTR.length() > 0){
            resultSTR = resultSTR.substring(0, resultSTR.length()-1);
        }

        return "[" + resultSTR + "]";
    }


}
