/*
 * Shows the messages of one conversation as rows of text and time, and marks each row whose item
 * is also in a second list the caller shares with it. The caller changes the selection by editing
 * selectedItems, a public field holding its own list, then calls refresh. The mark is worked out
 * only at bind time. Click and long-click go to listeners that must be registered first, with the
 * item read from items at the tapped position.
 */
package com.Alveza.no.last.seen.whatsmessenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;

import java.util.ArrayList;

/**
 * One row per message of a conversation: its text and time. Rows whose item is in selectedItems
 * show the selection mark.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private Context context;
    public ArrayList<ChatItem> items;
    public ArrayList<ChatItem> selectedItems;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public MessageAdapter(Context context, ArrayList<ChatItem> items, ArrayList<ChatItem> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void refresh() {
        // Rebinds all visible rows, so marks added to or removed from selectedItems since the last
        // bind are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.codo_chat_item2, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        ChatItem item = items.get(position);
        holder.text.setText(item.getSendingText());
        holder.time.setText(item.getSendingDate());
        // contains matches by ChatItem's equals. GONE is set explicitly so a recycled row does not
        // keep an old mark; with an empty selection every row is unmarked.
        holder.checked.setVisibility(selectedItems.contains(item) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null items shows no rows.
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ChatItem model);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, ChatItem model);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        TextView time;
        View checked;

        MessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_smsText);
            time = itemView.findViewById(R.id.tv_time312);
            checked = itemView.findViewById(R.id.imgChecked);
            itemView.setOnClickListener(v -> itemClickListener.onItemClick(itemView, getAdapterPosition(), items.get(getAdapterPosition())));
            itemView.setOnLongClickListener(v -> {
                itemLongClickListener.onItemLongClick(itemView, getAdapterPosition(), items.get(getAdapterPosition()));
                return true;
            });
        }
    }
}
