/*
 * Binds Address items to list rows, showing a tag and a single joined address line. With the
 * checkbox mode on, one row at a time can be selected: clicking a row or its checkbox toggles the
 * stored position, redraws all rows and reports the new index, or -1 when cleared, to the
 * listener. The selected row gets larger text. setSelectedPosition only stores the index and does
 * not redraw, so the caller must refresh the list itself.
 */
package pt.dorririx.biip.common

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView

import pt.dorririx.biip.R
import pt.dorririx.biip.api.models.Address
import pt.dorririx.biip.extensions.setDebounceClickListener

/**
 * The context must not be null despite its nullable type, because it is force-unwrapped when
 * passed on.
 */
class AddressDetailAdapter(
   context: Context?,
   addresses: ArrayList<Address>,
   private val showCheckBox: Boolean,
   private var selectedPosition: Int,
   private val listener: OnAddressSelectedListener?
) : ArrayAdapter<Address>(context!!, 0, addresses) {

   override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      // A recycled row is reused when one is given, and a new one is inflated only otherwise.
      val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.address_item, parent, false)

      val address = getItem(position)
      address?.let {
         val addressTag = view?.findViewById<TextView>(R.id.addressTag)
         addressTag?.text = address.tag

         val addressDetail = view?.findViewById<TextView>(R.id.addressDetail)
         addressDetail?.let {
            // Missing parts become empty strings, so a null field leaves extra spaces instead of
            // "null"; with only morada2 null, two spaces sit between morada and the postal code.
            val morada = address.morada ?: ""
            val morada2 = address.morada2 ?: ""
            val codPostal = address.codigo_postal ?: ""
            val localidade = address.localidade ?: ""

            addressDetail.text = "$morada $morada2 $codPostal $localidade"
         }

         // Controlar a visibilidade do CheckBox
         if (showCheckBox) {
            view?.setPadding(0,0,0,0)
            val checkBox = view?.findViewById<CheckBox>(R.id.checkbox)
            checkBox?.visibility = View.VISIBLE

            // Checked state is set on every bind because a recycled row keeps whatever state it
            // last showed.
            checkBox?.isChecked = position == selectedPosition

            checkBox?.setDebounceClickListener {
               checkBoxClick(position)
            }

            view?.setDebounceClickListener {
               checkBoxClick(position)
            }

            // Sizes are set in both branches for the same recycling reason: 20/16 sp for the
            // selected row, 16/14 sp otherwise.
            if (position == selectedPosition) {
               addressTag?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
               addressDetail?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            } else {
               addressTag?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
               addressDetail?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
         }
      }
      return view
   }

   private fun checkBoxClick (position: Int) {
      // With 2 selected, clicking 2 gives -1 and clicking 3 gives 3.
      selectedPosition = (if (selectedPosition == position) -1 else position) // Alterna o estado da posição selecionada
      notifyDataSetChanged() // Notifica a mudança no seletor

      listener?.onAddressSelected(selectedPosition)
   }

   fun setSelectedPosition(selectedPosition: Int) {
      this.selectedPosition = selectedPosition
   }

   fun interface OnAddressSelectedListener {
      fun onAddressSelected(index: Int)
   }
}
