package com.android.newscene.activity;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the reminder screens; each one sets its own window size and flags in onCreate.
 */
public class _BaseActivity extends AppCompatActivity {
    /**
     * The reminder screens only look up views their own layouts hold.
     */
    @NonNull
    @Override
    @SuppressWarnings("TypeParameterUnusedInFormals")
    public <T extends View> T findViewById(@IdRes int id) {
        return super.findViewById(id);
    }
}
