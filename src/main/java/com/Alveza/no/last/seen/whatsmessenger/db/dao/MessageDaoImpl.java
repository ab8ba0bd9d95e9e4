package com.Alveza.no.last.seen.whatsmessenger.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;

import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class MessageDaoImpl implements MessageDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ChatItem> insertionAdapter;

    private final SharedSQLiteStatement updateReadStatement;

    private final SharedSQLiteStatement deleteByTextStatement;

    private final SharedSQLiteStatement deleteByNameStatement;

    private final SharedSQLiteStatement updateReadByNameStatement;

    public MessageDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ChatItem>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id; INSERT
                // OR REPLACE overwrites any existing row with the same key instead of failing.
                return "INSERT OR REPLACE INTO `all_messages_model`(`id`,`sending_text`,`user_color`,`sending_number`,`sendind_date`,`sending_time`,`sending_name`,`isRead`,`setDelet`,`byt_icon`,`appType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ChatItem
                    value) {
                // Bound as-is; with the nullif above, a ChatItem whose id is still 0 is always
                // stored as a new row.
                statement.bindLong(1, value.messageId);
                if (value.sendingText == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.sendingText);
                }
                if (value.userColor == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.userColor);
                }
                if (value.sendingNumber == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.sendingNumber);
                }
                if (value.sendingDate == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.sendingDate);
                }
                if (value.sendingTime == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.sendingTime);
                }
                if (value.sendingName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.sendingName);
                }
                // Bound as a plain number, so any int value is stored without checking its range.
                statement.bindLong(8, value.deleteFlag);
                final int _tmp;
                // The boolean is stored as 1 or 0; the readers turn any nonzero value back into
                // true.
                _tmp = value.read ? 1 : 0;
                statement.bindLong(9, _tmp);
                if (value.icon == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindBlob(10, value.icon);
                }
                statement.bindLong(11, value.appType);
            }
        };
        // This adapter and the two unnamed statements below are built but never stored, so no
        // method of this class runs their SQL.
        new EntityDeletionOrUpdateAdapter<ChatItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `all_messages_model` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ChatItem value) {
                statement.bindLong(1, value.messageId);
            }
        };
        this.updateReadStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE all_messages_model SET isRead = ? WHERE sending_name = ?";
            }
        };
        this.deleteByTextStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from all_messages_model where sending_text like ?";
            }
        };
        this.deleteByNameStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from all_messages_model where sending_name like ?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE all_messages_model SET sendind_date = ? WHERE sending_text = ?";
            }
        };
        // Same SQL as updateReadStatement; setRead and updateReadStatus behave the same but each
        // uses its own cached statement.
        this.updateReadByNameStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE all_messages_model SET isRead = ? WHERE sending_name = ?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM all_messages_model";
            }
        };
    }

    @Override
    public void setRead(final String sendingName, final int read) {
        // Acquire, transaction, bind, execute, commit, then end and release in finally; if execute
        // throws, the commit is skipped and the update is rolled back.
        final SupportSQLiteStatement _stmt = updateReadStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.bindLong(1, read);
            // A null name binds SQL NULL, and "= NULL" is never true, so no row is updated.
            if (sendingName == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, sendingName);
            }
            _stmt.executeUpdateDelete();
            // Marks the transaction successful; without this call, database.endTransaction() would roll the
            // update back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement goes back to its holder in every case, so the next caller can reuse
            // it.
            updateReadStatement.release(_stmt);
        }
    }

    @Override
    public int getIsRead(final String sendingName) {
        // Several rows can share a name; only the first row the cursor returns is read, in no
        // defined order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select isRead from all_messages_model where sending_name = ?", 1);
        if (sendingName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sendingName);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // No matching row, or a null name, gives 0, the same value as an explicit unread
                // status.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<ChatItem>> observeByName(final String sendingName) {
        // The statement lives as long as the LiveData and is released only in finalize, because
        // compute() may rerun it many times.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from all_messages_model  WHERE sending_name = ? ", 1);
        if (sendingName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sendingName);
        }
        return new ComputableLiveData<List<ChatItem>>(database.getQueryExecutor()) {

            private InvalidationTracker.Observer observer;

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            protected List<ChatItem> compute() {
                // The table observer is registered lazily on the first compute, so a LiveData that
                // is never observed adds no observer.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("all_messages_model") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any write to all_messages_model reruns the query; it does not matter
                            // which row or name changed.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    // Columns are looked up by name, so the mapping survives reordered columns but
                    // throws if a column is renamed.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfSendingText = _cursor.getColumnIndexOrThrow("sending_text");
                    final int _cursorIndexOfUserColor = _cursor.getColumnIndexOrThrow("user_color");
                    final int _cursorIndexOfSendingNumber = _cursor.getColumnIndexOrThrow("sending_number");
                    // The column really is spelled sendind_date; it must match the schema and the
                    // INSERT above.
                    final int _cursorIndexOfSendindDate = _cursor.getColumnIndexOrThrow("sendind_date");
                    final int _cursorIndexOfSendingTime = _cursor.getColumnIndexOrThrow("sending_time");
                    final int _cursorIndexOfSendingName = _cursor.getColumnIndexOrThrow("sending_name");
                    final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                    final int _cursorIndexOfSetDelet = _cursor.getColumnIndexOrThrow("setDelet");
                    final int _cursorIndexOfBytIcon = _cursor.getColumnIndexOrThrow("byt_icon");
                    final int _cursorIndexOfApptype = _cursor.getColumnIndexOrThrow("appType");
                    // The list is sized to the row count; zero rows give an empty list, never
                    // null.
                    final List<ChatItem> _result = new ArrayList<ChatItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChatItem _item;
                        final String _tmpSending_text;
                        _tmpSending_text = _cursor.getString(_cursorIndexOfSendingText);
                        final String _tmpUser_color;
                        _tmpUser_color = _cursor.getString(_cursorIndexOfUserColor);
                        final String _tmpSending_number;
                        _tmpSending_number = _cursor.getString(_cursorIndexOfSendingNumber);
                        final String _tmpSendind_date;
                        _tmpSendind_date = _cursor.getString(_cursorIndexOfSendindDate);
                        final String _tmpSending_time;
                        _tmpSending_time = _cursor.getString(_cursorIndexOfSendingTime);
                        final String _tmpSending_name;
                        _tmpSending_name = _cursor.getString(_cursorIndexOfSendingName);
                        final int _tmpIsRead;
                        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                        final boolean _tmpSetDelet;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfSetDelet);
                        _tmpSetDelet = _tmp != 0;
                        final int _tmpApptype;
                        _tmpApptype = _cursor.getInt(_cursorIndexOfApptype);
                        // The constructor takes nine values in an order different from the column
                        // order; id and icon are set afterwards.
                        _item = new ChatItem(_tmpSending_text,_tmpSending_number,_tmpSendind_date,_tmpSending_time,_tmpSending_name,_tmpIsRead,_tmpSetDelet,_tmpApptype,_tmpUser_color);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.messageId = _tmpId;
                        final byte[] _tmpByt_icon;
                        // getBlob gives null for a NULL column, so icon can be null on items
                        // that are read back.
                        _tmpByt_icon = _cursor.getBlob(_cursorIndexOfBytIcon);
                        _item.icon = _tmpByt_icon;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public String getSendingNumber(final String sendingName) {
        // As in getIsRead, only the first matching row counts; no match gives null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select sending_number from all_messages_model where sending_name = ?", 1);
        if (sendingName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sendingName);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    @Override
    public void insert(final ChatItem chatItem) {
        // The insert runs in its own transaction, so a failure in the adapter leaves no partial
        // row.
        database.beginTransaction();
        try {
            insertionAdapter.insert(chatItem);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByText(final String sendingText) {
        final SupportSQLiteStatement _stmt = deleteByTextStatement.acquire();
        database.beginTransaction();
        try {
            if (sendingText == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, sendingText);
            }
            // The return value is the number of deleted rows; 0 means nothing matched.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // Released after the transaction ends, so the statement is not handed out while still
            // bound.
            deleteByTextStatement.release(_stmt);
        }
    }

    @Override
    public int deleteByName(final String sendingName) {
        // With LIKE, "%" or "_" in the name match more than one sender, and matching ignores ASCII
        // case.
        final SupportSQLiteStatement _stmt = deleteByNameStatement.acquire();
        database.beginTransaction();
        try {
            if (sendingName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, sendingName);
            }
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteByNameStatement.release(_stmt);
        }
    }

    @Override
    public void updateReadStatus(final String sendingName, final int read) {
        final SupportSQLiteStatement _stmt = updateReadByNameStatement.acquire();
        database.beginTransaction();
        try {
            // Parameter 1 is the new status and parameter 2 the name, matching the order of the ?
            // marks in the SQL.
            _stmt.bindLong(1, read);
            if (sendingName == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, sendingName);
            }
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateReadByNameStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<ChatItem>> observeAll() {
        // No ORDER BY, so observers get rows in the order SQLite returns them, unlike getAll.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from all_messages_model", 0);
        return new ComputableLiveData<List<ChatItem>>(database.getQueryExecutor()) {

            private InvalidationTracker.Observer observer;

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            protected List<ChatItem> compute() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("all_messages_model") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfSendingText = _cursor.getColumnIndexOrThrow("sending_text");
                    final int _cursorIndexOfUserColor = _cursor.getColumnIndexOrThrow("user_color");
                    final int _cursorIndexOfSendingNumber = _cursor.getColumnIndexOrThrow("sending_number");
                    final int _cursorIndexOfSendindDate = _cursor.getColumnIndexOrThrow("sendind_date");
                    final int _cursorIndexOfSendingTime = _cursor.getColumnIndexOrThrow("sending_time");
                    final int _cursorIndexOfSendingName = _cursor.getColumnIndexOrThrow("sending_name");
                    final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                    final int _cursorIndexOfSetDelet = _cursor.getColumnIndexOrThrow("setDelet");
                    final int _cursorIndexOfBytIcon = _cursor.getColumnIndexOrThrow("byt_icon");
                    final int _cursorIndexOfApptype = _cursor.getColumnIndexOrThrow("appType");
                    final List<ChatItem> _result = new ArrayList<ChatItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChatItem _item;
                        final String _tmpSending_text;
                        _tmpSending_text = _cursor.getString(_cursorIndexOfSendingText);
                        final String _tmpUser_color;
                        _tmpUser_color = _cursor.getString(_cursorIndexOfUserColor);
                        final String _tmpSending_number;
                        _tmpSending_number = _cursor.getString(_cursorIndexOfSendingNumber);
                        final String _tmpSendind_date;
                        _tmpSendind_date = _cursor.getString(_cursorIndexOfSendindDate);
                        final String _tmpSending_time;
                        _tmpSending_time = _cursor.getString(_cursorIndexOfSendingTime);
                        final String _tmpSending_name;
                        _tmpSending_name = _cursor.getString(_cursorIndexOfSendingName);
                        final int _tmpIsRead;
                        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                        final boolean _tmpSetDelet;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfSetDelet);
                        _tmpSetDelet = _tmp != 0;
                        final int _tmpApptype;
                        _tmpApptype = _cursor.getInt(_cursorIndexOfApptype);
                        _item = new ChatItem(_tmpSending_text,_tmpSending_number,_tmpSendind_date,_tmpSending_time,_tmpSending_name,_tmpIsRead,_tmpSetDelet,_tmpApptype,_tmpUser_color);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.messageId = _tmpId;
                        final byte[] _tmpByt_icon;
                        _tmpByt_icon = _cursor.getBlob(_cursorIndexOfBytIcon);
                        _item.icon = _tmpByt_icon;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public List<ChatItem> getAll() {
        // Runs at once on the calling thread and returns a snapshot; sending_time is compared as
        // text, so the order follows its string form.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from all_messages_model ORDER BY sending_time ASC", 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSendingText = _cursor.getColumnIndexOrThrow("sending_text");
            final int _cursorIndexOfUserColor = _cursor.getColumnIndexOrThrow("user_color");
            final int _cursorIndexOfSendingNumber = _cursor.getColumnIndexOrThrow("sending_number");
            final int _cursorIndexOfSendindDate = _cursor.getColumnIndexOrThrow("sendind_date");
            final int _cursorIndexOfSendingTime = _cursor.getColumnIndexOrThrow("sending_time");
            final int _cursorIndexOfSendingName = _cursor.getColumnIndexOrThrow("sending_name");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfSetDelet = _cursor.getColumnIndexOrThrow("setDelet");
            final int _cursorIndexOfBytIcon = _cursor.getColumnIndexOrThrow("byt_icon");
            final int _cursorIndexOfApptype = _cursor.getColumnIndexOrThrow("appType");
            final List<ChatItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChatItem _item;
                final String _tmpSending_text;
                _tmpSending_text = _cursor.getString(_cursorIndexOfSendingText);
                final String _tmpUser_color;
                _tmpUser_color = _cursor.getString(_cursorIndexOfUserColor);
                final String _tmpSending_number;
                _tmpSending_number = _cursor.getString(_cursorIndexOfSendingNumber);
                final String _tmpSendind_date;
                _tmpSendind_date = _cursor.getString(_cursorIndexOfSendindDate);
                final String _tmpSending_time;
                _tmpSending_time = _cursor.getString(_cursorIndexOfSendingTime);
                final String _tmpSending_name;
                _tmpSending_name = _cursor.getString(_cursorIndexOfSendingName);
                final int _tmpIsRead;
                _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                final boolean _tmpSetDelet;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSetDelet);
                _tmpSetDelet = _tmp != 0;
                final int _tmpApptype;
                _tmpApptype = _cursor.getInt(_cursorIndexOfApptype);
                _item = new ChatItem(_tmpSending_text,_tmpSending_number,_tmpSendind_date,_tmpSending_time,_tmpSending_name,_tmpIsRead,_tmpSetDelet,_tmpApptype,_tmpUser_color);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.messageId = _tmpId;
                final byte[] _tmpByt_icon;
                _tmpByt_icon = _cursor.getBlob(_cursorIndexOfBytIcon);
                _item.icon = _tmpByt_icon;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the LiveData queries, this statement is used only once and is released right
            // after the cursor closes.
            _statement.release();
        }
    }
}
