/*
 * Runs the remote-control session: it reads ip and port from the launching intent, connects to
 * that computer through a TcpClient on a background thread, and swaps control screens into
 * R.id.list as the mouse pad's menu asks. onCreate shows a connecting dialog and arms a ten-second
 * connectTimeout; onResume starts the connection, and any message from the computer marks the
 * session connected and cancels the timeout. Screens, drawer buttons and hardware keys all send
 * through sendCommand, sendMessage or sendKeyboardText, which write to the connection only once it
 * exists. Incoming frames are painted behind the screen chosen by currentPage. onDestroy sends
 * exit, stops the connection and drops its references.
 */
package com.belvonia.wifimouse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvonia.wifimouse.Utils.AdListener2;
import com.belvonia.wifimouse.Utils.AppUtils;
import com.belvonia.wifimouse.Utils.DebugLog;
import com.initlogic.wificomputer.R;

public class WifiMouseFragmentActivity extends ProgressActivity implements MousePadFragment.MenuListener, KeyboardMouseFragment.MessageSender, AdListener2, View.OnClickListener {
    /**
     * Size of the last frame drawn on the touchpad screen. The fields are static, so the values
     * are shared by every instance of this class and stay 0 until such a frame arrives.
     */
    static int imageWidth;
    static int imageHeight;
    KeyboardMouseFragment keyboardMouseFragment;
    PptControlFragment pptFragment;
    MediaControlFragment mediaFragment;
    TouchPadFragment touchPadFragment;
    /**
     * Null until the worker in startConnection assigns it, and null again after onDestroy. Every
     * sender checks for null, so taps made while it is null are dropped rather than queued.
     */
    public TcpClient connection;
    /**
     * Display size in pixels, read once in onCreate; sendImageMessage uses the smaller of the two.
     */
    int screenHeight;
    /**
     * Set true once any message from the computer arrives, and read by connectTimeout to decide
     * whether to report a failure.
     */
    boolean connected;
    int screenWidth;
    public String ip = "";
    public int port = 0;
    private FragmentManager fragmentManager;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Bundle extras;
    /**
     * Chooses which screen receives frames: 1 keyboard-mouse, 2 ppt, 3 browser, 4 media, 5
     * touchpad. The starting mouse pad sets no value, so at the initial 0 onFrame matches no
     * branch and draws nothing.
     */
    int currentPage;
    /**
     * Created with the activity on the main thread, so connectTimeout also runs there and may
     * touch views directly.
     */
    Handler handler = new Handler();
    AppPrefs preferences;
    // Reports a failed connection when no reply arrived in time
    Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // hideProgress runs in every case. The failure event, toast and dialog follow only
            // when no message has set connected.
            try {

                hideProgress();
                if (!connected) {


                    Bundle params = new Bundle();
                    params.putString("Connect", "Failed");
                    params.putString("OS", "" + Build.VERSION.RELEASE);
                    WIFIApplication.getInstance().getFirebaseAnalytics().logEvent("Connection", params);
                    Toast.makeText(WifiMouseFragmentActivity.this, "Unable to connect. try again", Toast.LENGTH_SHORT).show();
                    AppUtils.showConnectFailedDialog(WifiMouseFragmentActivity.this, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set at the start of onDestroy; showMainFragment reads it before committing.
     */
    private boolean destroyed;

    /**
     * Yes finishes the activity, which leads to onDestroy closing the connection; No only closes
     * the dialog.
     */
    private void showExitDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        alert.setIcon(R.drawable.ic_launcher);

        alert.setTitle("Do You Want To Exit Programm");

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        alert.show();
    }

    /**
     * These views sit in the activity layout, outside any fragment, and all route to this
     * activity's onClick. Each one needs a matching case there to send anything.
     */
    private void bindButtons() {
        findViewById(R.id.img_mouse_f1).setOnClickListener(this);
        findViewById(R.id.img_mouse_f2).setOnClickListener(this);
        findViewById(R.id.img_mouse_f5).setOnClickListener(this);
        findViewById(R.id.img_mouse_esc).setOnClickListener(this);
        findViewById(R.id.img_mouse_back).setOnClickListener(this);
        findViewById(R.id.img_mouse_del).setOnClickListener(this);
        findViewById(R.id.img_mouse_tab).setOnClickListener(this);
        findViewById(R.id.img_mouse_cap).setOnClickListener(this);
        findViewById(R.id.img_mouse_print).setOnClickListener(this);
        findViewById(R.id.img_mouse_select_all).setOnClickListener(this);
        findViewById(R.id.img_mouse_window).setOnClickListener(this);
        findViewById(R.id.img_mouse_space).setOnClickListener(this);
        findViewById(R.id.img_mouse_right_click).setOnClickListener(this);
        findViewById(R.id.img_mouse_copy).setOnClickListener(this);
        findViewById(R.id.img_mouse_paste).setOnClickListener(this);
        findViewById(R.id.img_mouse_cut).setOnClickListener(this);
        findViewById(R.id.img_mouse_undo).setOnClickListener(this);
        findViewById(R.id.img_mouse_save).setOnClickListener(this);
        findViewById(R.id.img_mouse_open).setOnClickListener(this);
        findViewById(R.id.img_mouse_new).setOnClickListener(this);
        findViewById(R.id.img_mouse_close).setOnClickListener(this);
        findViewById(R.id.img_mouse_new_folder).setOnClickListener(this);
        findViewById(R.id.img_mouse_keyboard_nav).setOnClickListener(this);


        LinearLayout drawer = findViewById(R.id.ll_drawer);
        findViewById(R.id.img_up).setOnClickListener(this);
        findViewById(R.id.img_enter).setOnClickListener(this);
        findViewById(R.id.img_down).setOnClickListener(this);
        findViewById(R.id.img_left).setOnClickListener(this);
        findViewById(R.id.img_right).setOnClickListener(this);

    }

    /**
     * Runs once in onCreate and again from onAdClosed, so each closed ad repeats the same three
     * application-level steps.
     */
    private void resetSession() {
        AppUtils.nextRandomValue(this, true);
        WIFIApplication.getInstance().chooseAdNetwork();
        WIFIApplication.getInstance().loadInterstitial(false);
    }

    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The mouse pad is added without a back-stack entry, so it is the base screen: a back-stack
     * count of 0 in onKeyDown means it is showing. It receives the intent extras as arguments, and
     * its commit is skipped once the activity is destroyed.
     */
    private void showMainFragment() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        MousePadFragment mouseFragment = new MousePadFragment();
        mouseFragment.setSender(WifiMouseFragmentActivity.this);
        mouseFragment.setMenuListener(this);
        mouseFragment.setArguments(extras);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.list, mouseFragment);
        if (!isActivityDestroyed()) {
            transaction.commit();
        }
    }

    protected boolean isActivityDestroyed() {
        return destroyed;
    }

    /**
     * The TcpClient is built and connect() is called on a new thread. Both callbacks post their
     * work with runOnUiThread, so views and fields are touched only on the main thread.
     */
    private void startConnection() {
        Thread worker = new Thread() {
            @Override
            public void run() {
                super.run();
                connection = new TcpClient(ip, port, new TcpClient.MessageListener() {

                    @Override
                    public void onFrame(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void run() {
                                try {
                                    // Each screen draws the frame only when its image preference
                                    // is on, except the touchpad, which always draws it and
                                    // records its size. Any exception is caught and the frame
                                    // dropped, such as when a fragment field is still null or its
                                    // view is not yet created.
                                    if (currentPage == 1) {
                                        if (preferences.isImageMouse())
                                            keyboardMouseFragment.mouseView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                    } else if (currentPage == 2) {
                                        if (preferences.isImagePpt())
                                            pptFragment.mouseView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                    } else if (currentPage == 3) {
                                        // the browser page shows no screen image
                                    } else if (currentPage == 4) {
                                        if (preferences.isImageMedia())
                                            mediaFragment.mouseView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                    } else if (currentPage == 5) {
                                        imageWidth = bitmap.getWidth();
                                        imageHeight = bitmap.getHeight();
                                        touchPadFragment.mouseView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                    }
                                } catch (Exception e) {
                                }
                            }


                        });
                    }

                    @Override
                    public void onMessage(String message) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Runs for every message received, not only the first. Each one
                                // hides the dialog, logs a Success event, removes the timeout and
                                // shows the toast.
                                hideProgress();
                                Bundle params = new Bundle();
                                params.putString("Connect", "Success");
                                params.putString("OS", "" + Build.VERSION.RELEASE);
                                WIFIApplication.getInstance().getFirebaseAnalytics().logEvent("Connection", params);
                                connected = true;
                                // Cancels the pending ten-second check. If it has already run, the
                                // failure dialog is already up, and connected still becomes true.
                                handler.removeCallbacks(connectTimeout);
                                Toast.makeText(WifiMouseFragmentActivity.this, "Connected Successfully", Toast.LENGTH_SHORT).show();


                            }
                        });

                    }
                });
                connection.connect();
            }
        };

        worker.start();
    }

    @Override
    public void showTouchpad() {
        // currentPage is set before the fragment is created. A frame arriving in between hits a
        // null or old touchPadFragment and is caught in onFrame.
        currentPage = 5;
        // The mouse pad, touchpad and keyboard-mouse screens leave the drawer usable; browser,
        // media and ppt lock it closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        touchPadFragment = new TouchPadFragment();
        touchPadFragment.setSender(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.replace(R.id.list, touchPadFragment);
        // The back-stack entry lets onKeyDown pop back to the previous screen. Every show method
        // except showMainFragment adds one.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showBrowser() {
        currentPage = 3;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        BrowserFragment browserFragment = new BrowserFragment();
        browserFragment.setListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.replace(R.id.list, browserFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showMedia() {
        currentPage = 4;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mediaFragment = new MediaControlFragment();
        mediaFragment.setSender(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.replace(R.id.list, mediaFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Prefixes the text with KB: typing a becomes "KB" + U+00A0 + "a". onKeyDown also routes its
     * named keys here, so Delete goes out as KB, cmd and back.
     */
    public void sendKeyboardText(String keyboardText) {
        if (connection != null) {
            connection.send("KB\u00a0" + keyboardText);
        }
    }

    @Override
    public void showMouseKeyboard() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        currentPage = 1;
        keyboardMouseFragment = new KeyboardMouseFragment();
        keyboardMouseFragment.setSender(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.replace(R.id.list, keyboardMouseFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showPpt() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        currentPage = 2;
        pptFragment = new PptControlFragment();
        pptFragment.setSender(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.replace(R.id.list, pptFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Every closed ad starts another resetSession; the failure and load callbacks do nothing.
     */
    @Override
    public void onAdClosed() {
        resetSession();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onBackPressed() {
        // The connection is stopped but left assigned, so onResume does not start a new one for
        // this activity.
        super.onBackPressed();
        if (connection != null) {
            connection.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // Each drawer button maps to one command: the word cmd followed by key tokens joined by
        // U+00A0, with control_shift sent as a single token. The keyboard-nav button only toggles
        // the soft keyboard and sends nothing.
        switch (v.getId()) {

            case R.id.img_up:
                sendCommand("cmd\u00a0up");
                break;
            case R.id.img_enter:
                sendCommand("cmd\u00a0enter");
                break;
            case R.id.img_down:
                sendCommand("cmd\u00a0down");
                break;
            case R.id.img_left:
                sendCommand("cmd\u00a0left");
                break;
            case R.id.img_right:
                sendCommand("cmd\u00a0right");
                break;
            case R.id.img_mouse_back:
                sendCommand("cmd\u00a0back");
                break;

            case R.id.img_mouse_tab:
                sendCommand("cmd\u00a0tab");
                break;
            case R.id.img_mouse_esc:
                sendCommand("cmd\u00a0esc");
                break;


            case R.id.img_mouse_f1:
                sendCommand("cmd\u00a0f1");
                break;
            case R.id.img_mouse_f2:
                sendCommand("cmd\u00a0f2");
                break;
            case R.id.img_mouse_f5:
                sendCommand("cmd\u00a0f5");
                break;
            case R.id.img_mouse_del:
                sendCommand("cmd\u00a0delete");
                break;


            case R.id.img_mouse_cap:
                sendCommand("cmd\u00a0caps");
                break;
            case R.id.img_mouse_close:
                sendCommand("cmd\u00a0alt\u00a0f4");
                break;
            case R.id.img_mouse_print:
                sendCommand("cmd\u00a0control\u00a0p");
                break;
            case R.id.img_mouse_select_all:
                sendCommand("cmd\u00a0control\u00a0a");
                break;


            case R.id.img_mouse_window:
                sendCommand("cmd\u00a0win");
                break;
            case R.id.img_mouse_space:
                sendCommand("cmd\u00a0space");
                break;
            case R.id.img_mouse_copy:
                sendCommand("cmd\u00a0control\u00a0c");
                break;
            case R.id.img_mouse_paste:
                sendCommand("cmd\u00a0control\u00a0v");
                break;
            case R.id.img_mouse_undo:
                sendCommand("cmd\u00a0control\u00a0z");
                break;
            case R.id.img_mouse_cut:
                sendCommand("cmd\u00a0control\u00a0x");
                break;
            case R.id.img_mouse_right_click:
                sendCommand("cmd\u00a0apps");
                break;
            case R.id.img_mouse_save:
                sendCommand("cmd\u00a0control\u00a0s");
                break;
            case R.id.img_mouse_open:
                sendCommand("cmd\u00a0control\u00a0o");
                break;
            case R.id.img_mouse_new:
                sendCommand("cmd\u00a0control\u00a0n");
                break;
            case R.id.img_mouse_new_folder:
                sendCommand("cmd\u00a0control_shift\u00a0n");
                break;
            case R.id.img_mouse_keyboard_nav:
                toggleKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the drawer toggle keeps its indicator in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Resets the application-wide ad display count each time this screen is created.
        WIFIApplication.getInstance().adDisplayCount = 0;
        preferences = AppPrefs.getInstance(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // port falls back to 0 when the extra is absent. The whole extras bundle is kept to pass
        // on to the mouse pad in showMainFragment.
        ip = getIntent().getStringExtra("ip");
        port = getIntent().getIntExtra("port", 0);
        extras = getIntent().getExtras();

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        fragmentManager = getSupportFragmentManager();

        // Order matters: bindButtons needs the content view set above, and showMainFragment needs
        // drawerLayout, extras and fragmentManager already assigned. The timeout is armed for
        // 10000 ms, ten seconds, before the connection itself starts in onResume.
        bindButtons();
        showMainFragment();
        showProgress("Connecting...");
        handler.postDelayed(connectTimeout, 10000);
        resetSession();
        WIFIApplication.getInstance().addAdListener(this);
    }

    @Override
    protected void onDestroy() {
        // Marked first so showMainFragment no longer commits. exit is sent before stop so it goes
        // out while the link is still open.
        destroyed = true;
        if (connection != null) {
            connection.send("exit");
            connection.stop();
            connection = null;
        }
        // Clears the first-time flag in AppPrefs each time this screen is destroyed.
        AppPrefs.getInstance(this).setFirstTime(false);
        WIFIApplication.getInstance().removeAdListener(this);
        extras = null;
        fragmentManager = null;
        preferences = null;
        drawerLayout = null;
        drawerToggle = null;
        // connectTimeout is removed first, so a screen closed within the ten seconds reports no
        // failure later.
        handler.removeCallbacks(connectTimeout);
        handler = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For Back with an empty back stack, the base mouse pad is showing, so the exit dialog
        // opens; otherwise the timers of every screen created so far are cancelled and the top
        // screen is popped. Other keys are forwarded as text, and every path returns false.
        String asciiCode = "";

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                showExitDialog();
                return false;
            } else {
                // These fields hold the last instance of each screen type, not just the visible
                // one, so one back press cancels the timers of all of them.
                if (mediaFragment != null)
                    mediaFragment.heartbeatTimer.cancel();
                if (touchPadFragment != null)
                    touchPadFragment.timer.cancel();
                if (pptFragment != null)
                    pptFragment.heartbeatTimer.cancel();
                if (keyboardMouseFragment != null)
                    keyboardMouseFragment.repeatTimer.cancel();
                getSupportFragmentManager().popBackStack();
                return false;
            }
        } else {
            // getUnicodeChar returns 0 for keys with no character, such as arrows. Those keys send
            // nothing unless they are Delete.
            if (event.getUnicodeChar() != 0) {
                asciiCode = String.valueOf((char) event.getUnicodeChar());
            } else {
                asciiCode = "";
            }

            // Delete is sent even without a character. Enter and Space are sent as named commands
            // only when they produce one; otherwise they fall through to the log line.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                Log.v("log_tag", "dele : " + asciiCode);
                sendKeyboardText("cmd\u00a0back");

                return false;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                Log.v("log_tag", "enter : " + asciiCode);
                if (!asciiCode.equals("")) {
                    sendKeyboardText("cmd\u00a0enter");
                    return false;
                }
            } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                Log.v("log_tag", "space : " + asciiCode);
                if (!asciiCode.equals("")) {
                    sendKeyboardText("cmd\u00a0space");
                    return false;
                }
            } else {
                if (!asciiCode.equals("")) {
                    sendKeyboardText(asciiCode);
                    return false;
                }
            }
            Log.v("log_tag", "char : " + asciiCode);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator once the restored state has been applied after onCreate.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a connection only when none exists, so returning to the screen reuses the current
        // one. A stopped connection that is still assigned is not replaced.
        if (connection == null)
            startConnection();
    }

    @Override
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    // Requests a screen image sized to the shorter side of this display
    private void sendImageMessage(String message) {
        if (connection != null) {
            // Example: a 1080 by 2340 pixel screen gives 1080, so message m goes out as img, 1080
            // and m joined by U+00A0.
            int imageSize = screenWidth >= screenHeight ? screenHeight : screenWidth;
            DebugLog.log("Msg", "img\u00a0" + imageSize + "\u00a0" + message);
            connection.send("img\u00a0" + imageSize + "\u00a0" + message);
        }
    }

    @Override
    public void sendMessage(String message) {
        sendImageMessage(message);
    }

    @Override
    public void sendCommand(String command) {
        if (connection != null) {
            connection.send(command);
        }
    }

}
