/*
 * Shows one row per WhatsApp-type chat partner, newest first; a tap opens the chat detail screen
 * and a long press asks to delete the conversation. The observer in onCreateView keeps items of
 * app type 1, copies them into chatList and passes them to sortChats. sortChats merges rows by
 * name, skipping unnamed ones, sorts by parsed date and calls displayChats. displayChats attaches
 * a new adapter with its own tap and long-press handlers on every update. The placeholder adapter
 * from setupAdapter has no long-press handler. onPause and onResume save and restore the first
 * visible row.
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

public class WhatsAppChatFragment extends Fragment {
    /**
     * Only backs the placeholder adapter; nothing in this class adds to it.
     */
    private ArrayList<ChatItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private ChatViewModel viewModel;
    private ChatAdapter adapter;
    /**
     * First visible adapter index, saved in onPause and restored in onResume.
     */
    private int scrollPosition;
    /**
     * Cleared and refilled on each emission; the adapter gets a copy from sortChats, not this
     * list.
     */
    private ArrayList<ChatItem> chatList;

    /**
     * Gives the list an empty adapter and layout manager until the first data arrives;
     * displayChats replaces both.
     */
    private void setupAdapter(){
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

    }

    @Override
    public void onPause() {

        try {
            if (recyclerView.getLayoutManager() != null) {
                // Exceptions are printed and swallowed so super.onPause still runs.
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
                // Targets the layout manager from the latest displayChats call; the next update
                // installs a new manager without this position.
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Fallback after a failure in the try block: it puts the saved row at the top edge,
            // offset 0.
            if (recyclerView.getLayoutManager() != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
            }
        }
    }


    public void displayChats(ArrayList<ChatItem> chats){
        recyclerView.setHasFixedSize(true);

        // A fresh layout manager per update, so the new list is laid out from its first row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ChatAdapter(getActivity(), chats);
        // Clears the tapped name's status in the ViewModel before opening the detail screen; type
        // 1 matches the app-type filter in onCreateView.
        adapter.setOnItemClickListener((view, pos, item) -> {
            Intent intent = new Intent(getActivity(), codo_detailsChatitvity.class);
            intent.putExtra("mName", item.getSendingName());
            intent.putExtra("colorText",item.getUserColor());
            intent.putExtra("imageByte", item.getIcon());
            intent.putExtra("type",1);
            viewModel.clearStatus(item.getSendingName());

            startActivity(intent);
        });

        // Unlike the tap handler, this one is built anew for each adapter, so only adapters from
        // displayChats support delete.
        adapter.setOnItemLongClickListener(new ChatAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, ChatItem item) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are You sure you want to delete this Conversation");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    // Deletes by name rather than by position; the rows refresh only when
                    // getAllMessages delivers new data to the observer.
                    viewModel.deleteByName(item.getSendingName());
                    // Reads the adapter field when confirmed, which by then may be a newer adapter
                    // than the one this handler was attached to.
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

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        chatList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wats_apps, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.not_found_wats);
        // Fragment-scoped, so the same ViewModel instance is kept across configuration changes of
        // this fragment.
        viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);


        // Bound to the view lifecycle, so delivery stops when the view is destroyed and the
        // observer is registered again on each onCreateView.
        viewModel.getAllMessages().observe(getViewLifecycleOwner(), new Observer<List<ChatItem>>() {
            @Override
            public void onChanged(List<ChatItem> chatItems) {
                // A null list leaves the rows and the empty view as they were.
                if (chatItems != null) {
                    chatList.clear();
                    for (ChatItem chatItem : chatItems){

                        // Matching items are copied into new ChatItem objects, so the adapter
                        // holds copies, not the ViewModel's instances.
                        if (chatItem.getAppType() ==1){
                            ChatItem newChatItem = new ChatItem(chatItem.getSendingText(), chatItem.getSendingName(), chatItem.getSendingDate(),chatItem.getSendingName(),chatItem.getDeleteFlag(), chatItem.getUserColor(), chatItem.appType, chatItem.getIcon());
                            chatList.add(newChatItem);

                        }
                    }
                    sortChats(chatList);

                    // Uses the count before merging and before dropping unnamed rows, so a list of
                    // only unnamed rows still hides the empty view.
                    if (chatList.size()>0){
                        emptyView.setVisibility(View.GONE);
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });



        return view;
    }

    /**
     * Example: rows named A, null, B, A give entries A and B, with A in its first slot but holding
     * the last row. They are date-sorted and handed to displayChats.
     */
    private void sortChats(ArrayList<ChatItem> chats){
       // The pattern is year, month and day separated by spaces, then a comma, then 24-hour time
       // with seconds. getSendingDate() strings must match it.
       SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
       // Keep one entry per name, the last one wins; entries without a name are skipped
       Map<String, ChatItem> uniqueMap = new LinkedHashMap<>();
        for (int i = 0; i < chats.size(); i++){
            if (chats.get(i).getSendingName()!=null)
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
                // If either date string fails to parse, DateComparator.latestTextFirst orders this
                // pair.
                return DateComparator.latestTextFirst(obj1, obj2);
            }
            // Swapped operands sort newest first: a later obj1 gives a negative result.
            return secondDate.compareTo(date);
        });

        // A separate list for the adapter, unaffected when chatList is cleared on the next
        // emission.
        ArrayList<ChatItem> distinctArray = new ArrayList<>(distinctList);

        displayChats(distinctArray);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attaches the placeholder adapter before any data arrives.
        setupAdapter();

    }
}
