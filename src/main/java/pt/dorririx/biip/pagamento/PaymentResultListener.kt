package pt.dorririx.biip.pagamento

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import pt.dorririx.biip.api.models.dpg.TransactionInfo
import pt.dorririx.biip.common.Logger

/**
 * Follows a payment's node, Devices/<uid>/payment/<token>, for PaymentWaitActivity and DPGActivity.
 * Firebase calls it once with the initial value and again whenever the node changes; an absent
 * node gives null and is skipped. A result goes to onResult, then the node and its parent are
 * deleted, so the same result is not delivered again.
 */
class PaymentResultListener(
    private val tag: String,
    private val onResult: (TransactionInfo) -> Unit,
    private val onError: (DatabaseError) -> Unit
) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        Logger.w("$tag Firebase Snapshot: $dataSnapshot")
        val element = Gson().toJsonTree(dataSnapshot.value)
        val transactionInfo = Gson().fromJson(element, TransactionInfo::class.java)

        if (transactionInfo != null) {
            onResult(transactionInfo)
            dataSnapshot.ref.removeValue()
            dataSnapshot.ref.parent?.removeValue()
        }
    }

    override fun onCancelled(error: DatabaseError) {
        Logger.e("$tag Failed to read value from Firebase Database.", error.toException())
        onError(error)
    }
}
