/*
 * Checks that a balance and token stored through the shared Datas are read back by a second Datas
 * built on the same application once it is initialized, as after a restart.
 */
package hot.asino.coolma;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatasTest extends AppCase {

    @Test
    public void balanceAndTokenSurviveARestart() throws Exception {
        Datas.getDatas().setBalance(70000);
        Datas.getDatas().setToken("player");

        Datas restarted = new Datas(RuntimeEnvironment.getApplication());
        restarted.initialize();
        assertEquals(70000, restarted.getBalance());
        assertEquals("player", restarted.getToken());
    }
}
