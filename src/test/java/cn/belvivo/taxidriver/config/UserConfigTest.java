/*
 * Checks how UserConfig keeps the driver's location and what clearing the user leaves behind. Each
 * update is always readable from memory, but only some updates reach storage. The helper stored()
 * calls clearUser first, so every read there sees the stored copy and not the in-memory one.
 */
package cn.belvivo.taxidriver.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.belvivo.taxidriver.dto.LocationInfoDTO;
import cn.belvivo.taxidriver.http.dto.UserDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    /**
     * The latitude is the step number, so a stored latitude shows which update wrote it.
     */
    private static LocationInfoDTO at(double lat) {
        LocationInfoDTO dto = new LocationInfoDTO();
        dto.setLat(lat);
        dto.setCityCode("0571");
        return dto;
    }

    /** The location as stored: clearUser drops the one in memory. */
    private static double stored() {
        UserConfig.clearUser();
        return UserConfig.getLocationInfo() == null ? 0 : UserConfig.getLocationInfo().getLat();
    }

    @Test
    public void everyTenthLocationIsStored() {
        List<Integer> stores = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            double before = stored();
            UserConfig.updateLocationInfo(at(i));
            assertEquals(i, UserConfig.getLocationInfo().getLat(), 0);
            // The stored value moved since before this update, so this update is the one that
            // persisted.
            if (stored() != before) {
                stores.add(i);
            }
        }
        // Thirty updates give three stores, ten updates apart. Only the gaps are checked, for
        // example 10, 20 and 30, not where the first store falls.
        assertEquals(3, stores.size());
        assertEquals(10, stores.get(1) - stores.get(0));
        assertEquals(10, stores.get(2) - stores.get(1));
    }

    @Test
    public void clearingTheUserKeepsLocationAndCity() {
        // Ten updates make sure, by the every-tenth rule, that latitude 30 reaches storage and so
        // outlives clearUser.
        for (int i = 1; i <= 10; i++) {
            UserConfig.updateLocationInfo(at(30));
        }
        UserConfig.setCityCode("330100");
        UserDTO user = new UserDTO();
        user.setToken("t");
        UserConfig.setUser(user);
        UserConfig.setLogined(true);
        UserConfig.clearUser();
        assertNull(UserConfig.getUser().getToken());
        assertFalse(UserConfig.isLogined());
        assertEquals("330100", UserConfig.getCityCode());
        assertEquals(30, UserConfig.getLocationInfo().getLat(), 0);
    }
}
