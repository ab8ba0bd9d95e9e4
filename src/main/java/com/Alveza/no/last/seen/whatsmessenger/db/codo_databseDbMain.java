package com.Alveza.no.last.seen.whatsmessenger.db;

import android.content.Context;

import com.Alveza.no.last.seen.whatsmessenger.db.dao.MessageDao;

import b.o.e_2;
import b.o.f_2;

abstract public class codo_databseDbMain extends f_2 {

    private static volatile codo_databseDbMain instance;

    /**
     * Builds the instance on the first call under the name "all_messages_model". Later calls
     * return it and ignore the context passed in.
     */
    public static codo_databseDbMain getInstance(final Context context) {
        if (instance == null) {
            f_2.a_2 builder = e_2.a(context, codo_databseDbMain.class, "all_messages_model");
            builder.c();
            builder.a();
            instance = (codo_databseDbMain) builder.b();
        }
        return instance;
    }

    public abstract MessageDao getMessageDao();
}
