/*
 * Lists the payment methods and gives each a fixed integer code; being Serializable lets a value
 * travel as an Intent extra.
 */
package pt.dorririx.biip.pagamento

import java.io.Serializable

enum class PaymentType : Serializable {
    None,
    Visa,
    MBWay,
    PayPal,
    Paybyrd,
    Freebee,
    GoogleUnlimint,
    AppleUnlimint,
    Dinheiro,
    KevinBank,
    KevinCards,
    CardsUnlimint;

    /**
     * Codes are spelled out per constant rather than taken from ordinal, so reordering the
     * constants leaves each code unchanged.
     */
    val intCode: Int
        get() = when (this) {
            None -> 0
            Visa -> 1
            MBWay -> 2
            PayPal -> 3
            Paybyrd -> 4
            Freebee -> 5
            GoogleUnlimint -> 6
            AppleUnlimint -> 7
            Dinheiro -> 8
            KevinBank -> 9
            KevinCards -> 10
            CardsUnlimint -> 11
        }
}
