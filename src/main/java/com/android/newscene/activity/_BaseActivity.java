package com.android.newscene.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the reminder screens; each one sets its own window size and flags in onCreate.
 */
public class _BaseActivity extends AppCompatActivity {
}
