/*
 * Accepts or rejects a 9-digit string by fixed values, its first digit and a mod-11 check digit.
 */
package pt.dorririx.biip.common

fun String?.isValidPTNIF(): Boolean {
    val number = this ?: return false
    if (number == "999999990") return true
    if (number.length != 9) return false
    if (number == "123456789") return false
    if (!"[0-9]+".toRegex().matches(number)) return false
    if (!"12356789".contains("" + number[0])) return false
    if (!"[0-9]+".toRegex().matches(number)) return false
    val numbers: MutableList<Int> = ArrayList()
    for (i in 0..8) {
        numbers.add(("" + number[i]).toInt())
    }
    var totalOfProducts = 0f
    var multiplier = 9
    // Digits one to eight are weighted 9 down to 2. A remainder of 0 or 1 gives check digit 0,
    // otherwise the check is 11 minus the remainder. For "100000002" the sum is 9, so the check
    // digit is 2.
    for (i in 0..7) {
        totalOfProducts += numbers[i] * multiplier
        multiplier--
    }
    var remainder = (totalOfProducts % 11).toInt()
    remainder = if (remainder < 2) 0 else 11 - remainder
    return numbers[8] == remainder
}
