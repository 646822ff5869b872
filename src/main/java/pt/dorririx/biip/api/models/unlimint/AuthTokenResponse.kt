/*
 * Carries an access token, refresh token, their lifetimes and token type.
 */
package pt.dorririx.biip.api.models.unlimint

data class AuthTokenResponse(
    val access_token: String,
    val expires_in: Int,
    val refresh_expires_in: Int,
    val refresh_token: String,
    val token_type: String
)
