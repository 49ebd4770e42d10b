/*
 * Adds a trailing widget layout to a ListPreference. Each bind captures a value text and an arrow
 * image from the bound row, so code can set the shown text and the arrow's visibility.
 */
package com.elrerel.cleaner.app.ui.widgets.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.elrerel.cleaner.smart.tool.R;

public class AdvancedListPreference extends ListPreference {

    protected TextView currentValueText;
    protected ImageView arrowView;

    public AdvancedListPreference(Context context) {
        super(context);
        init();
    }

    public AdvancedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AdvancedListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Every constructor calls this, so each creation path gets the same widget layout.
        setWidgetLayoutResource(R.layout.gp);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The fields point into the most recently bound row. Before the first bind they are null,
        // and both setters do nothing.
        currentValueText = holder.itemView.findViewById(R.id.yo);
        arrowView = holder.itemView.findViewById(R.id.cw);
    }

    /**
     * Text set before binding is dropped, not stored. Subclasses call this inside onBindViewHolder
     * after super.
     */
    public void setCurrentValue(String value) {
        if (currentValueText != null) {
            currentValueText.setText(value);
        }
    }

    public void setVisibilityOfArrow(boolean visibilityArrow) {
        if (arrowView != null) {
            arrowView.setVisibility(visibilityArrow ? View.VISIBLE : View.GONE);
        }
    }
}
