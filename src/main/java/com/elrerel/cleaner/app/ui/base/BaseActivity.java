/*
 * Tracks in isStopped whether the activity is between onStop and the next onStart, for subclasses
 * to check.
 */
package com.elrerel.cleaner.app.ui.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected boolean isStopped;

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }
}
