/*
 * Launches StartActivity against GameServer and checks the start-up paths. With no saved token it
 * registers the device and stores the token the server hands out. With a token it asks for the
 * game link and opens it. While the server is unreachable it shows the no-connection text and
 * tries again until a server answers on the same port. Each test waits with idleUntil for the
 * activity to finish.
 */
package hot.asino.coolma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import gamebackend.GameServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartActivityTest extends AppCase {

    @Test
    public void launchStartsAppBaseLoadsDatasAndShowsTheLoadingImage() throws Exception {
        // Robolectric creates the manifest's application before the test body, so these checks see
        // Datas as it is before any activity runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppBase);
        assertEquals(100000, Datas.getDatas().getBalance());
        assertNull(Datas.getDatas().getToken());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView loading = activity.findViewById(R.id.loading);
        // The loading image may arrive after setup returns, so the test waits for it.
        idleUntil(() -> loading.getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.no_conection).getVisibility());
        idleUntil(activity::isFinishing);
    }

    @Test
    public void firstStartRegistersAndSavesTheToken() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The token comes back from /fornew on a background request. GameServer keeps the posted
        // form under that token, which lets the fields be compared with DeviceInfo.
        idleUntil(() -> Datas.getDatas().getToken() != null);

        Map<String, String> registration = server.players.get(Datas.getDatas().getToken());
        assertEquals(DeviceInfo.getCountry(activity), registration.get("country"));
        assertEquals(DeviceInfo.getLocale(), registration.get("language"));
        assertEquals(DeviceInfo.getDevice(), registration.get("device"));
        idleUntil(activity::isFinishing);
    }

    @Test
    public void withATokenItOpensTheGameLinkInSlotsActivityWithoutRegisteringAgain() throws Exception {
        // The token must be one GameServer knows, because /getSRC answers 404 for any other.
        server.players.put("saved", Map.of());
        Datas.getDatas().setToken("saved");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        idleUntil(activity::isFinishing);

        // The game link arrives as a VIEW intent whose data the manifest routes to SlotsActivity.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(GameServer.GAME_LINK, link.getDataString());
        assertEquals(SlotsActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Only the player put in above, so /fornew was never called.
        assertEquals(1, server.players.size());
    }

    /** Starts the app with no server at its address, then, once it shows the text, one that knows these players. */
    GameServer noConnectionThenAServerWith(Map<String, Map<String, String>> players) throws Exception {
        // freePort has already closed this port, so connections fail until the second server is
        // created on it.
        int port = freePort();
        pointProxyAt(port);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View noConnection = activity.findViewById(R.id.no_conection);
        idleUntil(() -> noConnection.getVisibility() == View.VISIBLE);

        // Started only once the text shows, so a later attempt succeeds, not the first.
        GameServer later = new GameServer(port);
        later.players.putAll(players);
        try {
            idleUntil(activity::isFinishing);
            return later;
        } finally {
            // Runs after the wait, so the returned server keeps the maps it filled but takes no
            // more requests.
            later.stop();
        }
    }

    @Test
    public void withNoConnectionItShowsTheTextAndAsksAgain() throws Exception {
        GameServer later = noConnectionThenAServerWith(Map.of());
        // The token saved after the retry must be one that the later server registered.
        assertNotNull(later.players.get(Datas.getDatas().getToken()));
    }

    @Test
    public void withATokenAndNoConnectionItShowsTheTextAndAsksForTheLinkAgain() throws Exception {
        Datas.getDatas().setToken("saved");
        // The later server knows the saved player, so its /getSRC answer succeeds and the activity
        // can finish.
        noConnectionThenAServerWith(Map.of("saved", Map.of()));
    }
}
