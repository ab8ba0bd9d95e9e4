/*
 * Lists one conversation per sender for chats whose app type is 5, newest first, taken from
 * ChatViewModel's message stream. onCreateView starts observing, and each update is filtered into
 * chatList, reduced and ordered by sortByDate, then shown through showChats, which installs a new
 * ChatAdapter each time. onViewCreated first installs an empty adapter and creates the long-press
 * delete handler that every later adapter reuses. A tap opens codo_detailsChatitvity for that
 * sender and clears its status, and a confirmed long press deletes the sender's messages by name.
 * The first visible row is saved in onPause and scrolled back to in onResume.
 */
package com.Alveza.no.last.seen.whatsmessenger.chats;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.adapter.ChatAdapter;
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_detailsChatitvity;
import com.Alveza.no.last.seen.whatsmessenger.viewmodel.ChatViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LineChatFragment extends Fragment {


    private RecyclerView recyclerView;

    /**
     * Cleared and refilled with copies of the type-5 entries on each update; sortByDate builds a
     * separate list for display, so this one stays in arrival order.
     */
    private ArrayList<ChatItem> chatList;
    /**
     * Replaced on every showChats call; the delete handler calls notifyDataSetChanged on whichever
     * adapter is current when Yes is pressed.
     */
    private ChatAdapter adapter;
    /**
     * Null until setupRecyclerView assigns it; showChats hands the same instance to each new
     * adapter.
     */
    private ChatAdapter.ItemLongClickListener deleteListener;

    /**
     * Starts at 0, so the first onResume scrolls to the top row.
     */
    private int scrollPosition;
    private LinearLayout emptyView;
    private ChatViewModel viewModel;
    /**
     * Nothing is added to this list here; it only backs the placeholder adapter until the first
     * data arrives.
     */
    private ArrayList<ChatItem> messages = new ArrayList<>();


    // Remembers the first visible position before the fragment goes away.
    @Override
    public void onPause() {
        try {
            if (recyclerView.getLayoutManager() != null)
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    // Restores the remembered scroll position.
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (recyclerView.getLayoutManager() != null)
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback scrolls with a zero offset, which puts the saved row at the very top of
            // the list.
            if (recyclerView.getLayoutManager() != null)
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
        }

    }


    /**
     * Builds a fresh adapter every time, with the tap handler and the long-press handler kept from
     * the first setup.
     */
    public void showChats(ArrayList<ChatItem> chats) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChatAdapter(getActivity(), chats);
        // Passes the sender's name, color, icon and type 5 to the details screen, clearing that
        // name's status in the view model before starting it.
        adapter.setOnItemClickListener((view, position, chat) -> {
            Intent intent = new Intent(getActivity(), codo_detailsChatitvity.class);
            intent.putExtra("mName", chat.getSendingName());
            intent.putExtra("colorText", chat.getUserColor());
            intent.putExtra("imageByte", chat.getIcon());
            intent.putExtra("type", 5);
            viewModel.clearStatus(chat.getSendingName());
            startActivity(intent);
        });
        // Every new adapter gets the delete-on-long-press handler made in the first setup.
        adapter.setOnItemLongClickListener(deleteListener);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before any view exists, so the observer registered in onCreateView always has a
        // list to clear.
        chatList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.codo_viber_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_messenger);
        emptyView = view.findViewById(R.id.not_found_messenger);
        // Scoped to this fragment, so the same view model and its data outlive view rebuilds of
        // the fragment.
        viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        // Observing with the view's lifecycle drops the observer with the view, and a rebuilt
        // view gets a new one.
        viewModel.getAllMessages().observe(getViewLifecycleOwner(),
                new Observer<List<ChatItem>>() {
                    @Override
                    public void onChanged(List<ChatItem> chats) {
                        // A null update is ignored, leaving the shown list and the empty-view
                        // state as they were.
                        if (chats != null) {
                            chatList.clear();
                            for (ChatItem chat : chats) {
                                // Only app type 5 is kept, and each kept entry is copied into a
                                // new ChatItem instead of reused.
                                if (chat.getAppType() == 5) {
                                    ChatItem newChat = new ChatItem(chat.getSendingText(), chat.getSendingName(),
                                            chat.getSendingDate(), chat.getSendingName(), chat.getDeleteFlag(), chat.getUserColor(), chat.appType, chat.getIcon());
                                    chatList.add(newChat);
                                }
                            }

                            sortByDate(chatList);

                            // Checks the count before duplicates are merged; merging keeps one
                            // entry per name, so a non-empty list stays non-empty.
                            if (chatList.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
        return view;
    }

    // Keeps the last entry per name and shows them newest first.
    private void sortByDate(ArrayList<ChatItem> chatList) {

        // The pattern expects year, month and day separated by spaces, a comma, then 24-hour time.
        // Entries in any other shape hit the parse fallback below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");

        // Keyed by sending name, so a later entry replaces an earlier one's value but keeps the
        // key's first position. For the entries A1, B1, A2 the map holds A→A2 and B→B1.
        Map<String, ChatItem> chatMap = new LinkedHashMap<>();
        for (int i = 0; i < chatList.size(); i++) {
            chatMap.put(chatList.get(i).getSendingName(), chatList.get(i));
        }

        ArrayList<ChatItem> sortedChatList = new ArrayList<>(chatMap.values());

        // Both sides are parsed swapped, giving newest first.
        Collections.sort(sortedChatList, (l, r) -> {
            Date rightDate = null;
            Date leftDate = null;
            try {
                rightDate = dateFormat.parse(r.getSendingDate());
                leftDate = dateFormat.parse(l.getSendingDate());
                Log.d("22dgetSendind_date", "compare: ");
            } catch (ParseException e) {

                e.printStackTrace();
                // If either date fails to parse, only this pair is ordered by
                // DateComparator.latestTextFirst instead.
                return DateComparator.latestTextFirst(l, r);
            }
            // If l is one hour older than r, the result is positive, so r sorts ahead of l.
            return rightDate.compareTo(leftDate);
        });

        // The sorted, merged list feeds a fresh adapter, while chatList itself is left unsorted.
        showChats(sortedChatList);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // LiveData delivers to the view lifecycle owner only once it is started, which is after
        // this call. deleteListener therefore exists before showChats first reads it.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        adapter = new ChatAdapter(getActivity(), messages);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The placeholder adapter gets a tap handler that does nothing; real taps are handled by
        // the adapters built in showChats.
        adapter.setOnItemClickListener(new ChatAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ChatItem item) {
            }

        });

        // Assigning inside the call stores the handler in deleteListener, so showChats can reuse
        // it for later adapters.
        adapter.setOnItemLongClickListener(deleteListener = new ChatAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position, ChatItem item) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are You sure you want to delete this Conversation");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    // Deletes by sending name. The shown list is rebuilt only when the observer
                    // next gets data, so the notify call below redraws the current adapter with
                    // its existing list.
                    viewModel.deleteByName(item.getSendingName());
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    dialog.cancel();
                });
                // Choosing No, tapping outside or pressing back only closes the dialog, since it
                // is cancelable.
                builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }


}
