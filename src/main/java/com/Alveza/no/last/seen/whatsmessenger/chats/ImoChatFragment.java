/*
 * Lists conversations for items with app type 6 only, one row per sending name, newest first. The
 * observer copies the matching items into filteredMessages and calls sortAndShow, which removes
 * duplicate names and sorts on the main thread before displayMessages installs a new adapter. That
 * adapter opens the details activity on tap and reuses deleteListener, the long-press delete
 * dialog created once in setupAdapter. setupAdapter runs in onViewCreated, and LiveData delivers
 * only after the view lifecycle has started, so deleteListener is set before displayMessages first
 * runs. The first visible row is saved on pause and scrolled back to on resume.
 */
package com.Alveza.no.last.seen.whatsmessenger.chats;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class ImoChatFragment extends Fragment {
    private RecyclerView recycler_view_messenger;
    private ChatAdapter adapter;
    /**
     * Made once in setupAdapter and shared by every adapter that displayMessages creates later.
     */
    private ChatAdapter.ItemLongClickListener deleteListener;
    private ChatViewModel viewModel;
    /**
     * Created in onCreate, before the observer that clears and refills it.
     */
    private ArrayList<ChatItem> filteredMessages;
    /**
     * Backs only the initial, empty adapter from setupAdapter.
     */
    private ArrayList<ChatItem> items = new ArrayList<>();
    private LinearLayout emptyView;
    /**
     * First visible row saved in onPause; it is 0 until then.
     */
    private int scrollPosition;

    private void setupAdapter() {
        // The initial adapter over the empty items list carries the delete-on-long-press dialog.
        // displayMessages hands the same handler to every adapter it installs.
        adapter = new ChatAdapter(getActivity(), items);
        recycler_view_messenger.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view_messenger.setLayoutManager(layoutManager);
        recycler_view_messenger.setAdapter(adapter);


        // The first adapter does nothing on tap; taps open details only after displayMessages has
        // installed its own adapter.
        adapter.setOnItemClickListener(new ChatAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, ChatItem item) {

            }

        });

        adapter.setOnItemLongClickListener(deleteListener = new ChatAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position, ChatItem item) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                builder.setMessage("Are You sure you want to delete this Conversation");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    // The conversation is deleted by sending name, with no null check on the name.
                    viewModel.deleteByName(item.getSendingName());
                    adapter.notifyDataSetChanged();
                    recycler_view_messenger.setVisibility(View.GONE);
                    recycler_view_messenger.setVisibility(View.VISIBLE);
                    dialog.cancel();
                });
                builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
                builder.create().show();
            }
        });
    }

    @Override
    public void onPause() {
        try {
            if (recycler_view_messenger.getLayoutManager() != null) {
                // Saved before super.onPause(); onResume() restores it after super.onResume().
                scrollPosition = ((LinearLayoutManager) recycler_view_messenger.getLayoutManager()).findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (recycler_view_messenger.getLayoutManager() != null) {
                recycler_view_messenger.getLayoutManager().scrollToPosition(scrollPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (recycler_view_messenger.getLayoutManager() != null) {
                ((LinearLayoutManager) recycler_view_messenger.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
            }
        }
    }

    public void displayMessages(ArrayList<ChatItem> list) {
        // Every call replaces the layout manager and adapter, so the scroll state is reset to the
        // top.
        recycler_view_messenger.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view_messenger.setLayoutManager(layoutManager);
        // Set the adapter
        adapter = new ChatAdapter(getActivity(), list);
        // The status is cleared before the activity starts. The extras carry name, color
        // and icon, plus a fixed type of 4.
        adapter.setOnItemClickListener((v, position, item) -> {
            Intent intent = new Intent(getActivity(), codo_detailsChatitvity.class);
            intent.putExtra("mName", item.getSendingName());
            intent.putExtra("colorText", item.getUserColor());
            intent.putExtra("imageByte", item.getIcon());
            intent.putExtra("type", 4);
            viewModel.clearStatus(item.getSendingName());
            startActivity(intent);
        });
        // Every new adapter gets the delete-on-long-press handler made in the first setup.
        adapter.setOnItemLongClickListener(deleteListener);
        recycler_view_messenger.setAdapter(adapter);
    }


    @Override
    public void onCreate(Bundle bundle) {
        // Must exist before onCreateView registers the observer that uses it.
        filteredMessages = new ArrayList<>();
        super.onCreate(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.codo_imo_fragment, viewGroup, false);
        recycler_view_messenger = rootView.findViewById(R.id.recycler_view_messenger);
        emptyView = rootView.findViewById(R.id.not_found_messenger);

        // Obtained here instead of in onAttach; the observer and both click handlers read it
        // afterwards.
        viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        viewModel.getAllMessages().observe(getViewLifecycleOwner(), new Observer<List<ChatItem>>() {
            @Override
            public void onChanged(List<ChatItem> list) {

                if (list != null) {
                    filteredMessages.clear();
                    for (ChatItem item : list) {
                        // Only items of app type 6 are kept; every other item is left out of this
                        // screen.
                        if (item.getAppType() == 6) {
                            // Copies the matching item, passing the sending name as both the
                            // second and fourth argument.
                            final ChatItem newItem = new ChatItem(item.getSendingText(), item.getSendingName(), item.getSendingDate(), item.getSendingName(), item.getDeleteFlag(), item.getUserColor(), item.appType, item.getIcon());
                            filteredMessages.add(newItem);
                        }
                    }

                    // The empty-state check below uses the filtered count before deduplication,
                    // which is empty in exactly the same cases as the shown list.
                    sortAndShow(filteredMessages);
                    if (filteredMessages.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Unlike SortMessagesTask, this keeps items whose name is null, grouping them all under a
     * single null key.
     */
    private void sortAndShow(ArrayList<ChatItem> chats) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
        final Map<String, ChatItem> uniqueMessagesMap = new LinkedHashMap<>();
        for (int i = 0; i < chats.size(); i++) {
            // A later item with the same name overwrites the earlier value but keeps its first
            // insertion position.
            uniqueMessagesMap.put(chats.get(i).getSendingName(), chats.get(i));
        }
        final ArrayList<ChatItem> uniqueMessages = new ArrayList<>(uniqueMessagesMap.values());

        // Newest first; when a date text fails to parse, the pair falls back to comparing the raw
        // texts.
        Collections.sort(uniqueMessages, (first, second) -> {
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = format.parse(first.getSendingDate());
                date2 = format.parse(second.getSendingDate());
                Log.d("22dgetSendind_date", "compare: ");
            } catch (ParseException e2) {
                e2.printStackTrace();
                return DateComparator.latestTextFirst(first, second);
            }
            return date2.compareTo(date1);
        });
        displayMessages(uniqueMessages);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupAdapter();

    }
}
