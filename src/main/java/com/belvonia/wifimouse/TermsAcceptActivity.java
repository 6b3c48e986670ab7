/*
 * First-run gate that makes the user tick a terms checkbox before opening ConnectActivity, and
 * that fetches ad settings from the app's server. On each launch it submits the install referrer.
 * If prefs say this is not the first run, it forwards the launch extras straight to
 * ConnectActivity and finishes. Otherwise it shows underlined links to the terms and privacy pages
 * and starts fetchAdSettings, whose background callback stores the server values in AppPrefs and
 * then, on the UI thread, picks an ad network and loads the interstitial and banner through
 * WIFIApplication. The confirm button shows that interstitial, when ready, before moving on.
 */
package com.belvonia.wifimouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.belvonia.wifimouse.Utils.AppUtils;
import com.belvonia.wifimouse.Utils.DebugLog;
import com.initlogic.wificomputer.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import base.core.app.referrer.ReferrerSubmitter;

public class TermsAcceptActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = TermsAcceptActivity.class.getSimpleName();

    private AppCompatCheckBox termsCheckBox;
    private AppPrefs prefs;

    /**
     * Runs on the UI thread only after an HTTP 200 ad settings response, so choosing the ad
     * network reads the prefs stored just before; the banner goes into this screen's container.
     */
    private void acceptAndLoadAds() {
        AppUtils.nextRandomValue(this, true);
        WIFIApplication.getInstance().chooseAdNetwork();
        WIFIApplication.getInstance().loadInterstitial(false);
        FrameLayout adContainer = findViewById(R.id.AdContainer1);
        WIFIApplication.getInstance().showBanner(this, adContainer);
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped one at a time before back leaves the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Without the tick only a toast is shown and the user stays here.
                if (termsCheckBox.isChecked()) {
                    Intent intent = new Intent(this, ConnectActivity.class);
                    // Launch extras are copied on so ConnectActivity receives what started this
                    // screen.
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }

                    //Showing interstial ad
                    if (WIFIApplication.getInstance().isInterstitialLoaded() && !WIFIApplication.getInstance().isAdDisabled()) {
                        WIFIApplication.getInstance().showInterstitialThenOpen(this, intent, true);
                    } else {
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(this, "Please select terms and condition", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ImageView imgLogo = findViewById(R.id.img_logo);
        TextView txtName = findViewById(R.id.txt_name);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        prefs = AppPrefs.getInstance(this);
        //get referrer
        new ReferrerSubmitter(this).submit(this);

        // The referrer is submitted above before this check, so returning users also trigger it.
        // They then skip the checkbox, the links and the ad settings fetch, and the return stops
        // the rest of onCreate from running.
        if (!prefs.isFirstTime()) {
            Intent intent = new Intent(this, ConnectActivity.class);
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
            return;
        }

        termsCheckBox = findViewById(R.id.check_terms);
        TextView tvTerms = findViewById(R.id.tvTerms);
        // Each link label is underlined over its whole length, from index 0 to the end.
        SpannableString content = new SpannableString("Terms of Use");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvTerms.setText(content);
        TextView tvPP = findViewById(R.id.tvPP);
        content = new SpannableString("Privacy Policy");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvPP.setText(content);

        findViewById(R.id.tvPP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same network guard as the settings screen: the policy pages load from the
                // server, so offline users get a dialog instead.
                if (!AppUtils.isNetworkAvailable(TermsAcceptActivity.this)) {
                    AppUtils.showInternetRequiredDialog(TermsAcceptActivity.this);
                    return;
                }
                Intent intent = new Intent(TermsAcceptActivity.this, Termsactivity.class);
                intent.putExtra("privacy", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.tvTerms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(TermsAcceptActivity.this)) {
                    AppUtils.showInternetRequiredDialog(TermsAcceptActivity.this);
                    return;
                }

                Intent intent = new Intent(TermsAcceptActivity.this, Termsactivity.class);
                intent.putExtra("privacy", false);
                startActivity(intent);
            }
        });

        // Call api to fetch settings from server.
        fetchAdSettings();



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

    public void fetchAdSettings() {
        // The Play Store flag is sent to the server as a string: "1" when the app was installed
        // from the Play Store and "0" otherwise.
        String appStore = "0";

        if (AppUtils.isInstalledFromPlayStore(this)) {
            appStore = "1";
        }
        try {
            String apiLink = AppUtils.serverUrl + "webservices_all_apps/get_ad_settings.php?package_name=" + getPackageName() + "&is_app_store=" + appStore;
            DebugLog.logError(TAG, "apiLink:"+apiLink);
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            // Both connect and read time out after 60 seconds.
            client.connectTimeout(60000L, TimeUnit.MILLISECONDS);
            client.readTimeout(60000L, TimeUnit.MILLISECONDS);
            Request.Builder builder = new Request.Builder();
            builder.url(new URL(apiLink));

            // enqueue runs the call on an OkHttp background thread, so both callbacks run off the
            // UI thread; a failure is only logged, and no ads are loaded.
            client.build().newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        int responseCode = response.code();
                        // The body is read as a string before the code check; a non-200 response
                        // is logged and then ignored, so no prefs change and no ads load.
                        String result = response.body().string();
                        DebugLog.logError(TAG, "response:" + result);
                        DebugLog.logError(TAG, "responseCode:" + responseCode);
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            try {
                                JSONObject responseObj = new JSONObject(result);

		                    		// The setters run in order, and getString throws on a missing
		                    		// key. A missing ad_flag, apply_playstore or is_random
		                    		// therefore skips every later setter while earlier ones stay
		                    		// stored; the inner catch keeps the callback going.
		                    		prefs.setAdFlag(responseObj.getString("ad_flag"));
		                    		prefs.setApplyPlaystore(responseObj.getString("apply_playstore"));
		                    		prefs.setIsRandom(responseObj.getString("is_random"));
		                    		// optInt and optString fall back to 0 and an empty string when
		                    		// a key is missing.
		                    		prefs.setAdCount(responseObj.optInt("total_ad_count"));
		                    		prefs.setAdDisable(responseObj.optString("ad_disable"));
		                    		if (responseObj.has("privacy"))
		                    			prefs.setPrivacyPolicy(responseObj.optString("privacy"));
		                    		// A missing or non-numeric app_version makes parseInt throw
		                    		// NumberFormatException, which is caught after all the other
		                    		// values are already saved.
		                    		prefs.setServerVersion(Integer.parseInt(responseObj.optString("app_version")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Ads load after any HTTP 200, even when parsing failed above, using
                            // whatever prefs are then stored, unless this screen is already gone.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The ad work is skipped if the activity was destroyed while
                                    // the request was in flight.
                                    if (!isDestroyed()) acceptAndLoadAds();

                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            // These catch failures while building the request, such as a MalformedURLException
            // from new URL, plus any Error.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
