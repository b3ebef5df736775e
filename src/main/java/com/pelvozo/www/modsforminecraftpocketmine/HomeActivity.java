/*
 * Main screen shown after login: a navigation drawer swaps fragments into content_frame, and each
 * swap is pushed onto the fragment back stack with a matching toolbar title. onCreate starts the
 * Facebook SDK and a Google sign-in client. It reads the stored email from "login.conf", copies it
 * into "data.conf", and then shows the My World fragment. A back press closes an open drawer;
 * otherwise two presses within two seconds bring up an exit dialog. Signing out clears the stored
 * login data, logs out of Google and Facebook, and opens Launcher.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles.StoreFrontFragment;
import com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles.moreFragment;
import com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles.myContentFragment;
import com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles.myWorldFragment;
import com.pelvozo.www.modsforminecraftpocketmine.LFU_JavaFiles.CustomTypefaceSpan;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{

    public static final String ACT ="HomeActivity";
    final String LOG = "HomeActivity";
    private CallbackManager callbackManager;
    private NavigationView navView;
    /**
     * Built in onCreate with enableAutoManage, so its connect and disconnect follow this
     * activity's lifecycle; signOut needs it to exist.
     */
    private GoogleApiClient googleApiClient;
    SharedPreferences pref; // 0 - for private mode
    SharedPreferences.Editor editor; // Editor for Shared preference
    SharedPreferences prefData; // 0 - for private mode
    SharedPreferences.Editor editorData;
    /**
     * Stays empty when "login.conf" has no email; it is handed to the coins screen as an extra.
     */
    private String email = "";
    /**
     * Set by the first back press while the drawer is closed and cleared 2000 ms later by a posted
     * Runnable; while it is true, the next back press shows the exit dialog.
     */
    private boolean backTwice = false;
    private ActionBarDrawerToggle drawerToggle;
    private RelativeLayout myWorldLayout;
    private ScrollView scrollView;
    private boolean inCoins = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The SDK is initialized here, before LoginManager is used during sign out.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // With enableAutoManage the client connects and disconnects on its own; a failed
        // connection is only printed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        System.out.println(connectionResult);
                    }
                } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navView = (NavigationView) findViewById(R.id.nav_view);

        pref = getSharedPreferences(
                "login.conf", MODE_PRIVATE);
        editor = pref.edit();

        // Returns "" when no email was saved, for example when nothing was written to
        // "login.conf".
        email = pref.getString("email","");
        System.out.println("email from logIn:" + email);


        // storing variables until logout
        prefData = getSharedPreferences(
                "data.conf", MODE_PRIVATE);
        editorData = prefData.edit();
        // Sign out later removes only this key from "data.conf"; other keys there stay.
        editorData.putString("email", email);
        editorData.commit();
        editorData.apply();

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // The tag "My World" is what onDrawerClosed searches for, so every My World transaction
        // must use the same tag.
        fragmentManager.beginTransaction().replace(R.id.content_frame, new myWorldFragment(), "My World").addToBackStack("myWorld").commit();


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);

                // The scroll-to-top runs only while the tagged My World fragment is on screen; for
                // any other fragment, closing the drawer does nothing extra.
                Fragment fragment = fragmentManager.findFragmentByTag("My World");
                if (fragment != null && fragment.isVisible())
                {


                    // The views belong to the fragment's layout, so they are looked up from the
                    // window's content root, not from the activity's own fields.
                    View theView = HomeActivity.this.getWindow().findViewById(android.R.id.content);


                    // scroll the My World screen back to its top
                    myWorldLayout = (RelativeLayout) theView.findViewById(R.id.my_world);
                    scrollView = (ScrollView) theView.findViewById(R.id.scroll);
                    // Scrolls so the my_world layout's top edge is at the top of the viewport; if
                    // getTop() is 0, this scrolls to y = 0.
                    scrollView.smoothScrollTo(0, myWorldLayout.getTop());

                }
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);


            }

        };

        // Registering the toggle as listener animates the toolbar drawer icon, and syncState makes
        // the icon match whether the drawer is open right now.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint keeps each menu icon in its own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);


        // Set custom font on the navigation menu items
        Menu m = navigationView.getMenu();
        // Each top-level item and each item of its submenu gets the font; items whose submenu is
        // null or empty are only styled themselves.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }

            //the method we have create in activity
            applyFontToMenuItem(mi);

        }



    }

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // While the drawer is open, back only closes it and never counts toward exiting.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        else // if drawer is already closed close the app
        {
            // A second press within the 2000 ms window asks for confirmation instead of exiting at
            // once.
            if (backTwice)
            {
                new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                        .setTitle("Exit")
                        .setMessage("Are you sure you want to exit Mods for Minecraft PE?")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The HOME intent sends the user to the launcher; finish() and
                                // System.exit(0) then end the activity and the process.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                System.exit(0);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel(); // Close the dialog
                            }
                        })
                        .setIcon(R.drawable.rsz_mcpemods2)
                        .show();
                return;
            }
        }

        // First press: arm the flag and tell the user.
        this.backTwice = true;
        Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show();

        // Press at 0 s arms the flag; a press at 1.5 s opens the dialog; a press at 2.5 s finds
        // the flag cleared and arms it again.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                backTwice = false;
            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // Stays true for the two handled ids; any other id takes the superclass result.
        boolean result = true;

        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                // Goes to the parent activity declared for this activity and finishes this one.
                NavUtils.navigateUpFromSameTask(this);

                break;
            case R.id.buy_coins_menu:

                // The stored email travels as the "email" extra so the buyCoinsAmazon screen knows
                // the account.
                Intent intent = new Intent(this, buyCoinsAmazon.class);
                intent.putExtra("email", email);
                inCoins = true;
                startActivity(intent);

                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }



        return result;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {

        int id = item.getItemId();
        final FragmentManager fragmentManager = getSupportFragmentManager();


        // Each drawer item replaces content_frame, adds a named back-stack entry and sets the
        // toolbar title.
        if (id == R.id.nav_store_front)
        {
            StoreFrontFragment storeFrontFrag = new StoreFrontFragment();
            // getTag() of a fragment that has not been added yet is null, so this fragment is
            // added with no tag.
            fragmentManager.beginTransaction().replace(R.id.content_frame, storeFrontFrag, storeFrontFrag.getTag()).addToBackStack("store").commit();


            getSupportActionBar().setTitle("Store");

        }
        else if (id == R.id.nav_my_content_layout)
        {
            myContentFragment myContFrag = new myContentFragment();
            fragmentManager.beginTransaction().replace(R.id.content_frame, myContFrag, myContFrag.getTag()).addToBackStack("myContent").commit();

            getSupportActionBar().setTitle("My Content");
        }
        else if (id == R.id.nav_my_world_layout)
        {

            myWorldFragment myWorldFrag = new myWorldFragment();
            // Uses the same "My World" tag as onCreate, so the drawer-close scroll can still find
            // it.
            fragmentManager.beginTransaction().replace(R.id.content_frame, myWorldFrag, "My World").addToBackStack("myWorld").commit();

            getSupportActionBar().setTitle("My World");

        }
        else if (id == R.id.nav_more_layout)
        {
            fragmentManager.beginTransaction().replace(R.id.content_frame, new moreFragment()).addToBackStack("more").commit();

            getSupportActionBar().setTitle("Help");

        }
        else if (id == R.id.nav_sign_out)
        {
            // Nothing changes until the user confirms; "no" only closes the dialog.
            new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                        .setTitle("Sign out")
                        .setMessage("Are you sure you want to sign out?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Every key in "login.conf" is cleared, but only "email" is
                                // removed from "data.conf".
                                editor = pref.edit();
                                editor.clear();
                                editor.commit();
                                editorData.remove("email");
                                editorData.commit();
                                // The Google sign-out finishes asynchronously with its result
                                // ignored, while the Facebook logout is called straight after.
                                signOut();
                                LoginManager.getInstance().logOut();

                                // Bring the user to the login screen
                                Intent i = new Intent(HomeActivity.this, Launcher.class);

                                startActivity(i);
                                // finish() removes this screen, so going back from Launcher does
                                // not return here.
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel(); // Close the dialog
                            }
                        })
                        .setIcon(R.drawable.icon_rounded)
                        .show();
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes for every item, including sign out, where the dialog is already
        // showing.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void applyFontToMenuItem(MenuItem mi)
    {
        // The typeface is loaded from the assets again on each call, once per menu item.
        Typeface font = Typeface.createFromAsset(getAssets(), "Minecraftia.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }


    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isOnline(Context context)
    {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    private void signOut() {
        // The result callback is empty, so the outcome of the Google sign-out is never checked.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {

                    }
                });
    }



}
