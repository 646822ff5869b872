/*
 * Room database with a single entity, DBProdutoEmentaJson, handed out as one shared instance per
 * process through getInstance. Callers reach its rows through getProductDetailsDAO.
 */
package pt.dorririx.biip.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import pt.dorririx.biip.db.data.DBProdutoEmentaJson

@Database(entities = [DBProdutoEmentaJson::class], version = 1, exportSchema = false)
abstract class ProductDetailsDB : RoomDatabase() {

    abstract fun getProductDetailsDAO() : ProductDetailsDao

    companion object{
        // For Singleton instantiation
        @Volatile
        private var INSTANCE: ProductDetailsDB? = null

        fun getInstance(context: Context): ProductDetailsDB {
            // Fast path without a lock; the synchronized re-check ensures racing threads build
            // only one database, and @Volatile makes the stored instance visible to all threads.
            INSTANCE?.let { return it }
            synchronized(this) {
                var instance = INSTANCE

                if (instance == null) {
                    instance = buildDatabase(context)
                    INSTANCE = instance
                }
                return instance
            }
        }

        private fun buildDatabase(context: Context): ProductDetailsDB {
            // On a version change with no migration, Room drops and recreates the tables,
            // discarding stored rows.
            return Room.databaseBuilder(context, ProductDetailsDB::class.java, "ProductDetailsDB")
                .fallbackToDestructiveMigration().build()
        }
    }

}
