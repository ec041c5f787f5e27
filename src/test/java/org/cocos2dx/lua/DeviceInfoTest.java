/*
 * Checks DeviceInfo and MsdkWrapper.networkReachable against shadowed telephony and connectivity
 * services: the device ID, the model name, the carrier derived from the subscriber ID, and the
 * network type of the active network.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.cocos2dx.plugin.MsdkWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void deviceIdModelCarrierAndNetworkType() {
        // Building the activity sets the DeviceInfo context through onCreate.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        DeviceInfo info = DeviceInfo.getInstance();
        // The permission is granted before the first read so that the device ID is returned.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        assertEquals("860000000000001", info.getDeviceID());
        // A null device ID comes back as an empty string.
        shadowOf(phone).setDeviceId(null);
        assertEquals("", info.getDeviceID());
        assertEquals(Build.MODEL, info.getDeviceName());

        // No subscriber ID maps to "No_Sim_Card", three prefixes map to carrier names, and an
        // unmatched ID is returned unchanged.
        String[][] imsiCarrier = {{null, "No_Sim_Card"}, {"460021234", "中国移动"}, {"460061234", "中国联通"},
                {"460051234", "中国电信"}, {"310260123", "310260123"}};
        for (String[] row : imsiCarrier) {
            shadowOf(phone).setSubscriberId(row[0]);
            assertEquals(row[1], info.getCarrierName());
        }

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile subtypes 13, 8 and 2 give 4G, 3G and 2G; mobile subtype 0 and ethernet give
        // "unknown", and Wi-Fi gives "WIFI".
        int[][] typeSubtype = {{ConnectivityManager.TYPE_WIFI, 0}, {ConnectivityManager.TYPE_MOBILE, 13},
                {ConnectivityManager.TYPE_MOBILE, 8}, {ConnectivityManager.TYPE_MOBILE, 2},
                {ConnectivityManager.TYPE_MOBILE, 0}, {ConnectivityManager.TYPE_ETHERNET, 0}};
        String[] netTypes = {"WIFI", "4G", "3G", "2G", "unknown", "unknown"};
        for (int i = 0; i < netTypes.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    typeSubtype[i][0], typeSubtype[i][1], true, NetworkInfo.State.CONNECTED));
            assertEquals(netTypes[i], info.getNetType());
        }
        assertTrue(MsdkWrapper.networkReachable(activity));
        // With no active network, the type is "no" and the network counts as unreachable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("no", info.getNetType());
        assertFalse(MsdkWrapper.networkReachable(activity));
    }
}
