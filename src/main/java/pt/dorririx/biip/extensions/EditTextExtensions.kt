package pt.dorririx.biip.extensions

import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * Define a lambda when the keyboard done (enter) key is pressed
 *
 * @param callback Lambda to execute when the key is pressed
 */
fun EditText.setOnDoneActionListener(callback: () -> Unit) {
    // This replaces any editor-action listener already set, so only the last Done or Next helper
    // on a field stays active.
    this.setOnEditorActionListener { _, actionId, _ ->
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                callback()
                // Returning true consumes the action, so the default Done handling does not run.
                true
            }
            else -> false
        }
    }
}

/**
 * Define a lambda when the keyboard next key is pressed
 *
 * @param callback Lambda to execute when the key is pressed
 */
fun EditText.setOnNextActionListener(callback: () -> Unit) {
    this.setOnEditorActionListener { _, actionId, _ ->
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                callback()
                true
            }
            else -> false
        }
    }
}
