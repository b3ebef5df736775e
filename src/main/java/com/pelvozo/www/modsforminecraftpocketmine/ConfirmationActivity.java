package com.pelvozo.www.modsforminecraftpocketmine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

// Shown after an install: the item is on the user's world, and where to connect to it
public class ConfirmationActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        getSupportActionBar().setTitle("Installed");

        String name = getIntent().getStringExtra("name");
        String userIP = getIntent().getStringExtra("IP");
        String userPort = getIntent().getStringExtra("port");

        ((TextView) findViewById(R.id.confirmationText)).setText(name + " is installed on your world.");
        ((TextView) findViewById(R.id.confirmationServer)).setText("Server: " + userIP + "\nPort: " + userPort);
    }
}
