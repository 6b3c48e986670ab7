/*
 * Sets preferences, opens SettingActivity the way the remote screen's gear starts it, and checks
 * three things: the switch images reflect the stored flags and flip them at once, the seek bars
 * show stored values offset and save them only on back, and a page opened afterwards uses the new
 * sensitivity.
 */
package com.belvonia.wifimouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.SeekBar;

import com.initlogic.wificomputer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTestBase {

    private static int imageOf(SettingActivity settings, int id) {
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesFlipAndSlidersSaveOnBackForThePagesOpenedAfter() throws Exception {
        prefs.setImagePpt(false);
        prefs.setSens(5);
        prefs.setMediaStreaming(70);
        WifiMouseFragmentActivity remoteScreen = connect();
        remoteScreen.findViewById(R.id.img_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(remoteScreen).getNextStartedActivity()).setup().get();
        // The mouse image switch shows on from fresh preferences, and the ppt switch shows off as
        // set above.
        assertEquals(R.drawable.switch_on_on_db, imageOf(settings, R.id.switch_mouse));
        assertEquals(R.drawable.switch_off_off_db, imageOf(settings, R.id.switch_ppt));

        // Each click writes its flag to AppPrefs at once, before any back press.
        settings.findViewById(R.id.switch_mouse).performClick();
        settings.findViewById(R.id.switch_ppt).performClick();
        settings.findViewById(R.id.switch_media).performClick();
        assertFalse(prefs.isImageMouse());
        assertTrue(prefs.isImagePpt());
        assertFalse(prefs.isImageMedia());
        assertEquals(R.drawable.switch_off_off_db, imageOf(settings, R.id.switch_mouse));
        assertEquals(R.drawable.switch_on_on_db, imageOf(settings, R.id.switch_ppt));
        assertEquals(R.drawable.switch_off_off_db, imageOf(settings, R.id.switch_media));

        SeekBar sensitivity = settings.findViewById(R.id.sk_sensitiv);
        SeekBar streaming = settings.findViewById(R.id.sk_media_stream);
        // The bars show sensitivity minus 1 and streaming minus 50: 5 shows 4 and 70 shows 20; on
        // back, 7 saves as 8 and 100 as 150.
        assertEquals(4, sensitivity.getProgress());
        assertEquals(20, streaming.getProgress());
        sensitivity.setProgress(7);
        streaming.setProgress(100);
        settings.onBackPressed();
        assertEquals(8, prefs.getSens());
        assertEquals(150, prefs.getMediaStreaming());

        // back on the remote screen, the keyboard+mouse page opened now asks for no screen image
        remoteScreen.findViewById(R.id.menu_mouse_keybord).performClick();
        idleFor(1000);
        drag(remoteScreen.keyboardMouseFragment.mouseView);
        // 8 is the sensitivity saved on back, where fresh preferences give 4 in RemoteControlTest.
        expect("MS 8 11 6 #");
        // Any line within 300 ms, such as an img request, fails the test.
        expectNothing();
    }
}
