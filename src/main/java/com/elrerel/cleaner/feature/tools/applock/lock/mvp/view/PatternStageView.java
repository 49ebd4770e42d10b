package com.elrerel.cleaner.feature.tools.applock.lock.mvp.view;

import com.elrerel.cleaner.app.ui.applock.databases.bean.LockStage;
import com.elrerel.cleaner.app.ui.applock.gui.LockPatternView;
import com.elrerel.cleaner.app.ui.base.BaseView;

import java.util.List;

/** The screen that records a new lock pattern, driven by PatternStagePresenter. */
public interface PatternStageView extends BaseView {

    void updateChosenPattern(List<LockPatternView.Cell> chosenPattern);

    void updateUiStage(LockStage stage);

    void updateLockTip(String text, boolean isToast);

    void setHeaderMessage(int messageRes);

    void lockPatternViewConfiguration(boolean patternMode, LockPatternView.DisplayMode displayMode);

    void Introduction();

    void HelpScreen();

    void ChoiceTooShort();

    void moveToStatusTwo();

    void clearPattern();

    void ConfirmWrong();

    void ChoiceConfirmed();
}
