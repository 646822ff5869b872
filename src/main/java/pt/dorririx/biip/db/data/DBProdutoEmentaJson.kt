package pt.dorririx.biip.db.data

/**
 * Equality and hashing compare all six fields, including produtoEmenta.
 */
data class DBProdutoEmentaJson(
    val serial: String,
    val loja: Int,
    val mesa: Int,
    val familia: Int,
    val codProduto: Int,
    val produtoEmenta: String
)
