/*
 * Shows one row per Viber-type chat partner, newest first; a tap opens the chat detail screen and
 * a long press offers to delete the conversation. The observer in onCreateView keeps items whose
 * app type is 4, copies them into filteredList and passes them to sortChats. sortChats merges rows
 * that share a name, sorts them by parsed date and calls displayChats, which attaches a new
 * adapter each time. setupAdapter, run from onViewCreated, builds deleteListener, which
 * displayChats reuses. onPause saves the first visible row and onResume scrolls back to it.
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

public class ViberChatFragment extends androidx.fragment.app.Fragment {
    /**
     * Only backs the placeholder adapter from setupAdapter; nothing in this class adds to it.
     */
    private ArrayList<ChatItem> items = new ArrayList<>();
    private ChatViewModel viewModel;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private ChatAdapter adapter;
    /**
     * Built once in setupAdapter and passed to every adapter that displayChats creates.
     */
    private ChatAdapter.ItemLongClickListener deleteListener;
    /**
     * Cleared and refilled on each LiveData emission; sortChats hands copies to the adapter, so
     * clearing it does not empty the shown list.
     */
    private ArrayList<ChatItem> filteredList;
    /**
     * First visible adapter index, written in onPause and read in onResume.
     */
    private int scrollPosition;

    /**
     * Attaches an empty adapter so the list has one before the first data arrives. displayChats
     * replaces this adapter on every update and passes the long-press handler made here on to
     * each new one.
     */
    private void setupAdapter() {
        adapter = new ChatAdapter(getActivity(), items);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChatAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, ChatItem item) {
            }
        });

        // Assigning here keeps the handler in deleteListener so later adapters from displayChats
        // get the same handler.
        adapter.setOnItemLongClickListener(deleteListener = new ChatAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, ChatItem item) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are You sure you want to delete this Conversation");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    // Deletion goes by name rather than by position; the shown rows change only
                    // when getAllMessages delivers new data to the observer in onCreateView.
                    viewModel.deleteByName(item.getSendingName());
                    // Uses the adapter field at confirm time, which is the adapter most recently
                    // attached by displayChats.
                    adapter.notifyDataSetChanged();


                    recyclerView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    dialog.cancel();
                });
                builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });


    }

    @Override
    public void onPause() {

        try {
            if (recyclerView.getLayoutManager() != null) {
                // Failures are printed and swallowed so that super.onPause is still called.
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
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
            if (recyclerView.getLayoutManager() != null) {
                // Applies to the layout manager installed by the latest displayChats call; a later
                // update replaces that manager and the position with it.
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Fallback after a failure in the try block: it puts the saved row at the top edge
            // with zero offset.
            if (recyclerView.getLayoutManager() != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
            }
        }
    }


    /**
     * Builds a fresh adapter and layout manager on each call, with a new tap handler and the
     * long-press handler from setupAdapter.
     */
    public void displayChats(ArrayList<ChatItem> chats) {
        recyclerView.setHasFixedSize(true);

        // Replaced on every update, so each new list is laid out from its first row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ChatAdapter(getActivity(), chats);
        // Clears the tapped name's status in the ViewModel, then opens the detail screen with type
        // 6, while the filter in onCreateView keeps app type 4.
        adapter.setOnItemClickListener((view, pos, item) -> {
            Intent intent = new Intent(getActivity(), codo_detailsChatitvity.class);
            intent.putExtra("mName", item.getSendingName());
            intent.putExtra("colorText", item.getUserColor());
            intent.putExtra("imageByte", item.getIcon());
            intent.putExtra("type", 6);
            viewModel.clearStatus(item.getSendingName());

            startActivity(intent);
        });

        // Every new adapter gets the delete-on-long-press handler made in the first setup.
        adapter.setOnItemLongClickListener(deleteListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        filteredList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.codo_viber_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_messenger);
        emptyView = view.findViewById(R.id.not_found_messenger);
        // Fragment-scoped, so the same ViewModel instance is kept across configuration changes of
        // this fragment.
        viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);

        // Tied to the view lifecycle: data arrives only after the view has started, which follows
        // onViewCreated and so the creation of deleteListener.
        viewModel.getAllMessages().observe(getViewLifecycleOwner(), new Observer<List<ChatItem>>() {
            @Override
            public void onChanged(List<ChatItem> chatItems) {
                // On a null list nothing changes, including the empty view.
                if (chatItems != null) {
                    filteredList.clear();

                    for (ChatItem item : chatItems) {
                        // Items of app type 4 are copied into new ChatItem objects, so the adapter
                        // never holds the instances the ViewModel delivered.
                        if (item.getAppType() == 4) {

                            ChatItem newItem = new ChatItem(item.getSendingText(), item.getSendingName(), item.getSendingDate(), item.getSendingName(), item.getDeleteFlag(), item.getUserColor(), item.appType, item.getIcon());
                            filteredList.add(newItem);
                        }
                    }
                    sortChats(filteredList);

                    // Counts rows before names are merged, so any single type 4 message hides the
                    // empty view.
                    if (filteredList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        return view;
    }


    /**
     * Example: rows named A, B, A give two entries; A stays in the first map slot but holds the
     * third row. The merged rows are date-sorted and passed to displayChats.
     */
    private void sortChats(ArrayList<ChatItem> chats) {
        // The pattern is year, month and day separated by spaces, then a comma, then 24-hour time
        // with seconds. getSendingDate() strings must match it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
        // Keep one entry per name, the last one wins
        Map<String, ChatItem> uniqueMap = new LinkedHashMap<>();
        for (int i = 0; i < chats.size(); i++) {
            // A LinkedHashMap accepts a null key, so all rows without a name merge into one.
            uniqueMap.put(chats.get(i).getSendingName(), chats.get(i));
        }

        List<ChatItem> distinctList = new ArrayList<>(uniqueMap.values());
        // Newest first
        Collections.sort(distinctList, (obj1, obj2) -> {

            Date date = null;
            Date secondDate = null;

            try {
                date = dateFormat.parse(obj1.getSendingDate());
                secondDate = dateFormat.parse(obj2.getSendingDate());
                Log.d("22dgetSendind_date", "compare: ");
            } catch (ParseException e) {
                e.printStackTrace();
                // When either date fails to parse, DateComparator.latestTextFirst decides the
                // order of this pair.
                return DateComparator.latestTextFirst(obj1, obj2);
            }
            // Swapped operands give descending order: a later obj1 yields a negative result and
            // sorts first.
            return secondDate.compareTo(date);
        });

        // A separate list for the adapter, so the next emission clearing filteredList does not
        // touch it.
        ArrayList<ChatItem> distinctArray = new ArrayList<>(distinctList);

        displayChats(distinctArray);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds deleteListener, which each later displayChats call attaches to its adapter.
        setupAdapter();

    }
}
