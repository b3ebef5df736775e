/*
 * Shows a contact form by inflating its layout and loading a fixed web form address into the
 * layout's WebView with JavaScript turned on.
 */
package com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvozo.www.modsforminecraftpocketmine.R;

public class contactUsFragment extends Fragment{
    View myView;
    WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.contact_us_layout, container, false);
        String url = "http://www.emailmeform.com/builder/form/FORM_ID";
        webView = (WebView)myView.findViewById(R.id.contactUsWebView);
        // A plain WebViewClient makes links inside the form load in this WebView rather than being
        // handed off to an external browser.
        webView.setWebViewClient(new WebViewClient());

        // this will load the url of the website
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading starts only after the client and the JavaScript setting are in place, so the
        // first page already uses both.
        webView.loadUrl(url);
        return myView;
    }
}
