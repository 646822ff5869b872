/*
 * Lets the user pick, add, edit or delete billing tax-number entries stored on the signed-in user,
 * together with a country flag that decides whether the Portuguese NIF check applies. onCreate
 * wires the views and seeds the number field and flag from the first stored entry, or from the
 * user's country code when there are none. Each edit of the number field runs afterTextChanged,
 * which looks the text up with findNif, fills or clears name and email, and flips newNif and the
 * button label. save checks the form, builds a Nif and sends it through ApiController, while
 * deleteNif sends a removal and refreshes the picker built by showNifList.
 */
package pt.dorririx.biip.user

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.transition.TransitionManager

import com.blongho.country_data.World
import com.transitionseverywhere.ChangeText

import java.util.Locale

import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.LoginResponse
import pt.dorririx.biip.api.models.Nif
import pt.dorririx.biip.api.models.User
import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.common.BaseToolbarActivity
import pt.dorririx.biip.common.CountryAlert
import pt.dorririx.biip.common.NifAdapter
import pt.dorririx.biip.common.TextWatch
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.isValidPTNIF
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.extensions.setDebounceClickListener

/**
 * The activity is itself the watcher for the number field; only afterTextChanged does any work.
 */
class NifActivity : BaseToolbarActivity(), TextWatcher {

	/**
	 * Replaced by the server's copy after a successful delete; read by findNif, showNifList and
	 * deleteNif.
	 */
	internal var user: User = User()
	internal var nifAdapter: NifAdapter? = null
	internal var editTextNif: TextView? = null
	internal var textViewNome: TextView? = null
	private var imageViewPais: ImageView? = null
	private var buttonGravar: Button? = null
	private var progress: ProgressBar? = null
	internal var openNif: ImageButton? = null
	internal var textViewEmail: TextView? = null
	/**
	 * True while the typed number matches no stored entry; save then sends a fresh Nif, and the
	 * button reads as adding a new one.
	 */
	private var newNif: Boolean = false
	private var container: ViewGroup? = null
	/**
	 * Lowercase two-letter country code; when it equals "pt", save applies the Portuguese NIF
	 * check.
	 */
	private var selectedCountryAlpha2: String = "pt"

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_nif)

		setCustomTitle(getString(R.string.dados_de_faturacao))
		setCustomSubtitle(getString(R.string.activity_nif_subtitle))

		showBackButton(true)

		buttonGravar = findViewById(R.id.buttonGravar)
		editTextNif = findViewById(R.id.nif)
		// Re-running validate on name edits keeps the save button's enabled state in step with
		// both required fields.
		textViewNome = findViewById<TextView>(R.id.nome)?.apply {
			addTextChangedListener(object : TextWatch() {
				override fun afterTextChanged(s: Editable) {
					this@NifActivity.validate()
				}
			})
		}
		textViewEmail = findViewById(R.id.email)

		// Initialize the Country Data library
		World.init(applicationContext)

		// Flag Selection setup
		imageViewPais = findViewById<ImageView>(R.id.imageViewPais)?.apply {
			// Set before the country list opens and cleared in its callback, even when no country
			// is returned, so repeated taps cannot stack a second list.
			var onlyEnableOneClick = false
			this.setDebounceClickListener {
				if(onlyEnableOneClick)
					return@setDebounceClickListener
				onlyEnableOneClick = true
				CountryAlert.showCountryList(this@NifActivity, selectedCountryAlpha2) { country ->
					onlyEnableOneClick = false
					country?.let {
						selectedCountryAlpha2 =
							it.alpha2.lowercase(Locale.getDefault())
						imageViewPais?.setImageResource(it.flagResource)
					}
				}
			}
		}

		// Falls back to an empty User when nothing is stored.
		user = UserData.getUserData(this)?.user ?: User()

		// Registered before the field is seeded below, so seeding already runs afterTextChanged
		// and fills name and email from the matching entry.
		editTextNif?.addTextChangedListener(this)

		openNif = findViewById<ImageButton>(R.id.openNif).apply {
			// The code comes from the first entry's pais; with no entries it is the user's
			// codigoIso2, and the list button is hidden because there is nothing to pick.
			val code = if (user.data.dadosFaturacao.isNotEmpty()) {
				user.data.dadosFaturacao[0].let {
					editTextNif?.text = it.contribuinte
					it.pais
				}
			} else {
				user.data.codigoIso2.also {
					this?.let { btn -> btn.visibility = View.GONE }
				}
			}

			// A null or empty code becomes "pt"; an unresolved country, or one whose alpha2 is
			// "xx", resets the flag to Portugal.
			val country = World.getCountryFrom(if (code.isNullOrEmpty()) "pt" else code)
			if (country != null && !country.alpha2.equals("xx", ignoreCase = true)) {
				selectedCountryAlpha2 = country.alpha2.lowercase(Locale.getDefault())
				imageViewPais?.setImageResource(country.flagResource)
			} else {
				selectedCountryAlpha2 = "pt"
				imageViewPais?.setImageResource(R.drawable.pt)
			}

			this?.setDebounceClickListener {
				showNifList()
			}
		}

		newNif = false
		container = findViewById(R.id.transition_container)

		buttonGravar?.setDebounceClickListener {
			save()
		}

		progress = findViewById(R.id.progress)
	}

	internal var nifDialog: AlertDialog? = null

	/**
	 * Asks for confirmation showing "number - name" for the entry at position, then sends only
	 * that number to saveNif.
	 */
	private fun deleteNif(position: Int) {
		val view = LayoutInflater.from(this).inflate(R.layout.nif_dialog_content, null, false)
		val dialog = AlertDialog.Builder(this, R.style.Biip_Dialog)
			.setTitle(R.string.eliminar_nif)
			.setView(view)
			.create()
		dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		dialog.show()

		val nif = view.findViewById<TextView>(R.id.nif)
		nif.text =
			String.format(
				"%s - %s",
				user.data.dadosFaturacao[position].contribuinte,
				user.data.dadosFaturacao[position].nome
			)

		view.findViewById<View>(R.id.buttonCancel).setDebounceClickListener {
			dialog.dismiss()
		}

		view.findViewById<View>(R.id.buttonDelete).setDebounceClickListener  {
			dialog.dismiss()
			Utils.showProgress(this)

			val userNIF = Nif()
			userNIF.contribuinte = user.data.dadosFaturacao[position].contribuinte
			ApiController.getInstance(applicationContext)
				.saveNif(userNIF, false, true, object :
					ApiController.GenericListener<LoginResponse> {
					override fun onSuccess(response: LoginResponse?) {
						Utils.hideProgress()
						if (null == response){
							return
						}

						val data = response.data
						data.saveUserData(this@NifActivity)
						// The row is removed only after the server replies, so position must still
						// point at the same item. An emptied list closes the picker, hides the
						// list button and clears the form.
						nifAdapter?.remove(nifAdapter?.getItem(position))
						user = data.user
						if(user.data.dadosFaturacao.isNotEmpty()) {
							nifAdapter?.notifyDataSetChanged()
							editTextNif?.text = user.data.dadosFaturacao[0].contribuinte
						} else
						{
							nifDialog?.dismiss()
							openNif?.visibility = View.GONE
							editTextNif?.text = ""
							textViewNome?.text = ""
							textViewEmail?.text = ""
						}
					}

					override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
						Utils.hideProgress()
						toast(errorMessage)
					}
				}, 0)
		}
	}

	private fun showNifList() {
		// The adapter wraps the user's live entry list; its delete callback passes the row
		// position to deleteNif.
		nifAdapter = NifAdapter(this, user.data.dadosFaturacao, true) { n ->
			deleteNif(n)
		}

		nifDialog =
			AlertDialog.Builder(this, R.style.Biip_Dialog)
				.setTitle(R.string.selecione_nif)
				.setSingleChoiceItems(nifAdapter, -1) { dialog, itemIndex ->
					dialog.dismiss()

					val selectedNif = user.data.dadosFaturacao.getOrNull(itemIndex)
					editTextNif?.text = selectedNif?.contribuinte
					editTextNif?.error = null

					val dadosCountry = selectedNif?.pais ?: "pt"
					val countryFrom = World.getCountryFrom(dadosCountry)

					if (countryFrom != null && !countryFrom.alpha2.equals("xx", ignoreCase = true)) {
						selectedCountryAlpha2 = (countryFrom.alpha2?.lowercase(Locale.getDefault()) ?: "pt")
						imageViewPais?.setImageResource(countryFrom.flagResource)
					} else {
						selectedCountryAlpha2 = "pt"
						imageViewPais?.setImageResource(R.drawable.pt)
					}
				}
				.setNeutralButton(R.string.fechar) { dialog, _ ->
					dialog.dismiss()
				}
				.create()
		nifDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		nifDialog?.show()
		// getButton returns the button only after show(), so stretching the close button to full
		// width has to come last.
		nifDialog?.getButton(DialogInterface.BUTTON_NEUTRAL)?.run {
			(layoutParams as? LinearLayout.LayoutParams)?.let {
				it.width = ViewGroup.LayoutParams.MATCH_PARENT
				layoutParams = it
			}
		}
	}

	/**
	 * Linear scan returning the first entry whose number equals the text exactly; returns null on
	 * no match or an empty list.
	 */
	private fun findNif(nif: String): Nif? {
		for (n in user.data.dadosFaturacao) {
			if (n.contribuinte == nif) {
				return n
			}
		}
		return null
	}

	private fun fillUserData(n: Nif) {
		textViewNome?.text = n.nome
		textViewEmail?.text = n.email
	}

	private fun clearUserData() {
		textViewNome?.setText(R.string.empty)
		textViewEmail?.setText(R.string.empty)
	}

	private fun validate() {
		// Both number and name must be non-empty; email is optional.
		buttonGravar?.isEnabled = !TextUtils.isEmpty(editTextNif?.text) && !TextUtils.isEmpty(textViewNome?.text)
	}

	private fun changeButtonText(newNifValue: Boolean) {
		container?.let {
			// Fades the old label out and the new one in within the container.
			TransitionManager.beginDelayedTransition(
				it,
				ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
			)
		}
		buttonGravar?.setText(if (newNifValue) R.string.adicionar_novo_nif else R.string.gravar)
	}

	private fun showProgress() {
		// INVISIBLE keeps the button's space, so the layout does not shift while the spinner
		// shows.
		buttonGravar?.visibility = View.INVISIBLE
		progress?.visibility = View.VISIBLE
	}

	private fun hideProgress() {
		progress?.visibility = View.GONE
		buttonGravar?.visibility = View.VISIBLE
	}

	private fun save() {

		textViewEmail?.error = null
		editTextNif?.error = null

		// Trimming every char up to ' ' removes spaces and control characters; an empty email
		// skips the format check.
		val email: String? = textViewEmail?.text?.toString()?.trim { it <= ' ' }

		if (email?.isNotEmpty() == true) {
			if (!Utils.isValidEmail(email)) {
				textViewEmail?.error = getString(R.string.invalid_email)
				textViewEmail?.requestFocus()
				return
			}
		}

		// Only Portugal gets the NIF check; for other countries any non-empty text passes.
		if (selectedCountryAlpha2.equals(other = "pt", ignoreCase = true)) {

			val nif: String? = editTextNif?.text?.toString()
			if (!nif.isValidPTNIF()) {
				editTextNif?.error = getString(R.string.invalid_nif)
				editTextNif?.requestFocus()
				return
			}
		}

		showProgress()
		// For an existing number, findNif returns the stored object itself, so the name, email and
		// country set below change that entry in the list directly. An unmatched number that is
		// not new gets a blank Nif.
		val userNIF = (if (newNif) {
			Nif().apply {
				contribuinte = editTextNif?.text.toString()
			}
		} else {
			findNif(editTextNif?.text.toString()) ?: Nif()
		}).apply {
			pais = selectedCountryAlpha2
			nome = textViewNome?.text?.toString()
			this.email = textViewEmail?.text?.toString()?.trim { it <= ' ' }
		}

		ApiController.getInstance(applicationContext)
			.saveNif(userNIF, newNif, false, object :
				ApiController.GenericListener<LoginResponse> {
				override fun onSuccess(response: LoginResponse?) {
					// Persists the returned data when present, then closes the screen.
					user.data.dadosFaturacao.add(userNIF)
					response?.data?.saveUserData(this@NifActivity)
					hideProgress()
					finish()
				}

				override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
					hideProgress()
					toast(errorMessage)
				}
			}, 0)
	}

	override fun finish() {
		// Cancels every pending request on the shared controller before leaving, so no callback
		// arrives after the screen has closed.
		ApiController.getInstance(applicationContext).cancelAllRequests()
		super.finish()
	}

	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int){
	}

	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
	}

	/**
	 * newNif changes only on a match (false) or on non-empty unmatched text (true); the label is
	 * only animated when the state flips. Clearing the field keeps newNif and the label as they were.
	 */
	override fun afterTextChanged(s: Editable) {
		val n = findNif(s.toString())
		if (n != null) {
			fillUserData(n)
			if (newNif) {
				changeButtonText(false)
			}
			newNif = false
		} else {
			clearUserData()
			if (!newNif && !TextUtils.isEmpty(s)) {
				changeButtonText(true)
			}
			if (!TextUtils.isEmpty(s)) {
				newNif = true
			}
		}
		validate()
	}
}
