/*
 * Holds chat data for the UI across configuration changes by delegating every call to a
 * MessageRepository built from the application. Reads that return LiveData come straight from the
 * repository and writes are handed off to it. exists and getCount keep their latest answers in
 * fields.
 */
package com.Alveza.no.last.seen.whatsmessenger.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;

import java.util.List;

public class ChatViewModel extends androidx.lifecycle.AndroidViewModel {
    private MessageRepository repository;
    private LiveData<List<ChatItem>> allMessages;
    private LiveData<List<ChatItem>> searchResults;
    private int lastCount;
    private boolean lastExists;
    public ChatViewModel(Application application) {
        super(application);
        repository = new MessageRepository(application);
        allMessages = repository.getMessages();
    }

    public void insert(ChatItem chatItem) { repository.insert(chatItem); }
    public void delete(ChatItem chatItem) { repository.delete(chatItem); }
    public void update(ChatItem chatItem) { repository.update(chatItem); }
    public LiveData<List<ChatItem>> getAllMessages() { return allMessages; }
    /**
     * The repository keeps the single LiveData it made at construction, so this returns the same
     * instance as getAllMessages.
     */
    public LiveData<List<ChatItem>> refreshMessages() { allMessages = repository.getMessages(); return allMessages; }
    public void deleteByName(String name) { repository.deleteByName(name); }
    /**
     * Runs the lookup on the caller's thread, as getAll and getCount do, unlike the writes.
     */
    public boolean exists(String name){
        lastExists = repository.exists(name);
        return lastExists;
    }
    public List<ChatItem> getAll() {
        return repository.getAll();
    }
    public LiveData<List<ChatItem>> search(String query) {
        searchResults = repository.search(query);
        return searchResults;
    }
    public int getCount(String name){
        lastCount = repository.getCount(name);
        return lastCount;
    }
    /**
     * Passes 0 to the repository's setStatus for the named chat.
     */
    public void clearStatus(String name){
        repository.setStatus(name, 0);
    }
}
