/*
 * Runs the pattern-setup screen as the view side of PatternStagePresenter. Each finished drawing
 * goes from LockPatternController to the presenter's handleInput, along with the pattern chosen so
 * far and the current stage. The presenter answers through the PatternStageView callbacks.
 * mChosenPattern and mUiStage are the state both sides share: the activity stores what the
 * presenter sends and shows the header, tip colour and display mode it asks for. A rejected
 * drawing stays in WRONG mode and is wiped half a second later by a posted runnable, which a new
 * touch or teardown cancels.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.databases.bean.LockStage;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.feature.tools.applock.lock.mvp.view.PatternStageView;
import com.elrerel.cleaner.lock.presenter.PatternStagePresenter;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PatternLockStore;
import com.elrerel.cleaner.utils.PrefsManager;

import java.util.List;

/**
 * Records a new lock pattern: drawn once (at least 4 dots), then again to confirm; then it is saved.
 * On the first visit the app lock list opens next.
 */
public class LockSetPasswordAct extends BaseActivity implements PatternStageView {

    private Toolbar mToolbar;
    private TextView mHeaderText;
    private TextView mTipText;
    private TextView mResetText;
    private LockPatternView mLockPatternView;
    private LockPatternController mPatternController;
    private PatternStagePresenter mPresenter;
    private PatternLockStore mLockPatternStore;
    private List<LockPatternView.Cell> mChosenPattern;
    /**
     * Starts at INTRODUCTION and changes only when the presenter calls updateUiStage; it goes back
     * into every handleInput call, so the presenter picks the next step from it.
     */
    private LockStage mUiStage = LockStage.INTRODUCTION;

    /**
     * One shared instance for ChoiceTooShort and ConfirmWrong, so removeCallbacks can cancel the
     * delayed wipe on touch down and in onDestroy.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_set_pattern);
        initToolBar();
        initViews();
        // The controller callback set in initViews reads mPresenter only when a pattern is
        // finished, so creating the presenter after initViews is enough; applyStage then shows the
        // opening stage.
        mPresenter = new PatternStagePresenter(this, this);
        mPresenter.applyStage(LockStage.INTRODUCTION);
    }

    private void initToolBar() {
        // The layout may lack this toolbar; the title is still set on any action bar the activity
        // has.
        mToolbar = findViewById(R.id.wi);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.mp);
        }
    }

    private void initViews() {
        mHeaderText = findViewById(R.id.lock_set_header);
        mTipText = findViewById(R.id.lock_set_tip);
        mResetText = findViewById(R.id.lock_set_reset);
        mLockPatternView = findViewById(R.id.lock_set_pattern_view);
        mLockPatternView.setGesturePatternItemInside(R.drawable.aq);
        mLockPatternView.setResGesturePatternIteInsideWrong(R.drawable.am);
        mLockPatternView.setGesturePatternSelected(R.drawable.ar);
        mLockPatternView.setGesturePatternSelectedWrong(R.drawable.ap);
        mLockPatternStore = new PatternLockStore(this);
        mPatternController = new LockPatternController(mLockPatternView);
        // The lambda reads mChosenPattern and mUiStage at call time, so it passes whatever the
        // presenter last stored through updateChosenPattern and updateUiStage.
        mPatternController.setCallback(pattern -> mPresenter.handleInput(pattern, mChosenPattern, mUiStage));
        mLockPatternView.setOnPatternListener(mPatternController);
        mLockPatternView.setTactileFeedbackEnabled(true);
        // A touch during the 500 ms WRONG display cancels the pending wipe so it can't erase the
        // new drawing; returning false lets the view still handle the touch.
        mLockPatternView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }
            return false;
        });
        // Reset drops the first drawing and asks the presenter for the opening stage, so the next
        // pattern counts as a new first choice.
        mResetText.setOnClickListener(v -> {
            mChosenPattern = null;
            mPresenter.applyStage(LockStage.INTRODUCTION);
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void updateChosenPattern(List<LockPatternView.Cell> chosenPattern) {
        mChosenPattern = chosenPattern;
    }

    @Override
    public void updateUiStage(LockStage stage) {
        mUiStage = stage;
    }

    @Override
    public void updateLockTip(String text, boolean isToast) {
        mTipText.setText(text);
        // isToast picks the warning colour; otherwise the normal tip colour is used.
        mTipText.setTextColor(ContextCompat.getColor(this, isToast ? R.color.lock_tip_wrong : R.color.lock_tip_normal));
        mTipText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHeaderMessage(int messageRes) {
        mHeaderText.setText(messageRes);
    }

    @Override
    public void lockPatternViewConfiguration(boolean patternMode, LockPatternView.DisplayMode displayMode) {
        // patternMode turns drawing on or off; displayMode sets how the current pattern is drawn.
        mLockPatternView.setInputEnabled(patternMode);
        mLockPatternView.setDisplayMode(displayMode);
    }

    @Override
    public void Introduction() {
        mTipText.setVisibility(View.INVISIBLE);
        mResetText.setVisibility(View.INVISIBLE);
        mLockPatternView.clearPattern();
    }

    @Override
    public void HelpScreen() {
        mLockPatternView.clearPattern();
    }

    @Override
    public void ChoiceTooShort() {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.WRONG);
        // Shows the drawing as wrong for 500 ms, then mClearPatternRunnable clears it; unlike
        // ConfirmWrong, mChosenPattern is left as is.
        mLockPatternView.postDelayed(mClearPatternRunnable, 500);
    }

    @Override
    public void moveToStatusTwo() {
        mTipText.setVisibility(View.INVISIBLE);
        mResetText.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearPattern() {
        mLockPatternView.clearPattern();
    }

    @Override
    public void ConfirmWrong() {
        // Dropping the first pattern means the next handleInput gets nothing to compare against.
        mChosenPattern = null;
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.WRONG);
        mLockPatternView.postDelayed(mClearPatternRunnable, 500);
    }

    @Override
    public void ChoiceConfirmed() {
        // Saves the confirmed pattern; a boolean preference read with default true opens
        // LockMasterAct and is then set to false, so that happens on the first save only.
        mLockPatternStore.saveLockPattern(mChosenPattern);
        if (PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true)) {
            PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), false);
            startActivity(new Intent(this, LockMasterAct.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending wipe before teardown so it doesn't run on a destroyed view, then
        // releases the presenter.
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        mPresenter.release();
        super.onDestroy();
    }
}
