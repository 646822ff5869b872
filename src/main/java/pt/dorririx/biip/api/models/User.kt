package pt.dorririx.biip.api.models

import java.io.Serializable

class User : Serializable {

    var data: Data = Data()
    var loggedIn: Boolean? = false


    class Data : Serializable {
        /**
         * Outside code cannot assign id. It stays 0 unless deserialization fills it.
         */
        var id: Int = 0
            private set
        var nome: String? = null
        var morada: String? = null
        var pais: String? = null
        var codigoIso2: String? = null
        var telemovel: String? = null
        var genero: String? = null
        var dataNascimento: String? = null
        var email: String? = null
        var localidade: String? = null
        var codigoPostal: String? = null
        /**
         * Both lists start empty when Data is built in code.
         */
        var dadosFaturacao= arrayListOf<Nif>()
        var addresses= arrayListOf<Address>()
    }
}
