/*
 * Bridges a transition's end to the result screen: when the transition finishes, it asks the
 * activity it was given to show its ad feed list.
 */
package com.elrerel.cleaner.app.ui.cleanresult;

import androidx.annotation.NonNull;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

class AdsTransitionListener extends TransitionListenerAdapter {

    final CleanResultActivity activity;

    AdsTransitionListener(CleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransitionEnd(@NonNull Transition transition) {
        activity.showAdsFeedList();
    }
}
