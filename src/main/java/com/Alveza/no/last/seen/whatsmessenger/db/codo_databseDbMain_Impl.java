package com.Alveza.no.last.seen.whatsmessenger.db;

import com.Alveza.no.last.seen.whatsmessenger.db.dao.MessageDao;
import com.Alveza.no.last.seen.whatsmessenger.db.dao.MessageDaoImpl;

import b.o.f_2;
import b.o.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class codo_databseDbMain_Impl extends codo_databseDbMain {

    private volatile MessageDao messageDao;

    @Override
    public MessageDao getMessageDao() {
        // Double-checked creation. The volatile field lets the fast path skip the lock, and the
        // second null check inside the lock stops two threads from each creating a MessageDaoImpl.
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
    protected b.o.d_2 c() {
        return new b.o.d_2(this, "all_messages_model");
    }

    @Override
    protected b.p.a.c_2 a(b.o.a_2 configuration) {
        final h_2 _openCallback = new h_2(configuration, new h_2.a_2(3) {
            @Override
            public void a(b.p.a.b_2 _db) {
                // Table, column and index names here must match the map built in e() exactly, or
                // its comparison throws IllegalStateException. Keep names like sendind_date and
                // setDelet as written.
                _db.b("CREATE TABLE IF NOT EXISTS `all_messages_model` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sending_text` TEXT, `user_color` TEXT, `sending_number` TEXT, `sendind_date` TEXT, `sending_time` TEXT, `sending_name` TEXT, `isRead` INTEGER NOT NULL, `setDelet` INTEGER NOT NULL, `byt_icon` BLOB, `appType` INTEGER NOT NULL)");
                // The index covers every column except appType, in this order; e() checks the same
                // list and order.
                _db.b("CREATE  INDEX `index_all_messages_model_id_sending_text_sending_number_sendind_date_sending_time_sending_name_isRead_setDelet_byt_icon_user_color` ON `all_messages_model` (`id`, `sending_text`, `sending_number`, `sendind_date`, `sending_time`, `sending_name`, `isRead`, `setDelet`, `byt_icon`, `user_color`)");
                _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The same hash literal is passed as the first hash argument to h_2 below.
                _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9f280ea6c25e91012f8d78f9daff8a22\")");
            }

            @Override
            public void b(b.p.a.b_2 _db) {
                // Drops only the messages table; room_master_table, created above, stays in place.
                _db.b("DROP TABLE IF EXISTS `all_messages_model`");
            }

            @Override
            protected void c(b.p.a.b_2 _db) {
                if (codo_databseDbMain_Impl.this.g != null) {
                    for (int _i = 0, _size = codo_databseDbMain_Impl.this.g.size(); _i < _size; _i++) {
                        ((f_2.b_2) codo_databseDbMain_Impl.this.g.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(b.p.a.b_2 _db) {
                codo_databseDbMain_Impl.this.a = _db;
                codo_databseDbMain_Impl.this.a(_db);
                if (codo_databseDbMain_Impl.this.g != null) {
                    for (int _i = 0, _size = codo_databseDbMain_Impl.this.g.size(); _i < _size; _i++) {
                        ((f_2.b_2) codo_databseDbMain_Impl.this.g.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void e(b.p.a.b_2 _db) {
                // Expected shape of all_messages_model, 11 columns. The boolean is true exactly
                // for the NOT NULL columns (id, isRead, setDelet, appType), and the int is 1 only
                // for the primary key id.
                final HashMap<String, b.o.l.a_2.a_3> _columnsAll_messages_model = new HashMap<String, b.o.l.a_2.a_3>(11);
                _columnsAll_messages_model.put("id", new b.o.l.a_2.a_3("id", "INTEGER", true, 1));
                _columnsAll_messages_model.put("sending_text", new b.o.l.a_2.a_3("sending_text", "TEXT", false, 0));
                _columnsAll_messages_model.put("user_color", new b.o.l.a_2.a_3("user_color", "TEXT", false, 0));
                _columnsAll_messages_model.put("sending_number", new b.o.l.a_2.a_3("sending_number", "TEXT", false, 0));
                _columnsAll_messages_model.put("sendind_date", new b.o.l.a_2.a_3("sendind_date", "TEXT", false, 0));
                _columnsAll_messages_model.put("sending_time", new b.o.l.a_2.a_3("sending_time", "TEXT", false, 0));
                _columnsAll_messages_model.put("sending_name", new b.o.l.a_2.a_3("sending_name", "TEXT", false, 0));
                _columnsAll_messages_model.put("isRead", new b.o.l.a_2.a_3("isRead", "INTEGER", true, 0));
                _columnsAll_messages_model.put("setDelet", new b.o.l.a_2.a_3("setDelet", "INTEGER", true, 0));
                _columnsAll_messages_model.put("byt_icon", new b.o.l.a_2.a_3("byt_icon", "BLOB", false, 0));
                _columnsAll_messages_model.put("appType", new b.o.l.a_2.a_3("appType", "INTEGER", true, 0));
                // No foreign keys are expected, so this set stays empty.
                final HashSet<b.o.l.a_2.b_2> _foreignKeysAll_messages_model = new HashSet<b.o.l.a_2.b_2>(0);
                final HashSet<b.o.l.a_2.d_2> _indicesAll_messages_model = new HashSet<b.o.l.a_2.d_2>(1);
                _indicesAll_messages_model.add(new b.o.l.a_2.d_2("index_all_messages_model_id_sending_text_sending_number_sendind_date_sending_time_sending_name_isRead_setDelet_byt_icon_user_color", false, Arrays.asList("id", "sending_text", "sending_number", "sendind_date", "sending_time", "sending_name", "isRead", "setDelet", "byt_icon", "user_color")));
                final b.o.l.a_2 _infoAll_messages_model = new b.o.l.a_2("all_messages_model", _columnsAll_messages_model, _foreignKeysAll_messages_model, _indicesAll_messages_model);
                final b.o.l.a_2 _existingAll_messages_model = b.o.l.a_2.a(_db, "all_messages_model");
                // Any difference in columns, foreign keys or index from the table on disk stops
                // the open, and the message prints both shapes.
                if (!_infoAll_messages_model.equals(_existingAll_messages_model)) {
                    throw new IllegalStateException("Migration didn't properly handle all_messages_model(com.Alveza.no.last.seen.whatsmessenger.model.codo_AllMessagesModels).\n"
                            + " Expected:\n" + _infoAll_messages_model + "\n"
                            + " Found:\n" + _existingAll_messages_model);
                }
            }
        }, "9f280ea6c25e91012f8d78f9daff8a22", "9e4758f2a8941dd9bb04b8e61a4773b2");
        final b.p.a.c_2.b_2.a_2 builder = b.p.a.c_2.b_2.a(configuration.b);
        builder.a(configuration.c);
        builder.a(_openCallback);
        final b.p.a.c_2.b_2 _sqliteConfig = builder.a();
        final b.p.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }
}
