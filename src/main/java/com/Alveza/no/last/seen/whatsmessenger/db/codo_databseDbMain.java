/*
 * Room database for message rows, opened once per process through a synchronized lazy getter,
 * which also gives access to the message DAO.
 */
package com.Alveza.no.last.seen.whatsmessenger.db;

import android.content.Context;

import com.Alveza.no.last.seen.whatsmessenger.db.dao.MessageDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

abstract public class codo_databseDbMain extends RoomDatabase {

    private static volatile codo_databseDbMain instance;

    public static synchronized codo_databseDbMain getInstance(final Context context) {
        if (instance == null) {
            RoomDatabase.Builder<codo_databseDbMain> builder = Room.databaseBuilder(context, codo_databseDbMain.class, "all_messages_model");
            // A schema version change with no migration wipes and recreates the tables, losing
            // saved messages; queries may also run on the main thread.
            builder.fallbackToDestructiveMigration();
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }

    public abstract MessageDao getMessageDao();
}
