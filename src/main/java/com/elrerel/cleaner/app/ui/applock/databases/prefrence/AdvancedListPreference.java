/*
 * Gives a list preference an extra widget layout holding a value text and an arrow image, whose
 * views are looked up on every bind. setCurrentValue and setVisibilityOfArrow act on the views
 * from the latest bind and do nothing before the first one. Subclasses call them from their own
 * onBindViewHolder after the superclass bind.
 */
package com.elrerel.cleaner.app.ui.applock.databases.prefrence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class AdvancedListPreference extends ListPreference {
	protected ImageView arrowView;
	protected TextView currentValueText;

	public AdvancedListPreference(final Context context) {
		super(context);
		init();
	}

	public AdvancedListPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdvancedListPreference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AdvancedListPreference(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	/**
	 * Every constructor runs this, so the widget layout is set whichever way the preference is
	 * inflated.
	 */
	private void init() {
		setWidgetLayoutResource(R.layout.eo);
	}

	@Override
	public void onBindViewHolder(final PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// The views are looked up again on each bind, because the holder and its item view can
		// differ between binds.
		currentValueText = holder.itemView.findViewById(R.id.yo);
		arrowView = holder.itemView.findViewById(R.id.cw);
	}

	/**
	 * currentValue must not be null, since equals is called on it; text set here is not reapplied
	 * by a later bind.
	 */
	public void setCurrentValue(String currentValue) {
		if (currentValueText != null) {
			// A value equal to this decrypted constant shows the R.string.pr string instead of the
			// raw value.
			if (currentValue.equals(StringDecryptor.decrypt(""))) {
				currentValueText.setText(currentValueText.getContext().getString(R.string.pr));
			} else {
				currentValueText.setText(currentValue);
			}
		}
	}

	public void setVisibilityOfArrow(boolean isVisible) {
		if (arrowView != null) {
			arrowView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}
}
