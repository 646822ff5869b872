/*
 * Account-management screen shown inside the navigation drawer, where each of six rows in the
 * inflated layout opens its own user activity. Five rows start their activity with plain
 * startActivity and ignore any result. The RGPD row goes through an activity-result launcher
 * instead, so that RESULT_OK coming back calls the listener's logout callback. The drawer and
 * listener arrive through the two-argument constructor and reach BaseFragment through initialize
 * and the super constructor.
 */
package pt.dorririx.biip.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.drawerlayout.widget.DrawerLayout
import pt.dorririx.biip.R
import pt.dorririx.biip.extensions.setDebounceClickListener
import pt.dorririx.biip.user.AddressActivity
import pt.dorririx.biip.user.NifActivity
import pt.dorririx.biip.user.PasswordActivity
import pt.dorririx.biip.user.PhoneActivity
import pt.dorririx.biip.user.RGPDActivity
import pt.dorririx.biip.user.UserDataActivity

class GestaoContaFragment : BaseFragment {

    private var drawerLayout : DrawerLayout? = null

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which the Activity Result API requires. Any result other than RESULT_OK, such as
     * RESULT_CANCELED from the back button, leaves the user logged in.
     */
    private val rgpdLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            listener?.onLogout()
        }
    }

    /**
     * The no-argument form is the one Android uses when it recreates the fragment. It leaves
     * drawerLayout null and passes no listener to BaseFragment.
     */
    constructor() {
    }

    /**
     * The true flag and the listener go to BaseFragment, and the drawer is kept for initialize in
     * onCreateView.
     */
    constructor(drawerLayout: DrawerLayout, listener: FragmentEnd) : super(true, listener) {
        this.drawerLayout = drawerLayout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.gestao_conta_fragment, null)
        initialize(view, drawerLayout)
        setCustomTitle(view, getString(R.string.gestao_conta))
        setCustomSubtitle(view, getString(R.string.empty))

        view.findViewById<View>(R.id.alterar_dados).setDebounceClickListener {
            alterarDados()
        }
        view.findViewById<View>(R.id.dados_faturacao).setDebounceClickListener {
            dadosFaturacao()
        }
        view.findViewById<View>(R.id.alterar_password).setDebounceClickListener {
            alterarPassword()
        }
        view.findViewById<View>(R.id.alterar_telefone).setDebounceClickListener {
            alterarTelemovel()
        }
        view.findViewById<View>(R.id.rgpd).setDebounceClickListener {
            rgpd()
        }
        view.findViewById<View>(R.id.moradas_entrega).setDebounceClickListener {
            moradasEntrega()
        }

        return view
    }

    private fun alterarDados() {
        startActivity(Intent(activity, UserDataActivity::class.java))
    }

    private fun dadosFaturacao() {
        startActivity(Intent(activity, NifActivity::class.java))
    }

    private fun alterarPassword() {
        startActivity(Intent(activity, PasswordActivity::class.java))
    }

    private fun alterarTelemovel() {
        startActivity(Intent(activity, PhoneActivity::class.java))
    }

    /**
     * Only this entry uses rgpdLauncher, because its result decides whether the user is logged
     * out.
     */
    private fun rgpd() {
        val intent = Intent(activity, RGPDActivity::class.java)
        rgpdLauncher.launch(intent)
    }

    private fun moradasEntrega() {
        startActivity(Intent(activity, AddressActivity::class.java))
    }

}
