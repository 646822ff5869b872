/*
 * Runs ML Kit barcode detection on CameraX frames and drives the scanning workflow and its
 * overlay. Each frame becomes an InputImage carrying its rotation and is processed asynchronously.
 * When a barcode is found, the state switches to DETECTED and the barcode is published. When none
 * is found, the reticle is redrawn and the state returns to DETECTING. start() draws the first
 * reticle, and stop() releases the scanner.
 */
package pt.dorririx.biip.barcodedetection

import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.io.IOException
import pt.dorririx.biip.camera.CameraReticleAnimator
import pt.dorririx.biip.camera.GraphicOverlay
import pt.dorririx.biip.camera.WorkflowModel
import pt.dorririx.biip.camera.WorkflowModel.WorkflowState

/** Scans camera frames for barcodes and reports the result to the workflow model.  */
class BarcodeProcessor(private val graphicOverlay: GraphicOverlay, private val workflowModel: WorkflowModel) : ImageAnalysis.Analyzer {

	private val scanner: BarcodeScanner = BarcodeScanning.getClient()
	private val cameraReticleAnimator = CameraReticleAnimator(graphicOverlay)

	override fun analyze(imageProxy: ImageProxy) {
		val mediaImage = imageProxy.image
		if (mediaImage != null) {
			val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
			detectInImage(image)
				.addOnSuccessListener { barcodes: List<Barcode> ->
					onSuccess(barcodes, graphicOverlay)
				}
				.addOnFailureListener { e: Exception -> onFailure(e) }
				.addOnCompleteListener {
					// Both images are closed only after the task completes, whether it succeeded
					// or failed, so CameraX holds back further frames until detection ends.
					mediaImage.close()
					imageProxy.close()
				}
		}
	}

	private fun detectInImage(image: InputImage): Task<List<Barcode>> {
		return scanner.process(image)
	}

	fun start() {
		graphicOverlay.clear()
		cameraReticleAnimator.start()
		graphicOverlay.add(BarcodeReticleGraphic(graphicOverlay, cameraReticleAnimator))
		graphicOverlay.invalidate()
	}

	fun onSuccess(results: List<Barcode>, graphicOverlay: GraphicOverlay) {
		// Results that arrive after the camera stopped being live are dropped, leaving both the
		// overlay and the state untouched.
		if (!workflowModel.isCameraLive) {
			return
		}
		Log.d(TAG, "Barcode result size: " + results.size)
		// When several barcodes are returned, only the first one is used.
		val barcode = results.firstOrNull()
		// The overlay is cleared on every result, so reticle graphics don't pile up across frames.
		graphicOverlay.clear()
		if (barcode == null) {
			cameraReticleAnimator.start()
			graphicOverlay.add(BarcodeReticleGraphic(graphicOverlay, cameraReticleAnimator))
			workflowModel.setWorkflowState(WorkflowState.DETECTING)
		} else {
			cameraReticleAnimator.cancel()
			workflowModel.setWorkflowState(WorkflowState.DETECTED)
			workflowModel.detectedBarcode.value = barcode
		}
		graphicOverlay.invalidate()
	}

	fun onFailure(e: Exception) {
		Log.e(TAG, "Barcode detection failed!", e)
	}

	fun stop() {
		try {
			scanner.close()
		} catch (e: IOException) {
			Log.e(TAG, "Failed to close barcode detector!", e)
		}
	}

	companion object {
		private const val TAG = "BarcodeProcessor"
	}

}
