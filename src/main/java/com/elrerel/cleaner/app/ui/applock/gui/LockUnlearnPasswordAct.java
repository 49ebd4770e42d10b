/*
 * Security-question screen with two modes, chosen by an intent extra. In set mode the user picks a
 * question from a spinner and a date. The question's position and the date, written as year, month
 * and day joined by decrypted separators, are saved to PrefsManager. In answer mode the saved
 * position selects the question text to show. The picked date is built the same way and compared
 * with the stored string; a match opens LockSetPasswordAct, and a mismatch shows a toast. Both
 * modes share one layout and only change which views are visible.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.analytics.Analytics;

public class LockUnlearnPasswordAct extends BaseActivity {
    private static final String TAG = StringDecryptor.decrypt("");
    public static final String BUNDLE_KEY_MODE = StringDecryptor.decrypt("");
    /**
     * Also used when the intent carries no mode extra.
     */
    public static final int MODE_SET_SECURITY_QUESTION = 0;
    public static final int MODE_ANSWER_SECURITY_QUESTION = 1;

    private int mode;
    private Toolbar mToolbar;
    private AppCompatSpinner questionSpinner;
    private AppCompatButton btnConfirm;
    private DatePicker datePicker;

    public static void startSetSecurityQuestion(Context context) {
        Intent intent = new Intent(context, LockUnlearnPasswordAct.class);
        intent.putExtra(BUNDLE_KEY_MODE, MODE_SET_SECURITY_QUESTION);
        context.startActivity(intent);
    }

    public static void startAnswerSecurityQuestion(Context context) {
        Intent intent = new Intent(context, LockUnlearnPasswordAct.class);
        intent.putExtra(BUNDLE_KEY_MODE, MODE_ANSWER_SECURITY_QUESTION);
        // NEW_TASK is added so this mode can start from a context outside an activity task; the
        // set variant does not add it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mode is read before super.onCreate and the layout, because the toolbar title and view
        // setup both branch on it.
        mode = getIntent().getIntExtra(BUNDLE_KEY_MODE, MODE_SET_SECURITY_QUESTION);
        Log.d(TAG, StringDecryptor.decrypt("") + mode);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);
        initToolBar();
        initViews(savedInstanceState);
        initData();
    }

    private void initToolBar() {
        mToolbar = findViewById(R.id.wi);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            // The title resource depends on the mode.
            getSupportActionBar().setTitle(mode == MODE_SET_SECURITY_QUESTION ? R.string.bh : R.string.bg);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        if (mode == MODE_SET_SECURITY_QUESTION) {
            initSetSecurityQuestionViews();
        } else {
            initAnswerSecurityQuestionViews();
        }
    }

    private void initData() {
        Analytics.logEventByKey(StringDecryptor.decrypt("") + mode);
    }

    private void initSetSecurityQuestionViews() {
        Log.d(TAG, StringDecryptor.decrypt(""));
        TextView tvMessage = findViewById(R.id.pd);
        tvMessage.setVisibility(View.GONE);

        questionSpinner = findViewById(R.id.pf);
        questionSpinner.setVisibility(View.VISIBLE);

        // The same array supplies the spinner entries here and the question text in answer mode,
        // so the saved position is an index into it.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.a,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.el);
        questionSpinner.setAdapter(adapter);
        btnConfirm = findViewById(R.id.e6);
        btnConfirm.getBackground().setColorFilter(getResources().getColor(R.color.bh), PorterDuff.Mode.MULTIPLY);
        datePicker = findViewById(R.id.gi);
        btnConfirm.setOnClickListener(v -> {
            int position = questionSpinner.getSelectedItemPosition();
            // DatePicker months start at zero, hence the +1. For example, picking 5 March 2001
            // gives the parts 2001, 3 and 5. The answer path must build the string the same way
            // for the comparison to succeed.
            String date = datePicker.getYear() + StringDecryptor.decrypt("") + (datePicker.getMonth() + 1) + StringDecryptor.decrypt("") + datePicker.getDayOfMonth();
            // the chosen date is the security answer and is kept out of the log
            Log.d(TAG, StringDecryptor.decrypt("") + position);
            // Position and date are saved together before the screen finishes.
            PrefsManager.getInstance().putInt(StringDecryptor.decrypt(""), position);
            PrefsManager.getInstance().putString(StringDecryptor.decrypt(""), date);
            finish();
            Analytics.logEventByKey(StringDecryptor.decrypt(""));
        });
    }

    private void initAnswerSecurityQuestionViews() {
        Log.d(TAG, StringDecryptor.decrypt(""));
        TextView tvTitle = findViewById(R.id.wb);
        tvTitle.setText(R.string.bc);
        TextView tvMessage = findViewById(R.id.pd);
        tvMessage.setVisibility(View.VISIBLE);

        // Defaults to 0, the first question, when nothing has been saved.
        int questionIndex = PrefsManager.getInstance().getIntWithDefault(StringDecryptor.decrypt(""), 0);

        questionSpinner = findViewById(R.id.pf);
        questionSpinner.setVisibility(View.GONE);
        // The saved position must still fall within the array, or this index lookup throws.
        tvMessage.setText(getResources().getStringArray(R.array.a)[questionIndex]);
        btnConfirm = findViewById(R.id.e6);
        btnConfirm.getBackground().setColorFilter(getResources().getColor(R.color.bh), PorterDuff.Mode.MULTIPLY);
        datePicker = findViewById(R.id.gi);
        btnConfirm.setOnClickListener(v -> {
            String date = datePicker.getYear() + StringDecryptor.decrypt("") + (datePicker.getMonth() + 1) + StringDecryptor.decrypt("") + datePicker.getDayOfMonth();
            // The check is plain string equality, so both date builders must produce the same
            // format for a correct date to match.
            String answer = PrefsManager.getInstance().getString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            // neither the entered nor the stored answer is logged
            Log.d(TAG, StringDecryptor.decrypt(""));
            // A missing stored answer is treated as a wrong answer.
            if (answer == null || !answer.equals(date)) {
                Toast.makeText(this, R.string.bf, Toast.LENGTH_SHORT).show();
            } else {
                //答案正确进入重置密码界面
                startActivity(new Intent(this, LockSetPasswordAct.class));
                // Finishing removes this screen, so going back from the password screen does not
                // return here.
                finish();
            }
        });
    }
}
