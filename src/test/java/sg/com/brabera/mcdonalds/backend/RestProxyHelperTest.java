package sg.com.brabera.mcdonalds.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Date;

import org.junit.Test;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.util.Constants.ResponseCodes;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.wos.rests.v2.data.Setting;
import stubserver.StubServer;

/**
 * RestProxyHelper against the stub backend: its local cache of GET answers, and how HTTP statuses
 * and return codes end.
 */
public class RestProxyHelperTest extends AppTest {

    private static final String SETTINGS = "/content/settings";

    /** The order timeout setting as a GET answers it. */
    private static String timeout(boolean cached, Date minLastUpdateTime) throws RestServiceException {
        for (Setting setting : RestProxyHelper.restGetService(SETTINGS, false, cached, null, ContentRestProxy.GetSettingsResponse.class, minLastUpdateTime).getSettings()) {
            if (setting.getKey().equals("new.order.timeout")) {
                return setting.getValue();
            }
        }
        return null;
    }

    @Test
    public void cachedAnswerIsUsedUntilANewerUpdateIsRequired() throws Exception {
        long now = System.currentTimeMillis() / 1000 * 1000;
        Date before = new Date(now - 3600000);
        Date after = new Date(now + 3600000);
        assertEquals("30", timeout(true, before));
        StubServer.setSetting("new.order.timeout", "45");
        // less than a second from the cached time: no server call
        assertEquals("30", timeout(true, new Date(before.getTime() + 900)));
        // a newer update required: the server is asked, its answer is stored with that time
        assertEquals("45", timeout(true, after));
        StubServer.setSetting("new.order.timeout", "50");
        // the server has nothing newer than the cached time (304): the cached answer
        assertEquals("45", timeout(true, new Date(after.getTime() + 60000)));
        // not cached: the server's answer, and the cache keeps what it had
        assertEquals("50", timeout(false, new Date(after.getTime() + 60000)));
        assertEquals("45", timeout(true, after));
    }

    @Test
    public void failuresEndWithTheirCode() throws Exception {
        // a return code other than success, for each method
        assertEquals(ResponseCodes.FAILURE.getCode(), ProxyRoundTripTest.failureCode(() -> OrderRestProxy.trackOrder("123")));
        assertEquals(ResponseCodes.ERROR_USER_AUTH_FAILED.getCode(), ProxyRoundTripTest.failureCode(() -> {
            CustomerRestProxy.changePassword("NewSecret1");
            return null;
        }));
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
        assertEquals(ResponseCodes.FAILURE.getCode(), ProxyRoundTripTest.failureCode(() -> {
            CustomerRestProxy.deleteCustomerAddresses(4242L);
            return null;
        }));
        StubServer.setMaintenance(StubServer.MAINTENANCE_TYPE_FULL_SYSTEM, true);
        assertEquals(ResponseCodes.ERROR_MAINTENANCE_FULL.getCode(), ProxyRoundTripTest.failureCode(() -> {
            UtilityRestProxy.generateOTP("91234567");
            return null;
        }));

        // an HTTP status other than 200: the status
        assertEquals(404, ProxyRoundTripTest.failureCode(() -> RestProxyHelper.restGetService("/../../../nothing", false, false, null, ContentRestProxy.GetSettingsResponse.class)));

        // no server: a failure with its cause
        StubServer.stop();
        try {
            RestServiceException e = null;
            try {
                ContentRestProxy.getSettings();
            } catch (RestServiceException failure) {
                e = failure;
            }
            assertEquals(ResponseCodes.FAILURE.getCode(), e.getCode());
            assertTrue(e.getCause() instanceof IOException);
        } finally {
            startStubServer();
        }
    }
}
