package pt.dorririx.biip.api.models

import com.google.gson.annotations.SerializedName

/**
 * success is nullable, so a reply without that key gives null rather than false.
 */
data class LoginStatusResponse(@SerializedName("success") val success: Boolean?)
