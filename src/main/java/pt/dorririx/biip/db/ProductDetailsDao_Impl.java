/*
 * Implements ProductDetailsDao over the produtos_json table, which stores a JSON text per product
 * under the key serial, loja, mesa, familia and codProduto. The constructor prepares an
 * insert-or-replace adapter, a delete-by-key adapter and a shared delete-all statement, all bound
 * to one RoomDatabase. Each method hands its work to CoroutinesRoom.execute and completes through
 * the Kotlin Continuation it receives. Writes run inside a transaction that commits only after
 * setTransactionSuccessful, so an exception rolls the change back. The two reads bind the same
 * five key values in the same order and take at most one row, under a cancellation signal.
 */
package pt.dorririx.biip.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import pt.dorririx.biip.db.data.DBProdutoEmentaJson;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductDetailsDao_Impl implements ProductDetailsDao {

  // Database that every statement and transaction in this class runs against; it is set once in
  // the constructor.
  private final RoomDatabase __db;

  // Writes a whole row. Because the SQL is INSERT OR REPLACE, a row that conflicts with an
  // existing key replaces the old one instead of failing.
  private final EntityInsertionAdapter<DBProdutoEmentaJson> __insertionAdapterOfDBProdutoEmentaJson;

  // Deletes by the five key columns only. produtoEmenta is not bound, so the row goes whatever
  // JSON it holds.
  private final EntityDeletionOrUpdateAdapter<DBProdutoEmentaJson> __deletionAdapterOfDBProdutoEmentaJson;

  // Reusable statement that empties the whole table. deleteAll acquires it and releases it so the
  // same compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProductDetailsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBProdutoEmentaJson = new EntityInsertionAdapter<DBProdutoEmentaJson>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `produtos_json` (`serial`,`loja`,`mesa`,`familia`,`codProduto`,`produtoEmenta`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final DBProdutoEmentaJson value) {
        // Bind indexes follow the column list: 1 is serial, 2 to 5 are the integer keys and 6 is
        // the JSON text. Both strings go through bindString, so serial and produtoEmenta must be
        // non-null.
        stmt.bindString(1, value.getSerial());
        stmt.bindLong(2, value.getLoja());
        stmt.bindLong(3, value.getMesa());
        stmt.bindLong(4, value.getFamilia());
        stmt.bindLong(5, value.getCodProduto());
        stmt.bindString(6, value.getProdutoEmenta());
      }
    };
    this.__deletionAdapterOfDBProdutoEmentaJson = new EntityDeletionOrUpdateAdapter<DBProdutoEmentaJson>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `produtos_json` WHERE `serial` = ? AND `loja` = ? AND `mesa` = ? AND `familia` = ? AND `codProduto` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final DBProdutoEmentaJson value) {
        // Only the five key values are bound, in the order of the WHERE clause.
        stmt.bindString(1, value.getSerial());
        stmt.bindLong(2, value.getLoja());
        stmt.bindLong(3, value.getMesa());
        stmt.bindLong(4, value.getFamilia());
        stmt.bindLong(5, value.getCodProduto());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM produtos_json";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final DBProdutoEmentaJson prod, final Continuation<? super Long> param) {
    // The true flag marks this as transactional work for Room's transaction executor. The
    // Callable's result resumes param.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid SQLite gives the written row.
          final Long _result = __insertionAdapterOfDBProdutoEmentaJson.insertAndReturnId(prod);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  @Override
  public Object delete(final DBProdutoEmentaJson prod, final Continuation<? super Unit> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the DELETE for this key. A key with no matching row is not an error; it just
          // deletes nothing.
          __deletionAdapterOfDBProdutoEmentaJson.handle(prod);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is taken before the transaction and returned in the outer finally, so it
        // goes back even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, param);
  }

  @Override
  public Object getProduct(final String serial, final int loja, final int mesa, final int familia,
      final int codProduto, final Continuation<? super DBProdutoEmentaJson> param) {
    // LIMIT 1 keeps at most one row, and the row comes back whole, including the stored JSON.
    final String _sql = "SELECT * FROM produtos_json WHERE serial == ? AND loja == ? AND mesa == ? AND familia == ? AND codProduto == ? LIMIT 1";
    // 5 is the number of ? placeholders. The binds below follow the WHERE order, from serial to
    // codProduto.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindString(_argIndex, serial);
    _argIndex = 2;
    _statement.bindLong(_argIndex, loja);
    _argIndex = 3;
    _statement.bindLong(_argIndex, mesa);
    _argIndex = 4;
    _statement.bindLong(_argIndex, familia);
    _argIndex = 5;
    _statement.bindLong(_argIndex, codProduto);
    // Cancelling the calling coroutine fires this signal, which aborts the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag makes this a plain read, outside any transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DBProdutoEmentaJson>() {
      @Override
      @Nullable
      public DBProdutoEmentaJson call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the mapping does not depend on the order of SELECT
          // *. A missing column throws.
          final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfLoja = CursorUtil.getColumnIndexOrThrow(_cursor, "loja");
          final int _cursorIndexOfMesa = CursorUtil.getColumnIndexOrThrow(_cursor, "mesa");
          final int _cursorIndexOfFamilia = CursorUtil.getColumnIndexOrThrow(_cursor, "familia");
          final int _cursorIndexOfCodProduto = CursorUtil.getColumnIndexOrThrow(_cursor, "codProduto");
          final int _cursorIndexOfProdutoEmenta = CursorUtil.getColumnIndexOrThrow(_cursor, "produtoEmenta");
          final DBProdutoEmentaJson _result;
          // When no row matches, the result is null rather than an exception, so callers must
          // handle a null product.
          if(_cursor.moveToFirst()) {
            final String _tmpSerial;
            _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            final int _tmpLoja;
            _tmpLoja = _cursor.getInt(_cursorIndexOfLoja);
            final int _tmpMesa;
            _tmpMesa = _cursor.getInt(_cursorIndexOfMesa);
            final int _tmpFamilia;
            _tmpFamilia = _cursor.getInt(_cursorIndexOfFamilia);
            final int _tmpCodProduto;
            _tmpCodProduto = _cursor.getInt(_cursorIndexOfCodProduto);
            final String _tmpProdutoEmenta;
            _tmpProdutoEmenta = _cursor.getString(_cursorIndexOfProdutoEmenta);
            _result = new DBProdutoEmentaJson(_tmpSerial,_tmpLoja,_tmpMesa,_tmpFamilia,_tmpCodProduto,_tmpProdutoEmenta);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and the pooled query are both released, whether mapping succeeded or threw.
          _cursor.close();
          _statement.release();
        }
      }
    }, param);
  }

  @Override
  public Object hasProduct(final String serial, final int loja, final int mesa, final int familia,
      final int codProduto, final Continuation<? super Boolean> param) {
    // EXISTS yields exactly one row holding 1 or 0, so the else branch below is only a fallback.
    final String _sql = "SELECT EXISTS (SELECT 1 FROM produtos_json WHERE serial == ? AND loja == ? AND mesa == ? AND familia == ? AND codProduto == ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindString(_argIndex, serial);
    _argIndex = 2;
    _statement.bindLong(_argIndex, loja);
    _argIndex = 3;
    _statement.bindLong(_argIndex, mesa);
    _argIndex = 4;
    _statement.bindLong(_argIndex, familia);
    _argIndex = 5;
    _statement.bindLong(_argIndex, codProduto);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      @NonNull
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final int _tmp;
            // Column 0 holds the EXISTS value: 1 becomes true and 0 becomes false.
            _tmp = _cursor.getInt(0);
            _result = _tmp != 0;
          } else {
            _result = false;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, param);
  }

  // Lists the type converters this DAO needs. There are none, since every bound and read column is
  // a plain string or integer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
