/*
 * Shows one row per sending name from the view model's full message list, newest first. An
 * observer copies each delivered item into the messages field and passes a snapshot to
 * SortMessagesTask. On a background thread the task keeps the last item seen for each name and
 * sorts with DateComparator. The result comes back through the MessagesCallback methods to
 * displayMessages, which installs a fresh ChatAdapter whose tap clears the name's status and whose
 * long press offers to delete the conversation. onAttach must set viewModel, and onCreate must
 * create messages and preferences, before onCreateView uses them. onCreateView also runs a pass
 * gated by preferences that flags and updates items sent within the last day.
 */
package com.Alveza.no.last.seen.whatsmessenger.chats;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.adapter.ChatAdapter;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;
import com.Alveza.no.last.seen.whatsmessenger.utils.MessagesCallback;
import com.Alveza.no.last.seen.whatsmessenger.viewmodel.ChatViewModel;

import kotlin.Unit;

import org.joda.time.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing MessagesCallback lets SortMessagesTask report back through onMessagesLoaded and
 * onLoadError.
 */
public final class AllMessagesFragment extends Fragment implements MessagesCallback {

    private RecyclerView recycler_view;
    private ChatAdapter chats_adapter;
    /**
     * Backs only the first adapter, the one setupRecyclerView installs; displayMessages replaces
     * that adapter with one over the sorted list.
     */
    private final ArrayList<ChatItem> adapterItems = new ArrayList<>();
    /**
     * First visible row saved by onPause; it is 0 until the first pause.
     */
    private int scrollPosition;
    private ChatViewModel viewModel;
    /**
     * Copies built by the observer, cleared and refilled on each change; the task receives its own
     * copy of this list.
     */
    private ArrayList<ChatItem> messages;

    private ProgressBar progressBar;
    private AppPreferences preferences;


    /**
     * Runs from onViewCreated, after onCreateView has found recycler_view, so the list shows empty
     * until the first sorted result arrives.
     */
    private void setupRecyclerView() {
        this.chats_adapter = new ChatAdapter(getActivity(), this.adapterItems);
        this.recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recycler_view.setLayoutManager(layoutManager);
        this.recycler_view.setAdapter(this.chats_adapter);


    }

    @Override
    public void onPause() {
        // Keeps the first visible position so that onResume() can return the list to the same
        // position.
        try {
            if (this.recycler_view.getLayoutManager() != null) {
                // The cast assumes the LinearLayoutManager set in setupRecyclerView or
                // displayMessages; any exception is only logged.
                this.scrollPosition = ((LinearLayoutManager) this.recycler_view.getLayoutManager()).findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The position is read before super.onPause() runs, while the view and its layout manager still
        // exist.
        super.onPause();
    }

    @Override
    public void onResume() {
        // super.onResume() runs first, and then the saved scroll position is applied. If that throws,
        // scrollToPositionWithOffset(position, 0) is tried instead, with a zero offset.
        super.onResume();

        try {
            if (this.recycler_view.getLayoutManager() != null) {
                this.recycler_view.getLayoutManager().scrollToPosition(this.scrollPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.recycler_view.getLayoutManager() != null) {
                ((LinearLayoutManager) this.recycler_view.getLayoutManager()).scrollToPositionWithOffset(this.scrollPosition, 0);
            }
        }
    }


    /**
     * Read by the observer; it is null until onCreateView has found the bar.
     */
    public final ProgressBar getProgressBar() {
        return this.progressBar;
    }


    /**
     * Static, so it carries no implicit reference to a fragment instance and reaches the screen
     * only through callback.
     */
    static final class SortMessagesTask extends AsyncTask<Void, Void, ArrayList<ChatItem>> {

        /**
         * Snapshot handed in by the observer, so later clears of the fragment's list do not touch
         * it while it is sorted.
         */
        private ArrayList<ChatItem> messages;

        @Override
        protected void onCancelled() {
            // Reports cancellation as a load error, which the fragment turns into a toast.
            MessagesCallback messagesCallback = this.callback;
            if (messagesCallback != null) {
                messagesCallback.onLoadError("Error");
            }
            super.onCancelled();
        }

        private final MessagesCallback callback;

        @Override
        protected void onPostExecute(ArrayList<ChatItem> sortedMessages) {
            // onPostExecute runs on the main thread, so the callback may touch views; a null
            // callback drops the result.
            MessagesCallback messagesCallback = this.callback;
            if (messagesCallback != null) {
                messagesCallback.onMessagesLoaded(sortedMessages);
            }
            super.onPostExecute(sortedMessages);
        }


        /**
         * Every item is a candidate, whatever its app type. Items with a null sending name are
         * dropped. For the same name, the later item replaces
         * the earlier one but keeps the map slot of the first. For example, A(t1), B(t1), A(t1)
         * gives A=third item and B=second item, and the map order is then discarded by the sort.
         */
        private ArrayList<ChatItem> dedupeAndSort(ArrayList<ChatItem> items) {
            // The quoted comma is literal text between the day and the hour, so dates must read as
            // year, month, day, then comma, then time.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
            // Keyed by sending name, so each name keeps a single item.
            final Map<String, ChatItem> uniqueMessagesMap = new LinkedHashMap<>();
            for (int i = 0; i < items.size(); i++) {
                if (i <= 0) {
                    if (items.get(i).getSendingName() != null) {
                        String sendingName = items.get(i).getSendingName();
                        ChatItem uniqueItem = items.get(i);
                        uniqueMessagesMap.put(sendingName, uniqueItem);
                    }
                } else {
                    if (items.get(i).getSendingName() != null) {
                        String sendingName = items.get(i).getSendingName();
                        ChatItem uniqueItem = items.get(i);
                        uniqueMessagesMap.put(sendingName, uniqueItem);
                    }
                }

            }
            // Copies the map's values into a new list for sorting.
            final ArrayList<ChatItem> uniqueMessages = new ArrayList<>(uniqueMessagesMap.values());
            // Newest first; a pair whose date texts fail to parse is ordered by comparing the raw
            // text instead.
            Collections.sort(uniqueMessages, new DateComparator<>(format));
            return uniqueMessages;
        }


        /**
         * Stores the callback and the list to sort; the list is read later on the background
         * thread.
         */
        public SortMessagesTask(final MessagesCallback callback, final AllMessagesFragment fragment, final ArrayList<ChatItem> messages) {

            this.callback = callback;

            this.messages = messages;
        }


        @Override
        protected ArrayList<ChatItem> doInBackground(Void... params) {
            // Runs off the main thread, working only on this task's own copy of the list.
            return dedupeAndSort(this.messages);
        }

    }

    /**
     * Gives the observer the same list instance each time; it is cleared in place, never replaced
     * after onCreate.
     */
    public final ArrayList<ChatItem> getMessages() {
        return this.messages;
    }

    @Override
    public void onAttach(Context context) {
        // viewModel is set here, before the view is created. The creation method onCreateView(...)
        // uses it straight away and would fail if this had not run first.
        viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        Log.d("ViewModelProviders", "codo_FragmentAllMessages    onAttach    onAttach    onAttach: ");
        super.onAttach(context);


    }

    /**
     * Builds a new layout manager and adapter on every call, so the earlier adapter and its
     * listeners are dropped.
     */
    public final void displayMessages(ArrayList<ChatItem> chats) {
        // The progress bar shown by the observer is hidden once sorted data is ready.
        this.progressBar.setVisibility(View.GONE);
        this.recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recycler_view.setLayoutManager(linearLayoutManager);
        this.chats_adapter = new ChatAdapter(getActivity(), chats);
        this.chats_adapter.setOnItemClickListener(new ChatAdapter.ItemClickListener() {
            @Override
            public final void onItemClick(View view, int position, ChatItem model) {
                // Tapping a row only clears the status stored for that sending name.
                viewModel.clearStatus(model.getSendingName());
            }
        });

        this.chats_adapter.setOnItemLongClickListener(new ChatAdapter.ItemLongClickListener() {
            @Override
            public final void onItemLongClick(View view, int position, ChatItem item) {
                androidx.fragment.app.FragmentActivity activity = getActivity();
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage("Are You sure you want to delete this Conversation");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        // An item with no sending name skips the delete, but the list is still
                        // refreshed and the dialog closed.
                        if (item.getSendingName() != null) {
                            viewModel.deleteByName(item.getSendingName());
                        }
                        chats_adapter.notifyDataSetChanged();
                        recycler_view.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.VISIBLE);
                        dialog.cancel();
                    }
                });
                // The shared listener just cancels the dialog, leaving the data untouched.
                builder.setNegativeButton("No", DismissListener.INSTANCE);
                Dialog dialog = builder.create();
                dialog.show();
            }
        });

        this.recycler_view.setAdapter(this.chats_adapter);
    }


    @Override
    public void onCreate(Bundle bundle) {
        // messages and preferences are created here, before the view exists. The observer and the
        // check block in view creation both depend on them.
        this.messages = new ArrayList<>();
        this.preferences = new AppPreferences(getActivity());
        super.onCreate(bundle);
    }

    private LinearLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Views are looked up before the observer is registered, because its callbacks use
        // progressBar and, later, recycler_view and emptyView.
        View rootView = layoutInflater.inflate(R.layout.codo_fragment_messages2_all, viewGroup, false);
        this.recycler_view = rootView.findViewById(R.id.recycler_view);
        this.emptyView = rootView.findViewById(R.id.not_found);

        this.progressBar = rootView.findViewById(R.id.pb_chck);
        Log.d("ViewModelProviders", "codo_FragmentAllMessageonCreateViewonCreateViewonCreateViewonCreateViewit: ");

        // Bound to the view lifecycle, so updates stop after onDestroyView and resume with a new
        // view.
        this.viewModel.getAllMessages().observe(getViewLifecycleOwner(), new Observer<List<ChatItem>>() {
            @Override
            public final void onChanged(List<ChatItem> list) {
                // A null list is ignored, leaving the previous rows on screen.
                if (list != null) {
                    ProgressBar progressBar = getProgressBar();
                    if (progressBar != null) {
                        // Visible from here until displayMessages hides it once the sorted list
                        // arrives.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    ArrayList<ChatItem> messages = getMessages();
                    // Cleared first so each delivered list rebuilds the copies from scratch
                    // instead of appending.
                    messages.clear();

                    for (ChatItem item : list) {
                        // The sending name is passed twice, in the second and fourth argument
                        // positions.
                        final ChatItem messageItem = new ChatItem(
                                item != null ? item.getSendingText() : null,
                                item != null ? item.getSendingName() : null,
                                item != null ? item.getSendingDate() : null,
                                item != null ? item.getSendingName() : null,
                                item != null ? item.getDeleteFlag() : null,
                                item.getUserColor(),
                                item.getAppType(),
                                item.getIcon()
                        );

                        Log.d("mainViewModelas", "ocodo_AllMessagesModelseView:             " + item.getSendingDate() + "          ");
                        getMessages().add(messageItem);
                    }

                    // Start the async task to sort messages
                    new SortMessagesTask(
                            AllMessagesFragment.this,
                            new AllMessagesFragment(),
                            new ArrayList<>(getMessages())
                    ).execute();
                }
            }
        });

        // The cleanup pass runs only while the delete option is on and the already-deleted flag is
        // still false.
        if (this.preferences != null) {
            if (this.preferences.isDeleteThree()) {
                if (!this.preferences.isAlreadyDeleted()) {
                    try {
                        // Captured once, so every item flagged in this pass records the same
                        // deletion time.
                        String dateString = DateTime.now().toString();
                        ChatViewModel chatViewModel = this.viewModel;

                        // With no view model the list is null, and the iterator call then ends up
                        // in the catch below.
                        List<ChatItem> listOfChatItems = chatViewModel != null ? chatViewModel.getAll() : null;
                        Iterator<ChatItem> iterator = listOfChatItems.iterator();
                        while (iterator.hasNext()) {
                            ChatItem chatItem = iterator.next();
                            String sendingDate = chatItem.getSendingDate();
                            // Reads the same text as the sort's pattern, since an unquoted comma
                            // is also taken literally.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd, HH:mm:ss");
                            if (sendingDate != null) {
                                // A date that does not parse throws, and the catch then ends the
                                // whole pass.
                                DateTime dateTime = new DateTime(dateFormat.parse(sendingDate));
                                DateTime oneDayAgoDateTime = DateTime.now().minusDays(1);
                                // True for items sent within the last twenty-four hours; older
                                // items are left alone.
                                if (dateTime.isAfter(oneDayAgoDateTime)) {
                                    Log.d("onBilAonBisoisAfterr", "isAfterisAfterisAfterisAfter");
                                    AppPreferences prefs = this.preferences;
                                    if (prefs != null) {
                                        // Once set, this flag stops the pass from running again on
                                        // later view creations.
                                        prefs.setAlreadyDeleted(true);
                                    }
                                    AppPreferences prefs2 = this.preferences;
                                    if (prefs2 != null) {
                                        prefs2.setAlreadyDeletedDate(dateString);
                                    }


                                    ChatViewModel chatViewModels2 = this.viewModel;
                                    if (chatViewModels2 != null) {
                                        // Hands each recent item to update after the flags are
                                        // set.
                                        chatViewModels2.update(chatItem);
                                    }
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Log.d("khGaleryRoomModels", "onCrea khGaleryRoomModelsteView:        " + Unit.INSTANCE);
                    }
                }
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {

        super.onViewCreated(view, bundle);
        // Installs the empty adapter once the view exists; the observer's results replace it
        // later.
        setupRecyclerView();
    }

    @Override
    public void onMessagesLoaded(ArrayList<ChatItem> sortedMessages) {
        try {
            // Display errors are only logged, so the empty-state view below is still updated.
            displayMessages(sortedMessages);
        } catch (Exception e2) {
            Log.d("arrayLgetAllMesasd", "onChanged: " + e2);
            e2.printStackTrace();
        }

        // Empty-state visibility follows the sorted list passed in here, the rows that are shown.
        if (sortedMessages.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onLoadError(String error) {
        // The error text passed in is ignored; the same fixed toast is shown every time.
        Toast.makeText(getActivity(), "Database cannot be loaded", android.widget.Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView(), clearing cache when it has been set.
        clearCache();
    }

    public void clearCache() {
        HashMap hashMap = this.cache;
        // cache may be null, so clearing is skipped in that case.
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    private HashMap cache;

}
