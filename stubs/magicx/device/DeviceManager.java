/*
 * Stand-in for the private magicx device SDK, which no registry serves: the device's MAC address
 * and the login hook the app calls.
 */
package magicx.device;

import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;

public final class DeviceManager {
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    private DeviceManager() {
    }

    /** Called after a login; the SDK ties its device id to the user, here it is only logged. */
    public static void onLogin() {
        Log.i("DeviceManager", "onLogin");
    }

    /** The hardware address of wlan0 as aa:bb:cc:dd:ee:ff, or 02:00:00:00:00:00 when unknown. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) return UNKNOWN_MAC;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return UNKNOWN_MAC;
    }
}
