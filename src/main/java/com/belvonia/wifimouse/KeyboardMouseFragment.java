/*
 * Turns touches and taps on a combined mouse-and-keyboard screen into text commands for a
 * MessageSender. The mouse pad feeds handleMouseTouch, which keeps the touch history in shared
 * fields across down, move and up events. From that history it sends relative moves, double-tap
 * replays, long-press drags and clicks. The scroll pad feeds handleScrollTouch, and the arrow,
 * enter, keyboard and right-click buttons go through onClick. Each command is a prefix word
 * followed by fields joined with a non-breaking space. setSender must be called before input
 * arrives.
 */
package com.belvonia.wifimouse;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belvonia.wifimouse.Utils.DebugLog;
import com.initlogic.wificomputer.R;

public class KeyboardMouseFragment extends Fragment implements View.OnClickListener {
    MessageSender sender;
    View mouseView,rootView;
    /**
     * Mouse-pad state shared across events. deltaX and deltaY come from the previous point
     * lastX/lastY and stay set after a move, so a quick repeat tap can resend them. downX/downY is
     * where the current touch began and is used for the 4-pixel tap and long-press tests.
     */
    int slopX, slopY, lastX, lastY, deltaX, deltaY,
            downX, downY;
    /**
     * All are System.currentTimeMillis values. lastMoveTime is the last down or the last sent
     * move, downTime is used for the 200 ms click test, and pressStartTime is used for the 700 ms
     * long-press test.
     */
    long lastMoveTime, downTime, pressStartTime;
    /**
     * skipNextMove is set by a quick repeat tap and touchActive by every down; either one makes
     * the next move event be dropped.
     */
    boolean longPressed, skipNextMove, touchActive;
    int lastTapX, lastTapY;
    int scrollX, scrollY, scrollDownX, scrollDownY;
    /**
     * Sent as the first field of each move command and replaced by the sensitivity preference in
     * onCreateView.
     */
    private int pointerSpeed = 4;

    public KeyboardMouseFragment() {
        new Handler();
        new Runnable() {
            @Override
            public void run() {
                sender.sendMessage("C");
            }
        };
    }

    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void scrollBy(int amount) {
        sender.sendCommand("MS\u00a0Scroll\u00a0" + amount);
    }

    private void pressLeftButton() {
        sender.sendCommand("MS\u00a0Left_Down");
    }

    private void releaseLeftButton() {
        sender.sendCommand("MS\u00a0Left_Up");
    }

    @Override
    public void onClick(View v) {
        // The left-click and image buttons do nothing here, because the left-click press and
        // release come from its touch listener. Arrow and enter keys go through sendKeyboardText,
        // so img_down sends "KB cmd down" with non-breaking spaces.
        switch (v.getId()) {
            case R.id.btn_left_click:
            case R.id.btn_image:
                break;
            case R.id.btn_keybord:
                // show keyboard
                toggleKeyboard();
                break;
            case R.id.btn_right_click:
                // right click
                sender.sendCommand("MS\u00a0Right");
                break;
            case R.id.img_down:
                sendKeyboardText("cmd\u00a0down");
                break;
            case R.id.img_up:
                sendKeyboardText("cmd\u00a0up");
                break;
            case R.id.img_enter:
                sendKeyboardText("cmd\u00a0enter");
                break;
            case R.id.img_left:
                sendKeyboardText("cmd\u00a0left");
                break;
            case R.id.img_right:
                sendKeyboardText("cmd\u00a0right");
                break;

            case R.id.img_drawer:
                sender.openDrawer();
                break;
        }
    }

    /**
     * With Long.MAX_VALUE as the total time, it keeps ticking every 1000 ms until it is cancelled.
     * Each tick sends "C" only once a sender is set.
     */
    CountDownTimer repeatTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            DebugLog.log("onTick");
            if (sender != null) sender.sendMessage("C");
        }

        @Override
        public void onFinish() {
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mouse_keyboard, container, false);
        ListView listView = rootView.findViewById(R.id.listView1);
        // The retained instance keeps repeatTimer across rotation. onDestroyView stops it, and
        // this method rebuilds the views and starts it again.
        this.setRetainInstance(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        rootView.findViewById(R.id.btn_keybord).setOnClickListener(this);
        rootView.findViewById(R.id.btn_left_click).setOnClickListener(this);
        // Pressing on down and releasing on up mirrors holding the button. Returning true on down
        // is what keeps the matching up event coming to this listener.
        rootView.findViewById(R.id.btn_left_click).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        pressLeftButton();
                        return true;
                    case MotionEvent.ACTION_UP:
                        releaseLeftButton();
                        return true;
                }
                return false;
            }
        });
        rootView.findViewById(R.id.btn_right_click).setOnClickListener(this);
        rootView.findViewById(R.id.btn_image).setOnClickListener(this);
        rootView.findViewById(R.id.img_down).setOnClickListener(this);
        rootView.findViewById(R.id.img_up).setOnClickListener(this);
        rootView.findViewById(R.id.img_enter).setOnClickListener(this);
        rootView.findViewById(R.id.img_left).setOnClickListener(this);
        rootView.findViewById(R.id.img_right).setOnClickListener(this);
        rootView.findViewById(R.id.img_drawer).setOnClickListener(this);

        rootView.findViewById(R.id.view_scroll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                handleScrollTouch(motionEvent);
                return true;
            }
        });

        AppPrefs appPrefs = AppPrefs.getInstance(getActivity());
        mouseView = rootView.findViewById(R.id.view_mouse);
        mouseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                handleMouseTouch(motionEvent);
                return true;
            }
        });
        if (appPrefs.isImageMouse()) repeatTimer.start();
        float downSlopX = getResources().getDimension(R.dimen.xDiff_mouse);
        float downSlopY = getResources().getDimension(R.dimen.yDiff_mouse);
        // Dimension resources resolve to pixels and the cast truncates them, so 12.6 px becomes a
        // 12 px double-tap radius.
        slopX = (int) getResources().getDimension(R.dimen.xDiff);
        slopY = (int) getResources().getDimension(R.dimen.yDiff);

        pointerSpeed = appPrefs.getSens();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        repeatTimer.cancel();
    }

    /**
     * Must be called before any input, because the touch and click handlers call sender without a
     * null check; only the timer checks for null.
     */
    public void setSender(KeyboardMouseFragment.MessageSender sender) {
        this.sender = sender;
    }

    /*
     * Scroll pad
     * */
    protected void handleScrollTouch(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Log.i("test", "Down");
            scrollDownX = (int)ev.getX();
            scrollDownY = (int)ev.getY();

        } else if (action == MotionEvent.ACTION_MOVE) {
            // Each move is compared with the down point, not with the previous move, so every move
            // event that stays more than 5 px above or below it, inside a 10 px-wide column, sends
            // another step. For example, with down at (50, 200), a move to (52, 190) sends
            // scrollBy(1), while a move to (60, 190) sends nothing.
            scrollX = (int)ev.getX();
            scrollY = (int)ev.getY();

            if (scrollY < scrollDownY-5 && scrollX > scrollDownX-5 && scrollX < scrollDownX+5) {
                scrollBy(1);
                Log.i("test", "Move Up");
            }
            else  if (scrollY > scrollDownY+5 && scrollX > scrollDownX-5 && scrollX < scrollDownX+5) {
                scrollBy(-1);
                Log.i("test", "Move Down");
            }

        }
    }

    /*
     * Mouse pad
     * */
    void handleMouseTouch(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getActionMasked();

        long elapsedTime = 0;

        // A down within 400 ms of the last down or sent move, and within the slop of the previous
        // tap, counts as a quick repeat tap. It resends the last delta, with moveTime as its time
        // field, and marks the next move to be dropped.
        if (action == MotionEvent.ACTION_DOWN) {
            elapsedTime = System.currentTimeMillis() - lastMoveTime;
            int tapDiffX = Math.abs(x - lastTapX);
            int tapDiffY = Math.abs(y - lastTapY);
            long moveTime = System.currentTimeMillis() - lastMoveTime;
            if (elapsedTime < 400 && tapDiffX < slopX && tapDiffY < slopY) {
                skipNextMove = true;
                String txt = "MS\u00a0" + pointerSpeed + "\u00a0" + deltaX + "\u00a0" + deltaY + "\u00a0" + moveTime;
                sender.sendCommand(txt);
            }
            // Because this is set on every down, the first move of every touch is dropped.
            touchActive = true;

            // record current locations
            lastTapX = x;
            lastTapY = y;
            longPressed = false;
            // lastX/lastY start at the down point, so the move after a dropped one carries the
            // whole distance. For example, down at (100, 100), a dropped move to (103, 100) and a
            // next move to (106, 100) give deltaX 6.
            lastX = x;
            lastY = y;
            downX = x;
            downY = y;
            lastMoveTime = System.currentTimeMillis();//Record the time when ACTION_DOWN
            downTime = System.currentTimeMillis();//Record the time when ACTION_DOWN
            pressStartTime = System.currentTimeMillis();//Record the long press start time
            DebugLog.log("ACTION_DOWN", "ACTION_DOWN");

        } else if (action == MotionEvent.ACTION_MOVE) {
            if (skipNextMove || touchActive) {
                skipNextMove = false;
                touchActive = false;
                return;
            }
            DebugLog.log("ACTION_MOVE", "ACTION_MOVE");

            // get changes
            deltaX = x - lastX;
            deltaY = y - lastY;
            elapsedTime = System.currentTimeMillis() - pressStartTime;
            int diffx = Math.abs(x - downX);
            int diffy = Math.abs(y - downY);
            DebugLog.log("diff move", elapsedTime + "");

            //in case longPress is not triggered, send left button press to client
            if (!longPressed && elapsedTime > 700 && diffx < 4 && diffy < 4) {
                // This is checked only when a move event arrives. A finger held for more than 700
                // ms within 4 px of the down point starts a drag by pressing the left button, and
                // the up event releases it.
                longPressed = true;
                pressLeftButton();
                DebugLog.log("ACTION_MOVE x", "left down");
            }
            DebugLog.log("ACTION_MOVE no long press ", elapsedTime + "");

            // record current locations
            lastX = x;
            lastY = y;

            //do not send info when there's no change
            if (deltaX == 0 && deltaY == 0) return;

            // send move command
            long moveTime = System.currentTimeMillis() - lastMoveTime;
            // moveTime is taken before lastMoveTime is reset. For example, speed 4, delta (6, -2)
            // and 16 ms give "MS 4 6 -2 16" with non-breaking spaces.
            lastMoveTime = System.currentTimeMillis();//Record the time when ACTION_MOVE
            DebugLog.log("msg", "MS\u00a0" + pointerSpeed + "\u00a0" + deltaX + "\u00a0" + deltaY + "\u00a0" + moveTime);
            String txt = "MS\u00a0" + pointerSpeed + "\u00a0" + deltaX + "\u00a0" + deltaY + "\u00a0" + moveTime;
            sender.sendCommand(txt);
        } else if (action == MotionEvent.ACTION_UP) {
            touchActive = false;
            // An up that is not ending a drag, comes within 200 ms and lands within 4 px of the
            // down point is a tap, sent as an immediate press followed by a release.
            elapsedTime = System.currentTimeMillis() - downTime;
            int diffx = Math.abs(x - downX);
            int diffy = Math.abs(y - downY);
            DebugLog.log("ACTION_UP", "diff" + elapsedTime + " isLongPress " + longPressed);

            //in case this was a longPress. Send left button release to client
            if (longPressed) {//longPress
                DebugLog.log("ACTION_UP", "ACTION_UP" + elapsedTime);
                longPressed = false;
                releaseLeftButton();
            }
            //in case this was a click. Send left click to client
            else if (elapsedTime < 200 && diffx < 4 && diffy < 4) {
                DebugLog.log("ACTION_UP", "ACTION_Down" + elapsedTime);
                longPressed = true;
                pressLeftButton();
                releaseLeftButton();
            }
        }
    }
    /**
     * sendMessage carries the timer messages, sendCommand carries every prefixed command, and
     * openDrawer serves the drawer button.
     */
    public interface MessageSender {
        void sendMessage(String message);
        void sendCommand(String command);
        void openDrawer();
    }
    private void sendKeyboardText(String text) {
        sender.sendCommand("KB\u00a0" + text);
    }
}
