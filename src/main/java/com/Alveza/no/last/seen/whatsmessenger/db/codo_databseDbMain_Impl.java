/*
 * Implements the abstract Room database for one table, all_messages_model, which holds message
 * rows. createOpenHelper wires a RoomOpenHelper delegate that creates the table and its index at
 * schema version 3 and records an identity hash. On migration, the delegate compares the live
 * schema against an expected description and throws on any difference. onOpen hands the opened
 * database to the base class and the invalidation tracker before registered callbacks run, the DAO
 * is built on first request and reused, and clearAllTables empties the table inside a transaction.
 */
package com.Alveza.no.last.seen.whatsmessenger.db;

import com.Alveza.no.last.seen.whatsmessenger.db.dao.MessageDao;
import com.Alveza.no.last.seen.whatsmessenger.db.dao.MessageDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class codo_databseDbMain_Impl extends codo_databseDbMain {

    /**
     * Volatile so that a DAO built under the lock is fully visible to threads reading it on the
     * unlocked fast path.
     */
    private volatile MessageDao messageDao;

    @Override
    public MessageDao getMessageDao() {
        // The fast path skips locking once the DAO exists; the second null check inside the lock
        // stops two threads that both passed the first check from each building one.
        if (messageDao != null) {
            return messageDao;
        } else {
            synchronized (this) {
                if (messageDao == null) {
                    messageDao = new MessageDaoImpl(this);
                }
                return messageDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches all_messages_model, so observers learn when its rows change.
        return new InvalidationTracker(this, "all_messages_model");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(3) sets schema version 3; the two strings after the delegate are the identity
        // hash and a second legacy hash that Room also accepts when checking the hash stored in
        // the file.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Table, column and index names here must match the map built in validateMigration() exactly, or
                // its comparison throws IllegalStateException. Keep names like sendind_date and
                // setDelet as written.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `all_messages_model` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sending_text` TEXT, `user_color` TEXT, `sending_number` TEXT, `sendind_date` TEXT, `sending_time` TEXT, `sending_name` TEXT, `isRead` INTEGER NOT NULL, `setDelet` INTEGER NOT NULL, `byt_icon` BLOB, `appType` INTEGER NOT NULL)");
                // The index covers every column except appType, in this order; validateMigration() checks the same
                // list and order.
                _db.execSQL("CREATE  INDEX `index_all_messages_model_id_sending_text_sending_number_sendind_date_sending_time_sending_name_isRead_setDelet_byt_icon_user_color` ON `all_messages_model` (`id`, `sending_text`, `sending_number`, `sendind_date`, `sending_time`, `sending_name`, `isRead`, `setDelet`, `byt_icon`, `user_color`)");
                // room_master_table keeps the identity hash in one fixed row, so a later open can
                // detect a schema that changed without a version bump.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The same hash literal is passed as the first hash argument to RoomOpenHelper below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9f280ea6c25e91012f8d78f9daff8a22\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the message table is dropped; after a destructive fallback Room calls
                // createAllTables again to rebuild it.
                _db.execSQL("DROP TABLE IF EXISTS `all_messages_model`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs once, after the tables are created in a new file, and forwards to each
                // callback registered on the builder; it does nothing when mCallbacks is null.
                if (codo_databseDbMain_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = codo_databseDbMain_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        codo_databseDbMain_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the connection first, so the base class and the invalidation tracker set
                // up on the next line work on this open database.
                codo_databseDbMain_Impl.this.mDatabase = _db;
                codo_databseDbMain_Impl.this.internalInitInvalidationTracker(_db);
                if (codo_databseDbMain_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = codo_databseDbMain_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        codo_databseDbMain_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Expected schema, built to match createAllTables; each TableInfo.Column takes a
                // name, type, not-null flag and primary-key position.
                final HashMap<String, TableInfo.Column> _columnsAll_messages_model = new HashMap<String, TableInfo.Column>(11);
                // id is the only primary-key column, at position 1, and is not null, as INTEGER
                // PRIMARY KEY AUTOINCREMENT NOT NULL declares; every other column passes 0.
                _columnsAll_messages_model.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsAll_messages_model.put("sending_text", new TableInfo.Column("sending_text", "TEXT", false, 0));
                _columnsAll_messages_model.put("user_color", new TableInfo.Column("user_color", "TEXT", false, 0));
                _columnsAll_messages_model.put("sending_number", new TableInfo.Column("sending_number", "TEXT", false, 0));
                _columnsAll_messages_model.put("sendind_date", new TableInfo.Column("sendind_date", "TEXT", false, 0));
                _columnsAll_messages_model.put("sending_time", new TableInfo.Column("sending_time", "TEXT", false, 0));
                _columnsAll_messages_model.put("sending_name", new TableInfo.Column("sending_name", "TEXT", false, 0));
                // isRead, setDelet and appType are marked not null because they are declared
                // INTEGER NOT NULL; the nullable columns pass false.
                _columnsAll_messages_model.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
                _columnsAll_messages_model.put("setDelet", new TableInfo.Column("setDelet", "INTEGER", true, 0));
                _columnsAll_messages_model.put("byt_icon", new TableInfo.Column("byt_icon", "BLOB", false, 0));
                _columnsAll_messages_model.put("appType", new TableInfo.Column("appType", "INTEGER", true, 0));
                // Empty because the table declares no foreign keys, and the comparison requires
                // the live table to have none either.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAll_messages_model = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAll_messages_model = new HashSet<TableInfo.Index>(1);
                // false marks the index as non-unique, matching CREATE INDEX without UNIQUE.
                _indicesAll_messages_model.add(new TableInfo.Index("index_all_messages_model_id_sending_text_sending_number_sendind_date_sending_time_sending_name_isRead_setDelet_byt_icon_user_color", false, Arrays.asList("id", "sending_text", "sending_number", "sendind_date", "sending_time", "sending_name", "isRead", "setDelet", "byt_icon", "user_color")));
                final TableInfo _infoAll_messages_model = new TableInfo("all_messages_model", _columnsAll_messages_model, _foreignKeysAll_messages_model, _indicesAll_messages_model);
                // Reads the table's actual columns, foreign keys and indices from the open
                // database.
                final TableInfo _existingAll_messages_model = TableInfo.read(_db, "all_messages_model");
                // Any difference, such as a column that is nullable on disk but not null here,
                // throws, and the message shows both descriptions.
                if (!_infoAll_messages_model.equals(_existingAll_messages_model)) {
                    throw new IllegalStateException("Migration didn't properly handle all_messages_model(com.Alveza.no.last.seen.whatsmessenger.model.codo_AllMessagesModels).\n"
                            + " Expected:\n" + _infoAll_messages_model + "\n"
                            + " Found:\n" + _existingAll_messages_model);
                }
            }
        }, "9f280ea6c25e91012f8d78f9daff8a22", "9e4758f2a8941dd9bb04b8e61a4773b2");
        // Builds the SQLite helper config from the Room configuration's context and file name,
        // with the callback that drives the delegate above.
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = builder.build();
        // The factory comes from the Room configuration, so the builder decides which SQLite
        // implementation opens the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Gets the writable database before the transaction starts; DELETE empties the rows but
        // keeps the table, its index and room_master_table.
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            _db.execSQL("DELETE FROM `all_messages_model`");
            // Marked successful only after the delete; if the delete throws, endTransaction in the
            // finally block rolls back and the rows remain.
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
