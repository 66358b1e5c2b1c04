/*
 * Drives the age gate's dialogs as a user would under Robolectric. Each test puts a gate type into
 * the server's cloud config, starts the game, opens the gate through the account service and
 * clicks through the dialogs that follow, checking what the gate appended to results. In these
 * tests, type 1 opens a date selection, type 2 an over/under age confirmation and type 3 a year
 * selection. Dialogs are found by polling the newest shown dialog, and every click advances the
 * main looper so the dialog's handlers run before the next step reads the screen.
 */
package gsdk.library.tt_sdk_account_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.sdk.module.account.agegate.ui.widget.StringScrollPicker;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import example.GameActivity;
import example.HostRun;
import gsdk.impl.main.DEFAULT.CloudConfigManager;
import standin.WithStandInServerEachTest;

/** The age gate's dialogs as the game opens them through the SDK's account service, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AgeGateWithUITest extends WithStandInServerEachTest {

    private GameActivity activity;
    /** What the age gate answered the game, in order. */
    private final List<Boolean> results = new ArrayList<>();

    /** The game, with the cloud config's age gate (this window, age 18) as the SDK fetches it once the device has its id. */
    private void startGame(int windowType) throws Exception {
        server.accounts().putCloudConfig("gate_type", windowType);
        // Clears the config manager's static instance before the game starts, so the manager that
        // getInstance returns afterwards is not one left from an earlier test with another gate
        // type.
        CloudConfigManager.instance = null;
        activity = HostRun.startGame();
        HostRun.settle(500);
        // Passes the device id that Rocket reports straight to the post-id init, which is where
        // the javadoc says the SDK fetches the cloud config.
        Rocket.getInstance().getComponent(IAccountService.class).initAfterDidReady(activity, Rocket.getInstance().getDeviceID(activity));
        // Polls for at most 100 rounds of 50 ms, about five seconds, until the fetched gate type
        // matches. If it never matches, the loop ends without failing and the test fails later
        // when the expected dialog does not show.
        for (int i = 0; i < 100 && CloudConfigManager.getInstance().getGateType() != windowType; i++) {
            HostRun.settle(50);
        }
    }

    /**
     * Each answer the gate gives is appended to results, so a list like [true, true] means two
     * calls answered in order.
     */
    private void ageGate() {
        Rocket.getInstance().getComponent(ITTAccountService.class).ageGateWithUI(activity, results::add);
    }

    /** The newest dialog, once one of type is showing. */
    private <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
        // Only ShadowDialog's latest dialog is checked, so a matching dialog that is still showing
        // behind a newer one is not found. The search gives up after 100 rounds of 50 ms with an
        // AssertionError that names the type.
        for (int i = 0; i < 100; i++) {
            HostRun.settle(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /**
     * The click goes through performClick on the view found by id in that dialog, so the view must
     * belong to the dialog passed in.
     */
    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The clock goes on, so that a pending frame lets the messages behind it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void anAdultConfirmsTheAgeAndIsNotAskedAgain() throws Exception {
        startGame(2);
        ageGate();
        AgeConfirmDialog confirm = shown(AgeConfirmDialog.class);
        // The over-age button's text must contain the configured age of 18.
        assertTrue(text(confirm, R.id.btn_over_age).contains("18"));
        click(confirm, R.id.btn_over_age);
        assertFalse(confirm.isShowing());
        assertEquals(List.of(true), results);
        assertTrue(Rocket.getInstance().queryAgeGateStatus());

        // A gate already passed answers true at once. The latest dialog is still the first
        // confirmation, so no new dialog was opened.
        ageGate();
        assertEquals(List.of(true, true), results);
        assertEquals(confirm, ShadowDialog.getLatestDialog());
    }

    /**
     * If today is day D of year Y, eighteen is day D of year Y-18 and dayAfter is day D+1 of that
     * year, one day short of 18. That date must lead to the refusal dialog, and the date eighteen
     * itself must pass.
     */
    @Test
    public void aBirthDateADayShortOfTheAgeGetsTheOneMoreTryAndTheBirthdayItselfPasses() throws Exception {
        startGame(1);
        ageGate();
        Calendar eighteen = Calendar.getInstance();
        eighteen.add(Calendar.YEAR, -18);
        Calendar dayAfter = (Calendar) eighteen.clone();
        dayAfter.add(Calendar.DAY_OF_MONTH, 1);

        DateSelectDialog select = shown(DateSelectDialog.class);
        assertFalse(select.findViewById(R.id.btn_continue).isEnabled());
        pickDate(select, dayAfter);
        // The selector shows the picked date as MM-dd-yyyy in the default locale, the same pattern
        // this line formats with.
        assertEquals(new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(dayAfter.getTime()), text(select, R.id.tv_date_selector));
        click(select, R.id.btn_continue);
        NotSatisfyDialog notSatisfy = shown(NotSatisfyDialog.class);
        // After the first refusal the button offers "Enter again", and clicking it opens a new
        // date dialog rather than reshowing the old one.
        assertEquals("Enter again", text(notSatisfy, R.id.btn_exit));
        click(notSatisfy, R.id.btn_exit);

        DateSelectDialog again = shown(DateSelectDialog.class);
        assertNotSame(select, again);
        pickDate(again, eighteen);
        click(again, R.id.btn_continue);
        assertEquals(List.of(true), results);
        assertTrue(Rocket.getInstance().queryAgeGateStatus());
    }

    /**
     * Opens the system date picker from the date field, sets the day, confirms it with the
     * positive button and settles. The continue button, which starts disabled, must then be
     * enabled.
     */
    private void pickDate(DateSelectDialog select, Calendar day) throws InterruptedException {
        click(select, R.id.tv_date_selector);
        DatePickerDialog picker = shown(DatePickerDialog.class);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostRun.settle(100);
        assertTrue(select.findViewById(R.id.btn_continue).isEnabled());
    }

    /**
     * The year picker starts on the current year. A drag downward of 18 item heights must select
     * the year 18 earlier, and confirming must copy that year into the selection dialog.
     */
    @Test
    public void theBirthYearIsScrolledToOnThePicker() throws Exception {
        startGame(3);
        ageGate();
        YearSelectDialog select = shown(YearSelectDialog.class);
        click(select, R.id.tv_date_selector);
        YearConfirmDialog years = shown(YearConfirmDialog.class);
        StringScrollPicker picker = years.findViewById(R.id.picker_year);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(String.valueOf(year), picker.getSelectedItem());

        // the user drags the years down by eighteen slots
        float slot = picker.getItemHeight();
        // A zero item height would make every move event land on the same spot, so the drag below
        // would select nothing new.
        assertTrue(slot > 0);
        long start = SystemClock.uptimeMillis();
        // The drag is one ACTION_DOWN at y=10, then 18 moves, each one slot lower and 10 ms later,
        // and an ACTION_UP at 10 + 18 × slot after 200 ms.
        picker.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 18; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, 10, 10 + i * slot, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, 10, 10 + 18 * slot, 0));
        assertEquals(String.valueOf(year - 18), picker.getSelectedItem());

        click(years, R.id.btn_confirm);
        assertFalse(years.isShowing());
        assertEquals(String.valueOf(year - 18), text(select, R.id.tv_date_selector));
        click(select, R.id.btn_continue);
        assertEquals(List.of(true), results);
    }

    /**
     * On the first "below age" answer, the refusal offers "Enter again". On the second it offers
     * "Exit", and false reaches results only when Exit is clicked. While the cooling period lasts,
     * a new call goes straight to a fresh refusal and answers false again.
     */
    @Test
    public void aMinorHasOneMoreTryThenIsTurnedAwayForTheCoolingPeriod() throws Exception {
        startGame(2);
        ageGate();
        click(shown(AgeConfirmDialog.class), R.id.btn_below_age);
        NotSatisfyDialog first = shown(NotSatisfyDialog.class);
        assertEquals("You must be 18 or older to play this game.", text(first, R.id.tv_content));
        assertEquals("Enter again", text(first, R.id.btn_exit));
        click(first, R.id.btn_exit);

        click(shown(AgeConfirmDialog.class), R.id.btn_below_age);
        NotSatisfyDialog last = shown(NotSatisfyDialog.class);
        assertNotSame(first, last);
        assertEquals("Exit", text(last, R.id.btn_exit));
        assertTrue(results.isEmpty());
        click(last, R.id.btn_exit);
        assertEquals(List.of(false), results);

        // within the cooling period the gate turns the user away without asking
        ageGate();
        NotSatisfyDialog cooling = shown(NotSatisfyDialog.class);
        assertNotSame(last, cooling);
        assertEquals("Exit", text(cooling, R.id.btn_exit));
        click(cooling, R.id.btn_exit);
        assertEquals(List.of(false, false), results);
        assertFalse(Rocket.getInstance().queryAgeGateStatus());
    }

    /**
     * The gate's server address is read from the gsdk.server.url system property. Pointing it at
     * port 1 on localhost makes each request fail, so every Try again opens a new error dialog
     * until the property holds the real server's URL again.
     */
    @Test
    public void aNetworkErrorIsRetriedUntilTheServerAnswers() throws Exception {
        startGame(2);
        System.setProperty("gsdk.server.url", "http://127.0.0.1:1");
        ageGate();
        NetworkErrorDialog error = shown(NetworkErrorDialog.class);
        click(error, R.id.btn_try_again);
        assertFalse(error.isShowing());
        NetworkErrorDialog again = shown(NetworkErrorDialog.class);
        assertNotSame(error, again);

        System.setProperty("gsdk.server.url", server.url());
        click(again, R.id.btn_try_again);
        click(shown(AgeConfirmDialog.class), R.id.btn_over_age);
        assertEquals(List.of(true), results);
    }
}
