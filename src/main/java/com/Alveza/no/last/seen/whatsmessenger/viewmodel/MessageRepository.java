/*
 * Wraps the message DAO from the shared database instance. LiveData queries and direct lookups
 * call the DAO straight away. Insert, update and both deletes instead each build a fresh
 * AsyncTask, so that the DAO write runs off the calling thread. AsyncTask.execute runs these tasks
 * one at a time in submission order.
 */
package com.Alveza.no.last.seen.whatsmessenger.viewmodel;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.Alveza.no.last.seen.whatsmessenger.db.codo_databseDbMain;
import com.Alveza.no.last.seen.whatsmessenger.db.dao.MessageDao;
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;

import java.util.List;

public class MessageRepository {
    private LiveData<List<ChatItem>> allMessages;
    private LiveData<List<ChatItem>> searchResults;
    MessageDao dao;
    private int lastCount;
    private String lastFound;
    public MessageRepository(Application application) {
        dao = codo_databseDbMain.getInstance(application).getMessageDao();
        // Observed once here; getMessages hands out this same LiveData on every call.
        allMessages = dao.observeAll();
    }
    public void setStatus(String name, int status) {
        dao.setRead(name, 0);
    }
    public LiveData<List<ChatItem>> getMessages() { return allMessages; }
    public int getCount(String name){
        lastCount = dao.getIsRead(name);
        return lastCount;
    }

    public LiveData<List<ChatItem>> search(String query) {
        searchResults = dao.observeByName(query);
        return searchResults;
    }

    public void insert(ChatItem chatItem) {
        new InsertTask(dao).execute(chatItem);
    }
    public boolean exists(String name){
        lastFound = dao.getSendingNumber(name);
        // A name exists when the DAO finds a sending number for it; null means no match.
        return lastFound != null;
    }

    public List<ChatItem> getAll() {
        return dao.getAll();
    }

    public void update(ChatItem chatItem) {
        new UpdateTask(dao).execute(chatItem);
    }

    public void deleteByName(String name) {
        new DeleteByNameTask(dao, name).execute();
    }

    public void delete(ChatItem chatItem) {
        new DeleteTask(dao).execute(chatItem);
    }

    /**
     * Each task is single use, because an AsyncTask can execute only once, so every write creates
     * a new task that holds the DAO.
     */
    private static class DeleteByNameTask extends AsyncTask<Void, Void, Void> {
        private MessageDao dao;
        String name;

        DeleteByNameTask(MessageDao dao, String name) {
            this.dao = dao;
            this.name = name;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.deleteByName(name);
            return null;
        }
    }

    private static class InsertTask extends AsyncTask<ChatItem, Void, Void> {
        private MessageDao dao;

        InsertTask(MessageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(ChatItem... chatItems) {
            // Only the first item is used; insert passes exactly one.
            dao.insert(chatItems[0]);
            return null;
        }
    }

    private static class UpdateTask extends AsyncTask<ChatItem, Void, Void> {
        private MessageDao dao;

        UpdateTask(MessageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(ChatItem... chatItems) {
            // Debug log of the item's delete flag. That flag is then passed as the new value for
            // the rows matching the item's sending name.
            Log.d("Ad2mAsyncTac", "doInBackground:       "+chatItems[0].getDeleteFlag()+"           "+chatItems[0].getDeleteFlag()+"1");
            dao.updateReadStatus(chatItems[0].getSendingName(), chatItems[0].getDeleteFlag());
            return null;
        }
    }

    private static class DeleteTask extends AsyncTask<ChatItem, Void, Void> {
        private MessageDao dao;

        DeleteTask(MessageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(ChatItem... chatItems) {
            // Rows are chosen by the item's sending text, not by the item itself.
            dao.deleteByText(chatItems[0].getSendingText());
            return null;
        }
    }
}
