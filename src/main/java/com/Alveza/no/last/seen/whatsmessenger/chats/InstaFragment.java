/*
 * Shows the chat list for app type 3. It observes all stored messages from a ChatViewModel, keeps
 * the type-3 ones, reduces them to one row per sender name, orders the rows newest first and binds
 * them to a RecyclerView. onCreateView registers the observer and onViewCreated builds a first
 * empty adapter plus the shared delete handler. After that, every data update flows through
 * sortChats into showChats, which replaces the adapter. Tapping a row clears that sender's status
 * and opens the details screen, and the first visible row is saved in onPause and scrolled back to
 * in onResume.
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

public class InstaFragment extends Fragment {
    private LinearLayout notFoundLayout;


    /**
     * Working buffer for type-3 items, cleared and refilled on each update so no rows from an
     * earlier update remain.
     */
    private ArrayList<ChatItem> instaList;
    private ChatViewModel viewModel;
    private RecyclerView recyclerView;

    private ChatAdapter adapter;
    /**
     * Created once in setupRecyclerView and attached again to every adapter that showChats builds,
     * so all adapters share one delete dialog.
     */
    private ChatAdapter.ItemLongClickListener deleteListener;
    /**
     * Position of the first visible row, taken in onPause. It starts at 0, so the first resume
     * scrolls to the top.
     */
    private int scrollPosition;

    private void setupRecyclerView() {
        // The first adapter is bound to the empty items list, so the screen stays blank until the
        // first observer update replaces this adapter.
        adapter = new ChatAdapter(getActivity(), items);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The handler is stored in deleteListener as it is registered, because showChats needs the
        // same object for later adapters.
        adapter.setOnItemLongClickListener(deleteListener = new ChatAdapter.ItemLongClickListener() {

            @Override
            public void onItemLongClick(View view, int position, final ChatItem obj) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are You sure you want to delete this Conversation");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", (dialog, id) -> {
                    // A row without a sender name is not deleted, since deletion is keyed by name.
                    if (obj.getSendingName() != null) {
                        viewModel.deleteByName(obj.getSendingName());
                    }
                    // This refreshes only the adapter currently bound. The rows themselves change
                    // when the observer receives new data and showChats binds a new adapter.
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
        // A no-op tap handler. Rows open the details screen only after showChats swaps in an
        // adapter with its own click handler.
        adapter.setOnItemClickListener(new ChatAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ChatItem obj) {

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
                scrollPosition = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    private ArrayList<ChatItem> items = new ArrayList<>();

    /**
     * Each call discards the previous adapter and layout manager. Because the new
     * LinearLayoutManager starts at the first row, an update can reset the scroll position.
     */
    public void showChats(ArrayList<ChatItem> chatItems) {


        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChatAdapter(getActivity(), chatItems);
        adapter.setOnItemClickListener((view, position, chat) -> {
            Intent intent = new Intent(getActivity(), codo_detailsChatitvity.class);
            intent.putExtra("mName", chat.getSendingName());
            intent.putExtra("colorText", chat.getUserColor());
            intent.putExtra("imageByte", chat.getIcon());
            // Type 3 is the same code the observer filters on, so the details screen is told which
            // app this tab shows.
            intent.putExtra("type", 3);
            viewModel.clearStatus(chat.getSendingName());
            startActivity(intent);
        });
        // Every new adapter gets the delete-on-long-press handler made in the first setup.
        adapter.setOnItemLongClickListener(deleteListener);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list is created before any view exists, so the observer in onCreateView always finds
        // it non-null.
        instaList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.codo_insta_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_insta);

        notFoundLayout = view.findViewById(R.id.not_found_insta);

        viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);

        // The view is the lifecycle owner, so updates arrive only while it is active and stop
        // when it is destroyed.
        viewModel.getAllMessages().observe(getViewLifecycleOwner(), new Observer<List<ChatItem>>() {
            @Override
            public void onChanged(List<ChatItem> chatItems) {

                if (chatItems != null) {
                    instaList.clear();
                    for (ChatItem obj : chatItems) {
                        if (obj.getAppType() == 3) {
                            // Each match is copied into a new ChatItem rather than added as is.
                            // The sender name is passed as both the second and fourth constructor
                            // arguments.
                            ChatItem newItem = new ChatItem(obj.getSendingText(), obj.getSendingName(), obj.getSendingDate(), obj.getSendingName(), obj.getDeleteFlag(), obj.getUserColor(), obj.appType, obj.getIcon());
                            instaList.add(newItem);
                        }
                    }
                    // Sorting also rebinds the RecyclerView, so the empty-state check below counts
                    // the rows it shows.
                    sortChats(instaList);



                    // adapter now refers to the one showChats just bound. A list holding only
                    // nameless items therefore counts as empty here, even though instaList does
                    // not.
                    if(adapter.getItemCount() > 0){
                        notFoundLayout.setVisibility(View.GONE);
                    }else {
                        notFoundLayout.setVisibility(View.VISIBLE);
                    }
                    Log.d("clearListasdtName", "onChanged:            " + instaList.size());
                }
            }
        });
        return view;
    }

    private void sortChats(ArrayList<ChatItem> chats) {
        // A new formatter is made per call. Date strings that do not fit this pattern fall through
        // to the catch branch below.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
        // keep one entry per name
        Map<String, ChatItem> unique = new LinkedHashMap<>();
        // Nameless items are skipped. For a repeated name, the later item replaces the earlier one
        // but keeps its slot: names x, y, x give keys x then y, with x holding the third item.
        for (int i = 0; i < chats.size(); i++) {
            if(chats.get(i).getSendingName() != null) {
                unique.put(chats.get(i).getSendingName(), chats.get(i));
            }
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
                return DateComparator.latestTextFirst(obj1, obj2);
            }
            // Reversing the arguments puts newer first. For A older than B, compare(A, B) returns
            // B.compareTo(A), which is positive, so B sorts before A.
            return date2.compareTo(date1);
        });
        showChats(sortedList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView registered the observer. LiveData delivers only once the
        // view lifecycle is started, so deleteListener exists before the first showChats attaches
        // it.
        setupRecyclerView();
    }
}
