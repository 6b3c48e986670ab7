/*
 * Turns touches on a pad view into click commands sent through the MessageSender given by
 * setSender. Each touch point is scaled from screen pixels to WifiMouseFragmentActivity's image
 * size and sent as "touchpad Left" together with the smaller screen side. A second touch within
 * 400 ms and near the previous one resends the previous point. Holding the finger still for over a
 * second, as seen in move events, sends one "touchpad Right". lastX, lastY, downTime and
 * longPressFired carry this state from one event to the next, while a 500 ms heartbeat sending "N"
 * runs from onCreateView until onDestroyView.
 */
package com.belvonia.wifimouse;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belvonia.wifimouse.Utils.DebugLog;
import com.initlogic.wificomputer.R;

public class TouchPadFragment extends Fragment {
    View fragmentView;
    View mouseView;
    KeyboardMouseFragment.MessageSender sender;
    /**
     * These are the pixel sizes of the whole display, not of mouseView, and toPoint divides by
     * them.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Pixel tolerances read from dimension resources. A movement smaller than these in both axes
     * counts as staying in place.
     */
    int yThreshold;
    int xThreshold;


    /**
     * A 500 ms heartbeat that never finishes in practice; onDestroyView cancels it.
     */
    CountDownTimer timer = new CountDownTimer(Long.MAX_VALUE, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (sender != null)
                sender.sendMessage("N");
        }

        @Override
        public void onFinish() {

        }
    };

    class TouchPoint {
        int x;
        int y;
    }

    /**
     * Multiplication happens before division, so the integer result is truncated only once.
     * Example: on a 1080x1920 screen with a 1920x1080 image, a touch at (540, 960) gives
     * (540*1920/1080, 960*1080/1920) = (960, 540).
     */
    private TouchPoint toPoint(int x, int y, int smallerSideSize){
        TouchPoint point = new TouchPoint();

        int mousePointX = x * WifiMouseFragmentActivity.imageWidth / screenWidth;
        int mousePointY = y * WifiMouseFragmentActivity.imageHeight / screenHeight;

        point.x = mousePointX;
        point.y = mousePointY;


        return point;
    }

    /**
     * Sent as the last field of each touchpad command; for a 1080x1920 screen it is 1080.
     */
    private int getSmallerScreenSide(){
        return screenWidth < screenHeight ? screenWidth : screenHeight;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.touch_pad_screen, container, false);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        xThreshold = (int) getResources().getDimension(R.dimen.xDiff);
        yThreshold = (int) getResources().getDimension(R.dimen.yDiff);

        fragmentView.findViewById(R.id.img_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the sender to open the drawer, which requires setSender to have run first.
                sender.openDrawer();
            }
        });

        mouseView = fragmentView.findViewById(R.id.view_mouse);
        mouseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the gesture, so its MOVE and UP events keep arriving at
                // this view.
                onTouchEvent(event);
                return true;
            }
        });

        timer.start();

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
    }

    /**
     * Position and time of the previous ACTION_DOWN. They are kept across gestures for the
     * double-tap check, and this gesture's MOVE events measure against them.
     */
    int lastX, lastY;

    long downTime = 0;

    void onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Each new touch may fire its own long press.
                longPressFired = false;
                long currentTime = System.currentTimeMillis();
                long diff = currentTime - downTime;
                int xdiff = Math.abs(x - lastX);
                int ydiff = Math.abs(y - lastY);

                DebugLog.log("ACTION_UP", "diff" + diff);
                DebugLog.log("ACTION_UP", "xdiff" + xdiff + " ydiff " + ydiff);

                // downTime starts at 0, so the first touch always takes the else branch. Example:
                // a touch 300 ms after the previous one and a few pixels from it, within both
                // thresholds, resends the previous point, so both clicks land on the same spot.
                if (diff < 400 && xdiff < xThreshold && ydiff < yThreshold) {
                    TouchPoint point = toPoint(lastX, lastY, getSmallerScreenSide());
                    sender.sendCommand("touchpad\u00a0Left" + "\u00a0" + point.x + "\u00a0" + point.y + "\u00a0" + getSmallerScreenSide());
                    DebugLog.log("ACTION_DOWN TouchPadFragment", "touchpad\u00a0Left" + "\u00a0" + point.x+"\u00a0"+point.y+"\u00a0"+getSmallerScreenSide());
                } else {
                    TouchPoint point = toPoint(x, y, getSmallerScreenSide());
                    if (sender != null)
                        sender.sendCommand("touchpad\u00a0Left" + "\u00a0" + point.x + "\u00a0" + point.y + "\u00a0" + getSmallerScreenSide());
                }

                // These are stored only after the comparison, so the next DOWN and this gesture's
                // MOVE events measure from this touch.
                currentTime = System.currentTimeMillis();
                downTime = currentTime;
                lastX = x;
                lastY = y;
                DebugLog.log("ACTION_DOWN", "ACTION_DOWN");
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                DebugLog.log("ACTION_MOVE", "ACTION_MOVE");

                long currentTime = System.currentTimeMillis();
                long diff = currentTime - downTime;
                int xdiff = Math.abs(x - lastX);
                int ydiff = Math.abs(y - lastY);

                // holding still for over a second sends a single right click
                if (diff > 1000 && xdiff < xThreshold && ydiff < yThreshold && longPressFired == false) {
                    // Set before sending, so later MOVE events in the same hold do not repeat the
                    // right click.
                    longPressFired = true;
                    DebugLog.log("ACTION_UP", "ACTION_Down" + diff);
                    TouchPoint point = toPoint(x, y, getSmallerScreenSide());
                    sender.sendCommand("touchpad\u00a0Right" + "\u00a0" + point.x + "\u00a0" + point.y + "\u00a0" + getSmallerScreenSide());
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                // Lifting the finger sends nothing; it only rearms the long press for the next
                // touch.
                longPressFired = false;
                DebugLog.log("x selected " + x);
                DebugLog.log("y selected " + y);

            }
            break;
        }
    }

    boolean longPressFired = false;

    public void setSender(KeyboardMouseFragment.MessageSender sender) {
        this.sender = sender;
    }
}
