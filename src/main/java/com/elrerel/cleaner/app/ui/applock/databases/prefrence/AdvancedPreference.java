/*
 * Gives a plain preference the same widget layout as the list variant, with a value text and an
 * arrow whose views are looked up again on each bind. setValue and setVisibilityOfArrow change
 * those views only after a bind has cached them, and text set before a bind is not reapplied by
 * that bind.
 */
package com.elrerel.cleaner.app.ui.applock.databases.prefrence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.elrerel.cleaner.smart.tool.R;

public class AdvancedPreference extends Preference {
	protected ImageView arrowView;
	protected TextView valueText;

	public AdvancedPreference(final Context context) {
		this(context, null);
	}

	public AdvancedPreference(final Context context, final AttributeSet attrs) {
		// The constructors chain down to the four-argument one, with preferenceStyle as the
		// default style attribute and 0 as the default style resource.
		this(context, attrs, androidx.preference.R.attr.preferenceStyle);
	}

	public AdvancedPreference(final Context context, final AttributeSet attrs, final int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public AdvancedPreference(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		// Sets the widget layout whose views onBindViewHolder looks up by id.
		setWidgetLayoutResource(R.layout.eo);
	}

	@Override
	public void onBindViewHolder(final PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		valueText = holder.itemView.findViewById(R.id.yo);
		arrowView = holder.itemView.findViewById(R.id.cw);
	}

	/**
	 * Does nothing until onBindViewHolder has found the value text.
	 */
	public void setValue(String value) {
		if (valueText != null) {
			valueText.setText(value);
		}
	}

	public void setVisibilityOfArrow(boolean isVisible) {
		if (arrowView != null) {
			arrowView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}
}
