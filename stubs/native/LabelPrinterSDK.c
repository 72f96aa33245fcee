/* Stand-in for the label printer's native library (libLabelPrinterSDK.so), which PrinterMain and RePrintLabels
   load. The printer is a device that can't be had here: the Java stand-in in stubs/lib/com/snbc/sdk does the work,
   so this library only lets System.loadLibrary("LabelPrinterSDK") succeed. */
