/*
 * Command-line entry that starts a StubServer on the ports of AppConfig's base and WebSocket URLs.
 * It then runs the Screen test under JUnit with Robolectric, prints the failure traces, stops the
 * server and exits with 0 on success or 1 otherwise. Screen builds the activity named by the
 * start.activity property, with string extras from start.extras, and runs its main looper for
 * about three seconds. It then prints the text of every visible, non-empty TextView in view-tree
 * order.
 */
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.config.AppConfig;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stub.StubServer;

/**
 * The start command: starts the stand-in servers on this machine, then the app under Robolectric
 * (SystemGlobalVar and the activity through the manifest) and prints the texts of the visible views.
 * -Dstart.activity names the activity (default: the launcher), -Dstart.extras its string extras as k=v;k=v.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // URI.getPort gives -1 when a URL has no explicit port.
        StubServer server = new StubServer(URI.create(AppConfig.baseUrl).getPort(), URI.create(AppConfig.webSocketUrl).getPort());
        // runClasses blocks until the test ends, so the server is up for the whole run.
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // System.exit does not return, so the server is stopped first.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() throws Exception {
            Intent intent = new Intent();
            // The same property is loaded as a class below, so it must be a fully qualified
            // activity class name.
            intent.setComponent(new ComponentName("com.fenlazo.buscommon", System.getProperty("start.activity")));
            String extras = System.getProperty("start.extras", "");
            // For example, "a=1;b=x=y" gives a="1" and b="x=y", because only the first '=' splits
            // a pair. A pair without '=' is skipped, and the empty default yields no extras.
            for (String pair : extras.split(";")) {
                if (pair.contains("=")) {
                    intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(System.getProperty("start.activity"));
            // setup() takes the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // A fixed wait, not a condition: the main looper is idled every 20 ms for 3000 ms, so
            // work posted in that time runs before the views are read.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
        }

        /**
         * Walks the tree depth-first, parent before children. A view that is not VISIBLE hides its
         * whole subtree, and getGlobalVisibleRect drops text views that are fully clipped or off
         * screen.
         */
        static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
