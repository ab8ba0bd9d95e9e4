/*
 * Shows the chat list for app type 2 using the same flow as the other tabs. A ChatViewModel
 * observer filters all stored messages to type 2, and sortChats keeps one item per sender name and
 * orders them newest first. showChats then binds a fresh adapter whose tap opens the details
 * screen and whose long press reuses the delete dialog created in setupRecyclerView. The
 * empty-state layout is shown when no type-2 message exists. The scroll position is saved on pause
 * and restored on resume.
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
import com.Alveza.no.last.seen.whatsmessenger.viewmodel.ChatViewModel;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_detailsChatitvity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessengerChatFragment extends Fragment {
    private LinearLayout notFoundLayout;
    private RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on every update. Because it is cleared first, a deleted conversation
     * leaves no stale row here.
     */
    private ArrayList<ChatItem> messengerList;
    private ChatViewModel viewModel;

    private ChatAdapter adapter;
    /**
     * Set only in setupRecyclerView and reused by every later adapter, so the long-press behaviour
     * stays the same after each update.
     */
    private ChatAdapter.ItemLongClickListener deleteListener;
    private int scrollPosition;

    private void setupRecyclerView() {
        // items is empty, so this adapter shows nothing until the first update replaces it.
        adapter = new ChatAdapter(getActivity(), items);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Tap does nothing on this first adapter. showChats installs the real tap handler.
        adapter.setOnItemClickListener(new ChatAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ChatItem obj) {

            }

        });
        adapter.setOnItemLongClickListener(deleteListener = new ChatAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position, final ChatItem obj) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are You sure you want to delete this Conversation");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", (dialog, id) -> {
                    // The whole conversation is removed by sender name. With no null check here, a
                    // nameless row passes null to deleteByName.
                    viewModel.deleteByName(obj.getSendingName());

                    // Refreshes only the currently bound adapter. A new list arrives through the
                    // observer if the stored data changes.
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    dialog.cancel();
                });
                builder.setNegativeButton("No", (dialog, id) -> dialog.cancel());

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // restore the saved scroll position
        try {
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (recyclerView.getLayoutManager() != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
            }
        }
    }

    @Override
    public void onPause() {
        // remember the scroll position
        try {
            if (recyclerView.getLayoutManager() != null) {
                // Holds -1 when no row is visible, because that is what LinearLayoutManager
                // reports in that case.
                scrollPosition = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    private ArrayList<ChatItem> items = new ArrayList<>();

    public void showChats(ArrayList<ChatItem> chatItems) {

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Each call creates a new adapter over the sorted list, dropping the previous adapter
        // along with its listeners.
        adapter = new ChatAdapter(getActivity(), chatItems);
        adapter.setOnItemClickListener((view, position, chat) -> {
            Intent intent = new Intent(getActivity(), codo_detailsChatitvity.class);
            intent.putExtra("mName", chat.getSendingName());
            intent.putExtra("colorText", chat.getUserColor());
            intent.putExtra("imageByte", chat.getIcon());
            // Type 2 matches the filter in the observer, so the details screen opens for this
            // tab's app.
            intent.putExtra("type", 2);
            // Status is cleared by sender name, the same key used for grouping and deletion.
            viewModel.clearStatus(chat.getSendingName());
            startActivity(intent);
        });
        // Every new adapter gets the delete-on-long-press handler made in the first setup.
        adapter.setOnItemLongClickListener(deleteListener);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made before the view and its observer exist, so onChanged can always clear it.
        messengerList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.codo_messanger_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_messenger);
        notFoundLayout = view.findViewById(R.id.not_found_messenger);

        // Scoped to this fragment, so the ChatViewModel outlives configuration changes but is not
        // shared with other fragments.
        viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        // Observing with the view's lifecycle limits updates to the time the view is active.
        viewModel.getAllMessages().observe(getViewLifecycleOwner(), new Observer<List<ChatItem>>() {
            @Override
            public void onChanged(List<ChatItem> chatItems) {
                if (chatItems != null) {
                    messengerList.clear();
                    for (ChatItem obj : chatItems) {
                        if (obj.getAppType() == 2) {
                            // A copy per match. The sender name fills both the second and fourth
                            // constructor arguments.
                            ChatItem newItem = new ChatItem(obj.getSendingText(), obj.getSendingName(), obj.getSendingDate(), obj.getSendingName(), obj.getDeleteFlag(), obj.getUserColor(), obj.appType, obj.getIcon());
                            messengerList.add(newItem);
                        }
                    }
                    sortChats(messengerList);
                    // This checks the filtered list before grouping. Grouping here drops no item
                    // entirely, so a non-empty list always yields at least one row.
                    if(messengerList.size() > 0){
                        notFoundLayout.setVisibility(View.GONE);
                    }else {
                        notFoundLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        return view;
    }

    private void sortChats(ArrayList<ChatItem> chats) {
        // The formatter is local to each call. A date string that does not fit this pattern takes
        // the fallback comparison below.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
        // keep one entry per name
        Map<String, ChatItem> unique = new LinkedHashMap<>();
        for (int i = 0; i < chats.size(); i++) {
            // Unlike the skip used elsewhere, null names are kept: LinkedHashMap accepts one null
            // key, so all nameless items collapse into a single row. For a repeated name, the last
            // item wins but stays in the first slot.
            unique.put(chats.get(i).getSendingName(), chats.get(i));
        }
        ArrayList<ChatItem> sortedList = new ArrayList<>(unique.values());
        // newest first
        Collections.sort(sortedList, (obj1, obj2) -> {
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = sdf.parse(obj1.getSendingDate());
                date2 = sdf.parse(obj2.getSendingDate());
                Log.d("22dgetSendind_date", "compare: ");
            } catch (ParseException e) {
                e.printStackTrace();
                // Only when a date fails to parse is the pair handed to
                // DateComparator.latestTextFirst. Parsable pairs compare by date.
                return DateComparator.latestTextFirst(obj1, obj2);
            }
            // Descending order: for A older than B, compare(A, B) is positive, so B is placed
            // first.
            return date2.compareTo(date1);
        });
        showChats(sortedList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the observer is registered but before LiveData can deliver to a started view,
        // so deleteListener is set before showChats reads it.
        setupRecyclerView();
    }
}
