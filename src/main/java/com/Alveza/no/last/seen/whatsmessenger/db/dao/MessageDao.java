package com.Alveza.no.last.seen.whatsmessenger.db.dao;

import androidx.lifecycle.LiveData;

import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;

import java.util.List;

/**
 * Every name-based method here matches the sending_name column; the two delete methods use LIKE,
 * so their argument may carry SQL wildcards.
 */
public interface MessageDao {
    LiveData <List<ChatItem>> observeAll();

    List<ChatItem> getAll();

    LiveData <List<ChatItem>> observeByName(String sendingName);

    void insert(ChatItem chatItem);

    int deleteByText(String sendingText);

    int deleteByName(String sendingName);

    void updateReadStatus(String sendingName, int read);

    void setRead(String sendingName, int read);

    public int getIsRead(String sendingName);

    String getSendingNumber(String sendingName);
}
