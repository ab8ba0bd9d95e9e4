package com.Alveza.no.last.seen.whatsmessenger.utils;

import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;

import java.util.ArrayList;

/**
 * Receives the result of sorting the stored messages: the list when it is ready, or an error when
 * the loading was cancelled.
 */
public interface MessagesCallback {
    /**
     * Receives the stored messages once they are sorted and ready.
     */
    void onMessagesLoaded(ArrayList<ChatItem> list);

    void onLoadError(String error);
}
