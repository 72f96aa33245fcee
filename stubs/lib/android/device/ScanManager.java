/*
 * Stand-in for the handheld scanner's SDK (android.device.ScanManager), a device that can't be had here. The
 * scanner is absent unless `attached` is set: then it opens, and a decoded code reaches the app the way the device
 * hands it on, as the android.intent.ACTION_DECODE_DATA broadcast (extras barcode, length, barcode_string).
 */
package android.device;

public class ScanManager {
    /** Whether a scanner device is attached to this handheld. */
    public static boolean attached = false;

    private boolean open;

    public boolean getScannerState() {
        return open;
    }

    public boolean openScanner() {
        open = attached;
        return open;
    }

    public boolean closeScanner() {
        open = false;
        return true;
    }

    public void enableAllSymbologies(boolean enable) {
    }

    public boolean startDecode() {
        return open;
    }

    public boolean stopDecode() {
        return true;
    }
}
