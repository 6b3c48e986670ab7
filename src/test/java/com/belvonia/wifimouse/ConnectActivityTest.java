/*
 * Checks the connect screen under Robolectric: an empty field only shows a toast and starts
 * nothing, a padded IP reaches the started intent trimmed, with port 4460, and a new screen shows
 * the IP kept in preferences.
 */
package com.belvonia.wifimouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.initlogic.wificomputer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ConnectActivityTest extends AppTestBase {
    @Test
    public void anIpIsNeededThenTheRemoteScreenOpensOnItAndItIsKept() {
        ConnectActivity screen = Robolectric.setupActivity(ConnectActivity.class);
        screen.findViewById(R.id.btn_connect).performClick();
        assertEquals("Please enter the IP address of your computer", ShadowToast.getTextOfLatestToast());
        // A null next intent shows that the empty field opened no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.edt_ip)).setText(" 127.0.0.1 ");
        screen.findViewById(R.id.btn_connect).performClick();
        Intent remote = shadowOf(screen).getNextStartedActivity();
        assertEquals(WifiMouseFragmentActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals("127.0.0.1", remote.getStringExtra("ip"));
        assertEquals(4460, remote.getIntExtra("port", 0));

        // AppTestBase resets the preferences before each test, so the prefilled IP in this second
        // screen can only come from the click above.
        screen = Robolectric.setupActivity(ConnectActivity.class);
        assertEquals("127.0.0.1", ((EditText) screen.findViewById(R.id.edt_ip)).getText().toString());
    }
}
