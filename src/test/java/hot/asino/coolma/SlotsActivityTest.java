/*
 * Exercises SlotsActivity on its own, driving it by taps and by advancing the main looper's clock.
 * Reflection reaches into the activity's private symbol lists and its checkResults method, so a
 * spin's outcome is fixed instead of random. symbols overwrites the lists in place, and spin fills
 * every wheel with one symbol and taps rotate. The tests then idle past the wheel animation and
 * read the cash display and the balance Datas stores. The sums expect a starting balance of 100000
 * and a first bet of 10000.
 */
package hot.asino.coolma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SlotsActivityTest extends AppCase {

    ActivityController<SlotsActivity> controller;
    SlotsActivity activity;

    @Before
    public void openSlots() {
        // setup runs create, start and resume, so the views and the bet display exist before each
        // test.
        controller = Robolectric.buildActivity(SlotsActivity.class).setup();
        activity = controller.get();
    }

    String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts these symbols on each wheel, in place, so that its adapter shows them too. */
    @SuppressWarnings("unchecked")
    void symbols(List<List<Integer>> wheels) throws Exception {
        for (int wheel = 1; wheel <= 5; wheel++) {
            // Expects fields imageList1 to imageList5; Collections.copy overwrites the leading
            // entries of the list object the adapter already holds, and throws if that list is
            // shorter than the symbols given.
            Field field = SlotsActivity.class.getDeclaredField("imageList" + wheel);
            field.setAccessible(true);
            Collections.copy((List<Integer>) field.get(activity), wheels.get(wheel - 1));
        }
    }

    void spin(int symbol) throws Exception {
        symbols(Collections.nCopies(5, Collections.nCopies(3, symbol)));
        tap(R.id.rotate);
    }

    @Test
    public void betStepsBetween10000And30000() {
        // Steps of 10000 between a floor and a cap: minus at 10000 stays there, and two more taps
        // of plus from 20000 reach only 30000.
        assertEquals("10000", shown(R.id.bet));
        tap(R.id.minus);
        assertEquals("10000", shown(R.id.bet));
        tap(R.id.plus);
        assertEquals("20000", shown(R.id.bet));
        tap(R.id.plus);
        tap(R.id.plus);
        assertEquals("30000", shown(R.id.bet));
        tap(R.id.minus);
        assertEquals("20000", shown(R.id.bet));
        tap(R.id.max_bet);
        assertEquals("30000", shown(R.id.bet));
    }

    @Test
    public void spinTakesTheBetTurnsTheWheelsAndAddsTheWin() throws Exception {
        // The bet leaves the cash display at once (100000 - 10000 = 90000), and rotate stays
        // disabled while the wheels turn.
        spin(R.drawable.slot1);
        assertEquals("90000", shown(R.id.cash));
        assertFalse(activity.findViewById(R.id.rotate).isEnabled());
        // Three seconds into the spin it has not ended, so no win has reached the stored balance
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(90000, Datas.getDatas().getBalance());

        // Seven seconds of looper time in all carry the spin past its end: 90000 + 5 × 10000 =
        // 140000, shown and stored, with every button enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // one symbol across the centre row pays 5 x the bet
        assertEquals("140000", shown(R.id.cash));
        assertEquals(140000, Datas.getDatas().getBalance());
        for (int id : new int[] {R.id.rotate, R.id.max_bet, R.id.plus, R.id.minus}) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void maxBetPaysTheTopCentreAndBottomRows() throws Exception {
        tap(R.id.max_bet);
        spin(R.drawable.slot2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Max bet makes the stake 30000, and each of the three rows pays 5 × 30000: 100000 - 30000
        // + 450000 = 520000.
        assertEquals(100000 - 30000 + 3 * 5 * 30000, Datas.getDatas().getBalance());
    }

    @Test
    public void checkResultsScoresTheLongestRunOnARow() throws Exception {
        // checkResults takes a row offset from each wheel's current item (-1 top, 0 centre, 1
        // bottom). The test expects the longest run of equal neighbouring symbols across the five
        // wheels, with a row that has no matching neighbours scoring 0. invoke boxes the int, so
        // the result is compared as an Integer.
        int a = R.drawable.slot1;
        int b = R.drawable.slot2;
        int c = R.drawable.slot3;
        // top, centre and bottom row of each wheel, every wheel at item 1
        symbols(Arrays.asList(Arrays.asList(a, a, a), Arrays.asList(a, b, b), Arrays.asList(b, b, c),
                Arrays.asList(a, b, a), Arrays.asList(a, a, b)));
        // Item 1, the middle of the three symbols given, goes in the centre row, so offset -1
        // reads the first symbol of each list and offset 1 the third.
        for (int id : new int[] {R.id.slot_wheel1, R.id.slot_wheel2, R.id.slot_wheel3, R.id.slot_wheel4, R.id.slot_wheel5}) {
            ((WheelView) activity.findViewById(id)).setCurrentItem(1);
        }
        Method checkResults = SlotsActivity.class.getDeclaredMethod("checkResults", int.class);
        checkResults.setAccessible(true);
        assertEquals(2, checkResults.invoke(activity, -1)); // a a b a a
        assertEquals(3, checkResults.invoke(activity, 0));  // a b b b a
        assertEquals(0, checkResults.invoke(activity, 1));  // a b c a b
    }

    @Test
    public void outOfCoinsShowsTheToastAndTakesNothing() {
        // 5000 is below the 10000 bet. The pause and resume before the tap let the activity take
        // up the lowered balance, which the cash check then expects to see.
        Datas.getDatas().setBalance(5000);
        controller.pause().resume();
        tap(R.id.rotate);
        assertEquals("У Вас закончились монеты", ShadowToast.getTextOfLatestToast());
        assertEquals(5000, Datas.getDatas().getBalance());
        assertEquals("5000", shown(R.id.cash));
        assertTrue(activity.findViewById(R.id.rotate).isEnabled());
    }

    AlertDialog openSettings() {
        tap(R.id.options);
        // Finds the dialog through the fragment tag "settings"; tap has already run the looper, so
        // the fragment transaction has taken effect.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("settings")).getDialog();
    }

    @Test
    public void optionsOpensTheSettingsDialogWhereTheNameIsShownAndSaved() {
        Datas.getDatas().setName("Old");
        AlertDialog dialog = openSettings();
        EditText name = dialog.findViewById(R.id.name);
        assertEquals("Old", name.getText().toString());
        name.setText("Cancelled");
        // Cancel must leave the stored name as it was, even though the field was edited.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Old", Datas.getDatas().getName());

        // Reopened because Cancel dismissed the first dialog.
        dialog = openSettings();
        ((EditText) dialog.findViewById(R.id.name)).setText("Ivan");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ivan", Datas.getDatas().getName());
    }

    @Test
    public void homeLeavesTheSlotsScreen() {
        tap(R.id.home);
        // Home is checked only through the finishing flag, not through another screen being
        // started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingReportsTheTokenAndBalance() throws Exception {
        Datas.getDatas().setToken("player");
        Datas.getDatas().setBalance(123000);
        // The whole teardown runs, and the report is sent somewhere within it. The request reaches
        // GameServer on another thread, so idleUntil keeps the looper running until the wins map
        // holds the token.
        controller.pause().stop().destroy();
        idleUntil(() -> server.wins.containsKey("player"));
        // The balance arrives as the decimal string of the stored number.
        assertEquals("123000", server.wins.get("player"));
    }
}
