/*
 * Runs the menu screen. Menu buttons hand the choice of screen to a MenuListener, the settings
 * button opens SettingActivity, and a touch pad with left and right buttons sends mouse commands
 * through a MessageSender. The pad uses the same gesture logic as the keyboard-mouse screen,
 * keeping the touch history in fields across down, move and up events to produce moves, double-tap
 * replays, long-press drags and clicks. Both left-button paths swap the left button image, so the
 * image shows whether the remote button is held. onDestroy drops the view, listener and sender
 * references.
 */
package com.belvonia.wifimouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belvonia.wifimouse.Utils.DebugLog;
import com.initlogic.wificomputer.R;

public class MousePadFragment extends Fragment implements View.OnClickListener {
    View rootView;
    KeyboardMouseFragment.MessageSender sender;

    /**
     * lastMoveTime is the last down or the last sent move; it drives the 400 ms double-tap test
     * and the time field of each move.
     */
    long lastMoveTime = 0, downTime = 0,//last on ACTION_DOWN time
            pressStartTime = 0;//recording start time
    /**
     * skipNextMove and touchActive each cause the next move event to be dropped, and longPressed
     * marks a held left button.
     */
    boolean longPressed = false, skipNextMove, touchActive;
    /**
     * slopX and slopY are the double-tap radius in pixels, read from dimension resources in
     * onCreateView.
     */
    int lastX, lastY, downX, downY, deltaX, deltaY, slopX, slopY, lastDownX, lastDownY;
    /**
     * Kept so that pressLeftButton and releaseLeftButton can swap its image, which means
     * onCreateView must have run first.
     */
    ImageView leftButtonView;
    private int pointerSpeed = 4;
    private MenuListener menuListener;

    private void rightClick() {
        sender.sendCommand("MS\u00a0Right");
    }

    private void pressLeftButton() {
        leftButtonView.setImageResource(R.drawable.menu_mouse_pad_right_selected);
        sender.sendCommand("MS\u00a0Left_Down");
    }

    private void releaseLeftButton() {
        leftButtonView.setImageResource(R.drawable.menu_mouse_pad_right_deselected);
        sender.sendCommand("MS\u00a0Left_Up");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_mouse_keybord:
                // Menu taps do nothing until setMenuListener has been called.
                if (menuListener != null) menuListener.showMouseKeyboard();
                break;
            case R.id.menu_ppt:
                if (menuListener != null) menuListener.showPpt();
                break;
            case R.id.menu_touchpad:
                if (menuListener != null) menuListener.showTouchpad();
                break;
            case R.id.menu_media:
                if (menuListener != null) menuListener.showMedia();
                break;
            case R.id.menu_browser:
                if (menuListener != null) menuListener.showBrowser();
                break;
            case R.id.img_setting:
                // When an interstitial is loaded and ads are not disabled, the intent goes to
                // showInterstitialThenOpen; otherwise the settings screen opens directly.
                Intent intent=new Intent(getActivity(),SettingActivity.class);
                if(WIFIApplication.getInstance().isInterstitialLoaded() && !WIFIApplication.getInstance().isAdDisabled()){
                    WIFIApplication.getInstance().showInterstitialThenOpen(getActivity(),intent,false);
                }
                else
                    startActivity(intent);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.menu_screen, container, false);

        rootView.findViewById(R.id.menu_mouse_keybord).setOnClickListener(this);
        rootView.findViewById(R.id.menu_ppt).setOnClickListener(this);
        rootView.findViewById(R.id.menu_touchpad).setOnClickListener(this);
        rootView.findViewById(R.id.menu_media).setOnClickListener(this);
        rootView.findViewById(R.id.menu_browser).setOnClickListener(this);
        rootView.findViewById(R.id.img_setting).setOnClickListener(this);

        rootView.findViewById(R.id.mouse_pad).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                handleMousePadTouch(motionEvent);
                return true;
            }
        });
        rootView.findViewById(R.id.mouse_pad_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightClick();
            }
        });
        leftButtonView=rootView.findViewById(R.id.mouse_pad_left);
        // Returning true on down keeps the up event coming here. The remote left button is held
        // from down to up, and its image changes to match.
        leftButtonView.setOnTouchListener(new View.OnTouchListener() {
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
        AppPrefs appPrefs=AppPrefs.getInstance(getActivity());
        
        pointerSpeed=appPrefs.getSens();
        // Truncated pixel dimensions that limit how far apart two downs can be and still count as
        // a quick repeat tap.
        slopX = (int) getResources().getDimension(R.dimen.xDiff);
        slopY = (int) getResources().getDimension(R.dimen.yDiff);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        leftButtonView = null;
        menuListener = null;
        sender = null;
    }


    /**
     * Needed before any touch or click on the pad, because its handlers call sender without a null
     * check.
     */
    public void setSender(KeyboardMouseFragment.MessageSender sender) {
        this.sender = sender;
    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    public interface MenuListener {
        void showPpt();

        void showTouchpad();

        void showMedia();

        void showBrowser();

        void showMouseKeyboard();
    }

    /*
    * Touch pad
    * */
    void handleMousePadTouch(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getActionMasked();

        long elapsedTime = 0;

        // A down within 400 ms of the last down or sent move, and within slopX/slopY of the
        // previous down, resends the last delta and marks the next move to be dropped. For
        // example, with a slop of 20 and a previous down at (100, 100), a down 300 ms later at
        // (110, 95) qualifies.
        if (action == MotionEvent.ACTION_DOWN) {
            elapsedTime = System.currentTimeMillis() - lastMoveTime;
            int tapDiffX = Math.abs(x - lastDownX);
            int tapDiffY = Math.abs(y - lastDownY);
            long moveTime = System.currentTimeMillis() - lastMoveTime;
            if (elapsedTime < 400 && tapDiffX < slopX && tapDiffY < slopY) {
                skipNextMove = true;
                String txt="MS\u00a0" + pointerSpeed + "\u00a0" + deltaX + "\u00a0" + deltaY + "\u00a0" + moveTime;
                sender.sendCommand(txt);
            }
            // Set on every down, so the first move of each touch is dropped. Since lastX/lastY
            // stay at the down point, the next move's delta covers both moves.
            touchActive = true;

            // record current locations
            lastDownX = x;
            lastDownY = y;
            longPressed = false;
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
                // Checked only on move events. Past 700 ms and within 4 px of the down point, the
                // touch becomes a drag with the left button held until the up event.
                longPressed = true;
                pressLeftButton();
                DebugLog.log("ACTION_MOVE x", "left down");
            }
            DebugLog.log("ACTION_MOVE long press ", elapsedTime + "");

            // record current locations
            lastX = x;
            lastY = y;

            //do not send info when there's no change
            if (deltaX == 0 && deltaY == 0) return;

            // send move command
            long moveTime = System.currentTimeMillis() - lastMoveTime;
            // The gap since the previous send is taken before this reset. For example, delta (-3,
            // 5) sent 20 ms after the last one, with speed 4, sends "MS 4 -3 5 20".
            lastMoveTime = System.currentTimeMillis();//Record the time when ACTION_MOVE
            DebugLog.log("msg", "MS\u00a0" + pointerSpeed + "\u00a0" + deltaX + "\u00a0" + deltaY + "\u00a0" + moveTime);
            String txt="MS\u00a0" + pointerSpeed + "\u00a0" + deltaX + "\u00a0" + deltaY + "\u00a0" + moveTime;
            sender.sendCommand(txt);
        } else if (action == MotionEvent.ACTION_UP) {
            touchActive = false;
            elapsedTime = System.currentTimeMillis() - downTime;
            // Measured from the down point, so a quick swipe that lifts where it last moved is no
            // click.
            int diffx = Math.abs(x - downX);
            int diffy = Math.abs(y - downY);
            DebugLog.log("ACTION_UP", "diff" + elapsedTime + " isLongPress " + longPressed);

            //in case this was a longPress. Send left button release to client
            if (longPressed) {
                DebugLog.log("ACTION_UP", "ACTION_UP" + elapsedTime);
                longPressed = false;
                releaseLeftButton();
            }
            //in case this was a click. Send left click to client
            else if (elapsedTime < 200 && diffx < 4 && diffy < 4) {
                DebugLog.log("ACTION_UP", "ACTION_Down" + elapsedTime);
                // Stays true until the next down clears it.
                longPressed = true;
                pressLeftButton();
                releaseLeftButton();
            }
        }
    }
}
