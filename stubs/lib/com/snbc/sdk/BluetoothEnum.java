/*
 * Stand-in for the label printer SDK's Bluetooth enumerator (com.snbc.sdk): lists the devices bonded to this
 * handheld's Bluetooth adapter as "name|address" entries joined by "@" in result[0], and returns their count.
 */
package com.snbc.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BluetoothEnum {
    public int getBondedDevices(String[] result) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getBondedDevices() == null || adapter.getBondedDevices().isEmpty()) {
            return 0;
        }
        StringBuilder devices = new StringBuilder();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (devices.length() > 0) {
                devices.append('@');
            }
            devices.append(device.getName()).append('|').append(device.getAddress());
        }
        result[0] = devices.toString();
        return adapter.getBondedDevices().size();
    }
}
