package hot.asino.coolma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gamebackend.GameServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the app as its manifest joins it, with the game server stand-in behind the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    GameServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the proxy is then pointed at whichever it got.
        server = new GameServer(0);
        pointProxyAt(server.port());
    }

    @After
    public void stopServerAndForgetDatas() throws Exception {
        server.stop();
        // a new process would start with no Datas; Robolectric keeps statics between tests
        Field datas = Datas.class.getDeclaredField("datas");
        datas.setAccessible(true);
        datas.set(null, null);
    }

    /**
     * Set for the whole JVM, so it stays until the next test sets it again.
     */
    static void pointProxyAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes on return, so the port is free but nothing listens on it.
            return socket.getLocalPort();
        }
    }

    /** Runs the main looper while the app's background tasks answer, until done or ten seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 10000 ms is the ten seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // Lets background threads post their answers before the looper runs again.
            Thread.sleep(10);
        }
    }
}
