/*
 * Binds a CameraX preview and a frame analyzer to this screen's lifecycle and ends the screen with
 * the first barcode posted to the shared WorkflowModel. Frames go from ImageAnalysis to
 * BarcodeProcessor on the main thread, and the detectedBarcode observer turns a value into the
 * result. isCameraLive is raised only after binding and lowered when a code arrives. The processor
 * is started after binding and stopped in onDestroy.
 */
package pt.dorririx.biip

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import pt.dorririx.biip.barcodedetection.BarcodeProcessor
import pt.dorririx.biip.camera.GraphicOverlay
import pt.dorririx.biip.camera.WorkflowModel
import pt.dorririx.biip.databinding.ActivityBarcodeScanner2Binding

/**
 * Shows the back camera and returns the first code read as the SCAN_RESULT extra with RESULT_OK.
 * The camera permission is asked by the caller.
 */
class BarcodeScannerActivity : AppCompatActivity() {

    /**
     * viewModels() scopes the model to this activity, so the processor and the observer below
     * share one instance.
     */
    private val workflowModel: WorkflowModel by viewModels()
    private lateinit var barcodeProcessor: BarcodeProcessor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityBarcodeScanner2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // The layout holds only the preview, so the overlay with the reticle is laid over it here.
        val graphicOverlay = GraphicOverlay(this)
        binding.root.addView(graphicOverlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Gets the same overlay and model used below, and is created before the camera listener
        // that starts it.
        barcodeProcessor = BarcodeProcessor(graphicOverlay, workflowModel)

        workflowModel.detectedBarcode.observe(this) { barcode ->
            workflowModel.isCameraLive = false
            // rawValue can be null, and then the extra holds null.
            setResult(RESULT_OK, Intent().putExtra("SCAN_RESULT", barcode.rawValue))
            finish()
        }

        // The listener runs on the main thread once the provider is ready, possibly after onCreate
        // has returned.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.cameraPreview.surfaceProvider)
            val analysis = ImageAnalysis.Builder().build()
            analysis.setAnalyzer(ContextCompat.getMainExecutor(this), barcodeProcessor)
            // Clears any earlier binding, so only this preview and analysis stay attached.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            workflowModel.isCameraLive = true
            workflowModel.setWorkflowState(WorkflowModel.WorkflowState.DETECTING)
            barcodeProcessor.start()
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onDestroy() {
        // The bound use cases are released with the lifecycle, and the processor is stopped here.
        barcodeProcessor.stop()
        super.onDestroy()
    }
}
