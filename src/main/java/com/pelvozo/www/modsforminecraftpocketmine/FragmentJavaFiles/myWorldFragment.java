/*
 * Shows the user's game server page with its IP, port, online state, game mode, player slots and
 * installed mods, maps and mini games, and lets the user restart the world, switch mode or change
 * slots. onCreateView reads cached item JSON from data.conf and sends one server-properties
 * request. That reply is split into user, mod, map and mini-game status blocks. The reply handler
 * fills the header views, attaches the button handlers, calls displayInstalledFeatures and starts
 * a player-data request that builds the slot picker. Slot and mode changes chain requests that end
 * in updateServer, whose success branch chooses a UI update by tag.
 */
package com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONmapComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONminiGameComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONmodComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONmultiplayerComponents;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.JSONuserComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.MyWorldItemComponents;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.myMapItemComponents;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.myMiniGameItemComponent;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.myModItemComponents;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;
import com.pelvozo.www.modsforminecraftpocketmine.buyCoinsAmazon;
import com.pelvozo.www.modsforminecraftpocketmine.myMapDetail;
import com.pelvozo.www.modsforminecraftpocketmine.myMiniGameDetail;
import com.pelvozo.www.modsforminecraftpocketmine.myModDetail;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.ion.Ion;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

/**
 * All network work goes through PostResponseAsyncTask. Its processFinish callbacks run after each
 * reply arrives and write the fields below, so any member that reads userIP, pickedVal or the
 * multi arrays depends on an earlier reply having filled them.
 */
public class myWorldFragment extends Fragment implements Serializable {
    //fragment name for logging
    private static final String ACT = "myWorldFragment";

    //All the view items needed
    private TextView ip, port, myWorldStatus;
    private ListView myWorldListView; //the list view that shows all the installed mods
    private Button launchWorldButton, multiplayerButton;
    private RadioButton survivalButton, creativeButton;
    private SegmentedGroup myWorldSegmentedGroup;
    /**
     * Root of the inflated layout. displayInstalledFeatures finds the three list views through it,
     * which works because the server-properties request starts only after this view exists.
     */
    View myView;
    private RelativeLayout myWorldLayout;
    private ListView myWorldMapListView;
    private ListView myWorldMiniGameListView;
    private ScrollView scrollView;
    private AdView adView;
    /**
     * A new picker is created each time the slot dialog opens. The dialog's Yes handler reads its
     * current value.
     */
    private NumberPicker multiplayerNumberPicker;

    //variables that get the information
    private String email = "";
    /**
     * Taken from the first user-status record. It is passed to the update and slot scripts and, in
     * setGameMode, used as the host of a direct request. Mode and slot changes therefore rely on
     * the server-properties reply having arrived first.
     */
    private String userIP = "";
    private String userPort = "";
    private String tokenCost = "";
    /**
     * Replaced in displayInstalledFeatures by the cached JSONmods items and then filtered. The mod
     * list adapter and its click handler share this same list object.
     */
    private List<myModItemComponents> userList = new ArrayList<>(); //list that stores all the mods
    /**
     * Same role as userList for maps: rebuilt from JSONmaps, filtered, then shared by the map
     * adapter and its click handler.
     */
    private List<myMapItemComponents> mapList = new ArrayList<>();
    /**
     * Same role as userList for mini games: rebuilt from JSONminiGames and shared by the mini-game
     * adapter and its click handler.
     */
    private List<myMiniGameItemComponent> miniGameList = new ArrayList<>();
    private List<MyWorldItemComponents> myItems = new ArrayList<>();
    /**
     * Element 0 comes from the first comma piece of the mod status block. Mod i in userList takes
     * element i+1.
     */
    private List<JSONmodComponent> modStatus = new ArrayList<>(); //list that stores status of the mods on user's server
    /**
     * Map statuses parsed from the third reply block. Map i takes element i+1.
     */
    private List<JSONmapComponent> mapStatus = new ArrayList<>();
    /**
     * Mini-game statuses parsed from the fourth reply block, which is cut at its closing bracket
     * before conversion. Mini game i takes element i+1.
     */
    private List<JSONminiGameComponent> miniGameStatus = new ArrayList<>();
    /**
     * Parsed from the first reply block. Only its first record is read.
     */
    private List<JSONuserComponent> userComponentList = new ArrayList<>();
    /**
     * Player-data records. Only the first record's mulCurrent and mulMax are read.
     */
    private List<JSONmultiplayerComponents> multiplayerList = new ArrayList<>();
    /**
     * Cached item JSON from data.conf. An empty string means none of that kind, and
     * displayInstalledFeatures then leaves the matching list unchanged.
     */
    private String JSONmodStr;
    private String JSONmapStr;
    private String JSONminiGameStr;
    /**
     * The server reports 0 for offline and 1 for online. Any other value is shown as offline with
     * the Launch World label.
     */
    private int running;
    /**
     * 0 checks survival and 1 checks creative. Anything else falls back to survival.
     */
    private int gameMode;
    /**
     * Player count reported by the player-data request. The Cancel handlers of the
     * insufficient-coins dialog use it to restore the button label.
     */
    private int currentplayer;
    /**
     * First set from the user record, then overwritten by mulMax when the player data arrives. The
     * picker compares each choice against it to choose between a free change and a coin check.
     */
    private int maxplayers;
    /**
     * Coin balance parsed from the token-count reply. It is compared against the cost of the
     * picked slot option.
     */
    private int tokenInt;
    /**
     * Zero-based index into multiNum and multiCost chosen in the picker. The coin check,
     * changePlayerSlot's request and both slot success handlers read it later, so a second pick
     * before those replies arrive changes what they use.
     */
    private int pickedVal;
    /**
     * Parallel to displayWheel and multiCost: entry k holds the player count and coin cost shown
     * on wheel line k.
     */
    private String[] multiNum;
    /**
     * Raw keys of every pair in the player-data reply, before the first three pairs are dropped.
     */
    private String[] multiNumTemp;
    /**
     * Coin cost for each wheel entry, as a decimal string. The two fixed entries hold "0".
     */
    private String[] multiCost;
    /**
     * Raw values of every pair in the player-data reply, kept alongside multiNumTemp by index.
     */
    private String[] multiCostTemp;
    /**
     * Labels shown by the number picker. Its length sets the picker's maximum value.
     */
    private String[] displayWheel;
    /**
     * login.conf preferences. They are cleared, with checkFlag set false, when the
     * server-properties reply is unusable.
     */
    SharedPreferences pref;
    /**
     * data.conf preferences holding the email, the cached item JSON, IP, port and currentplayer.
     */
    SharedPreferences prefData;
    SharedPreferences prefDataTest;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editorData;
    /**
     * Builds the request URLs for the server scripts from the email, IP, tag or slot arguments
     * passed to it.
     */
    private PhpScripts phpScripts = new PhpScripts();

    /**
     * The ad is paused before the fragment pauses. The null check covers a pause before
     * onCreateView has set adView.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        // The ad resumes only after the fragment itself has resumed.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // The ad is torn down before the fragment's own destruction runs.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Inflates the page, loads the ad, reads preferences and starts the server-properties request,
     * then returns at once. Every view that depends on server data is filled later inside that
     * request's callback.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate the layout
        myView = inflater.inflate(R.layout.my_world_layout, container, false);

        // Look up the AdView as a resource and load a request.
        adView = (AdView) myView.findViewById(R.id.adView);
        // A default request with no targeting options.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Loads the Minecraftia font from the app assets for the installed-items heading.
        // createFromAsset throws at runtime if the asset is absent.
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Minecraftia.ttf");
        TextView installedModText = (TextView) myView.findViewById(R.id.installedModsTextView);
        installedModText.setTypeface(myTypeface);


        //login preferences
        pref = getActivity().getSharedPreferences("login.conf", Context.MODE_PRIVATE);
        // This editor is used only to reset the login state when the server reply cannot be split
        // into its blocks.
        editor = pref.edit();
        //getting user information from shared prefrence
        prefData=getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        editorData = prefData.edit();
        // All later requests depend on this email. With no stored value they are sent with an
        // empty string.
        email = prefData.getString("email", "");


        // The cached item lists are only read here. They are parsed later in
        // displayInstalledFeatures, once the status lists exist.
        JSONmodStr = prefData.getString("JSONmods", "");
        JSONmapStr = prefData.getString("JSONmaps", "");
        JSONminiGameStr = prefData.getString("JSONminiGames", "");


        //get the text view for user ip and user port
        ip = (TextView)myView.findViewById(R.id.IPNum);
        port = (TextView)myView.findViewById(R.id.portNum);
        myWorldStatus = (TextView)myView.findViewById(R.id.myWorldStatus);
        survivalButton = (RadioButton)myView.findViewById(R.id.survivalRadioButton);
        creativeButton = (RadioButton)myView.findViewById(R.id.creativeRadioButton);
        launchWorldButton = (Button)myView.findViewById(R.id.launchWorldButton);
        myWorldLayout = (RelativeLayout)myView.findViewById(R.id.my_world);
        scrollView = (ScrollView)myView.findViewById(R.id.scroll);
        myWorldSegmentedGroup = (SegmentedGroup)myView.findViewById(R.id.myWorldSegmentedGroup);
        myWorldSegmentedGroup.setTintColor(Color.parseColor("#CAED3B00"), Color.parseColor("#FFFFFF"));
        multiplayerButton = (Button)myView.findViewById(R.id.multiplayerButton);

        //read the server properties to get the status of the items on this server
        PostResponseAsyncTask readModStatus = new PostResponseAsyncTask(getActivity(), "Getting Server Properties...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(ACT, "The return string is: " + s);
                // Counts closing braces. Fewer than four means the reply cannot hold the four
                // blocks that the split below indexes.
                int tempCount = 0;
                for(int i = 0; i < s.length(); i++) {
                    if(s.charAt(i) == '}') {
                        tempCount++;
                    }
                }

                // On a short or empty reply, the server row is requested again through the insert
                // script, login.conf is emptied and checkFlag is set false. The method then
                // returns before any view is filled, so the page keeps its layout defaults and the
                // buttons get no handlers.
                if(tempCount < 4 || s.equals(null) || s.equals("")) {
                    Toast.makeText(getActivity(), "There was an error creating your account, if you sign out and log in again the error should be fixed", Toast.LENGTH_LONG).show();
                    PostResponseAsyncTask taskInsertServer = new PostResponseAsyncTask(getActivity(), new AsyncResponse() {
                        @Override
                        public void processFinish(String output) {

                        }
                    });
                    // The insert reply is ignored; the empty callback does nothing with it.
                    taskInsertServer.execute(phpScripts.getInsertServerString(email));
                    editor.clear();
                    editor.putBoolean("checkFlag", false);
                    editor.commit();
                    return;
                }


                // Splitting on "}," with limit 5 gives at most five pieces, of which the first
                // four are used. The split removes each block's closing brace, so piece 0 gets "}
                // ]" appended to be parsed again as a one-element array.
                String resultArray[] = s.split("\\},", 5);
                System.out.println("This is actually 1st block from myWorld:" + resultArray[0] + "} ]");
                String userStatusStr = resultArray[0] + "} ]";

                //modify the json string
                String secondBlock = resultArray[1];
                // Each value of the mod block becomes its own {status} object, giving an array
                // JsonConverter can read.
                String modStatusStr = getStatusJSONStr(secondBlock);
                //modify the json string
                String thirdBlock = resultArray[2];
                String mapsStatusStr = getStatusJSONStr(thirdBlock);

                Log.d(ACT, s);

                //modify the json String
                String fourthBlock = resultArray[3].substring(0, resultArray[3].indexOf("}]"));
                String miniGameStatusStr = getStatusJSONStr(fourthBlock);

                System.out.println("This is result:" + modStatusStr);

                // JsonConverter fills each component's fields from the JSON keys of the same name.
                modStatus = new JsonConverter<JSONmodComponent>().toArrayList(modStatusStr, JSONmodComponent.class);
                mapStatus = new JsonConverter<JSONmapComponent>().toArrayList(mapsStatusStr, JSONmapComponent.class);
                miniGameStatus = new JsonConverter<JSONminiGameComponent>().toArrayList(miniGameStatusStr, JSONminiGameComponent.class);
                userComponentList = new JsonConverter<JSONuserComponent>().toArrayList(userStatusStr, JSONuserComponent.class);

                    // Only the first user record is used. An empty user array makes get(0) throw
                    // IndexOutOfBoundsException.
                    userIP = userComponentList.get(0).IP;
                    userPort = userComponentList.get(0).port;
                    running = userComponentList.get(0).running;
                    gameMode = userComponentList.get(0).gamemode;
                    maxplayers = userComponentList.get(0).maxplayers;

                    // IP and port are stored in data.conf under "IP" and "port".
                    editorData.putString("IP", userIP);
                    editorData.putString("port", userPort);
                    editorData.commit();

                    //set the text view for user ip and user port
                    ip.setText("IP: " + userIP);
                    port.setText("PORT: " + userPort);

                    //set the running world status
                    switch (running) {
                        case 0:
                            myWorldStatus.setText("Your World is Offline");
                            break;
                        case 1:
                            //change world status display to green and change the font color of launch world to green
                            myWorldStatus.setText("Your Minecraft World is Online");
                            myWorldStatus.setTextColor(Color.parseColor("#FF2F755D"));
                            launchWorldButton.setText("Restart World");
                            launchWorldButton.setBackgroundColor(Color.rgb(41, 196, 172));
                            break;
                        default:
                            myWorldStatus.setText("Your World is Offline");
                            launchWorldButton.setText("Launch World");
                            launchWorldButton.setBackgroundColor(Color.rgb(238, 166, 63));

                            break;
                    }


                    //Set the game Mode, 0 to set to survival and 1 to set creative
                    switch(gameMode) {
                        case 0:
                            survivalButton.setChecked(true);
                            break;
                        case 1:
                            creativeButton.setChecked(true);
                            break;
                        default:
                            survivalButton.setChecked(true);
                            break;
                    }



                    System.out.println("--------------------------------------");
                    System.out.println("Test this is inside task call");
                    System.out.println("Test this is running:" + running);
                    System.out.println("Test this is gameMode:" + gameMode);
                    System.out.println("Test user ip:" + userIP);
                    System.out.println("Test user port:" + userPort);
                    System.out.println("--------------------------------------");


                    //implementing the buttons
                    //pop up a dialog when the user clicks on launch world
                    launchWorldButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                                    .setMessage("Are you sure you want to restart your server?")
                                    .setPositiveButton("Restart", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            updateServer("world");
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                        }
                    });

                    //implementing the segmentedRadioButton
                    myWorldSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId == R.id.survivalRadioButton) {
                                //user selected survival mode
                                setGameMode("survival");
                            }
                            if (checkedId == R.id.creativeRadioButton) {
                                setGameMode("creative");
                            }
                        }
                    });

                    // Must run after modStatus, mapStatus and miniGameStatus are filled above,
                    // because it copies statuses from them by position.
                    displayInstalledFeatures();

                    // Posting delays the scroll until layout has given myWorldLayout its position.
                    // An immediate call could read a top of 0.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, myWorldLayout.getTop());
                        }
                    });


                //get amount of players

                PostResponseAsyncTask taskReturnMultiData = new PostResponseAsyncTask(getActivity(), "Getting Player Data...", new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // On an empty reply the button keeps its layout text and receives no click
                        // handler, so the picker cannot open.
                        if(s.equals(null) || s.equals("")) {
                            Toast.makeText(getActivity(), "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                        }
                        else {
                            Log.d(ACT, "Return string for multidata is: " + s);
                            multiplayerList = new JsonConverter<JSONmultiplayerComponents>().toArrayList(s,JSONmultiplayerComponents.class);
                            // A count of exactly 1 uses the singular label.
                            currentplayer = multiplayerList.get(0).mulCurrent;
                            maxplayers = multiplayerList.get(0).mulMax;
                            if(currentplayer == 1) {
                                multiplayerButton.setText(currentplayer + " Player");
                            } else {
                                multiplayerButton.setText(currentplayer + " Players");
                            }
                            // currentplayer is saved as a string so the Cancel handlers can
                            // restore the button label from data.conf.
                            prefData=getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
                            editorData = prefData.edit();
                            String temp = "" + currentplayer;
                            editorData.putString("currentplayer", temp);
                            editorData.commit();
                            // Keys and values of every pair in the reply, index-aligned, so pair i
                            // is key multiNumTemp[i] with value multiCostTemp[i].
                            multiNumTemp = getMultiNumArray(s);
                            multiCostTemp = getMultipCost(s);

                            // The wheel has two fewer entries than the reply has pairs. Example
                            // with five pairs whose last two are "5":"10" and "10":"25": the wheel
                            // gets three entries, and the loop writes "5 Players -- 10 Coins a
                            // Day" at entry 1 and "10 Players -- 25 Coins a Day" at entry 2.
                            displayWheel = new String[multiCostTemp.length - 2];
                            multiNum = new String[displayWheel.length];
                            multiCost = new String[displayWheel.length];
                            displayWheel[0] = "1 Player -- Free";
                            multiNum[0] = "1";
                            multiCost[0] = "0";
                            //paid player options start at index 3 of the returned data
                            for(int i = 3; i < multiCostTemp.length; i++) {
                                displayWheel[i - 2] = multiNumTemp[i] + " Players -- " + multiCostTemp[i] + " Coins a Day";
                                multiNum[i - 2] = multiNumTemp[i];
                                System.out.println("THIS IS MULTINUM:" + multiNum[i - 2]);
                                multiCost[i - 2] = multiCostTemp[i];
                                System.out.println("THIS IS MULTICOST:" + multiCost[i - 2]);
                            }
                            // Set after the loop, so this fixed free option replaces whatever the
                            // loop wrote at entry 1.
                            displayWheel[1] = "2 Players -- Free";
                            multiNum[1] = "2";
                            multiCost[1] = "0";


                            // The picker and its dialog are rebuilt on each click from the arrays
                            // prepared above, so they always show the latest player data.
                            multiplayerButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View npView = inflater.inflate(R.layout.number_picker_dialog_layout, null);
                                    multiplayerNumberPicker = (NumberPicker) npView.findViewById(R.id.multiplayerNumberPicker);
                                    // Values run from 1 to the wheel length, and
                                    // setDisplayedValues shows displayWheel[value-1]. Wrapping is
                                    // off so the wheel stops at both ends, and blocking descendant
                                    // focus keeps the text from being edited.
                                    multiplayerNumberPicker.setMinValue(1);
                                    multiplayerNumberPicker.setMaxValue(displayWheel.length);
                                    multiplayerNumberPicker.setDisplayedValues(displayWheel);
                                    multiplayerNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                                    multiplayerNumberPicker.setWrapSelectorWheel(false);

                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Select Number of Players")
                                            .setView(npView)
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    //set what would happen when positive button is clicked
                                                    for(int i = 0;i < multiplayerNumberPicker.getMaxValue(); i++) {
                                                        System.out.println("numPICKER GET VAL:" + multiplayerNumberPicker.getValue());
                                                    }
                                                    for(int i = 0;i < multiNum.length; i++) {
                                                        // pickedVal is the picker value minus one, matching
                                                        // the wheel entry. The body acts only when i equals
                                                        // it, so at most one pass triggers a change per
                                                        // confirmation.
                                                        pickedVal = multiplayerNumberPicker.getValue() - 1;
                                                        System.out.println("this is picked val:" + pickedVal);
                                                        if(pickedVal == i) {
                                                            // Counts up to the current maximum need no coins and
                                                            // go straight to changePlayerSlot("smaller"). Larger
                                                            // counts first fetch the coin balance.
                                                            if(Integer.parseInt(multiNum[pickedVal]) <= maxplayers) {
                                                                changePlayerSlot("smaller");
                                                            }
                                                            if(Integer.parseInt(multiNum[pickedVal]) > maxplayers) {
                                                                PostResponseAsyncTask taskCheckCoin = new PostResponseAsyncTask(getActivity(),new AsyncResponse() {
                                                                    @Override
                                                                    public void processFinish(String s) {
                                                                        // The balance is read as the integer starting two
                                                                        // characters after the first '='; a reply such as
                                                                        // "x= 40" yields 40. A non-numeric tail makes
                                                                        // parseInt throw NumberFormatException.
                                                                        tokenInt = Integer.parseInt(s.substring(s.indexOf("=") + 2));
                                                                        // If the balance is below the option's cost, a
                                                                        // dialog offers Buy Coins, which opens the coin
                                                                        // purchase activity. Its No button restores the
                                                                        // label from the currentplayer field.
                                                                        if (tokenInt < Integer.parseInt(multiCost[pickedVal])) {
                                                                            new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                                                                                    .setTitle("Not Enough Coins")
                                                                                    .setMessage("Sorry you do not have enough coin to unlock " + multiNum[pickedVal] + " players.\nDo you want to buy more coins?\n")
                                                                                    .setPositiveButton("Buy Coins", new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            Intent in = new Intent(getActivity(), buyCoinsAmazon.class);
                                                                                            startActivity(in);
                                                                            }
                                                                        })
                                                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                            if(currentplayer == 1) {
                                                                            multiplayerButton.setText(currentplayer + " Player");
                                                                            } else {
                                                                            multiplayerButton.setText(currentplayer + " Players");
                                                                            }
                                                                            dialog.cancel();
                                                                            }
                                                                        })
                                                                        .setIcon(R.drawable.rsz_mcpemods2).show();
                                                                        }

                                                                        // If the balance covers the cost, a confirmation is
                                                                        // shown; for example, a balance of 30 against cost
                                                                        // "25" reaches here. Unlock runs
                                                                        // changePlayerSlot("bigger").
                                                                        if (tokenInt >= Integer.parseInt(multiCost[pickedVal])) {
                                                                            new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                                                                                    .setTitle("Unlock Multiplayer")
                                                                                    .setMessage("Are you sure you want to unlock " + multiNum[pickedVal] + " Players for " + multiCost[pickedVal] + " Coins?")
                                                                                    .setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            changePlayerSlot("bigger");
                                                                            }
                                                                        })
                                                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                            // currentplayer is always present in data.conf at
                                                                            // this point, because it is written when the player
                                                                            // data arrives, before this handler can exist.
                                                                            prefData = getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
                                                                            String temp = prefData.getString("currentplayer", "");
                                                                            if (Integer.parseInt(temp) == 1) {
                                                                            multiplayerButton.setText(temp + " Player");
                                                                            } else {
                                                                            multiplayerButton.setText(temp + " Players");
                                                                            }
                                                                            dialog.cancel();
                                                                            }
                                                                        })
                                                                        .setIcon(R.drawable.rsz_mcpemods2).show();
                                                                        }
                                                                        }
                                                                        });
                                                                        // Fetches the user's coin count by email. The
                                                                        // dialogs above are shown only after this reply
                                                                        // arrives.
                                                                        taskCheckCoin.execute(phpScripts.getCountTokensString(email));
                                                                        taskCheckCoin.setEachExceptionsHandler(new EachExceptionsHandler() {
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

                                                            }
                                                        }
                                                    }
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    //set what would happen when negative button is clicked
                                                    prefData = getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);
                                                    String temp = prefData.getString("currentplayer", "");
                                                    if (Integer.parseInt(temp) == 1) {
                                                        multiplayerButton.setText(temp + " Player");
                                                    } else {
                                                        multiplayerButton.setText(temp + " Players");
                                                    }
                                                    dialog.cancel();
                                                }
                                            })
                                            .show();
                                    }
                            });
                        }
                    }
                });
                // The four exception handlers below report failures of the player-data request as
                // toasts.
                taskReturnMultiData.execute(phpScripts.getReturnMultiDataString(email));
                taskReturnMultiData.setEachExceptionsHandler(new EachExceptionsHandler() {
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
            }
        });
        // The online check is only logged. The request below is sent whatever it returns.
        System.out.println("myWorld hasInternet:" + isOnline(getContext()));
        // Starts the request whose callback drives the rest of the page setup.
        readModStatus.execute(phpScripts.getServerPropertiesString(email));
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

        return myView;
    }





    /**
     * Asks the server to apply pending changes for userIP. When the reply contains "updated" in
     * any case, it runs the success handler chosen by the tag. An unknown tag does nothing on
     * success, and nothing is sent while offline.
     */
    public void updateServer(final String tag) {
        //updates the server after an action such as setGameMode is called.
        //after the server returns, the UI is updated according to the tag.
        System.out.println("this is update Server");
        PostResponseAsyncTask taskUpdateServer = new PostResponseAsyncTask(getActivity(), "Updating Server...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                if(s.toLowerCase().contains("updated")) {
                    switch (tag) {
                        case "world":
                            updateServerSuccessAfterLaunchWorld();
                            break;
                        case "survival":
                            updateServerSuccessAfterSurvival();
                            break;
                        case "creative":
                            updateServerSuccessAfterCreative();
                            break;
                        case "smaller":
                            updateServerSuccessAfterChangeSlotSmallerThanMax();
                            break;
                        case "bigger":
                            updateServerSuccessAfterChangeSlotBiggerThanMax();
                            break;
                        default:
                            break;
                    }
                }
                else {
                    // Any reply without "updated" gets this one message, whichever action the tag
                    // names.
                    Toast.makeText(getContext(), "There Was a Problem Reseting World. Please Try Again Later", Toast.LENGTH_LONG).show();
                }
            }
        });

        //check for internet
        if(isOnline(getContext())) {
            taskUpdateServer.execute(phpScripts.getUpdateServerString(userIP, email));
            taskUpdateServer.setEachExceptionsHandler(new EachExceptionsHandler() {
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
        }
        else {
            //there was an error with internet
            Toast.makeText(getActivity(), "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }


    //launch world related updates
    public void updateServerSuccessAfterLaunchWorld() {
        // Sets the same online look that the server-properties handler gives to running == 1, then
        // confirms with a toast.
        System.out.println("This is after update Server after launch world");
        //change world status display to green and change the font color of launch world to green
        launchWorldButton.setText("Restart World");
        launchWorldButton.setBackgroundColor(Color.rgb(41,196,172));
        myWorldStatus.setText("Your Minecraft World is Online");
        myWorldStatus.setTextColor(Color.parseColor("#29c4ac"));
        Toast.makeText(getActivity(), "Your World Has Been Updated", Toast.LENGTH_LONG).show();
    }

    /**
     * Checks survival so the control matches the mode the server just saved.
     */
    public void updateServerSuccessAfterSurvival() {
        Toast.makeText(getActivity(), "You are in survival mode", Toast.LENGTH_SHORT).show();
        survivalButton.setChecked(true);
    }

    /**
     * Checks creative so the control matches the mode the server just saved.
     */
    public void updateServerSuccessAfterCreative() {
        Toast.makeText(getActivity(), "You are in creative mode", Toast.LENGTH_LONG).show();
        creativeButton.setChecked(true);
    }

    /**
     * Only the label changes here. The new count was already written to data.conf in
     * changePlayerSlot before updateServer was called.
     */
    public void updateServerSuccessAfterChangeSlotSmallerThanMax() {
        System.out.println("this is after smaller than max");
        Toast.makeText(getActivity(), "Multiplayer Updated", Toast.LENGTH_LONG).show();
        System.out.println("this is picked val:" + pickedVal);
        if(multiNum[pickedVal].equals("1")) {
            multiplayerButton.setText(multiNum[pickedVal] + " Player");
        } else {
            multiplayerButton.setText(multiNum[pickedVal] + " Players");
        }
    }

    /**
     * Uses the plural label with no singular case. The new count is stored only now, after the
     * server has confirmed the update.
     */
    public void updateServerSuccessAfterChangeSlotBiggerThanMax() {
        System.out.println("this is after Bigger than max");
        Toast.makeText(getActivity(), "Multiplayer Updated", Toast.LENGTH_LONG).show();
        multiplayerButton.setText(multiNum[pickedVal] + " Players");
        editorData.putString("currentplayer", multiNum[pickedVal]);
        editorData.commit();
        System.out.println("this is picked val:" + pickedVal);
    }


    /**
     * Sends the picked wheel index, not the player count, to the slot script. On an "updated"
     * reply, "smaller" saves currentplayer before calling updateServer, while "bigger" leaves that
     * to its success handler. Any other reply is ignored without a message.
     */
    public void changePlayerSlot(final String tag) {
        System.out.println("this is change Player Slot");
        PostResponseAsyncTask changePlayerSlots = new PostResponseAsyncTask(getActivity(), "Updating Player...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                if(s.toLowerCase().contains("updated")) {
                    if(tag.contains("smaller")) {

                        editorData.putString("currentplayer", multiNum[pickedVal]);
                        editorData.commit();
                        updateServer("smaller");
                    }
                    if(tag.contains("bigger")) {
                        updateServer("bigger");
                    }
                }
            }
        });
        // pickedVal is sent as its decimal string, so picking the third wheel entry sends "2".
        changePlayerSlots.execute(phpScripts.getChangePlayerSlotsString(userIP, email,String.valueOf(pickedVal)));
        changePlayerSlots.setEachExceptionsHandler(new EachExceptionsHandler() {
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
    }


    /**
     * Makes two requests before updateServer. First the mode is saved through the script by email
     * and tag. On an "updated" reply, updateGameMode.php is called on the user's own server by IP,
     * and updateServer(tag) then runs whatever that second reply says.
     */
    public void setGameMode(final String tag) {
        //set the game mode on the server, then update the server
        PostResponseAsyncTask taskSetGameMode = new PostResponseAsyncTask(getActivity(), "Changing Game Mode...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                if (s.toLowerCase().contains("updated")) {

                    PostResponseAsyncTask taskUpdateGameMode = new PostResponseAsyncTask(getActivity(), "Updating Game Mode", new AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            updateServer(tag);
                        }
                    });
                    // The URL is built directly from userIP and email, so it depends on the
                    // server-properties reply having set userIP.
                    taskUpdateGameMode.execute(" http://"+userIP+"/updateGameMode.php?email="+email);
                }

                else {
                    Toast.makeText(getActivity(), "There was an error updating game mode", Toast.LENGTH_LONG).show();
                }


            }
        });

        if(isOnline(getContext())) {
            taskSetGameMode.execute(phpScripts.getSetModeString(email, tag));
            taskSetGameMode.setEachExceptionsHandler(new EachExceptionsHandler() {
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
        }
        else {
            //there was an error with internet
            Toast.makeText(getActivity(), "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }














    //function to display every item that is installed
    public void displayInstalledFeatures() {
        //if there are installed mods
        if(!JSONmodStr.equals("")) {
            // Item i takes modStatus element i+1. Example: statuses [5,2,0] give the first mod 2
            // and the second 0. Having more items than statuses minus one makes get throw
            // IndexOutOfBoundsException.
            userList = new JsonConverter<myModItemComponents>().toArrayList(JSONmodStr,myModItemComponents.class);

            for(int i = 0; i < userList.size(); i++) {
                userList.get(i).status = modStatus.get(i+1).status;
            }
        }

        if(!JSONmapStr.equals("")) {
            // Maps are matched to mapStatus by the same i+1 offset.
            mapList = new JsonConverter<myMapItemComponents>().toArrayList(JSONmapStr, myMapItemComponents.class);
            for (int i = 0; i < mapList.size(); i++) {
                mapList.get(i).status = mapStatus.get(i + 1).status;
            }
        }

        if(!JSONminiGameStr.equals("")) {
            // Mini games are matched to miniGameStatus by the same i+1 offset.
            miniGameList = new JsonConverter<myMiniGameItemComponent>().toArrayList(JSONminiGameStr, myMiniGameItemComponent.class);
            for (int i = 0; i < miniGameList.size(); i++) {
                System.out.println("This is the mini game:" + miniGameList.get(i).myMiniGameName);
                miniGameList.get(i).status = miniGameStatus.get(i+1).status;
            }
        }

        //remove items with a status below 2 or that are marked to skip
        for(int i = userList.size() - 1; i >= 0; i--) {
            // Walking backwards keeps the indices of unvisited items valid after each remove.
            // Example: statuses 2, 1, 3 drop only the middle item.
            if(userList.get(i).status < 2 || userList.get(i).skip == 1) {
                //remove the mod because it has yet to be installed
                userList.remove(i);
            }
        }

        for(int i = mapList.size() - 1; i >= 0; i--) {
            // A map is kept only with status 2 or more and myMapSkip not equal to 1.
            if(mapList.get(i).status < 2 || mapList.get(i).myMapSkip == 1) {
                //remove the map because it has yet to be installed
                mapList.remove(i);
            }
        }

        for(int i = miniGameList.size() - 1; i >= 0; i--) {
            // A mini game is kept only with status 2 or more and myMiniGameSkip not equal to 1.
            if(miniGameList.get(i).status < 2 || miniGameList.get(i).myMiniGameSkip == 1) {
                //remove the mini game because it has yet to be installed
                miniGameList.remove(i);
            }
        }

        //using FunDapter library to display the retrived array list
        BindDictionary<myModItemComponents> dict = new BindDictionary<myModItemComponents>(); //handles binding the data from the arraylist to the item layout
        // Binds map rows to their name and first image URL.
        BindDictionary<myMapItemComponents> dict2 = new BindDictionary<>();
        // Binds mini-game rows to their name and first image URL.
        BindDictionary<myMiniGameItemComponent> dict3 = new BindDictionary<>();

        //how to bind the items in user list to the layout for each field...
        dict.addStringField(R.id.MWName, new StringExtractor<myModItemComponents>() {
            @Override
            public String getStringValue(myModItemComponents item, int position) {
                return item.myModName; //binds the name field in the dictionary to
                //the item name attribute (item.myModName) in myModItemComponents.java
            }
        });

        dict.addDynamicImageField(R.id.MWImageUrl, new StringExtractor<myModItemComponents>() {
            @Override
            public String getStringValue(myModItemComponents item, int position) {
                return item.myModImageurl; //binds the image URL field in the dictionary to
                //the item image URL attribute (item.myModImageurl) in myModItemComponents.java
            }
        }, new DynamicImageLoader() {

            //this samples uses Ion to load image asyncronously
            @Override
            public void loadImage(String url, ImageView imageView) {
                Ion.with(imageView) //tells Ion to asynchrously handle the load of images to imageview
                        .load(url); //the url to load the images
            }
        });

        // Puts the map name into each row's MWmapName view.
        dict2.addStringField(R.id.MWmapName, new StringExtractor<myMapItemComponents>() {
            @Override
            public String getStringValue(myMapItemComponents item, int position) {
                return item.myMapName;
            }
        });

        // The first image URL of each map is loaded into the row's image view through Ion.
        dict2.addDynamicImageField(R.id.MWmapImageURL, new StringExtractor<myMapItemComponents>() {
            @Override
            public String getStringValue(myMapItemComponents item, int position) {
                return item.myMapImageUrl1;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
               Ion.with(imageView).load(url);
            }
        });

        dict3.addStringField(R.id.MWminiGameName, new StringExtractor<myMiniGameItemComponent>() {
            @Override
            public String getStringValue(myMiniGameItemComponent item, int position) {
                return item.myMiniGameName;
            }
        });

        // The first image URL of each mini game is loaded the same way as the maps.
        dict3.addDynamicImageField(R.id.MWminiGameImageURL, new StringExtractor<myMiniGameItemComponent>() {
            @Override
            public String getStringValue(myMiniGameItemComponent item, int position) {
                return item.myMiniGameImageUrl1;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                Ion.with(imageView).load(url);
            }
        });

        //display the installed mods list
        FunDapter<myModItemComponents> adapter = new FunDapter<myModItemComponents>(getActivity(), (ArrayList<myModItemComponents>)userList, R.layout.item_in_my_world, dict);

        myWorldListView = (ListView)myView.findViewById(R.id.MyWorldModListView);
        myWorldListView.setAdapter(adapter);

        // Opens the mod detail screen, passing the email and the tapped item as extras.
        myWorldListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //retrieve the selected item
                myModItemComponents selectedItem = userList.get(position);
                //start intent
                Intent intent = new Intent(getActivity(), myModDetail.class);
                intent.putExtra("email", email);
                intent.putExtra("item", selectedItem);
                startActivity(intent);
            }
        });

        // Built on mapList so list positions and mapList indices match.
        FunDapter<myMapItemComponents> adapter2 = new FunDapter<myMapItemComponents>(getActivity(), (ArrayList<myMapItemComponents>)mapList, R.layout.map_in_my_world, dict2);

        myWorldMapListView = (ListView)myView.findViewById(R.id.MyWorldMapListView);
        myWorldMapListView.setAdapter(adapter2);

        myWorldMapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myMapItemComponents selectedItem = mapList.get(position);
                //start intent
                Intent intent = new Intent(getActivity(), myMapDetail.class);
                intent.putExtra("email", email);
                intent.putExtra("item", selectedItem);
                startActivity(intent);
            }
        });

        // Built on miniGameList so list positions and miniGameList indices match.
        FunDapter<myMiniGameItemComponent> adapter3 = new FunDapter<myMiniGameItemComponent>(getActivity(), (ArrayList<myMiniGameItemComponent>)miniGameList, R.layout.mini_game_in_my_world, dict3);

        myWorldMiniGameListView = (ListView)myView.findViewById(R.id.MyWorldMiniGameListView);
        myWorldMiniGameListView.setAdapter(adapter3);

        myWorldMiniGameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myMiniGameItemComponent selectedItem = miniGameList.get(position);
                //start intent
                Intent intent = new Intent(getActivity(), myMiniGameDetail.class);
                intent.putExtra("email", email);
                intent.putExtra("item", selectedItem);
                startActivity(intent);
            }
        });

    }

    //return true if the device is online
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    //returns JSON string for stats
    //Takes the JSON String provided by http request and sub string off the item
    //item {item:"status":1,"status:1"...}
    //to {"status":1},{"status":1}...
    public String getStatusJSONStr(String JsonString) {
        String resultSTR = "";
        // Sized to the input length, which is enough room for one entry per comma piece here.
        String result[] = new String[JsonString.length()];

        String temp[] = JsonString.split(",", JsonString.length());
        for (int i = 0; i < temp.length; i++) {
            temp[i] = temp[i].substring(temp[i].indexOf(":") + 1);
            result[i] = "{ \"status\":" + temp[i] + "},";
            resultSTR = resultSTR + result[i];
        }

        // Drops the trailing comma left by the loop. The length check skips this when nothing was
        // appended.
        if (resultSTR != null && resultSTR.length() > 0) {
            resultSTR = resultSTR.substring(0, resultSTR.length() - 1);
        }
        resultSTR = '[' + resultSTR + ']';
        return resultSTR;
    }

    /**
     * Returns the value side of each key/value pair. The colon count sets both the array size and
     * the split limit, so the last piece holds the rest of the reply. Example:
     * [{"a":"1","5":"10"}] has two colons and splits into [{"a":"1" and "5":"10"}], giving 1 and
     * 10 once quotes, braces, brackets and spaces are stripped.
     */
    public String[] getMultipCost(String JsonString) {
        int size = 0;
        for(int i = 0; i < JsonString.length(); i++) {
            if(JsonString.charAt(i) == ':') {
                size++;
            }
        }
        String result[] = new String[size];
        String temp[] = JsonString.split(",", size);
        for(int i = 0; i < temp.length; i++) {
            temp[i] = temp[i].substring(temp[i].indexOf(":") + 1);
            // Strips quotes, braces, square brackets and spaces, so only the bare key or value
            // text stays.
            result[i] = temp[i].replaceAll("[\"\\{\\}\\[\\] ]", "");
        }
        return result;
    }

    /**
     * Returns the key side of each pair, split the same way as getMultipCost so both arrays line
     * up by index. Example: [{"a":"1","5":"10"}] gives a and 5. A piece with no colon makes
     * substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public String[] getMultiNumArray(String JsonString) {
        int size = 0;
        for(int i = 0; i < JsonString.length(); i++) {
            if(JsonString.charAt(i) == ':') {
                size++;
            }
        }
        String result[] = new String[size];
        String temp[] = JsonString.split(",", size);
        for(int i = 0; i < temp.length; i++) {
            temp[i] = temp[i].substring(0, temp[i].indexOf(":"));
            result[i] = temp[i].replaceAll("[\"\\{\\}\\[\\] ]", "");
        }
        return result;
    }
}
