package pt.dorririx.biip.camera

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.mlkit.vision.barcode.common.Barcode

/** State of a barcode scan, shared by the scanner screen and the frame processor. */
class WorkflowModel : ViewModel() {

    enum class WorkflowState {
        DETECTING,
        DETECTED
    }

    private val mutableWorkflowState = MutableLiveData<WorkflowState>()
    val workflowState: LiveData<WorkflowState> = mutableWorkflowState

    /** The barcode read; set once per scan. */
    val detectedBarcode = MutableLiveData<Barcode>()

    /** False until the camera is bound and again once a barcode is read; frames are ignored meanwhile. */
    var isCameraLive = false

    fun setWorkflowState(workflowState: WorkflowState) {
        mutableWorkflowState.value = workflowState
    }
}
