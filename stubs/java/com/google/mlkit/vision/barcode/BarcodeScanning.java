// Stand-in for ML Kit's BarcodeScanning: makes the ZXing-backed BarcodeScanner.
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
    private BarcodeScanning() {}

    public static BarcodeScanner getClient() { return new BarcodeScanner(); }
}
