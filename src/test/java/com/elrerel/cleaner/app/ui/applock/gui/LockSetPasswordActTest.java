/*
 * Tests the two stages of drawing a new pattern in LockSetPasswordAct. A first draw of at least
 * four dots moves the header to the confirm text. A matching second draw saves the pattern through
 * PatternLockStore, leaves the shared flag false and starts LockMasterAct. A differing second draw
 * shows error texts, saves nothing and keeps the screen open. setUp rebinds PrefsManager and sets
 * the flag true before the activity is created.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.LockTestSupport;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PatternLockStore;
import com.elrerel.cleaner.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Drawing a new pattern (at least 4 dots, drawn twice alike), saved, first visit goes on to the list. */
@RunWith(RobolectricTestRunner.class)
public class LockSetPasswordActTest {

    /**
     * Dots 0, 1, 2, 5 as LockTestSupport.draw numbers them, so drawing those dots gives exactly
     * this list of cells.
     */
    private static final List<LockPatternView.Cell> L_SHAPE = Arrays.asList(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2));

    private Application app;
    private LockSetPasswordAct activity;
    private LockPatternView patternView;
    private TextView header;
    private TextView tip;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LockTestSupport.resetPrefs(app);
        // The flag starts true, so reading false after a confirmed pattern shows the activity
        // stored false.
        LockTestSupport.setSharedFlag(app, true);
        // setupActivity brings the activity to resumed, so the layout the lookups below need is
        // already inflated.
        activity = Robolectric.setupActivity(LockSetPasswordAct.class);
        patternView = activity.findViewById(R.id.lock_set_pattern_view);
        header = activity.findViewById(R.id.lock_set_header);
        tip = activity.findViewById(R.id.lock_set_tip);
    }

    @After
    public void tearDown() {
        LockTestSupport.forgetPrefs(app);
    }

    @Test
    public void patternOfFewerThanFourDotsIsRefused() {
        assertEquals(app.getString(R.string.lock_stage_introduction), header.getText().toString());
        // Three dots are one short of the minimum, so the tip shows the too-short text formatted
        // with 4; a four-dot draw then moves the header on to confirm.
        LockTestSupport.draw(patternView, 0, 1, 2);
        assertEquals(app.getString(R.string.lock_stage_too_short, 4), tip.getText().toString());

        LockTestSupport.draw(patternView, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.lock_stage_confirm), header.getText().toString());
    }

    @Test
    public void patternBegunBeforeTheRefusedOneIsClearedIsKeptWhole() {
        LockTestSupport.draw(patternView, 0, 1, 2);
        // A new gesture starts while the refused pattern is still on screen. The 500 ms idle in
        // its middle lets any delayed clear run. The dots drawn before and after it must still
        // count as one four-dot pattern.
        LockTestSupport.touchDot(patternView, MotionEvent.ACTION_DOWN, 0);
        LockTestSupport.touchDot(patternView, MotionEvent.ACTION_MOVE, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LockTestSupport.touchDot(patternView, MotionEvent.ACTION_MOVE, 2);
        LockTestSupport.touchDot(patternView, MotionEvent.ACTION_MOVE, 5);
        LockTestSupport.touchDot(patternView, MotionEvent.ACTION_UP, 5);

        assertEquals(app.getString(R.string.lock_stage_confirm), header.getText().toString());
    }

    @Test
    public void confirmationThatDiffersIsRejectedAndNothingIsSaved() {
        LockTestSupport.draw(patternView, 0, 1, 2, 5);
        // The second draw differs from the first, so the screen shows the m9 tip and the mg
        // header.
        LockTestSupport.draw(patternView, 0, 3, 6, 7);

        assertEquals(app.getString(R.string.m9), tip.getText().toString());
        assertEquals(app.getString(R.string.mg), header.getText().toString());
        // The L shape does not check as saved, so the unconfirmed first draw was not stored.
        assertFalse(new PatternLockStore(app).checkPattern(L_SHAPE));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmedPatternIsSavedAndTheFirstVisitOpensTheAppList() {
        LockTestSupport.draw(patternView, 0, 1, 2, 5);
        LockTestSupport.draw(patternView, 0, 1, 2, 5);

        // The saved pattern matches all four cells and not the first three alone, so checkPattern
        // compares the whole sequence.
        assertTrue(new PatternLockStore(app).checkPattern(L_SHAPE));
        assertFalse(new PatternLockStore(app).checkPattern(L_SHAPE.subList(0, 3)));
        // The read falls back to true, so a false result means a stored false was written on
        // confirmation.
        assertFalse(PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true));
        // The next activity is read from the Application's shadow, not from the activity's.
        assertEquals(LockMasterAct.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
