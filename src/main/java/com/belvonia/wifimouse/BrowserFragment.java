/*
 * Shows a landscape panel of browser buttons and turns each tap into a fixed keystroke command for
 * the connected computer. onCreateView inflates the layout and registers this fragment as the
 * click handler for twenty buttons. onClick maps the tapped view id to one string and hands it to
 * the MessageSender set through setListener. The keyboard button is the one exception: it toggles
 * the phone's soft keyboard and sends nothing. Commands start with the word browser, and their key
 * tokens are joined by no-break spaces (U+00A0) rather than ordinary spaces.
 */
package com.belvonia.wifimouse;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.initlogic.wificomputer.R;

public class BrowserFragment extends Fragment implements View.OnClickListener {

    /**
     * Receives every command this screen sends. onClick uses it without a null check, so
     * setListener must run before any command button can be tapped.
     */
    KeyboardMouseFragment.MessageSender listener;


    /**
     * Needs the fragment to be attached, since the input service is fetched through getActivity().
     * With SHOW_FORCED, each call flips the soft keyboard between shown and hidden.
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void setListener(KeyboardMouseFragment.MessageSender listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // Only ids handled here do anything. A new button needs both a case in this switch and a
        // setOnClickListener call in onCreateView; otherwise its taps fall to default and are
        // ignored.
        switch (v.getId()) {
            case R.id.img_browser_keybord:
                toggleKeyboard();
                break;
            case R.id.img_browser_close:
                // For example, this sends the three tokens browser, alt and f4 joined by U+00A0.
                // Every case keeps the same separator.
                listener.sendCommand("browser\u00a0alt\u00a0f4");
                break;
            case R.id.img_browser_zoom_plus:
                listener.sendCommand("browser\u00a0control\u00a0+");
                break;
            case R.id.img_browser_zoom_minus:
                listener.sendCommand("browser\u00a0control\u00a0-");
                break;
            case R.id.img_browser_history:
                listener.sendCommand("browser\u00a0control\u00a0h");
                break;
            case R.id.img_browser_download:
                listener.sendCommand("browser\u00a0control\u00a0j");
                break;
            case R.id.img_browser_open:
                listener.sendCommand("browser\u00a0control\u00a0o");
                break;
            case R.id.img_browser_enter:
                listener.sendCommand("browser\u00a0enter");
                break;
            case R.id.img_browser_stop:
                listener.sendCommand("browser\u00a0esc");
                break;
            case R.id.img_browser_reload:
                listener.sendCommand("browser\u00a0f5");
                break;
            case R.id.img_browser_bookmark:
                listener.sendCommand("browser\u00a0control\u00a0d");
                break;
            case R.id.img_browser_previous:
                listener.sendCommand("browser\u00a0alt\u00a0left");
                break;
            case R.id.img_browser_next:
                listener.sendCommand("browser\u00a0alt\u00a0right");
                break;
            case R.id.img_browser_address_bar:
                listener.sendCommand("browser\u00a0f6");
                break;
            case R.id.img_browser_scroll_minus:
                listener.sendCommand("browser\u00a0pagedown");
                break;
            case R.id.img_browser_scroll_plus:
                listener.sendCommand("browser\u00a0pageup");
                break;
            case R.id.img_browser_save:
                listener.sendCommand("browser\u00a0control\u00a0s");
                break;
            case R.id.img_browser_new_window:
                listener.sendCommand("browser\u00a0control\u00a0n");
                break;
            case R.id.img_browser_new_tab:
                listener.sendCommand("browser\u00a0control\u00a0t");
                break;
            case R.id.img_browser_close_tab:
                listener.sendCommand("browser\u00a0control\u00a0w");
                break;
            default:
                break;
        }

    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_screen, container, false);
        // Retaining the instance keeps this fragment object, and the listener it holds, across
        // configuration changes instead of having the system recreate it without one.
        setRetainInstance(true);

        // The orientation request belongs to the hosting activity, so it stays in force after this
        // screen is left. Nothing in this class restores the earlier orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Each registration below pairs with a case in onClick. scroll_plus and scroll_minus are
        // registered in the opposite order to their cases, which has no effect on dispatch.
        rootView.findViewById(R.id.img_browser_keybord).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_close).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_zoom_plus).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_zoom_minus).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_history).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_download).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_open).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_enter).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_stop).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_reload).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_bookmark).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_previous).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_next).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_address_bar).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_scroll_plus).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_scroll_minus).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_save).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_new_window).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_new_tab).setOnClickListener(this);
        rootView.findViewById(R.id.img_browser_close_tab).setOnClickListener(this);


        return rootView;
    }
}
