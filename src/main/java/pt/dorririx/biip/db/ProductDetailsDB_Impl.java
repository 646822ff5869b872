/*
 * Supplies Room with what ProductDetailsDB needs at run time. That is an open helper whose
 * delegate creates, validates and drops the produtos_json table, an invalidation tracker watching
 * that table, a clearAllTables for it, and one lazily built DAO. On a new file Room calls
 * createAllTables and then onCreate. On an existing file it compares the stored hash, runs
 * migrations when the version differs, and checks the table with onValidateSchema before onOpen.
 * No auto-migrations are declared, so a version change needs a builder migration or destructive
 * fallback through dropAllTables.
 */
package pt.dorririx.biip.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database over the single produtos_json table of DBProdutoEmentaJson, written in the form
 * Room's compiler gives. Room.databaseBuilder finds it by the name ProductDetailsDB_Impl. The
 * identity hash is the MD5 of the CREATE TABLE statement below: a change to the table must change
 * it and the version in ProductDetailsDB.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductDetailsDB_Impl extends ProductDetailsDB {
  // volatile lets the double-checked lazy creation below publish a fully built DAO to other
  // threads.
  private volatile ProductDetailsDao _productDetailsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1. The hash passed at the end of this call is what
    // RoomOpenHelper checks against the one stored in the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Five-column primary key: rows are unique per serial, loja, mesa, familia and codProduto
        // together, and only produtoEmenta lies outside it. All six columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `produtos_json` (`serial` TEXT NOT NULL, `loja` INTEGER NOT NULL, `mesa` INTEGER NOT NULL, `familia` INTEGER NOT NULL, `codProduto` INTEGER NOT NULL, `produtoEmenta` TEXT NOT NULL, PRIMARY KEY(`serial`, `loja`, `mesa`, `familia`, `codProduto`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single hash row, however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7d0c7065609ed4bf36aa7e0118f779e2')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Used when Room rebuilds the file instead of migrating. Each registered callback hears of
        // it, in registration order.
        _db.execSQL("DROP TABLE IF EXISTS `produtos_json`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // The database and the invalidation tracker are set up before user callbacks run, so
        // onOpen callbacks already see both.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      @Override
      @NonNull
      protected RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
        // Each expected column gives its name, its affinity, NOT NULL, its position in the primary
        // key (0 for none) and no default. For example, serial is key column 1 and produtoEmenta
        // is 0.
        final HashMap<String, TableInfo.Column> _columnsProdutosJson = new HashMap<String, TableInfo.Column>(6);
        _columnsProdutosJson.put("serial", new TableInfo.Column("serial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProdutosJson.put("loja", new TableInfo.Column("loja", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProdutosJson.put("mesa", new TableInfo.Column("mesa", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProdutosJson.put("familia", new TableInfo.Column("familia", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProdutosJson.put("codProduto", new TableInfo.Column("codProduto", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProdutosJson.put("produtoEmenta", new TableInfo.Column("produtoEmenta", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProdutosJson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProdutosJson = new HashSet<TableInfo.Index>(0);
        // No foreign keys or indices are expected, so a foreign key in the file makes the two
        // descriptions unequal.
        final TableInfo _infoProdutosJson = new TableInfo("produtos_json", _columnsProdutosJson, _foreignKeysProdutosJson, _indicesProdutosJson);
        final TableInfo _existingProdutosJson = TableInfo.read(_db, "produtos_json");
        if (!_infoProdutosJson.equals(_existingProdutosJson)) {
          // Room turns a false result into an error that carries this message with both
          // descriptions.
          return new RoomOpenHelper.ValidationResult(false, "produtos_json(pt.dorririx.biip.db.data.DBProdutoEmentaJson).\n"
                  + " Expected:\n" + _infoProdutosJson + "\n"
                  + " Found:\n" + _existingProdutosJson);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7d0c7065609ed4bf36aa7e0118f779e2");
    // A null configuration.name gives an in-memory database, as SupportSQLiteOpenHelper treats a
    // null name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so produtos_json is the only name whose writes notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "produtos_json");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through RoomDatabase's transaction methods lets the invalidation tracker learn of
      // the delete when the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `produtos_json`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the delete failed. A FULL checkpoint moves WAL pages into the main file, and
      // VACUUM then shrinks it. VACUUM is skipped while an outer transaction is still open,
      // because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO needs, which Room checks the builder supplies.
    _typeConvertersMap.put(ProductDetailsDao.class, ProductDetailsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public ProductDetailsDao getProductDetailsDAO() {
    // Takes a fast path without locking once the DAO exists. The second check inside the lock
    // stops two threads from each creating one, so every caller gets the same instance.
    if (_productDetailsDao != null) {
      return _productDetailsDao;
    } else {
      synchronized(this) {
        if(_productDetailsDao == null) {
          _productDetailsDao = new ProductDetailsDao_Impl(this);
        }
        return _productDetailsDao;
      }
    }
  }
}
