/*
 * Shows a live list of the signed-in user's orders stored in Firebase Realtime Database under
 * Devices/<uid>/orders, and opens the detail screen for a tapped order. onCreate builds an empty
 * HistoricoAdapter and passes it to observeCurrentOrders. That method registers a value listener,
 * and each snapshot is mapped through Gson into HistoricoTransactionRequest objects, filtered,
 * sorted and handed to the adapter with setItems. The reference and listener are kept in fields so
 * onDestroy can unregister them. With no signed-in user no listener is registered and the list
 * stays empty.
 */
package pt.dorririx.biip.ordering

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import pt.dorririx.biip.R
import pt.dorririx.biip.api.models.transaction.HistoricoTransactionRequest
import pt.dorririx.biip.common.BaseToolbarActivity
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.fragments.adapters.HistoricoAdapter

class CurrentOrdersActivity : BaseToolbarActivity() {

    private var reference: DatabaseReference? = null
    private var ordersListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_current_orders)
        showBackButton(true)
        setCustomTitle(getString(R.string.your_orders))
        setCustomSubtitle(getString(R.string.empty))

        val listView = findViewById<ListView>(R.id.orderList)
        val adapter = HistoricoAdapter(this, null, true)
        listView.adapter = adapter
        observeCurrentOrders(adapter)
        // The handler reads the adapter's current item at tap time, so it follows whatever list
        // the latest snapshot set; an item that isn't a HistoricoTransactionRequest or has a null
        // orderId is ignored.
        listView.setOnItemClickListener { _, _, position, _ ->
            val orderId = (adapter.getItem(position) as? HistoricoTransactionRequest)?.orderId
            if (orderId != null) {
                showOrderDetails(orderId)
            }
        }
    }

    private fun showOrderDetails(orderId: String) {
        val intent = Intent(this, OrderDetailActivity::class.java)
        // This key must match the getStringExtra("orderId") call in OrderDetailActivity, which
        // builds its database path from it.
        intent.putExtra("orderId", orderId)
        startActivity(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    private fun observeCurrentOrders(adapter: HistoricoAdapter) {
        FirebaseAuth.getInstance().currentUser?.let { user ->
            val database: FirebaseDatabase = FirebaseDatabase.getInstance()
            val path = "Devices/${user.uid}/orders"
            Logger.w("Watching Orders at path: $path")
            val reference: DatabaseReference =
                database.getReference(path)
            // Stored so onDestroy removes the listener from the same reference it was added to.
            this.reference = reference
            val gson = Gson()
            // Read from the database until the screen is destroyed
            ordersListener = reference.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    Logger.log("New snapshot: $dataSnapshot")
                    // A value listener delivers the whole orders node on every change, not a diff,
                    // so the list is rebuilt from scratch each time.
                    val list = arrayListOf<HistoricoTransactionRequest>()

                    // The Gson round trip turns the snapshot's raw maps and lists into a JSON tree
                    // and then binds it to the model class.
                    dataSnapshot.children.forEach { childSnapshot ->
                        val transaction = gson.fromJson(
                            gson.toJsonTree(childSnapshot.value),
                            HistoricoTransactionRequest::class.java
                        )
                        if (transaction != null) {
                            // Orders without lines or with status 3 are removed from the database
                            if (transaction.getLinhas().isEmpty() || (transaction.status == 3)) {
                                // The write changes the watched node, which fires onDataChange
                                // again without this child; this pass simply leaves it out of the
                                // list.
                                childSnapshot.ref.removeValue()
                            } else {
                                list.add(transaction)
                            }
                        }
                    }

                    // sortBy is ascending and stable, so orders with equal data keep their
                    // snapshot order; lists of zero or one item skip the sort.
                    if (list.size > 1) {
                        list.sortBy { it.data }
                    }
                    adapter.setItems(list)
                }

                override fun onCancelled(error: DatabaseError) {
                    // Only logs; the adapter keeps the last list it was given.
                    Logger.e("Failed to read value.", error.toException())
                }
            })
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    override fun onDestroy() {
        // Unregistering before super stops snapshots from reaching an adapter whose screen is
        // going away.
        ordersListener?.let { reference?.removeEventListener(it) }
        super.onDestroy()
    }
}
