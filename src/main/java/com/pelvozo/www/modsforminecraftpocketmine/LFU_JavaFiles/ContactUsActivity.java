/*
 * Shows the contact form fragment filling the screen under a Contact Us title.
 */
package com.pelvozo.www.modsforminecraftpocketmine.LFU_JavaFiles;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles.contactUsFragment;

// Email Us from Help: shows the contact form
public class ContactUsActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Contact Us");
        // With android.R.id.content as container no layout is set; after recreation the restored
        // fragment is replaced by a new one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new contactUsFragment()).commit();
    }
}
