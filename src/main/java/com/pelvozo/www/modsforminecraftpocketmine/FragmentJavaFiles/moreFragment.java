/*
 * Shows a menu of four actions under a banner ad: restarting the user's server, recreating their
 * world, opening social pages and contacting support. On view creation it loads the ad, reads the
 * saved email and server IP from the "data.conf" preferences, fills the list and attaches one
 * click listener that branches on the row position. The two reset rows ask for confirmation first.
 * They then post a request built by PhpScripts from the IP and email, and judge success by a
 * keyword in the reply. The ad view's pause, resume and destroy calls follow the fragment's own
 * lifecycle callbacks.
 */
package com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvozo.www.modsforminecraftpocketmine.CustomArrayAdapter;
import com.pelvozo.www.modsforminecraftpocketmine.LFU_JavaFiles.ContactUsActivity;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class moreFragment extends Fragment {

    /**
     * Inflated in onCreateView; populateListView and registerClickCallback both look up the list
     * inside it, so they must run after inflation.
     */
    View myView;
    SharedPreferences prefData;
    /**
     * Read from the "email" preference in onCreateView and sent with both reset requests; empty
     * when the key is missing.
     */
    private String email = "";
    /**
     * Read from the "IP" preference and sent with both reset requests so the server knows which
     * instance to act on.
     */
    private String userIP = "";
    private PhpScripts phpScripts = new PhpScripts();
    private FragmentManager fragmentManager;
    private WebView webView;
    /**
     * Null until onCreateView runs, which is why each lifecycle hook below checks it before
     * forwarding the call.
     */
    private AdView adView;

    @Override
    public void onPause() {
        // The ad is paused before the fragment's own pause, so it stops refreshing while the
        // screen is not shown.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumed only after the fragment itself has resumed, mirroring the order used in onPause.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Destroying the ad view before the fragment goes releases the ad's resources along
            // with the screen.
            adView.destroy();
        }
        super.onDestroy();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.more_layout, container, false);

        //start code to load banner ad
        adView = (AdView) myView.findViewById(R.id.adViewHelp);
        // A request with no extra options; loading starts at once and the banner appears when an
        // ad arrives.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // end code to load banner add

        prefData = getActivity().getSharedPreferences("data.conf", Context.MODE_PRIVATE);

        email = prefData.getString("email", "");
        userIP = prefData.getString("IP", "");

        System.out.println("THIS IS USER IP FROM MORE FRAG:" + userIP);
        System.out.println("THIS IS USER EMAIL FROM MORE FRAG:" + email);
        // The adapter is set before the listener, and both need myView already inflated, which is
        // why they run only after the inflate call above.
        populateListView();
        registerClickCallback();

        return myView;
    }

    private void populateListView() {

        // The order of these strings defines the positions tested in registerClickCallback: 0
        // reset server, 1 reset world, 2 social media, 3 contact. Reordering them without changing
        // those checks would run the wrong action for a row.
        String[] moreLayoutList = {"Reset Server", "Reset World", "Social Media", "Contact Us"};
        // CustomArrayAdapter renders each string with the item_in_more row layout.
        CustomArrayAdapter adapter = new CustomArrayAdapter(getActivity(), R.layout.item_in_more, moreLayoutList);
        ListView list = (ListView) myView.findViewById(R.id.listView_MoreLayout);
        list.setAdapter(adapter);


    }

    private void registerClickCallback() {
        // The list is looked up again by id rather than kept in a field; it is the same view
        // filled by populateListView.
        ListView list = (ListView) myView.findViewById(R.id.listView_MoreLayout);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {


                // The four branches are separate if blocks; each position matches exactly one of
                // them.
                if (position == 0) { // RESET SERVER CALLBACK CODE
                    // A plain TextView serves as the dialog body so the message can be centred and
                    // enlarged.
                    TextView myMessage = new TextView(getActivity());
                    myMessage.setText("\nThis will restart your current server.\n" +
                            "Use this option if you are having server lag or other server issues.\n\n" +
                            "Are you sure you want to reset?");
                    myMessage.setTextSize(18);
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Nothing is sent until the user presses Reset; the negative button only
                    // cancels the dialog.
                    new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                            .setTitle("Reset Server")
                            .setView(myMessage)
                            .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    System.out.println("Inside Reset Server: " + email);

                                    // Runs after the reply arrives; by then the fragment may be
                                    // detached and getActivity() null, so it returns without
                                    // showing a toast.
                                    AsyncResponse asyncResponse = new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            if (getActivity() == null) return;
                                            // Success is decided only by the reply containing
                                            // "updated"; any other text, including an empty reply,
                                            // shows the error toast.
                                            if (s.contains("updated")) {
                                                Toast.makeText(getActivity(), "Server Updated", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getActivity(),
                                                        "Error while updating server. Please try again later."
                                                        , Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };

                                    // The loading message is shown while the restart request runs.
                                    PostResponseAsyncTask task1 =
                                            new PostResponseAsyncTask(getActivity(), "Restarting Server...",
                                                    asyncResponse);
                                    // The restart request carries the stored IP and email, so an
                                    // empty preference sends empty values.
                                    task1.execute(phpScripts.getUpdateServerString(userIP, email));
                                    // Each kind of request failure maps to its own short toast,
                                    // separate from the reply check above.
                                    task1.setEachExceptionsHandler(new EachExceptionsHandler() {
                                        @Override
                                        public void handleIOException(IOException e) {
                                            Toast.makeText(getActivity(),
                                                    "There was an error with the Internet or Server." +
                                                            " Please try again later.", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void handleMalformedURLException(MalformedURLException e) {
                                            Toast.makeText(getActivity(), "Error with the URL."
                                                    , Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void handleProtocolException(ProtocolException e) {
                                            Toast.makeText(getActivity(), "Error with protocol."
                                                    , Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                            Toast.makeText(getActivity(), "Error with text encoding."
                                                    , Toast.LENGTH_SHORT).show();


                                        }
                                    });
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })

                            .setIcon(R.drawable.icon_rounded)
                            .show();

                }
                // Same confirm-then-post pattern as the server reset, with a stronger warning
                // because this erases the world's progress.
                if (position == 1) {  //RESET WORLD CALLBACK CODE

                    TextView myMessage = new TextView(getActivity());
                    myMessage.setText("\n***WARNING***\n\nThis will COMPLETELY reset your world and PERMANENTLY erase all of your progress.\n" +
                            "\nAre you sure you want to reset your world? \n");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(18);

                    new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                            .setTitle("Reset World")
                            .setView(myMessage)



                            .setPositiveButton("Reset", new DialogInterface.OnClickListener()
                            {

                                public void onClick(DialogInterface dialog, int which) {

                                    // Like the reset-server handler, this returns early when the
                                    // fragment has no activity by the time the reply arrives.
                                    AsyncResponse asyncResponseRebootWorld = new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            if (getActivity() == null) return;
                                            // Here the success keyword is "started"; any other
                                            // reply is reported as a failure.
                                            if (s.contains("started")) {
                                                Toast.makeText(getActivity(), "Your World has been recreated."
                                                        , Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getActivity(),
                                                        "Error reseting world. Please try again later"
                                                        , Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };

                                    // Built without a message; the loading text is set through
                                    // setLoadingMessage before execute, so it is in place when the
                                    // task starts.
                                    PostResponseAsyncTask taskRebootWorld =
                                            new PostResponseAsyncTask(getActivity(), asyncResponseRebootWorld);
                                    taskRebootWorld.setLoadingMessage("Resetting World...");
                                    // The recreate request is built from the same IP and email as
                                    // the server reset.
                                    taskRebootWorld.execute(phpScripts.getRecreateWorldString(userIP, email));
                                    // The same four failure toasts as the server reset, one per
                                    // exception type.
                                    taskRebootWorld.setEachExceptionsHandler(new EachExceptionsHandler() {
                                        @Override
                                        public void handleIOException(IOException e) {
                                            Toast.makeText(getActivity(),
                                                    "There was an error with the Internet or Server." +
                                                            " Please try again later.", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void handleMalformedURLException(MalformedURLException e) {
                                            Toast.makeText(getActivity(), "Error with the URL."
                                                    , Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void handleProtocolException(ProtocolException e) {
                                            Toast.makeText(getActivity(), "Error with protocol."
                                                    , Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                            Toast.makeText(getActivity(), "Error with text encoding."
                                                    , Toast.LENGTH_SHORT).show();


                                        }
                                    });
                                    System.out.println("inside Reset World: " + email);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                            {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .setIcon(R.drawable.icon_rounded)
                            .show();
                }
                // Three buttons, each opening a different social page through an ACTION_VIEW
                // intent, which the system hands to a browser or a matching app.
                if (position == 2) { //Social media alert

                    new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)

                            .setPositiveButton("Like us on Facebook", new DialogInterface.OnClickListener()
                            {

                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button opens the first social page.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
                                    startActivity(browserIntent);

                                }
                            }).setNegativeButton("Follow us on Twitter", new DialogInterface.OnClickListener()
                    {

                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button opens the second social page.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExamplePage"));
                            startActivity(browserIntent);

                        }
                    }).setNeutralButton("Subscribe to us on Youtube", new DialogInterface.OnClickListener()
                    {

                        public void onClick(DialogInterface dialog, int which) {
                            // The neutral button opens the video channel page.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                            startActivity(browserIntent);

                        }
                    })
                            .show();
                }
                // Call Us opens a second dialog whose only button dials the number; Email Us opens
                // ContactUsActivity inside the app.
                if (position == 3) { //Contact Us alert

                    new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)

                            .setPositiveButton("Call Us", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // The nested dialog shows the number as its only button label,
                                    // so the user confirms before the dialer opens.
                                    new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                                            .setPositiveButton("555-010-0199", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // ACTION_DIAL only opens the dialer with the number
                                                    // filled in; the user still has to press call, so no
                                                    // call permission is needed.
                                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100199"));
                                                    startActivity(callIntent);
                                                }
                                            }).show();

                                }
                            })
                            .setNegativeButton("Email Us", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The in-app contact screen is started without extras; it
                                    // receives neither the email nor the IP.
                                    Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                                    startActivity(intent);

                                }
                            })

                            .show();
                }
            }
        });
    }
}
