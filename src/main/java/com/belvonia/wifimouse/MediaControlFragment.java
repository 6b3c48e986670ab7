/*
 * Sends media-player key commands from the buttons of a landscape media screen through the shared
 * MessageSender. onClick maps each button id to one "mediaplayer" command whose fields are joined
 * by non-breaking spaces. Taps on the control strip or on the mouse area only switch the strip
 * between shown and gone. While the image-media preference is on, a heartbeat timer sends "N" at
 * the interval read from preferences. setSender must come before any button tap, because onClick
 * calls sender unchecked.
 */
package com.belvonia.wifimouse;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belvonia.wifimouse.Utils.DebugLog;
import com.initlogic.wificomputer.R;

public class MediaControlFragment extends Fragment implements View.OnClickListener {
    View rootView;
    KeyboardMouseFragment.MessageSender sender;
    View mouseView;
    /**
     * Built anew in each onCreateView with the interval taken from preferences; onDestroyView
     * cancels it.
     */
    CountDownTimer heartbeatTimer;
    /**
     * The tick period in milliseconds. The default of 50 is replaced by the media-streaming
     * preference before the timer is built.
     */
    int heartbeatInterval = 50;

    public MediaControlFragment() {
    }

    @Override
    public void onClick(View v) {
        // Forward and previous send shift with an arrow key. Fast forward, fast back, up and down
        // send control with an arrow key.
        switch (v.getId()){
            case R.id.img_media_play:
                sender.sendCommand("mediaplayer\u00a0space");
                break;
            case R.id.img_media_forward:
                sender.sendCommand("mediaplayer\u00a0shift\u00a0right");
                break;
            case R.id.img_media_previous:
                sender.sendCommand("mediaplayer\u00a0shift\u00a0left");
                break;
            case R.id.img_media_exit:
                sender.sendCommand("mediaplayer\u00a0control\u00a0quit");
                break;

            case R.id.img_media_fast_forward:
                sender.sendCommand("mediaplayer\u00a0control\u00a0right");
                break;
            case R.id.img_media_fast_backword:
                sender.sendCommand("mediaplayer\u00a0control\u00a0left");
                break;
            case R.id.img_media_full_screen:
                sender.sendCommand("mediaplayer\u00a0fullscreen");
                break;

            // Tapping the strip itself, or the mouse area below, hides the strip when it is
            // visible and shows it when it is gone.
            case R.id.ll_control:
                if (rootView.findViewById(R.id.ll_control).getVisibility()==View.VISIBLE){
                    rootView.findViewById(R.id.ll_control).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.ll_control).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_media_play_up:
                sender.sendCommand("mediaplayer\u00a0control\u00a0up");
                break;

            case R.id.img_media_play_down:
                sender.sendCommand("mediaplayer\u00a0control\u00a0down");
                break;
            case R.id.view_mouse:
                if (rootView.findViewById(R.id.ll_control).getVisibility()==View.VISIBLE){
                    rootView.findViewById(R.id.ll_control).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.ll_control).setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.media_screen, container, false);
        // Retained across rotation, so a sender that was already set stays in place, while the
        // views and the timer are rebuilt here.
        this.setRetainInstance(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        rootView.findViewById(R.id.img_media_fast_backword).setOnClickListener(this);
        rootView.findViewById(R.id.img_media_fast_forward).setOnClickListener(this);
        rootView.findViewById(R.id.img_media_forward).setOnClickListener(this);
        rootView.findViewById(R.id.img_media_previous).setOnClickListener(this);
        rootView.findViewById(R.id.img_media_refresh).setOnClickListener(this);
        rootView.findViewById(R.id.img_media_play).setOnClickListener(this);
        rootView.findViewById(R.id.img_media_play_up).setOnClickListener(this);
        rootView.findViewById(R.id.img_media_play_down).setOnClickListener(this);
        rootView.findViewById(R.id.img_media_exit).setOnClickListener(this);
        rootView.findViewById(R.id.img_media_full_screen).setOnClickListener(this);

        mouseView = rootView.findViewById(R.id.view_mouse);
        mouseView.setOnClickListener(this);

        rootView.findViewById(R.id.ll_control).setOnClickListener(this);
        AppPrefs appPrefs=AppPrefs.getInstance(getActivity());
        heartbeatInterval=appPrefs.getMediaStreaming();
        // Long.MAX_VALUE as the total time keeps it ticking until it is cancelled. Each tick sends
        // "N" only once a sender is set, and onFinish starts it again if it ever ends.
        heartbeatTimer = new CountDownTimer(Long.MAX_VALUE, heartbeatInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                DebugLog.log("onTick");
                if (sender != null) sender.sendMessage("N");
            }

            @Override
            public void onFinish() {
                this.start();
            }
        };

        // The heartbeat runs only when the image-media preference is on, until onDestroyView
        // cancels it.
        if (appPrefs.isImageMedia()) heartbeatTimer.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        heartbeatTimer.cancel();
    }

    public void setSender(KeyboardMouseFragment.MessageSender sender) {
        this.sender = sender;
    }
}
