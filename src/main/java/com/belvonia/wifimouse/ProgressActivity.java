/*
 * Keeps one progress dialog per activity for subclasses to show and hide around slow work. Any
 * exception either call raises is printed and swallowed.
 */
package com.belvonia.wifimouse;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belvonia.wifimouse.Utils.AppUtils;

public class ProgressActivity extends FragmentActivity {
    private ProgressDialog progressDialog;

    public void showProgress(String msg) {

        try {
            // The message is used only when the dialog is first created. Later calls reshow that
            // same dialog and ignore a new msg.
            if (progressDialog == null) {
                progressDialog = AppUtils.createProgressDialog(this, msg);
                progressDialog.show();
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
