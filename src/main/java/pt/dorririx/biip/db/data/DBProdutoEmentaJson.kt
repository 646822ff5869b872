/*
 * Room entity storing one produtoEmenta string per row of table produtos_json.
 */
package pt.dorririx.biip.db.data

import androidx.room.Entity

/**
 * Rows are unique by these five columns together, so produtoEmenta is the only non-key field.
 */
@Entity(tableName = "produtos_json", primaryKeys = ["serial", "loja", "mesa", "familia", "codProduto"])
data class DBProdutoEmentaJson(
    val serial: String,
    val loja: Int,
    val mesa: Int,
    val familia: Int,
    val codProduto: Int,
    val produtoEmenta: String
)
