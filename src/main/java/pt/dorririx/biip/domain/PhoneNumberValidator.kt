package pt.dorririx.biip.domain

/**
 * Phone number validation class
 */
object PhoneNumberValidator {

    private const val PHONE_NUMBER_LENGTH_PT = 9

    /**
     * Validates a phone number
     *
     * @param number phone number
     */
    fun isValid(number: String?): Boolean {
        // Valid when the string holds at least one digit anywhere, so "abc1" passes.
        return isNumber(number)
    }

    /**
     * Validates a portuguese phone number
     *
     * @param number phone number
     */
    fun isValidPTNumber(number: String?): Boolean {
        // Nine digits and nothing else: callers send the text as checked, so "912 345 678" (11
        // characters) fails, and so does a nine-character string with letters in it.
        return (number != null)
                && isNumber(number)
                && number.length == PHONE_NUMBER_LENGTH_PT
                && numbers(number) == number
    }

    /**
     * Sanitizes the phone number of any non digit character
     *
     * @param number phone number
     */
    fun sanitize(number: String?): String {
        // Never returns null; null input gives "".
        return numbers(number) ?: ""
    }

    // PRIVATE

    private fun isNumber(number: String?): Boolean {
        return !numbers(number).isNullOrEmpty()
    }

    private fun numbers(number: String?): String? {
        if (number == null) {
            return null
        }
        val sb = StringBuilder()
        for (i in number.indices) {
            val char = number[i]
            val digit = char.toString().toIntOrNull()
            if (digit != null && digit in 0..9) {
                sb.append(char)
            }
        }
        return sb.toString()
    }
}
