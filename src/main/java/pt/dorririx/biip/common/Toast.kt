package pt.dorririx.biip.common

import android.content.Context

/**
 * Two-argument forms of the toast extensions in Extensions.kt, kept in their own file because
 * their JVM signatures are the same as those extensions'.
 */
fun toast(context: Context?, string: String?) = context.toast(string)

fun toast(context: Context?, stringRes: Int?) = context.toast(stringRes)
