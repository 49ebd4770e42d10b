/*
 * Holds one ad row of the feature list. It binds its container when it is created and starts
 * loading an ad into it at once. The row becomes visible when the ad reports that it has loaded.
 */
package com.elrerel.cleaner.app.ui.cleanresult;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.smart.tool.R;

public class FeatureAdViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.lm)
    public LinearLayout mAdContainer;

    public FeatureAdViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The load starts each time a holder is created, not each time a row is bound.
        AdHelper.loadAd(mAdContainer.getContext(), mAdContainer, StringDecryptor.decrypt(""), 4, new AdHelper.AdCallback() {
            @Override
            public void onAdLoaded() {
                itemView.setVisibility(View.VISIBLE);
            }
        });
    }
}
