package pt.dorririx.biip.extensions

import com.google.android.material.textfield.TextInputLayout

/**
 * Returns the EditText input text or an empty string
 */
fun TextInputLayout.getInputText(): String {
    // Gives "" when no EditText is attached.
    return this.editText?.text?.toString() ?: ""
}
