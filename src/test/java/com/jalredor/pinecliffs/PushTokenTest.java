/*
 * Robolectric tests that hand a new push token to the Firebase service class. They check, through
 * the stub server's log and the service's own log tag, that the token was sent or that the error
 * reached onError.
 */
package com.jalredor.pinecliffs;

import com.jalredor.pinecliffs.Handlers.PineCliffsFirebaseInstanceIDService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("PineCliffsFirebaseInstanceIDService").stream()
                .anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() throws Exception {
        TestServer.start();
        Robolectric.buildService(PineCliffsFirebaseInstanceIDService.class).create().get().onNewToken("tok-123");
        TestServer.waitForTasks();
        // The server logs each stored token as a line, and the test waits for one that ends in
        // this token.
        TestServer.waitFor(() -> TestServer.log("{\"stored\": \"token\"").stream()
                .anyMatch(line -> line.endsWith("\"token\": \"tok-123\"}")));
    }

    @Test
    public void registrationErrorsReachOnError() throws Exception {
        TestServer.start();
        PineCliffsFirebaseInstanceIDService service =
                Robolectric.buildService(PineCliffsFirebaseInstanceIDService.class).create().get();
        // The server answers an empty token with status 400.
        service.onNewToken("");
        TestServer.waitFor(() -> logged("onError: 400"));
        // The first request must finish before stop changes the server address, or it could go to
        // the dead port.
        TestServer.waitForTasks();
        TestServer.stop();
        service.onNewToken("tok-offline");
        TestServer.waitFor(() -> logged("onError: 1"));
    }
}
