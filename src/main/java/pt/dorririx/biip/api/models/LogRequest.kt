package pt.dorririx.biip.api.models

import com.google.gson.annotations.SerializedName

/**
 * Log message tied to one transaction through its token.
 */
data class LogRequest(@SerializedName("transaction_token") val transactionToken: String, @SerializedName("message") val message: String)
