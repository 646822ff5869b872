/*
 * Checks that QRCodeInfo.getInstance splits a scanned code on underscores into a serial, which may
 * itself contain underscores, followed by a store and a table or card number. A code with too few
 * parts or a non-numeric store gives null.
 */
package pt.dorririx.biip.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QRCodeInfoTest {

    @Test
    fun parsesSerialStoreAndTableAndRejectsOtherForms() {
        val info = QRCodeInfo.getInstance("SERIAL_12_7")!!
        assertEquals("SERIAL", info.serial)
        assertEquals(12, info.loja)
        assertEquals(7, info.mesa)
        assertEquals("AB_CD", QRCodeInfo.getInstance("AB_CD_1_2027")!!.serial)
        assertEquals(27, QRCodeInfo.getInstance("AB_CD_1_2027")!!.cartao)
        assertNull(QRCodeInfo.getInstance("x_y"))
        assertNull(QRCodeInfo.getInstance("S_x_7"))
    }
}
