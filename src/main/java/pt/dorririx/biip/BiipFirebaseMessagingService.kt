package pt.dorririx.biip

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Random

import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.review.ReviewActivity

/**
 * Serviço de mensagens Firebase personalizado para a aplicação Biip.
 * 
 * Este serviço é responsável por receber e processar mensagens push do Firebase Cloud Messaging (FCM),
 * criar notificações locais quando necessário e atualizar o status de pedidos.
 */
class BiipFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Chamado quando um novo token FCM é gerado para o dispositivo.
     * Atualmente não implementa lógica específica para atualização do token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    /**
     * Chamado quando uma mensagem push é recebida do Firebase Cloud Messaging.
     * Processa a mensagem, cria notificações locais e atualiza status de pedidos se necessário.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        if (remoteMessage.data.isNotEmpty()) {
            // Data messages without a "code" key post nothing and update no order status.
            val code = remoteMessage.data["code"] ?: return
            val ctx = this@BiipFirebaseMessagingService

            // The text comes from the notification payload's body localization key, looked up
            // among this app's string resources. Only the first argument replaces "%1$s". With no
            // notification or an unknown key, the text is empty.
            val messageText = remoteMessage.run {
                notification?.let {
                    var messageIdentifier = 0
                    val bodyKey = it.bodyLocalizationKey
                    try {
                        if (bodyKey != null) {
                            messageIdentifier =
                                resources?.getIdentifier(bodyKey, "string", packageName) ?: 0
                        }
                    } catch (e: Exception) {
                        Logger.e(e)
                    }
                    val messageArgs = it.bodyLocalizationArgs
                    if (messageIdentifier != 0) {
                        getString(messageIdentifier).replace("%1\$s",
                            messageArgs?.getOrNull(0) ?: ""
                        )
                    } else ""
                } ?: ""
            }

            val orderId = remoteMessage.data["order_id"]

            var pendingIntent: PendingIntent? = null
            // Only code 3 gets a tap action, which opens the review screen. Notifications for
            // other codes do nothing when tapped.
            if (code.toIntOrNull() == 3) {
                val intentToReview = Intent(ctx, ReviewActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                var hasProcessExtra = false

                UserData.getUserData(this)?.transacoes?.let { txs ->
                    for (tx in txs) {
                        // A transaction with a null orderId never matches, even when the message
                        // has no order_id.
                        if (tx.orderId != null && tx.orderId == orderId) {
                            intentToReview.putExtra("process", tx.process)
                            hasProcessExtra = true
                            break
                        }
                    }
                }
                // Sem transação do pedido: usa a transação mais recente
                if (!hasProcessExtra) {
                    // Falls back to the newest transaction by data. With no transactions there is
                    // no process extra, so no PendingIntent is created.
                    UserData.getUserData(this)?.transacoes?.sortedByDescending { it.data }
                        ?.firstOrNull()?.let {
                            intentToReview.putExtra("process", it.process)
                            hasProcessExtra = true
                        }
                }

                if(hasProcessExtra) {
                    // FLAG_ONE_SHOT lets this tap action fire only once. The order id keys it, so
                    // another order's notification gets its own process extra.
                    pendingIntent = PendingIntent.getActivity(
                        this@BiipFirebaseMessagingService,
                        orderId.hashCode(), intentToReview,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                    )
                }
            }

            val builder = NotificationCompat.Builder(ctx, "NEW_BIIP_CHANNEL_ID")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)

                .setContentTitle(getString(R.string.app_name))

                .setContentText(messageText)

                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

                .setContentIntent(pendingIntent)

                .setAutoCancel(true)


            // A random id gives each message its own notification instead of replacing the last
            // one. A clash is possible but unlikely.
            val notificationId = Random().nextInt()
            val notificationManager = NotificationManagerCompat.from(ctx)
            // Android 13+ without the POST_NOTIFICATIONS permission skips notify, yet the status
            // update below still runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ActivityCompat.checkSelfPermission(ctx,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED) {
                notificationManager.notify(
                    notificationId,
                    builder.build()
                )
            }

            updateOrderProgress(orderId, code)
        }
    }

    /**
     * Atualiza o status de um pedido na base de dados Firebase com base no estado recebido.
     */
    private fun updateOrderProgress(
        orderID: String?,
        orderStatus: String?
    ) {
        // A missing order id, a non-numeric code or no signed-in user skips the write.
        if (orderID == null) return
        orderStatus?.toIntOrNull()?.let {
            FirebaseAuth.getInstance().currentUser?.uid?.let { uid ->
                val database = FirebaseDatabase.getInstance()
                val key = "Devices/$uid/orders/$orderID/status"

                Logger.w("Reading Order at path: $key")

                val statusRef = database.getReference(key)

                // Stores the status as an integer at Devices/<uid>/orders/<orderId>/status. The
                // outcome is only logged.
                statusRef.setValue(it).addOnCompleteListener { task ->
                    Log.w("firebase", "set order status successful: " + task.isSuccessful)
                }
            }
        }
    }

}
