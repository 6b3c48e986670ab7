/*
 * Settings screen that shows three on/off switches and two seek bars backed by the shared AppPrefs
 * instance, and links to the terms and privacy pages. onCreate reads prefs into the views. Each
 * switch click flips its pref and swaps its image at once, while the seek bar values are written
 * back only when back is pressed. Banner ad calls on WIFIApplication follow the activity's own
 * create, pause, resume and destroy.
 */
package com.belvonia.wifimouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.belvonia.wifimouse.Utils.AppUtils;
import com.initlogic.wificomputer.R;

public class SettingActivity extends FragmentActivity implements View.OnClickListener {
    ImageView mediaSwitch, pptSwitch, mouseSwitch;
    AppPrefs prefs;
    /**
     * Seek bar positions are offsets of the stored values: sensitivity is progress plus 1, media
     * streaming is progress plus 50.
     */
    SeekBar sensitivitySeekBar, mediaStreamSeekBar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sliders are saved only on back press, so leaving the screen another way keeps the old
        // values; for example, sensitivity progress 4 saves 5, and media progress 20 saves 70.
        this.prefs.setSens(this.sensitivitySeekBar.getProgress() + 1);
        this.prefs.setMediaStreaming(this.mediaStreamSeekBar.getProgress() + 50);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_media:
            	// Each switch case reads the current pref, stores its inverse and shows the
            	// matching on or off image, so the view and the pref stay in step.
            	if(prefs.isImageMedia()){
            		prefs.setImageMedia(false);
                    this.mediaSwitch.setImageResource(R.drawable.switch_off_off_db);
            		}else{
            		prefs.setImageMedia(true);
                    this.mediaSwitch.setImageResource(R.drawable.switch_on_on_db);
            		}
                return;
            case R.id.switch_mouse:
            	if(prefs.isImageMouse()){
            		prefs.setImageMouse(false);
                    this.mouseSwitch.setImageResource(R.drawable.switch_off_off_db);
            		}else{
            			prefs.setImageMouse(true);
            		this.mouseSwitch.setImageResource(R.drawable.switch_on_on_db);
            		}
                return;
            case R.id.switch_ppt:
            	if(prefs.isImagePpt()){
            		prefs.setImagePpt(false);
                    this.pptSwitch.setImageResource(R.drawable.switch_off_off_db);
            		}else{
            			prefs.setImagePpt(true);
                	this.pptSwitch.setImageResource(R.drawable.switch_on_on_db);
            		}
                return;
            case R.id.txt_privacy:
                // Both policy pages load from the server, so without a network a dialog is shown
                // and nothing opens.
                if (!AppUtils.isNetworkAvailable(this)) {
                    AppUtils.showInternetRequiredDialog(this);
                    return;
                }
                Intent intent = new Intent(this, Termsactivity.class);
                // The privacy extra tells Termsactivity which page to load; true selects the
                // privacy policy and false the terms page.
                intent.putExtra("privacy", true);
                startActivity(intent);
                return;
            case R.id.txt_terms:
                if (!AppUtils.isNetworkAvailable(this)) {
                    AppUtils.showInternetRequiredDialog(this);
                    return;
                }
                Intent intent2 = new Intent(this, Termsactivity.class);
                intent2.putExtra("privacy", false);
                startActivity(intent2);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_screen);
        this.sensitivitySeekBar = findViewById(R.id.sk_sensitiv);
        this.prefs = AppPrefs.getInstance(this);
        this.mediaStreamSeekBar = findViewById(R.id.sk_media_stream);
        // These are the inverse of the offsets saved in onBackPressed: a stored sensitivity of 5
        // shows progress 4, and a media value of 70 shows 20. Math.abs turns a stored value below
        // its offset, such as sensitivity 0, into a positive progress of 1.
        this.sensitivitySeekBar.setProgress(Math.abs(this.prefs.getSens() - 1));
        this.mediaStreamSeekBar.setProgress(Math.abs(this.prefs.getMediaStreaming() - 50));
        // The listener does nothing on change; the progress is only read back in onBackPressed.
        this.sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			 @Override
			 public void onStopTrackingTouch(SeekBar seekBar) {
	            }
	 
	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	            }
	 
	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress,
	                    boolean fromUser) {
	            }
        });
        this.mouseSwitch = findViewById(R.id.switch_mouse);
        this.mouseSwitch.setOnClickListener(this);
        this.pptSwitch = findViewById(R.id.switch_ppt);
        this.pptSwitch.setOnClickListener(this);
        this.mediaSwitch = findViewById(R.id.switch_media);
        this.mediaSwitch.setOnClickListener(this);
        findViewById(R.id.txt_privacy).setOnClickListener(this);
        findViewById(R.id.txt_terms).setOnClickListener(this);
        // Initial images come from prefs, so each switch opens showing its stored state before any
        // click toggles it.
        if (this.prefs.isImageMouse())
            this.mouseSwitch.setImageResource(R.drawable.switch_on_on_db);
        else
            mouseSwitch.setImageResource(R.drawable.switch_off_off_db);
        if (this.prefs.isImagePpt())
            pptSwitch.setImageResource(R.drawable.switch_on_on_db);
        else
            pptSwitch.setImageResource(R.drawable.switch_off_off_db);
        if (this.prefs.isImageMedia())
            mediaSwitch.setImageResource(R.drawable.switch_on_on_db);
        else
            mediaSwitch.setImageResource(R.drawable.switch_off_off_db);

        FrameLayout adContainer = findViewById(R.id.AdContainer1);
        // The banner is placed in this screen's container; onPause, onResume and onDestroy then
        // pause, resume and tear it down through the same application instance.
        WIFIApplication.getInstance().showBanner(this, adContainer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (WIFIApplication.getInstance() != null) {
            WIFIApplication.getInstance().destroyBanner();
        }
    }

    @Override
    public void onPause() {

        // The banner is paused before super.onPause, while onResume resumes it only after
        // super.onResume.
        if (WIFIApplication.getInstance() != null) {
            WIFIApplication.getInstance().pauseBanner();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (WIFIApplication.getInstance() != null) {
            WIFIApplication.getInstance().resumeBanner();
        }
    }
}
