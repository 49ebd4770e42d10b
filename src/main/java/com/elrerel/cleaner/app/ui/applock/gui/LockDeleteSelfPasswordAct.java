/*
 * Shows a lock-pattern screen. When the drawn pattern matches the one in PatternLockStore, it acts
 * on an intent action value: it opens LockMasterAct, unlocks a package through LockInfoManager,
 * just closes, or opens LockSettingAct. onCreate sets up the toolbar, then the pattern view, then
 * the data, and initData relies on mLockPatternView already being found. Three counted wrong
 * patterns open the toolbar overflow, whose forgot-password item builds a dialog. A stored
 * preference, a runtime permission and an account lookup decide whether that dialog leads to the
 * security questions or to AccountManager credential confirmation and LockSetPasswordAct.
 * onRequestPermissionsResult resumes the account branch after the permission prompt.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PatternLockStore;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.analytics.Analytics;

import java.io.IOException;

/**
 * Asks for the lock pattern before continuing to the requested screen.
 */
 
public class LockDeleteSelfPasswordAct extends BaseActivity {

    private static final String TAG = StringDecryptor.decrypt("");

    private Toolbar mToolbar;
    private PatternLockStore mPatternStore;
    private LockPatternController mPatternController;
    private LockPatternView mLockPatternView;
    private AlertDialog alertDialog;
    private String pkgName;
    private String actionFrom;
    private LockInfoManager mManager;
    /**
     * Counts wrong patterns of four or more cells. Nothing in this class lowers it, so once it
     * reaches three, every later counted miss reopens the overflow menu.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;

    /**
     * Lets onRequestPermissionsResult match the answer to the request made in showForgetPwdDialog.
     */
    private static final int GET_COUNT_PERMISSIONS_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);
        // Toolbar and views come before initData because initLockPatternView dereferences
        // mLockPatternView, which initViews assigns.
        initToolBar();
        initViews(savedInstanceState);
        initData();
    }


    private void initData() {
        mManager = LockInfoManager.getInstance();
        // Both extras are read once here. pkgName is used only by the unlock branch, and
        // actionFrom picks the branch after a correct pattern.
        pkgName = getIntent().getStringExtra(StringDecryptor.decrypt(""));
        actionFrom = getIntent().getStringExtra(StringDecryptor.decrypt(""));
        initLockPatternView();
        Analytics.logEventByTag(StringDecryptor.decrypt(""));
    }

    private void initLockPatternView() {
        mPatternStore = new PatternLockStore(this);
        // The controller is given to the view as its pattern listener below and hands each
        // finished pattern to this callback, which branches on the checkPattern result.
        mPatternController = new LockPatternController(mLockPatternView);
        mPatternController.setCallback(pattern -> {
            if (mPatternStore.checkPattern(pattern)) {
                Analytics.logEventByName( StringDecryptor.decrypt(""));
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.CORRECT);
                // The action value is compared against four constants in order. If none matches,
                // the view still shows CORRECT but the activity stays open.
                if (actionFrom.equals(StringDecryptor.decrypt(""))) {
                    startActivity(new Intent(LockDeleteSelfPasswordAct.this, LockMasterAct.class));
                    finish();
                } else if (actionFrom.equals(StringDecryptor.decrypt(""))) {
                    // Marks the package named by the intent as unlocked in the shared
                    // LockInfoManager before closing.
                    mManager.unlockPackage(pkgName);
                    finish();
                } else if (actionFrom.equals(StringDecryptor.decrypt(""))) {
                    finish();
                } else if (actionFrom.equals(StringDecryptor.decrypt(""))) {
                    startActivity(new Intent(LockDeleteSelfPasswordAct.this, LockSettingAct.class));
                    finish();
                }
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.WRONG);
                // Patterns shorter than four cells still show WRONG but do not add to the failure
                // count.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                }
                if (mFailedPatternAttemptsSinceLastTimeout >= 3) {
                    // R.id.wi is the same toolbar set up in initToolBar. Opening its overflow
                    // shows the menu items, including the forgot-password entry, without a tap.
                    Toolbar mTitlePasswordTb = findViewById(R.id.wi);
                    mTitlePasswordTb.showOverflowMenu();
                }
                // The 200 ms delay keeps the wrong-state drawing visible briefly before it is
                // cleared.
                mLockPatternView.postDelayed(
                        mClearPatternRunnable, 200);
            }
        });
        mLockPatternView.setOnPatternListener(mPatternController);
        mLockPatternView.setTactileFeedbackEnabled(true);
        // A new touch cancels any pending clear, so a pattern started within 200 ms of a miss is
        // not wiped mid-gesture. Returning false lets the view still handle the touch.
        mLockPatternView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }
            return false;
        });

    }

    /**
     * One shared instance is needed so removeCallbacks in the touch listener matches the Runnable
     * posted after a wrong pattern.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    private void initToolBar() {
        mToolbar = findViewById(R.id.wi);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Checked separately because the title is set only when an action bar exists, including
        // when the toolbar was not found.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.mp);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        mLockPatternView = findViewById(R.id.yj);
        // Supplies the dot drawables for the normal, wrong, selected and selected-wrong states of
        // each cell.
        mLockPatternView.setGesturePatternItemInside(R.drawable.aq);
        mLockPatternView.setResGesturePatternIteInsideWrong(R.drawable.am);
        mLockPatternView.setGesturePatternSelected(R.drawable.ar);
        mLockPatternView.setGesturePatternSelectedWrong(R.drawable.ap);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e, menu);
        // Wraps each title in a black ForegroundColorSpan so the menu text is black whatever the
        // theme colour.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
            item.setTitle(spanString);
        }
        // Hides the second item, so the R.menu.e layout must hold at least two items or getItem(1)
        // throws.
        MenuItem item = menu.getItem(1);
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Menu taps are ignored once the activity is finishing or isStopped is set. Unhandled ids
        // fall through to the superclass.
        if (id == android.R.id.home && !isFinishing() && !isStopped) {
            finish();
            return true;
        }
        if (id == R.id.ht && !isFinishing() && !isStopped) {
            showForgetPwdDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showForgetPwdDialog() {
        LayoutInflater layoutInflater = ContextCompat.getSystemService(this, LayoutInflater.class);
        View layout = layoutInflater.inflate(R.layout.ee, null);
        // The dialog is built with a default positive action that opens the security questions.
        // Some branches later replace that listener, which is only possible after show(), because
        // the buttons exist only once the dialog has been shown.
        alertDialog = new AlertDialog.Builder(LockDeleteSelfPasswordAct.this)
                .setNegativeButton(getString(R.string.b0), (dialogInterface, which) -> {
                })
                .setPositiveButton(getString(R.string.b1), (dialogInterface, which) -> {
                    LockUnlearnPasswordAct.startAnswerSecurityQuestion(LockDeleteSelfPasswordAct.this);
                })
                .setView(layout)
                .create();
        Analytics.logEventByKey(StringDecryptor.decrypt(""));
        // The stored preference is compared with a fixed value. Only on a match does the
        // account-based recovery run; otherwise the dialog keeps its default layout text and
        // positive action.
        if (TextUtils.equals(PrefsManager.getInstance().getString(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")), StringDecryptor.decrypt(""))) {
            Analytics.logEventByKey(StringDecryptor.decrypt(""));
            // If the permission is missing, the dialog is not shown here;
            // onRequestPermissionsResult shows it once the user answers the prompt.
            if (ContextCompat.checkSelfPermission(this, StringDecryptor.decrypt("")) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LockDeleteSelfPasswordAct.this,
                        new String[]{StringDecryptor.decrypt("")}, GET_COUNT_PERMISSIONS_REQUEST_CODE);
            } else {
                AccountManager am = AccountManager.get(this);
                final Account[] accounts = am.getAccountsByType(StringDecryptor.decrypt(""));
                // With no accounts of the looked-up type, the dialog falls back to the
                // security-question route with message b3.
                if (accounts.length == 0) {
                    if (!isFinishing() && alertDialog != null) {
                        alertDialog.show();
                    }
                    TextView message = alertDialog.findViewById(R.id.tu);
                    message.setText(getString(R.string.b3));
                    // A listener set directly on the button replaces the dialog's own
                    // dismiss-on-click, hence the explicit dismiss().
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                        LockUnlearnPasswordAct.startAnswerSecurityQuestion(LockDeleteSelfPasswordAct.this);
                        alertDialog.dismiss();
                    });
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bh));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.ct));
                } else {
                    if (!isFinishing() && alertDialog != null) {
                        alertDialog.show();
                    }
                    TextView message = alertDialog.findViewById(R.id.tu);
                    message.setText(getResources().getString(R.string.b2));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                        // Asks AccountManager to confirm the first account's credentials. The
                        // callback runs through a Handler on the current thread's looper, and only
                        // a true result flag opens LockSetPasswordAct. On a failure exception the
                        // stack trace is printed and nothing else happens.
                        am.confirmCredentials(accounts[0], new Bundle(), LockDeleteSelfPasswordAct.this, future -> {
                            try {
                                Bundle result = future.getResult();
                                boolean pass = result.getBoolean(StringDecryptor.decrypt(""));
                                if (pass) {
                                    startActivity(new Intent(LockDeleteSelfPasswordAct.this, LockSetPasswordAct.class));
                                    alertDialog.dismiss();
                                }
                            } catch (OperationCanceledException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (AuthenticatorException e) {
                                e.printStackTrace();
                            }
                        }, new Handler());
                        // Dismisses right after starting confirmation, so the dialog is already
                        // gone while the credential screen runs; the dismiss inside the callback
                        // then has nothing left to close.
                        alertDialog.dismiss();
                    });
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bh));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.ct));
                }

            }

        } else {
            if (!isFinishing() && alertDialog != null) {
                alertDialog.show();
            }
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bh));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.ct));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GET_COUNT_PERMISSIONS_REQUEST_CODE: {
                // Re-reads the permission instead of inspecting grantResults. A denial falls back
                // to the security-question dialog with message b3 and ends the method.
                if (ContextCompat.checkSelfPermission(this, StringDecryptor.decrypt("")) != PackageManager.PERMISSION_GRANTED) {
                    if (!isFinishing() && alertDialog != null) {
                        alertDialog.show();
                    }
                    TextView message = alertDialog.findViewById(R.id.tu);
                    message.setText(getString(R.string.b3));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bh));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.ct));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                        LockUnlearnPasswordAct.startAnswerSecurityQuestion(LockDeleteSelfPasswordAct.this);
                        alertDialog.dismiss();
                    });
                    return;
                }
                // Same account branching as in showForgetPwdDialog. It reuses the alertDialog
                // built there, which is why that method must have run before this result arrives.
                AccountManager am = AccountManager.get(this);
                final Account[] accounts = am.getAccountsByType(StringDecryptor.decrypt(""));
                if (accounts.length == 0) {
                    if (!isFinishing() && alertDialog != null) {
                        alertDialog.show();
                    }
                    TextView message = alertDialog.findViewById(R.id.tu);
                    message.setText(getString(R.string.b3));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                        LockUnlearnPasswordAct.startAnswerSecurityQuestion(LockDeleteSelfPasswordAct.this);
                        alertDialog.dismiss();
                    });
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bh));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.ct));
                } else {
                    if (!isFinishing() && alertDialog != null) {
                        alertDialog.show();
                    }
                    TextView message = alertDialog.findViewById(R.id.tu);
                    message.setText(getResources().getString(R.string.b2));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                        // Same credential flow as the granted-permission path: the first account
                        // is confirmed, and a true flag leads to LockSetPasswordAct.
                        am.confirmCredentials(accounts[0], new Bundle(), LockDeleteSelfPasswordAct.this, future -> {
                            try {
                                Bundle result = future.getResult();
                                boolean pass = result.getBoolean(StringDecryptor.decrypt(""));
                                if (pass) {
                                    startActivity(new Intent(LockDeleteSelfPasswordAct.this, LockSetPasswordAct.class));
                                    alertDialog.dismiss();
                                }
                            } catch (OperationCanceledException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (AuthenticatorException e) {
                                e.printStackTrace();
                            }
                        }, new Handler());
                        alertDialog.dismiss();
                    });
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bh));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.ct));
                }
                break;
            }
            default:
                break;
        }
    }
}
