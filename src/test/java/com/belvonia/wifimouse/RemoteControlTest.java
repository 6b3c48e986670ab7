package com.belvonia.wifimouse;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.initlogic.wificomputer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteControlTest extends AppTestBase {

    /**
     * The page in front is whichever fragment sits in the R.id.list container; with no other page
     * open that is the mouse pad page.
     */
    private Fragment page() {
        return remote.get().getSupportFragmentManager().findFragmentById(R.id.list);
    }

    private void open(int menuItem) {
        remote.get().findViewById(menuItem).performClick();
        // Running the looper lets the posted fragment transaction complete before page() is read.
        idleFor(0);
    }

    private void click(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
        }
    }

    private static Bitmap frameOn(View view) throws InterruptedException {
        // Sleeps and idles the looper, within AppTestBase's limit of 500 rounds, until the
        // desktop's image has been decoded and set as the view's background.
        idleUntil(() -> view.getBackground() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getBackground()).getBitmap();
    }

    /** The remote screen closes with the page in front: the page's heartbeat stops with it. */
    private void closeStops(CountDownTimer heartbeat) {
        // Pause, stop and destroy follow the order of a real close; the timer is checked only
        // afterwards, so a cancel in any of these steps counts.
        remote.pause().stop().destroy();
        assertTrue(shadowOf(heartbeat).isCancelled());
    }

    private boolean softKeyboardShown() {
        // The shadow input method manager records whether some view asked to show the soft
        // keyboard.
        return shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    @Test
    public void connectingThenConnected() throws Exception {
        connect();
        // connect() has already waited for the connected flag; by then the success toast is shown
        // and the progress dialog, still the latest dialog, is hidden.
        assertEquals("Connected Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private WifiMouseFragmentActivity openUnanswered() throws Exception {
        // Binding a socket and closing it at once leaves a local port with no listener, so the
        // connection attempt gets no answer.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        return openRemote(closed.getLocalPort());
    }

    @Test
    public void noAnswerInTenSecondsIsAFailure() throws Exception {
        WifiMouseFragmentActivity activity = openUnanswered();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Connecting...", shadowOf(progress).getMessage());
        // After 9000 ms of looper time the dialog is still up; the next 1000 ms reach the
        // ten-second limit, when the dialog hides and the toast and failure dialog appear.
        idleFor(9000);
        assertTrue(progress.isShowing());
        idleFor(1000);
        assertFalse(progress.isShowing());
        assertEquals("Unable to connect. try again", ShadowToast.getTextOfLatestToast());
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection failed", shadowOf(failed).getTitle());
        // OK on the failure dialog finishes the remote screen.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheTimeoutReportsNoFailure() throws Exception {
        openUnanswered();
        // The screen is destroyed two seconds into the wait; the next 8000 ms pass the ten-second
        // mark, and no toast must follow, so the timeout ends with the screen.
        idleFor(2000);
        remote.pause().stop().destroy();
        idleFor(8000);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void mousePadMovesClicksAndDrags() throws Exception {
        WifiMouseFragmentActivity activity = connect();
        View pad = activity.findViewById(R.id.mouse_pad);
        drag(pad);
        // The first number follows the saved sensitivity (SettingActivityTest saves 8 and gets MS
        // 8); 11 6 is the offset from the touch-down point, and # the clock value.
        expect("MS 4 11 6 #");
        // a quick second touch near the last one sends the last move again and drops its next move
        touch(pad, ACTION_DOWN, 105, 103);
        touch(pad, ACTION_MOVE, 120, 120);
        touch(pad, ACTION_UP, 120, 120);
        expect("MS 4 11 6 #");

        touch(pad, ACTION_DOWN, 50, 50);
        // A touch that moves one pixel before lifting counts as a click: the desktop gets a press
        // and a release.
        touch(pad, ACTION_UP, 51, 50);
        expect("MS Left_Down", "MS Left_Up");

        touch(pad, ACTION_DOWN, 200, 200);
        touch(pad, ACTION_MOVE, 200, 200);
        // The touch stays put for 750 ms of real time, not looper time, before moving.
        Thread.sleep(750);
        touch(pad, ACTION_MOVE, 201, 201);
        touch(pad, ACTION_MOVE, 221, 211);
        touch(pad, ACTION_UP, 221, 211);
        // The hold presses the left button first; the moves then go as steps from the previous
        // point, 201 - 200 = 1 and then 221 - 201 = 20, 211 - 201 = 10, and the lift releases the
        // button.
        expect("MS Left_Down", "MS 4 1 1 #", "MS 4 20 10 #", "MS Left_Up");

        ImageView left = activity.findViewById(R.id.mouse_pad_left);
        // The left button image presses on down and releases on up, swapping its drawable each
        // time; the right button sends one click line.
        touch(left, ACTION_DOWN, 5, 5);
        expect("MS Left_Down");
        assertEquals(R.drawable.menu_mouse_pad_right_selected, shadowOf(left.getDrawable()).getCreatedFromResId());
        touch(left, ACTION_UP, 5, 5);
        expect("MS Left_Up");
        assertEquals(R.drawable.menu_mouse_pad_right_deselected, shadowOf(left.getDrawable()).getCreatedFromResId());
        click(activity.getWindow().getDecorView(), R.id.mouse_pad_right);
        expect("MS Right");
    }

    @Test
    public void pageMenuOpensEachPageAndSettings() throws Exception {
        WifiMouseFragmentActivity activity = connect();
        // Menu items and page classes are paired by index.
        int[] items = {R.id.menu_mouse_keybord, R.id.menu_ppt, R.id.menu_touchpad, R.id.menu_media, R.id.menu_browser};
        Class<?>[] pages = {KeyboardMouseFragment.class, PptControlFragment.class, TouchPadFragment.class,
                MediaControlFragment.class, BrowserFragment.class};
        for (int i = 0; i < items.length; i++) {
            open(items[i]);
            assertEquals(pages[i], page().getClass());
            // the phone turns: the screen, its page and its connection stay
            RuntimeEnvironment.setQualifiers(i % 2 == 0 ? "+land" : "+port");
            remote.configurationChange();
            assertSame(activity, remote.get());
            assertEquals(pages[i], page().getClass());
            // One back-stack entry means the page was added over the mouse pad page, which a back
            // key then brings back.
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            idleFor(0);
            assertEquals(MousePadFragment.class, page().getClass());
        }
        // The settings icon opens no page: it starts SettingActivity, seen through the next
        // started intent.
        open(R.id.img_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyboardMousePageScrollsKeysClicksAndShowsTheScreen() throws Exception {
        WifiMouseFragmentActivity activity = connect();
        open(R.id.menu_mouse_keybord);
        View root = page().getView();
        // Opening this page makes it ask the desktop for a frame; the 320 x 240 image is decoded
        // onto mouseView, and 1000 ms of looper time later the request is sent again.
        expect("img 320 C");
        Bitmap frame = frameOn(activity.keyboardMouseFragment.mouseView);
        assertEquals(320, frame.getWidth());
        assertEquals(240, frame.getHeight());
        idleFor(1000);
        expect("img 320 C");

        View strip = root.findViewById(R.id.view_scroll);
        // Moving up 10 px, from 100 to 90, scrolls by 1, moving down 20 px to 110 scrolls by -1,
        // and the last move to 120 sends no line, since the next expect meets the key lines
        // directly.
        touch(strip, ACTION_DOWN, 20, 100);
        touch(strip, ACTION_MOVE, 21, 90);
        touch(strip, ACTION_MOVE, 19, 110);
        touch(strip, ACTION_MOVE, 40, 120);
        expect("MS Scroll 1", "MS Scroll -1");

        // The arrow and enter images send KB cmd lines, while the right-click button sends the
        // same MS Right as the mouse pad.
        click(root, R.id.img_up, R.id.img_down, R.id.img_left, R.id.img_right, R.id.img_enter, R.id.btn_right_click);
        expect("KB cmd up", "KB cmd down", "KB cmd left", "KB cmd right", "KB cmd enter", "MS Right");
        touch(root.findViewById(R.id.btn_left_click), ACTION_DOWN, 5, 5);
        touch(root.findViewById(R.id.btn_left_click), ACTION_UP, 5, 5);
        expect("MS Left_Down", "MS Left_Up");

        // mouseView also works as a pad: the same drag sends the same move line as on the mouse
        // pad page.
        drag(activity.keyboardMouseFragment.mouseView);
        expect("MS 4 11 6 #");

        click(root, R.id.btn_keybord);
        assertTrue(softKeyboardShown());
        // The drawer button opens the drawer over the page.
        click(root, R.id.img_drawer);
        idleFor(1000);
        // the drawer slides as the screen is drawn, which the host doesn't do by itself
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerVisible(activity.findViewById(R.id.ll_drawer)));
        // Closing with this page in front cancels its repeat timer.
        closeStops(activity.keyboardMouseFragment.repeatTimer);
    }

    private void key(int keyCode) {
        remote.get().onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void typingSendsKeys() throws Exception {
        connect();
        // A letter goes as KB and its character; delete, enter and space go as KB cmd names, and
        // left shift sends no line of its own, as the next expected line is space.
        key(KeyEvent.KEYCODE_A);
        key(KeyEvent.KEYCODE_DEL);
        key(KeyEvent.KEYCODE_ENTER);
        key(KeyEvent.KEYCODE_SHIFT_LEFT);
        key(KeyEvent.KEYCODE_SPACE);
        expect("KB a", "KB cmd back", "KB cmd enter", "KB cmd space");
    }

    @Test
    public void drawerShortcutKeys() throws Exception {
        // The drawer is never opened: performClick calls each view's listener directly.
        View drawer = connect().findViewById(R.id.ll_drawer);
        click(drawer, R.id.img_mouse_f1, R.id.img_mouse_f2, R.id.img_mouse_f5, R.id.img_mouse_esc, R.id.img_mouse_back,
                R.id.img_mouse_del, R.id.img_mouse_tab, R.id.img_mouse_cap, R.id.img_mouse_print, R.id.img_mouse_select_all,
                R.id.img_mouse_window, R.id.img_mouse_space, R.id.img_mouse_right_click, R.id.img_mouse_copy,
                R.id.img_mouse_paste, R.id.img_mouse_cut, R.id.img_mouse_undo, R.id.img_mouse_save, R.id.img_mouse_open,
                R.id.img_mouse_new, R.id.img_mouse_close, R.id.img_mouse_new_folder,
                R.id.img_up, R.id.img_enter, R.id.img_down, R.id.img_left, R.id.img_right);
        // 27 clicks give 27 lines in the same order; unlike the keyboard+mouse page's arrows, the
        // drawer's arrows send cmd lines with no KB prefix.
        expect("cmd f1", "cmd f2", "cmd f5", "cmd esc", "cmd back", "cmd delete", "cmd tab", "cmd caps", "cmd control p",
                "cmd control a", "cmd win", "cmd space", "cmd apps", "cmd control c", "cmd control v", "cmd control x",
                "cmd control z", "cmd control s", "cmd control o", "cmd control n", "cmd alt f4", "cmd control_shift n",
                "cmd up", "cmd enter", "cmd down", "cmd left", "cmd right");
        click(drawer, R.id.img_mouse_keyboard_nav);
        assertTrue(softKeyboardShown());
    }

    @Test
    public void pptPageShowsTheSlidesAndDrivesTheShow() throws Exception {
        WifiMouseFragmentActivity activity = connect();
        open(R.id.menu_ppt);
        // This page asks for its frame with N where the keyboard+mouse page used C.
        expect("img 320 N");
        assertEquals(240, frameOn(activity.pptFragment.mouseView).getHeight());

        View root = page().getView();
        // img_ppt_full is clicked first and last: the first click sends f5 and the second esc, so
        // the button toggles between the two.
        click(root, R.id.img_ppt_full, R.id.img_ppt_next, R.id.img_ppt_previous, R.id.img_ppt_up, R.id.img_ppt_down, R.id.img_ppt_full);
        expect("PPT f5", "PPT right", "PPT left", "PPT up", "PPT down", "PPT esc");
        // Tapping the frame hides the slide controls and tapping again shows them.
        click(root, R.id.view_mouse);
        assertEquals(View.GONE, root.findViewById(R.id.rl_ppt_control).getVisibility());
        click(root, R.id.view_mouse);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_ppt_control).getVisibility());
        closeStops(activity.pptFragment.heartbeatTimer);
    }

    @Test
    public void mediaPageShowsThePlayerAndDrivesIt() throws Exception {
        // The streaming preference is 1000 before the screen connects; the test then expects a
        // second img request within the next 1000 ms of looper time.
        prefs.setMediaStreaming(1000);
        WifiMouseFragmentActivity activity = connect();
        open(R.id.menu_media);
        expect("img 320 N");
        assertEquals(240, frameOn(activity.mediaFragment.mouseView).getHeight());
        idleFor(1000);
        expect("img 320 N");

        View root = page().getView();
        // Nine buttons give nine lines, in click order.
        click(root, R.id.img_media_play, R.id.img_media_forward, R.id.img_media_previous, R.id.img_media_exit,
                R.id.img_media_fast_forward, R.id.img_media_fast_backword, R.id.img_media_full_screen,
                R.id.img_media_play_up, R.id.img_media_play_down);
        expect("mediaplayer space", "mediaplayer shift right", "mediaplayer shift left", "mediaplayer control quit",
                "mediaplayer control right", "mediaplayer control left", "mediaplayer fullscreen",
                "mediaplayer control up", "mediaplayer control down");
        // Tapping the frame hides the player controls and tapping again shows them.
        click(root, R.id.view_mouse);
        assertEquals(View.GONE, root.findViewById(R.id.ll_control).getVisibility());
        click(root, R.id.view_mouse);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_control).getVisibility());
        closeStops(activity.mediaFragment.heartbeatTimer);
    }

    @Test
    public void browserPageShortcutKeys() throws Exception {
        connect();
        open(R.id.menu_browser);
        View root = page().getView();
        // 19 buttons give 19 lines in order; scroll_minus sends pagedown and scroll_plus pageup.
        click(root, R.id.img_browser_close, R.id.img_browser_zoom_plus, R.id.img_browser_zoom_minus,
                R.id.img_browser_history, R.id.img_browser_download, R.id.img_browser_open, R.id.img_browser_enter,
                R.id.img_browser_stop, R.id.img_browser_reload, R.id.img_browser_bookmark, R.id.img_browser_previous,
                R.id.img_browser_next, R.id.img_browser_address_bar, R.id.img_browser_scroll_minus,
                R.id.img_browser_scroll_plus, R.id.img_browser_save, R.id.img_browser_new_window,
                R.id.img_browser_new_tab, R.id.img_browser_close_tab);
        expect("browser alt f4", "browser control +", "browser control -", "browser control h", "browser control j",
                "browser control o", "browser enter", "browser esc", "browser f5", "browser control d",
                "browser alt left", "browser alt right", "browser f6", "browser pagedown", "browser pageup",
                "browser control s", "browser control n", "browser control t", "browser control w");
        // The keyboard button brings up the soft keyboard on this page too.
        click(root, R.id.img_browser_keybord);
        assertTrue(softKeyboardShown());
    }

    @Test
    public void touchpadTapsLandOnTheFrame() throws Exception {
        WifiMouseFragmentActivity activity = connect();
        open(R.id.menu_touchpad);
        expect("img 320 N");
        View screen = activity.touchPadFragment.mouseView;
        frameOn(screen);
        // The frame size is kept in static fields of the remote screen, and taps are scaled to it.
        assertEquals(320, WifiMouseFragmentActivity.imageWidth);
        assertEquals(240, WifiMouseFragmentActivity.imageHeight);

        // the display is 320 x 470: y scales by 240 / 470
        touch(screen, ACTION_DOWN, 160, 235);
        touch(screen, ACTION_UP, 160, 235);
        // The second tap, 5 and 3 pixels from the first, is sent at the first tap's point, 160
        // 120, not at its own scaled point.
        touch(screen, ACTION_DOWN, 165, 238);
        touch(screen, ACTION_UP, 165, 238);
        expect("touchpad Left 160 120 320", "touchpad Left 160 120 320");

        // After 1100 ms held in real time and two small moves, the desktop gets a Left line at the
        // touch-down point (y 100 * 240 / 470 = 51.06, sent as 51) and a Right line at the first
        // move's x, 102, and expectNothing shows nothing more follows.
        touch(screen, ACTION_DOWN, 100, 100);
        Thread.sleep(1100);
        touch(screen, ACTION_MOVE, 102, 101);
        touch(screen, ACTION_MOVE, 103, 101);
        expect("touchpad Left 100 51 320", "touchpad Right 102 51 320");
        expectNothing();
        // Closing with the touchpad page in front cancels its timer.
        closeStops(activity.touchPadFragment.timer);
    }

    @Test
    public void aFrameSentWithTheEchoIsKeptAndTheDesktopClosingEndsTheConnection() throws Exception {
        // One packet: a text line, then a 320 x 240 PNG right after its newline; the socket then
        // closes.
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write("echo\n".getBytes());
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, packet);
        // The listener may be called from the reader thread, so the results go into a thread-safe
        // list.
        List<Object> got = new CopyOnWriteArrayList<>();
        try (ServerSocket server = new ServerSocket(0)) {
            TcpClient client = new TcpClient("127.0.0.1", server.getLocalPort(), new TcpClient.MessageListener() {
                @Override
                public void onFrame(Bitmap bitmap) {
                    got.add(bitmap == null ? "no frame" : bitmap.getWidth());
                }

                @Override
                public void onMessage(String message) {
                    got.add(message);
                }
            });
            // connect runs on its own thread; the join and the later isAlive check show it returns
            // once the desktop closes the socket.
            Thread reader = new Thread(client::connect);
            reader.start();
            try (Socket desktop = server.accept()) {
                desktop.getOutputStream().write(packet.toByteArray());
            }
            reader.join(5000);
            client.stop();
            assertFalse(reader.isAlive());
            // The text line arrives as a message and the bytes after it as one frame 320 wide, in
            // that order.
            assertEquals(Arrays.asList("echo", 320), got);
        }
    }

    @Test
    public void backLeavesThePageThenExitClosesTheConnection() throws Exception {
        WifiMouseFragmentActivity activity = connect();
        open(R.id.menu_mouse_keybord);
        expect("img 320 C");
        key(KeyEvent.KEYCODE_BACK);
        // Back from a page returns to the mouse pad page; nothing sent over the next 2000 ms shows
        // the keyboard+mouse page stopped asking for frames.
        idleFor(2000);
        assertEquals(MousePadFragment.class, page().getClass());
        expectNothing();

        // Back on the mouse pad page asks first, with an exit dialog.
        key(KeyEvent.KEYCODE_BACK);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do You Want To Exit Programm", shadowOf(exit).getTitle());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(activity.isFinishing());
        // After the finished screen is destroyed, the desktop gets the exit line.
        remote.pause().stop().destroy();
        expect("exit");
    }
}
