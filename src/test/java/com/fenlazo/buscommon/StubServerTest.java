/*
 * Base class for the app tests: it starts one StubServer per test class on two free local ports
 * and points AppConfig's HTTP, bus-code gateway and WebSocket URLs at it. networkDown swaps
 * baseUrl for a port with no listener, and networkUp runs after every test to point it back at the
 * server. Network answers arrive on other threads, so helpers poll with waitFor, idling the main
 * looper between checks; click also idles the looper once.
 */
package com.fenlazo.buscommon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.common.config.AppConfig;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server on free ports of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
    /**
     * Shared by every test of a subclass, which reads and changes its data through calls such as
     * version() and user().
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        int httpPort = freePort();
        int socketPort = freePort();
        server = new StubServer(httpPort, socketPort);
        // baseUrl ends with "/" and the gateway URL does not, so each is joined to its paths in
        // its own way.
        AppConfig.baseUrl = "http://127.0.0.1:" + httpPort + "/";
        AppConfig.busCodeGatewayUrl = "http://127.0.0.1:" + httpPort;
        AppConfig.webSocketUrl = "ws://127.0.0.1:" + socketPort + "/bus";
    }

    /** Points the app at a port where nothing listens: its requests fail as on a network error. */
    protected static void networkDown() throws Exception {
        // freePort returns a port whose socket is already closed, so connections to it are
        // refused, just as on a network error.
        AppConfig.baseUrl = "http://127.0.0.1:" + freePort() + "/";
    }

    @After
    public void networkUp() {
        AppConfig.baseUrl = "http://127.0.0.1:" + server.httpPort() + "/";
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    protected static int freePort() throws Exception {
        // Port 0 lets the system pick any free port; try-with-resources closes the socket before
        // the number is returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds is the limit; past it the assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 10 ms sleep gives background threads time to post their answers before the
                // next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever was posted along with the change that made the condition
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so clicking a view without one
        // fails here; the idle then runs what the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through LoginActivity, as a user would. */
    protected static void login(String username, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        // LoginActivity finishes only when the login succeeds, so bad credentials make this wait
        // time out.
        waitFor(login::isFinishing);
    }
}
