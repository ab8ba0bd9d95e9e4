package com.Alveza.no.last.seen.whatsmessenger.chats;

import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders ChatItems by sending date, latest first. Example: "2023 04 06, 09:00:00" sorts before
 * "2023 04 05, 23:59:59".
 */
final class DateComparator<T> implements Comparator<ChatItem> {
    private final SimpleDateFormat format;

    @Override
    public final int compare(ChatItem obj1, ChatItem obj2) {
        Date date2 = null;
        Date date1 = null;
        try {
            date1 = this.format.parse(obj1.getSendingDate());
            date2 = this.format.parse(obj2.getSendingDate());
        } catch (ParseException e2) {
            e2.printStackTrace();
            return latestTextFirst(obj1, obj2);
        }
        // The arguments are reversed on purpose, which gives descending order.
        return date2.compareTo(date1);
    }

    /**
     * For a date text that does not parse: the texts are compared, latest first, which orders the
     * pattern's own texts by date as well.
     */
    static int latestTextFirst(ChatItem obj1, ChatItem obj2) {
        return String.valueOf(obj2.getSendingDate()).compareTo(String.valueOf(obj1.getSendingDate()));
    }

    DateComparator(final SimpleDateFormat format) {

        this.format = format;
    }
}
