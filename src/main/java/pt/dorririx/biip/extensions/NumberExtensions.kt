package pt.dorririx.biip.extensions

import java.math.BigDecimal

/**
 * Converts a color integer to a hexadecimal color string (#RRGGBB)
 */
fun Int.toHexColor(): String {
    // Masking drops the alpha byte: 0xFF112233 becomes "#112233".
    return String.format("#%06X", 0xFFFFFF and this)
}

/**
 * Check if the Double number is an integer
 */
fun Double.isInteger(): Boolean {
    return this == 0.0
            || BigDecimal(this.toString()).stripTrailingZeros().scale() <= 0
}
