/*
 * Checks the grab settings screen. Both switches load checked from the saved setting, and
 * switching both off is refused with a toast that leaves realtime checked. A booked-only setting
 * then saves and returns to the main screen. Afterwards, of one realtime order and one booked
 * order, only the booked one is offered.
 */
package cn.belvivo.taxidriver.pages.robsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import cn.belvivo.taxidriver.OnlineDriverCase;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.pages.main.MainActivity;
import cn.belvivo.taxidriver.pages.roborder.RobOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RobSettingActivityTest extends OnlineDriverCase {
    @Test
    public void bothOffIsRefusedAndASavedBookedOnlySettingLeavesRealtimeOrdersOut() {
        app.tap("main_tv_setting");
        app.waitFor(RobSettingActivity.class, 3000);
        CompoundButton realtime = (CompoundButton) app.find("robsetting_iv_realtime");
        CompoundButton booked = (CompoundButton) app.find("robsetting_iv_book");
        app.until("the saved setting: both", () -> realtime.isChecked() && booked.isChecked(), 3000);
        app.tap("robsetting_iv_book");
        // The toast from switching booked off is read and ignored; the assertion below is about
        // the realtime tap.
        app.toast();
        app.tap("robsetting_iv_realtime");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rob_switch_cannt_both_turnoff), app.toast());
        assertTrue(realtime.isChecked());
        // Booked goes back on first, which is why realtime may then be switched off.
        app.tap("robsetting_iv_book");
        app.tap("robsetting_iv_realtime");
        assertFalse(realtime.isChecked());
        app.tap("robsetting_tv_submit");
        app.waitFor(MainActivity.class, 3000);
        assertEquals("保存成功", app.toast());

        backend.createOrder("13900000001", 30.28, 120.16, "西湖", 30.30, 120.20, "东站", 0);
        // A booked order two hours ahead (2 × 3,600,000 ms), beside the realtime one above, which
        // is created with 0.
        backend.createOrder("13900000002", 30.28, 120.16, "灵隐寺", 30.30, 120.20, "北站", System.currentTimeMillis() + 2 * 3600000L);
        app.waitFor(RobOrderActivity.class, 5000);
        app.until("the booked order", () -> app.texts().contains("灵隐寺"), 3000);
        // The realtime order must be left out of the list even though it was pushed first.
        assertFalse(app.texts().contains("西湖"));
    }
}
