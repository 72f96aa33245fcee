/*
 * Stand-in for the label printer's SDK (com.snbc.sdk), a device that can't be had here. It connects to the
 * address that it is given, and records each label that it is asked to print (the texts, QR data and image paths
 * put on it, in order) in `printed`, so that a run can read what was printed.
 */
package com.snbc.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LabelPrinter {
    /** Every label printed, in order: what was put on each. */
    public static final List<List<String>> printed = Collections.synchronizedList(new ArrayList<>());

    private String address;
    private List<String> label = new ArrayList<>();

    public static class PrinterStatus {
    }

    public int ConnectPrinter(int channel, String address, int language) {
        if (address == null || address.isEmpty()) {
            return -1;
        }
        this.address = address;
        return 0;
    }

    public int Disconnect() {
        address = null;
        return 0;
    }

    public PrinterStatus GetStatus() {
        return new PrinterStatus();
    }

    public int SetPrintMode(int mode, int speed) {
        return address == null ? -1 : 0;
    }

    public int SetLabelSize(int width, int height) {
        label = new ArrayList<>();
        return address == null ? -1 : 0;
    }

    public int PrintRectangle(int x, int y, int width, int height, int thickness) {
        return 0;
    }

    public int PrintLine(int x1, int y1, int x2, int y2, int thickness) {
        return 0;
    }

    public int PrintBarcodeQR(int x, int y, int rotation, String data, char eccLevel, int cellSize, int model) {
        label.add("QR:" + data);
        return 0;
    }

    public int PrintImageFile(int x, int y, String path) {
        label.add("IMAGE:" + path);
        return 0;
    }

    public int PrintText(int x, int y, String font, String text, int rotation, int xScale, int yScale, int bold) {
        label.add(text);
        return 0;
    }

    public int PrintLabel(int sets, int copies) {
        if (address == null) {
            return -1;
        }
        printed.add(label);
        label = new ArrayList<>();
        return 0;
    }
}
