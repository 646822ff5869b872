/*
 * Shows a modal single-choice list of all countries, with the row for a given alpha-2 code
 * preselected. The sorted country list is built once into the shared singleton and reused on later
 * calls. The dialog cannot be cancelled by back or an outside touch. It closes through a row,
 * which returns that Country to the callback, or through the neutral button, which returns null.
 */
package pt.dorririx.biip.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.blongho.country_data.Country
import com.blongho.country_data.World
import pt.dorririx.biip.R

object CountryAlert {
    private var countryList: ArrayList<Country> = ArrayList()

    fun showCountryList(context: Context, countryAlpha2: String, callback: (Country?) -> Unit) = with(context) {

        // Only the first call, or one after an empty load, initialises World and sorts the
        // countries by name.
        if (countryList.isEmpty()) {
            World.init(applicationContext)

            val countries = World.getAllCountries()

            countryList = ArrayList()
            countryList.addAll(countries)

            if (countryList.size > 1) {
                countryList.sortWith { a: Country, b: Country ->
                    compareValues(
                        a.name,
                        b.name
                    )
                }
            }
        }

        val adapter = CountryFlagsAdapter(this, countryList)
        // The index is used as the initially checked row.
        val selection: Int = adapter.getIndexOf(countryAlpha2)

        val alertDialog: AlertDialog = AlertDialog
            .Builder(this, R.style.Biip_Dialog)
            .setTitle(R.string.selecione_pais).setSingleChoiceItems(
                adapter,
                selection
            ) { dialog, which ->
                dialog.dismiss()

                val item = adapter.getItem(which) as Country

                callback(item)

            }
            .setNeutralButton(R.string.fechar) { dialog, _ ->
                dialog.dismiss()
                callback(null)
            }.create()

        alertDialog.setCancelable(false)
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The neutral button exists only once the dialog is shown, so its width is stretched to
        // match the parent after show().
        alertDialog.show()
        val neutralButton: Button = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        val layoutParams = neutralButton.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        neutralButton.layoutParams = layoutParams
    }
}
