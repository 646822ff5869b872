/*
 * Transaction-history list in the drawer. The view starts with a spinner and a loading message,
 * and each onResume fetches the user's transactions through ApiController inside a lifecycleScope
 * coroutine. On success the list gets a HistoricoAdapter whose item callback opens
 * HistoricoDetailActivity with the chosen order. On failure a toast appears and the empty view
 * reports no transactions. A job field tracks the current fetch, so a new resume or a pause
 * cancels the previous one, and onDestroyView clears the view references.
 */
package pt.dorririx.biip.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.LoginResponse
import pt.dorririx.biip.api.models.transaction.HistoricoTransactionRequest
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.fragments.adapters.HistoricoAdapter

class HistoricoFragment : BaseFragment {

    private var drawerLayout : DrawerLayout? = null
    /**
     * These view fields are set only between onCreateView and onDestroyView. The callbacks reach
     * them through safe calls, so a response that arrives after the view is gone touches no view.
     */
    internal var listView: ListView? = null
    internal var emptyView: TextView? = null
    internal var progressBar: ProgressBar? = null
    private var transactionsJob: Job? = null

    constructor() {
    }

    constructor(drawerLayout: DrawerLayout, listener: FragmentEnd) : super(true, listener) {
        this.drawerLayout = drawerLayout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.historico_fragment, null)
        initialize(view, drawerLayout)
        setCustomTitle(view, getString(R.string.historico_transacoes))
        setCustomSubtitle(view, getString(R.string.empty))

        progressBar = view.findViewById(R.id.progressBar)
        listView = view.findViewById(R.id.historicoList)
        emptyView = view.findViewById(R.id.empty_view)
        // With an empty view attached, ListView hides the list and shows this text while its
        // adapter is absent or empty, so the loading message stays up until the first response.
        listView?.emptyView = emptyView
        progressBar?.visibility = View.VISIBLE
        emptyView?.setText(R.string.loading_history)

        return view
    }

    private fun getTransactions() {
        // Cancelling first keeps at most one fetch job alive when onResume runs again before the
        // earlier request has finished.
        transactionsJob?.cancel()
        transactionsJob = lifecycleScope.launch {
            ApiController.getInstance(activity?.applicationContext!!).getTransactions(object : ApiController.GenericListener<LoginResponse> {
                override fun onSuccess(response: LoginResponse?) {
                    val hist = response?.data?.transacoes
                    listView?.let {
                        val adapter = HistoricoAdapter(activity, hist, false) { order ->
                            showOrderDetails(order)
                        }
                        it.adapter = adapter
                    }
                    progressBar?.visibility = View.GONE
                    // A null list and an empty list both show sem_transacoes. When there is data,
                    // the empty view is hidden and its text cleared.
                    emptyView?.visibility = if (hist.isNullOrEmpty()) View.VISIBLE else View.GONE
                    emptyView?.text = if (hist.isNullOrEmpty()) getString(R.string.sem_transacoes) else ""
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                    // context is checked because the fragment may be detached by the time the
                    // callback runs. A failure always ends in the same no-transactions state as an
                    // empty list, with the spinner hidden.
                    if (context != null) toast(context!!, getString(R.string.error_obtaining_tx))

                    progressBar?.visibility = View.GONE
                    emptyView?.visibility = View.VISIBLE
                    emptyView?.text = getString(R.string.sem_transacoes)
                }
            })
        }
    }

    /**
     * Fetching here rather than in onCreateView refreshes the list each time the screen returns to
     * the foreground, for example after coming back from HistoricoDetailActivity. Exceptions
     * thrown while starting the fetch are logged and not rethrown.
     */
    override fun onResume() {
        super.onResume()
        try {
            getTransactions()
        } catch (e: Exception) {
            Logger.w(e)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the job on pause lets the next onResume start from a clean state.
        transactionsJob?.cancel()
        transactionsJob = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        emptyView = null
        listView = null
        drawerLayout = null
        progressBar = null
    }

    /**
     * Null orders from the adapter are ignored. The order travels as the "order" extra that
     * HistoricoDetailActivity reads back with getSerializableExtra, and the enter/exit animation
     * pairs with that screen's reverse animation in its finish.
     */
    fun showOrderDetails(order: HistoricoTransactionRequest?) {
        if (order == null) return
        val intent = Intent(context, HistoricoDetailActivity::class.java)
        intent.putExtra("order", order)
        startActivity(intent)
        activity?.overridePendingTransition(R.anim.enter, R.anim.exit)
    }
}
