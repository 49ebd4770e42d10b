/*
 * Same widget layout and helpers as the list version, but for a plain Preference. Its constructors
 * all chain into the four-argument one.
 */
package com.elrerel.cleaner.app.ui.widgets.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.elrerel.cleaner.smart.tool.R;

public class AdvancedPreference extends Preference {

    protected TextView valueText;
    protected ImageView arrowView;


    public AdvancedPreference(Context context) {
        this(context, null);
    }

    @SuppressLint("RestrictedApi")
    public AdvancedPreference(Context context, AttributeSet attrs) {
        // Uses the preference library's default style attribute. The lint suppression covers that
        // library-restricted resource.
        this(context, attrs, androidx.preference.R.attr.preferenceStyle);
    }

    public AdvancedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // The same defStyleAttr value is also passed as defStyleRes.
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public AdvancedPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWidgetLayoutResource(R.layout.gp);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        valueText = holder.itemView.findViewById(R.id.yo);
        arrowView = holder.itemView.findViewById(R.id.cw);
    }

    /**
     * Does nothing before the first bind, because valueText is still null.
     */
    public void setValue(String value) {
        if (valueText != null) {
            valueText.setText(value);
        }
    }

    public void setVisibilityOfArrow(boolean visibilityArrow) {
        if (arrowView != null) {
            arrowView.setVisibility(visibilityArrow ? View.VISIBLE : View.GONE);
        }
    }
}
