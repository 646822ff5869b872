/*
 * Shared constants: two base URLs for QR-code links, the euro currency code, and the cap on
 * product comment length.
 */
package pt.dorririx.biip.common;

public class Constants {

    public static final String BIIP_QRCODE_BASE_URL = "https://qrcode-links.example/";
    public static final String NEW_BIIP_QRCODE_BASE_URL = "https://short-links.example/";

    public static final String CURRENCY_CODE_EUR = "EUR";
    public static final int MAX_PRODUCT_COMMENT_CHAR_COUNT = 50;
}
