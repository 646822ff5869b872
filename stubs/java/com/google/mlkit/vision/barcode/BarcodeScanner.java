// Stand-in for ML Kit's BarcodeScanner: finds a QR code in the image's luminance with ZXing core, off the main thread;
// the Task's listeners run on the main looper.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.io.Closeable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarcodeScanner implements Closeable {
    private static final Map<DecodeHintType, Object> HINTS = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "barcode-scanner");
        t.setDaemon(true);
        return t;
    });

    BarcodeScanner() {}

    public Task<List<Barcode>> process(InputImage image) {
        TaskCompletionSource<List<Barcode>> tcs = new TaskCompletionSource<>();
        if (worker.isShutdown()) {
            tcs.setException(new IllegalStateException("BarcodeScanner is closed"));
            return tcs.getTask();
        }
        worker.execute(() -> {
            try {
                // Decodes only QR codes, at most one per image, and ignores the rotation, whereas
                // ML Kit finds every supported format and all codes in the image.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getLuminance(), image.getWidth(), image.getHeight(),
                        0, 0, image.getWidth(), image.getHeight(), false);
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
                tcs.setResult(Collections.singletonList(new Barcode(text, Barcode.FORMAT_QR_CODE)));
            } catch (ReaderException e) {
                tcs.setResult(Collections.emptyList());
            } catch (RuntimeException e) {
                tcs.setException(e);
            }
        });
        return tcs.getTask();
    }

    @Override
    public void close() { worker.shutdown(); }
}
