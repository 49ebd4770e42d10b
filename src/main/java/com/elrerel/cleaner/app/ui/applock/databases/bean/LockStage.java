package com.elrerel.cleaner.app.ui.applock.databases.bean;

import com.elrerel.cleaner.smart.tool.R;

/**
 * The steps of drawing a new lock pattern: the message shown and whether the pattern view takes input.
 */
public enum LockStage {

    INTRODUCTION(R.string.lock_stage_introduction, true),
    HELP_SCREEN(R.string.lock_stage_help, false),
    CHOICE_TOO_SHORT(R.string.lock_stage_too_short, true),
    CHOICE_VALID(R.string.lock_stage_valid, false),
    CONFIRM(R.string.lock_stage_confirm, true),
    CONFIRM_WRONG(R.string.m9, true),
    CHOICE_CONFIRMED(R.string.lock_stage_confirmed, false);

    public final int messageRes;
    public final boolean patternMode;

    LockStage(int messageRes, boolean patternMode) {
        this.messageRes = messageRes;
        this.patternMode = patternMode;
    }
}
