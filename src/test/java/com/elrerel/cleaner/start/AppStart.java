/*
 * Plays the app inside Robolectric and keeps its own back stack of activity controllers instead of
 * relying on a task stack. start pushes a created and resumed activity, and follow starts every
 * intent the app has fired and pops activities that finish. settle advances the main looper in 500
 * ms steps, calling follow after each step, then prints the top screen and any dialog over it
 * through show. Every scripted step is followed by a 3 s settle, except wait, which uses its own
 * length.
 */
package com.elrerel.cleaner.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part for `./start`: Robolectric plays the phone. It creates the manifest's Application,
 * launches the manifest's launcher activity, follows every activity the app starts, and prints each
 * screen (activity class, visible views: id name, class, text) with a PNG in target/screens/.
 * Steps come from -Dstart.args: tap:ID, back, allow / deny (the system's permission dialog), wait:MS,
 * launch:CLASS, intent:ACTION.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The top controller is the screen on view; push and pop keep it in launch order.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    /**
     * Counts pictures so their names sort in capture order, for example the third picture of an
     * activity named Home is 03-Home.png.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // Only RuntimeException is reported and ends the run quietly; checked exceptions still
        // fail the test.
        try {
            play();
        } catch (RuntimeException e) {
            // what a phone shows as "the app has stopped": the host reports it and ends the run
            System.out.println("== the app stopped: " + e + (e.getCause() == null ? "" : " (" + e.getCause() + ")"));
        }
    }

    private void play() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        // Lets the launcher activity and its start-up work run before the first step.
        settle(3000);
        // Steps are separated by whitespace: "tap:ok back wait:1000" gives three steps, and an
        // empty property gives none.
        String args = System.getProperty("start.args", "").trim();
        for (String step : args.isEmpty() ? new String[0] : args.split("\\s+")) {
            System.out.println("\n>> " + step);
            if (step.startsWith("tap:")) {
                View v = find(step.substring(4));
                if (v == null) System.out.println("   no visible view with id " + step.substring(4));
                else v.performClick();
            } else if (step.equals("back")) {
                // Finishing caused by back is noticed later, in follow during the next settle.
                if (!stack.isEmpty()) stack.peek().get().onBackPressed();
            } else if (step.equals("allow") || step.equals("deny")) {
                answerPermissions(step.equals("allow"));
            } else if (step.startsWith("wait:")) {
                // A wait step settles for its own length and skips the usual 3 s settle; an
                // unknown step only settles.
                settle(Long.parseLong(step.substring(5)));
                show();
                continue;
            } else if (step.startsWith("launch:")) {
                start(new Intent(app, Class.forName(step.substring(7))));
            } else if (step.startsWith("intent:")) {
                // setPackage limits resolution to this app's activities.
                start(new Intent(step.substring(7)).setPackage(app.getPackageName()));
            }
            settle(3000);
        }
    }

    /** Answers the system's permission dialog for the activity on top, as the person would. */
    private void answerPermissions(boolean allow) {
        // With no open activity, or no request recorded, nothing is answered.
        if (stack.isEmpty()) return;
        Activity a = stack.peek().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (request == null) {
            System.out.println("   no permission was asked for");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Granting first makes later permission checks agree with the result; a denial leaves the
        // permission state as it was.
        if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets time pass on the main looper (and a little real time for background threads). */
    private void settle(long ms) throws Exception {
        // Each pass sleeps 50 ms of real time and advances 500 ms of looper time. 3000 ms gives
        // six passes, 3 s on the looper and 0.3 s real; 1200 ms gives three passes, advancing 1500
        // ms.
        for (long t = 0; t < ms; t += 500) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            follow();
        }
        show();
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) start(next);
        // Pops as long as the top is finishing, destroying each one and restarting and resuming
        // the activity under it, so a chain of finishing activities unwinds in a single call.
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            System.out.println("   finished: " + done.get().getClass().getName());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        // An explicit component is used directly; an implicit intent is resolved and must land in
        // this app's package.
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                System.out.println("   leaves the app: " + intent);
                return;
            }
            c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
            // The screen being covered is paused and stopped first, as when one activity opens
            // over another.
            if (!stack.isEmpty()) stack.peek().pause().stop();
            System.out.println("   starts " + cls.getName());
            // setup takes the new activity through create, start and resume and makes it visible.
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("   leaves the app: " + intent);
        }
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog that holds the id wins over the activity beneath it.
        if (d != null && d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        return stack.isEmpty() ? null : stack.peek().get().findViewById(id);
    }

    private void show() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("== no screen: the app has no activity open");
            return;
        }
        Activity a = stack.peek().get();
        System.out.println("== screen: " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        dump(root, "   ");
        save(root, a.getClass().getSimpleName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            System.out.println("== dialog over it:");
            dump(d.getWindow().getDecorView(), "   ");
            save(d.getWindow().getDecorView(), a.getClass().getSimpleName() + "-dialog");
        }
    }

    private void dump(View v, String indent) {
        // Skips invisible and gone views together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                // Throws for ids that are not in the app's resources.
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // an id the app made at run time
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        // Only views with an id name or text are printed, but the children of every visible group
        // are still visited.
        if (name != null || !text.isEmpty()) {
            System.out.println(indent + (name == null ? "-" : name) + " " + v.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\"")
                    + (v instanceof Checkable ? (((Checkable) v).isChecked() ? " [x]" : " [ ]") : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children get the same indent as their parent, so the printout is a flat list.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }

    private void save(View v, String name) throws Exception {
        // A view not yet laid out has no size to draw, so no picture is saved.
        if (v.getWidth() <= 0 || v.getHeight() <= 0) return;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Incrementing first makes the first picture 01.
        File f = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + f.getPath() + ")");
    }
}
