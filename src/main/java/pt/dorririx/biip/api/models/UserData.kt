package pt.dorririx.biip.api.models

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pt.dorririx.biip.api.models.transaction.HistoricoTransactionRequest

class UserData : Serializable {

    @SerializedName("user")
    var user: User

    @SerializedName("transacoes")
    val transacoes = ArrayList<HistoricoTransactionRequest>()

    @SerializedName("cartoes")
    var cartoes: ArrayList<UserCard>? = null
        private set

    /**
     * user starts as an empty User; a stored JSON user replaces it when loaded.
     */
    init {
        user = User()
    }

    /**
     * Saves the whole object as JSON under "UserData", transactions and cards included. A null
     * context does nothing.
     */
    fun saveUserData(context: Context?) {
        if (context == null) return
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putString("UserData", Gson().toJson(this))
        editor.apply()
    }

    companion object {

        @JvmStatic
        fun getUserData(context: Context?): UserData? {
            if (context == null) return null
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing key gives "", and Gson parses that to null, so the result is null, not an
            // empty object.
            val json = preferences.getString("UserData", "") ?: return null
            return Gson().fromJson(json, UserData::class.java)
        }
    }
}
