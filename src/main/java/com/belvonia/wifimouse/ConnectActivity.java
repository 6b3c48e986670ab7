/*
 * Reads the typed IP, refuses an empty one with a toast, saves it through AppPrefs so onCreate can
 * prefill the field next time, and starts WifiMouseFragmentActivity with the IP and the fixed port
 * as the "ip" and "port" extras.
 */
package com.belvonia.wifimouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.initlogic.wificomputer.R;

/**
 * Asks for the desktop's IP, prefilled with the last one used, and opens the remote-control screen
 * on it.
 */
public class ConnectActivity extends AppCompatActivity implements View.OnClickListener {
    // the port the server program listens on
    private static final int PORT = 4460;

    private EditText ipText;
    private AppPrefs prefs;

    @Override
    public void onClick(View view) {
        String ip = ipText.getText().toString().trim();
        if (ip.isEmpty()) {
            Toast.makeText(this, "Please enter the IP address of your computer", Toast.LENGTH_SHORT).show();
            return;
        }
        // Saved before the remote screen starts, whether or not the desktop answers later.
        prefs.setPreviousIp(ip);
        Intent intent = new Intent(this, WifiMouseFragmentActivity.class);
        intent.putExtra("ip", ip);
        intent.putExtra("port", PORT);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_screen);
        // prefs must be set before the click listener is attached, since onClick writes through
        // it.
        prefs = AppPrefs.getInstance(this);
        ipText = findViewById(R.id.edt_ip);
        ipText.setText(prefs.getPreviousIp());
        findViewById(R.id.btn_connect).setOnClickListener(this);
    }
}
