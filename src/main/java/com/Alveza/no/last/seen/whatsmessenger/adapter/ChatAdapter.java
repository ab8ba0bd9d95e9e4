/*
 * Turns a list of ChatItem rows into conversation rows of a RecyclerView. Each bind copies the
 * item's sender, text and date into text views, shows or hides the unread badge, and draws the
 * avatar either from stored image bytes or as an oval in the item's colour. Both listeners must be
 * set before rows can be tapped, because each row's handlers call them directly.
 */
package com.Alveza.no.last.seen.whatsmessenger.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;

import java.util.ArrayList;

/**
 * One row per conversation: sender, message text, date, unread count and avatar. Taps and long
 * presses go to the listeners with the row's item.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so getItemCount, binding and the tap handlers all read the
     * caller's list. A change the caller makes shows only after a notify call on this adapter.
     */
    private ArrayList<ChatItem> chats;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public ChatAdapter(Context context, ArrayList<ChatItem> chats) {
        this.context = context;
        this.chats = chats;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.codo_chat_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        ChatItem chat = chats.get(position);
        holder.name.setText(chat.getSendingName());
        holder.message.setText(chat.getSendingText());
        holder.time.setText(chat.getSendingDate());
        // deleteFlag holds the number of unread messages of this sender.
        if (chat.getDeleteFlag() > 0) {
            holder.unread.setText(String.valueOf(chat.getDeleteFlag()));
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            // Holders are recycled, so every count of 0 or less hides the badge explicitly; a row
            // reused from a sender with 3 unread would otherwise keep showing 3.
            holder.unread.setVisibility(View.GONE);
        }
        if (chat.getIcon() != null) {
            // Clearing the background drops an oval left by a recycled row, so it does not show
            // behind the bitmap.
            holder.avatar.setBackground(null);
            holder.avatar.setImageBitmap(BitmapFactory.decodeByteArray(chat.getIcon(), 0, chat.getIcon().length));
        } else {
            // Without icon bytes the avatar is a plain circle in the sender's colour (hex without '#').
            holder.avatar.setImageDrawable(null);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            try {
                // A stored colour of 1E88E5 parses as #1E88E5. A string parseColor rejects is
                // logged below, and the oval is still set, just without that colour.
                drawable.setColor(Color.parseColor("#" + chat.getUserColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.avatar.setBackground(drawable);
        }
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, ChatItem item);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position, ChatItem item);
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView message;
        TextView time;
        TextView unread;
        ImageView avatar;

        ChatViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_all);
            message = itemView.findViewById(R.id.text_all);
            time = itemView.findViewById(R.id.time_all);
            unread = itemView.findViewById(R.id.tvNotReaded);
            avatar = itemView.findViewById(R.id.contact_icon_all);
            // getAdapterPosition is read when the tap happens, not at bind time, so the item
            // passed matches the row's current place in chats even after rows above it were
            // inserted or removed.
            itemView.setOnClickListener(v -> itemClickListener.onItemClick(itemView, getAdapterPosition(), chats.get(getAdapterPosition())));
            itemView.setOnLongClickListener(v -> {
                itemLongClickListener.onItemLongClick(itemView, getAdapterPosition(), chats.get(getAdapterPosition()));
                // Returning true consumes the long press, so no ordinary click is delivered for
                // the same gesture.
                return true;
            });
        }
    }
}
