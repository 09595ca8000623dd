package cn.belvivo.map.api.location;

import cn.belvivo.taxidriver.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocDebugTest {
    @Test
    public void debug() {
        AppDriver app = new AppDriver();
        app.at(30.2741, 120.1551);
        CaocaoLocationManager.startLocationInterval(RuntimeEnvironment.getApplication(), 5000, true, true, true,
                l -> System.out.println("LOC code=" + l.getErrorCode() + " " + l.getErrorInfo() + " " + l.getLatitude() + "," + l.getLongitude() + " mock=" + l.isMock()));
        app.run(12000);
    }
}
