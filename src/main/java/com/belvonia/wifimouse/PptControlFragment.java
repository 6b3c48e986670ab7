/*
 * Shows a landscape slideshow remote whose buttons send "PPT" commands through the MessageSender
 * that the host installs with setSender. onCreateView inflates the layout, locks the activity to
 * landscape, and routes the buttons and the mouse area to this fragment's onClick. When the
 * image-ppt preference is on, it also starts a one-second heartbeat that sends "N" whenever a
 * sender is set, and onDestroyView cancels that heartbeat. The fragment itself tracks whether a
 * show is running, so the full-screen button alternates between starting and ending it.
 */
package com.belvonia.wifimouse;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belvonia.wifimouse.Utils.DebugLog;
import com.initlogic.wificomputer.R;

@SuppressLint("ValidFragment")
public class PptControlFragment extends Fragment implements View.OnClickListener {

    View rootView;
    View mouseView;
    /**
     * Null until setSender is called. The heartbeat checks for null, but onClick assumes a sender
     * is already set.
     */
    KeyboardMouseFragment.MessageSender sender;
    Handler handler = new Handler();

    /**
     * Ticks every 1000 ms for Long.MAX_VALUE ms, so onFinish is never reached in practice; it runs
     * until cancelled. It is started in onCreateView and cancelled in onDestroyView.
     */
    CountDownTimer heartbeatTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            DebugLog.log("onTick");
            if (sender != null)
                sender.sendMessage("N");
        }

        @Override
        public void onFinish() {

        }
    };


    Runnable timeoutRunner = new Runnable() {
        @Override
        public void run() {
            sender.sendMessage("N");
        }
    };

    /**
     * Starts false, so the first full-screen tap sends f5 and the second sends esc. Only taps on
     * this fragment change it.
     */
    boolean pptPlaying = false;

    public void setSender(KeyboardMouseFragment.MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_ppt_full: {
                if (pptPlaying) {
                    pptPlaying = false;
                    // The verb and its argument are joined by U+00A0, a no-break space, rather
                    // than an ordinary space, and every command here uses that separator.
                    sender.sendCommand("PPT\u00a0esc");
                } else {
                    pptPlaying = true;
                    sender.sendCommand("PPT\u00a0f5");
                }
            }
            break;

            case R.id.img_ppt_down: {
                sender.sendCommand("PPT\u00a0down");
            }
            break;

            case R.id.img_ppt_up: {
                sender.sendCommand("PPT\u00a0up");
            }
            break;

            case R.id.img_ppt_next: {
                sender.sendCommand("PPT\u00a0right");
            }
            break;

            case R.id.img_ppt_previous: {
                sender.sendCommand("PPT\u00a0left");
            }
            break;

            case R.id.view_mouse: {
                // Tapping the mouse area shows or hides the control panel. The panel is looked up
                // again on each tap rather than cached.
                if (rootView.findViewById(R.id.rl_ppt_control).getVisibility() == View.VISIBLE)
                    rootView.findViewById(R.id.rl_ppt_control).setVisibility(View.GONE);
                else
                    rootView.findViewById(R.id.rl_ppt_control).setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ppt_screen, container, false);
        // Retaining the instance keeps this object, with its sender and timer, across
        // configuration changes. The view is still rebuilt, so this method runs again and the
        // timer starts again.
        setRetainInstance(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        rootView.findViewById(R.id.img_ppt_full).setOnClickListener(PptControlFragment.this);
        rootView.findViewById(R.id.img_ppt_next).setOnClickListener(PptControlFragment.this);
        rootView.findViewById(R.id.img_ppt_previous).setOnClickListener(PptControlFragment.this);
        rootView.findViewById(R.id.img_ppt_refresh).setOnClickListener(PptControlFragment.this);
        rootView.findViewById(R.id.img_ppt_up).setOnClickListener(PptControlFragment.this);
        rootView.findViewById(R.id.img_ppt_down).setOnClickListener(PptControlFragment.this);

        mouseView = rootView.findViewById(R.id.view_mouse);
        mouseView.setOnClickListener(PptControlFragment.this);

        // The heartbeat runs only when this preference is true, which is also its default.
        if (AppPrefs.getInstance(getActivity()).isImagePpt()) {
            heartbeatTimer.start();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the heartbeat once the view is gone. Because the timer is a field,
        // a recreated view can start it again.
        heartbeatTimer.cancel();
    }
}
