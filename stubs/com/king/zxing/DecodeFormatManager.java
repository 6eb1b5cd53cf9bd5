// Stand-in for com.king.zxing.DecodeFormatManager (ZXingLite, served by no registry Maven can reach):
// sets of barcode formats to decode.
package com.king.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

public final class DecodeFormatManager {
    /** QR codes only. */
    public static final Collection<BarcodeFormat> QR_CODE = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    private DecodeFormatManager() {
    }
}
