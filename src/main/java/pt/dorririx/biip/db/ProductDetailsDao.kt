/*
 * Room DAO for the produtos_json table, where a product is identified by serial, loja, mesa,
 * familia and codProduto together. Every method is a suspend function, so it must be called from a
 * coroutine.
 */
package pt.dorririx.biip.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import pt.dorririx.biip.db.data.DBProdutoEmentaJson

@Dao
interface ProductDetailsDao {

    /**
     * A row that conflicts on a key replaces the existing one; the returned Long is the new row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert (prod : DBProdutoEmentaJson) : Long

    @Delete
    suspend fun delete (prod : DBProdutoEmentaJson)

    @Query("DELETE FROM produtos_json")
    suspend fun deleteAll()

    /**
     * Returns true when at least one row matches all five values.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM produtos_json WHERE serial == :serial AND loja == :loja AND mesa == :mesa AND familia == :familia AND codProduto == :codProduto)")
    suspend fun hasProduct(serial : String, loja: Int, mesa: Int, familia: Int, codProduto: Int) : Boolean

    /**
     * Returns the first matching row, or null when none matches.
     */
    @Query("SELECT * FROM produtos_json WHERE serial == :serial AND loja == :loja AND mesa == :mesa AND familia == :familia AND codProduto == :codProduto LIMIT 1")
    suspend fun getProduct(serial : String, loja: Int, mesa: Int, familia: Int, codProduto: Int) : DBProdutoEmentaJson?

}
