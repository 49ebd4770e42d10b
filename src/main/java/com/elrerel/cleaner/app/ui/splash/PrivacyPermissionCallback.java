/*
 * Reacts to the result of a permission request made from a PrivacyConfirmFragment: inside
 * SplashActivity it swaps the privacy layout for a progress bar, and otherwise it opens
 * HomeActivity and finishes the current activity.
 */
package com.elrerel.cleaner.app.ui.splash;

import android.content.Intent;
import android.view.View;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.main.ui.home.HomeActivity;
import com.elrerel.cleaner.app.ui.permission.PermissionUI;

import java.util.List;

class PrivacyPermissionCallback implements PermissionUI.PermissionListener {
    final PrivacyConfirmFragment fragment;

    PrivacyPermissionCallback(PrivacyConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> deny, boolean allGranted) {
        // The granted and denied lists and allGranted are ignored, so the type of the host
        // activity alone decides the branch.
        if (fragment.getActivity() instanceof SplashActivity) {
            fragment.mProgressBar.setVisibility(View.VISIBLE);
            fragment.privacyLayout.setVisibility(View.GONE);
        } else {
            Intent homeIntent = new Intent(fragment.getActivity(), HomeActivity.class);
            homeIntent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            fragment.startActivity(homeIntent);
            fragment.getActivity().finish();
        }
    }
}
