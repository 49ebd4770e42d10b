/*
 * Builds each game package's PrimaryActivity and SecondaryActivity by class name under Robolectric
 * and checks that each shows exactly one view under the content root and is not finishing. Because
 * the classes are looked up by string, a renamed class or package fails this test at run time
 * rather than at compile time.
 */
package com.elrerel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivitiesTest {
    private static final String[] GAMES = {"first", "second", "third", "fourth", "fifth",
            "sixth", "seventh", "eighth", "ninth", "tenth"};

    /** Each of the 20 game activities (from the manifest) starts and shows its own layout. */
    @Test
    public void everyGameActivityShowsItsLayout() throws Exception {
        for (String game : GAMES) {
            for (String screen : new String[]{"PrimaryActivity", "SecondaryActivity"}) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName("com.elrerel.game." + game + "." + screen);
                // setup() runs create, start and resume and makes the activity visible, so the
                // view set during onCreate is attached before the checks.
                Activity activity = Robolectric.buildActivity(cls).setup().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                // Each assertion is labelled with the class name, so a failure names the activity
                // that broke.
                assertEquals(cls.getName(), 1, content.getChildCount());
                assertFalse(cls.getName(), activity.isFinishing());
            }
        }
    }
}
