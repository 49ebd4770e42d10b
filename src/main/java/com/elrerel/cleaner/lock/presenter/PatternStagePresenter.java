/*
 * Drives the steps of choosing a new lock pattern. handleInput turns a drawn pattern and the
 * current LockStage into a next stage, and applyStage pushes that stage's messages, pattern mode
 * and stage-specific action to the PatternStageView. A pattern of at least four cells is copied to
 * the view as the chosen one and leads through CHOICE_VALID straight into CONFIRM, where the next
 * drawing must equal it. The view comes from the constructor; attachView and detachView change
 * nothing.
 */
package com.elrerel.cleaner.lock.presenter;

import android.content.Context;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.databases.bean.LockStage;
import com.elrerel.cleaner.app.ui.applock.gui.LockPatternView;
import com.elrerel.cleaner.app.ui.base.BasePresenter;
import com.elrerel.cleaner.app.ui.base.BaseView;
import com.elrerel.cleaner.feature.tools.applock.lock.mvp.view.PatternStageView;
import com.elrerel.cleaner.smart.tool.R;

import java.util.ArrayList;
import java.util.List;

public class PatternStagePresenter implements BasePresenter {

    private PatternStageView view;
    private Context context;


    public PatternStagePresenter(PatternStageView view, Context context) {
        this.view = view;
        this.context = context;
    }


    public void bindView(PatternStageView view) {

    }

    @Override
    public void attachView(BaseView view) {
        bindView((PatternStageView) view);
    }

    @Override
    public void detachView() {

    }

    public void release() {
    }

    /**
     * Example: three cells in INTRODUCTION give CHOICE_TOO_SHORT, while five cells are stored and
     * lead to CONFIRM. Drawing the same five in order then gives CHOICE_CONFIRMED, and anything
     * else gives CONFIRM_WRONG. Stages other than these four throw.
     */
    public void handleInput(List<LockPatternView.Cell> input, List<LockPatternView.Cell> chosenPattern, LockStage stage) {

        if (stage == LockStage.CONFIRM) {
            if (chosenPattern == null)
                throw new IllegalStateException(StringDecryptor.decrypt(""));
            // List.equals compares cell by cell in order, so the same cells drawn in another order
            // count as wrong.
            if (chosenPattern.equals(input)) {
                applyStage(LockStage.CHOICE_CONFIRMED);
            } else {
                applyStage(LockStage.CONFIRM_WRONG);
            }
        } else if (stage == LockStage.CONFIRM_WRONG) {
            // After a wrong confirmation the new drawing is taken as a fresh choice, not as
            // another confirmation attempt.
            if (input.size() < 4) {
                applyStage(LockStage.CHOICE_TOO_SHORT);
            } else {
                // A copy is passed so later changes to the input list do not alter the stored
                // choice.
                List<LockPatternView.Cell> chosenPattern1 = new ArrayList<LockPatternView.Cell>(input);
                view.updateChosenPattern(chosenPattern1);


                applyStage(LockStage.CHOICE_VALID);
            }
        } else if (stage == LockStage.INTRODUCTION || stage == LockStage.CHOICE_TOO_SHORT) {
            if (input.size() < 4) {
                applyStage(LockStage.CHOICE_TOO_SHORT);
            } else {
                List<LockPatternView.Cell> chosenPattern1 = new ArrayList<LockPatternView.Cell>(input);
                view.updateChosenPattern(chosenPattern1);


                applyStage(LockStage.CHOICE_VALID);
            }
        } else {
            throw new IllegalStateException(StringDecryptor.decrypt("") + stage + StringDecryptor.decrypt(""));
        }


    }

    public void applyStage(LockStage stage) {


        view.updateUiStage(stage);
        if (stage == LockStage.CHOICE_TOO_SHORT) {
            // The minimum of 4 fills the format argument of the too-short message, matching the
            // check in handleInput.
            view.updateLockTip(context.getResources().getString(stage.messageRes, 4), true);
        } else {
            // Stages whose message is m9 show it as a tip and take mg as the header instead.
            if (stage.messageRes == R.string.m9) {


                view.updateLockTip(context.getResources().getString(R.string.m9), true
                );


                view.setHeaderMessage(R.string.mg);
            } else {
                view.setHeaderMessage(stage.messageRes);
            }
        }

        view.lockPatternViewConfiguration(stage.patternMode, LockPatternView.DisplayMode.DEFAULT);
        switch (stage) {


            case INTRODUCTION:
                view.Introduction();
                break;

            case HELP_SCREEN:

                view.HelpScreen();
                break;

            case CHOICE_TOO_SHORT:
                view.ChoiceTooShort();
                break;

            case CHOICE_VALID:

                // CONFIRM is applied first, which clears the pattern and sets its messages; only
                // then does the view move to its second step.
                applyStage(LockStage.CONFIRM);
                view.moveToStatusTwo();
                break;

            case CONFIRM:

                view.clearPattern();
                break;

            case CONFIRM_WRONG:
                view.ConfirmWrong();
                break;

            case CHOICE_CONFIRMED:
                view.ChoiceConfirmed();
                break;
        }
    }
}
