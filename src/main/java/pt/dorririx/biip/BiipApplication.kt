package pt.dorririx.biip

import android.app.Application

/**
 * Classe principal da aplicação Biip.
 * 
 * Esta classe estende Application.
 */
class BiipApplication : Application() {

    /**
     * Only delegates to the framework; no app-wide setup happens here.
     */
    override fun onCreate() {
        super.onCreate()
    }

}
