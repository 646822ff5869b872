/*
 * Keeps the table locked while the activity is in the foreground by resending a lock request every
 * 15 seconds, once setAutoLockableTable has flagged it. The loop starts in onResume and is
 * cancelled in onPause, finish and onIdleTimeout; the idle timeout also sends an unlock. Lock and
 * unlock both send a LockTableRequest built from the inherited qrCodeInfo's mesa.
 */
package pt.dorririx.biip.common

import androidx.lifecycle.lifecycleScope
import io.sentry.Sentry
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pt.dorririx.biip.broker.BrokerClientActivity
import pt.dorririx.biip.broker.Consumption
import pt.dorririx.biip.consumo.LockTableRequest

abstract class TableOwnerActivity: BrokerClientActivity() {

    companion object {
        private val TABLE_LOCK_INTERVAL = 15.toDuration(DurationUnit.SECONDS)
    }

    protected var currentTransactionID:String? = null
    private var autolockJob:Job? = null
    private var isAutolockingTable = false

    /**
     * Only sets the flag; the lock loop starts at the next onResume.
     */
    fun setAutoLockableTable() {
        Logger.w("Starting auto table lock")
        isAutolockingTable = true
    }

    private fun startAutoTableLock() {
        // Cancelling first keeps at most one lock loop running if onResume runs again.
        this.autolockJob?.cancel()
        this.autolockJob = lifecycleScope.launch {
            while(isActive) {
                // The first lock is sent at once and then repeated after each delay; cancellation
                // ends the loop at the delay or at the isActive check.
                lockTable(true)
                delay(TABLE_LOCK_INTERVAL.inWholeMilliseconds)
            }
        }
    }

    private fun stopAutoTableLock() {
        Logger.w("Stoping auto table lock")
        this.autolockJob?.cancel()
    }

    override fun onIdleTimeout() {
        Logger.w("On idle timeout!")
        stopAutoTableLock()
        if (isAutolockingTable) unlockTable()
    }

    fun unlockTable() {
        lockTable(false)
    }

    override fun onResume() {
        super.onResume()
        if (isAutolockingTable) startAutoTableLock()
    }

    override fun onPause() {
        super.onPause()
        stopAutoTableLock()
    }

    override fun finish() {
        Logger.w("Activity Finish. Canceling auto table lock.")
        stopAutoTableLock()
        super.finish()
    }

    private fun lockTable(lock:Boolean) {

        val lockingString = if (lock) "Locking" else "Unlocking"

        val qrCodeInfo = this.qrCodeInfo
        val mesa = qrCodeInfo?.mesa
        val loja = qrCodeInfo?.loja
        val serial = qrCodeInfo?.serial

        Logger.w("$lockingString Table $mesa Loja: $loja Serial: $serial")

        // With no QR code info nothing is sent, whether locking or unlocking.
        if (qrCodeInfo == null) {
            Logger.e("WTF qr code info is null!!")
            return
        }

        val request = LockTableRequest()
        request.content = Target(qrCodeInfo.mesa, lock)

        sendRequest(request, true, Consumption.BloquearMesa, false, null, null)
    }

    fun log(message:String) {
        Sentry.captureMessage("$message TXID $currentTransactionID")
    }
}
