/*
 * Shows the user's shortcut dictionary in a RecyclerView. The first row is an add-word form,
 * followed by one row per saved word, or by a single empty-message row when there are none.
 * loadWords reads every entry from ShortcutCache on a background executor and appends the results
 * to the shared words list on the main thread. The save button writes a new entry through the same
 * cache in the background and adds it to the list at once. toggleDeleteMode switches all rows
 * between edit and selection display, checkboxes record selection on each DictionaryWord, and
 * deleteSelectedWords removes the flagged entries from the cache and then from the list.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.database.repository.ShortcutCache;
import com.quadarix.bobbleapp.database.DictionaryWord;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public class UserDictionaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list shared by all rows, where adapter row i greater than zero shows words[i - 1].
     * Additions and removals in the code shown all happen on the main thread.
     */
    private List<DictionaryWord> words;
    private final int maxWordLength = 250;
    private final String tag = "UserDictionarySettingsAdapter";
    private Context context;
    private UserDictionaryListener listener;
    /**
     * When true, the header hides its inputs and word rows show delete checkboxes. It is only read
     * during binding, so a change shows up only through the notifyDataSetChanged in
     * toggleDeleteMode.
     */
    private boolean inDeleteMode = false;
    private AppPreferences2 preferences;

    public UserDictionaryAdapter(Context context, UserDictionaryListener listener) {
        this.context = context;
        preferences = BobbleApp.getInstance().getSettings();
        this.listener = listener;
        words = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_settings_add_word, parent, false);
                holder = new AddWordViewHolder(view);
                break;

            case 1:
                view = inflater.inflate(R.layout.empty_view_dictionary_settings, parent, false);
                holder = new AddWordViewHolder(view);
                break;

            case 2:
                view = inflater.inflate(R.layout.item_user_dictionary_keyboard_settings, parent, false);
                holder = new WordViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                bindAddWordRow((AddWordViewHolder) holder, position);
                break;

            case 2:
                // the first row is the add-word header
                bindWordRow((WordViewHolder) holder, position - 1);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three words, position 0 gives 0 and positions 1 to 3 give 2. With no words,
        // position 0 gives 0 and position 1 gives 1.
        if (position == 0) return 0;
        if (words.isEmpty()) return 1;
        return 2;
    }

    @Override
    public int getItemCount() {
        // Row count is the header plus either the single message row or one row per word: 0 words
        // gives 2 rows, 3 words gives 4.
        if (words.isEmpty()) return 2; //A layout which displays a message that no words are present
        return words.size() + 1;
    }

    /**
     * In delete mode the whole entry form is hidden. The shortcuts label depends only on whether
     * at least one word exists.
     */
    private void bindAddWordRow(AddWordViewHolder holder, int position) {
        if (inDeleteMode) {
            holder.saveLayout.setVisibility(View.GONE);
            holder.saveButton.setVisibility(View.GONE);
            holder.phraseEdit.setVisibility(View.GONE);
            holder.shortcutEdit.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.saveLayout.setVisibility(View.VISIBLE);
            holder.saveButton.setVisibility(View.VISIBLE);
            holder.phraseEdit.setVisibility(View.VISIBLE);
            holder.shortcutEdit.setVisibility(View.VISIBLE);
            holder.separator.setVisibility(View.VISIBLE);
        }

        holder.myShortcutsLabel.setVisibility(words.size() > 0?View.VISIBLE:View.GONE);

        // A recycled header still carries the watcher from its last bind. Removing it first keeps
        // exactly one watcher on the field, so each keystroke updates the button once.
        if (holder.phraseWatcher != null) {
            holder.phraseEdit.removeTextChangedListener(holder.phraseWatcher);
        }
        holder.phraseWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works on the trimmed text. Non-blank text under 48 characters enables and
                // colours the save button, and blank text disables and greys it. At 48 or more
                // characters a toast is shown and the button is left as it was.
                String phrase = s.toString().trim();
                if (phrase.length() > 0) {
                    if (phrase.length() >= 48) {
                        Toast.makeText(context, "Maximum character limit reached", Toast.LENGTH_LONG).show();
                        return;
                    }
                    holder.saveButton.setEnabled(true);
                    holder.saveButton.setBackgroundColor(context.getResources().getColor(R.color.primary_color));
                } else {
                    if (phrase.length() == 0) {
                        holder.saveButton.setEnabled(false);
                        holder.saveButton.setBackgroundColor(context.getResources().getColor(R.color.bobble_grey));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.phraseEdit.addTextChangedListener(holder.phraseWatcher);

        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed. Nothing happens when the phrase is blank, while a blank
                // shortcut saves the phrase alone with a null shortcut passed to the cache.
                String word = holder.phraseEdit.getText().toString().trim();
                String shortcut = holder.shortcutEdit.getText().toString().trim();
                if (!word.isEmpty()) {
                    DictionaryWord dictionaryWord;
                    if (!shortcut.isEmpty()) {
                        dictionaryWord = new DictionaryWord(shortcut, word, false);
                        //call save shortcut to Database
                        saveWordToDatabase(shortcut, word);
                    } else {
                        dictionaryWord = new DictionaryWord(word, null, false);
                        saveWordToDatabase(null, word);
                    }
                    // The form is reset before the list changes. The database write runs in the
                    // background, so the new row appears without waiting for the save to finish.
                    holder.phraseEdit.setText("");
                    holder.shortcutEdit.setText("");
                    holder.saveButton.setEnabled(false);
                    holder.saveButton.setBackgroundColor(context.getResources().getColor(R.color.bobble_grey));
                    // notifyDataSetChanged rebinds every row including the header, which
                    // re-attaches its watcher and click listener.
                    addWord(dictionaryWord);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onWordsChanged();
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(holder.saveButton.getWindowToken(), 0);
                    // The event label joins shortcut and phrase with an underscore; for example
                    // shortcut brb and phrase be right back log brb_be right back.
                    EventTracker.getInstance().logEventAt("Keyboard settings screen"
                            , "Typing", "shortcuts",
                            shortcut + "_" + word,
                            System.currentTimeMillis() / 1000,
                            AppConstants2.Count.THREE);

                }

            }
        });
    }

    /**
     * Adds the entry unless an existing entry has an equal shortcut. Objects.equals treats two
     * nulls as equal, so a phrase without a shortcut is not added to the list when another
     * shortcut-less entry is already there. saveWordToDatabase has still been called for it.
     */
    private void addWord(DictionaryWord word) {
        boolean wordExists = false;
        for (DictionaryWord dictionaryWord : words) {
            if (Objects.equals(dictionaryWord.getShortcut(), word.getShortcut())) {
                wordExists = true;
            }
        }
        if (!StringUtils2.isTrue(wordExists)) {
            words.add(word);
        }
    }

    /**
     * position is already the index into words, because onBindViewHolder subtracted the header
     * row.
     */
    private void bindWordRow(final WordViewHolder holder, final int position) {
        holder.shortcutText.setVisibility(View.GONE);
        holder.wordText.setText(words.get(position).getWord());
        if (words.get(position).getShortcut() != null) {
            holder.shortcutText.setVisibility(View.VISIBLE);
            holder.shortcutText.setText(words.get(position).getShortcut());
        }
        // The listener is cleared before the checkbox is reset. Otherwise setChecked(false) on a
        // recycled row would fire the listener captured for the row's previous word and change
        // that word's selection.
        holder.deleteCheckBox.setOnCheckedChangeListener(null);
        if (inDeleteMode) {
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
            // In delete mode each bind shows the box unchecked. The word's own selected flag is
            // not touched here; clearSelection resets those flags.
            holder.deleteCheckBox.setChecked(false);
        } else {
            holder.deleteCheckBox.setVisibility(View.GONE);
        }

        holder.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the selection straight onto the DictionaryWord at the captured index,
                // where deleteSelectedWords later reads it.
                words.get(position).setSelected(isChecked);
            }
        });
    }

    /**
     * Fire-and-forget write: the Future returned by submit is dropped, so callers get neither a
     * result nor a failure from the cache.
     */
    private void saveWordToDatabase(String shortcut, String wordToAdd) {
        TaskExecutor.getInstance().getExecutors().getBackground().submit(new Callable() {
            @Override
            public Object call() {
                ShortcutCache.getInstance().addShortcut(shortcut, wordToAdd);
                return null;
            }
        });
    }

    /**
     * Collects the flagged entries into a separate list, so words is not changed while it is being
     * iterated. The cache delete runs in the background, and the in-memory removal is posted to
     * the main thread only after deleteShortcuts returns.
     */
    public void deleteSelectedWords() {
        final List<DictionaryWord> selectedWords = new ArrayList<>();
        for (DictionaryWord word : words) {
            if (word.isSelected()) {
                selectedWords.add(word);
            }
        }
        if (!StringUtils2.isTrue(selectedWords.isEmpty())) {
            TaskExecutor.getInstance().getExecutors().getBackground().submit(new Callable() {
                @Override
                public Object call() {
                    ShortcutCache.getInstance().deleteShortcuts(selectedWords);
                    // The Callable runs on the background executor, so the list change and the
                    // listener are posted back to the main thread.
                    TaskExecutor.getInstance().getExecutors().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            words.removeAll(selectedWords);
                            listener.onWordsDeleted();
                        }
                    });
                    return null;
                }
            });
        }
    }

    /**
     * Queries every stored shortcut in the background. If the result is non-null, all entries are
     * appended to words on the main thread, then the rows are rebound and the listener is told.
     * Existing entries are kept, so the list grows rather than being replaced.
     */
    public void loadWords() {
        TaskExecutor.getInstance().getExecutors().getBackground().submit(new Callable() {
            @Override
            public Object call() {
                final List<DictionaryWord> allWords = ShortcutCache.getInstance().queryAllShortcuts();
                if (allWords != null) {

                    TaskExecutor.getInstance().getExecutors().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (DictionaryWord dictionaryWord : allWords) {

                                words.add(dictionaryWord);
                            }
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onWordsChanged();
                            }
                        }
                    });

                }
                return null;
            }
        });
    }

    /**
     * Flipping the flag alone changes nothing on screen. The full rebind is what hides or shows
     * the header form and the row checkboxes.
     */
    public void toggleDeleteMode() {
        inDeleteMode = !inDeleteMode;
        notifyDataSetChanged();
    }

    /**
     * Resets the flag on every entry. No rebind is requested, so visible checkboxes keep their
     * state until the next bind.
     */
    public void clearSelection() {
        if (words != null && !words.isEmpty()) {
            for (DictionaryWord word : words) {
                word.setSelected(false);
            }
        }
    }

    /**
     * Counts words only, not the header or empty-message row; with 0 words getItemCount still
     * returns 2.
     */
    public int getWordCount() {
        if (words != null) {
            return words.size();
        } else {
            return 0;
        }
    }

    public static class WordViewHolder extends RecyclerView.ViewHolder {

        private TextView wordText;
        private TextView shortcutText;
        private CheckBox deleteCheckBox;

        public WordViewHolder(View view) {
            super(view);
            wordText = view.findViewById(R.id.dictionaryWord);
            shortcutText = view.findViewById(R.id.dictionaryShortcut);
            deleteCheckBox = view.findViewById(R.id.deleteWord);
        }
    }

    public static class AddWordViewHolder extends RecyclerView.ViewHolder {
        private EditText shortcutEdit;
        private EditText phraseEdit;
        private LinearLayout saveLayout;
        private Button saveButton;
        private TextView myShortcutsLabel;
        private View separator;
        /**
         * Kept on the holder so bindAddWordRow can remove the previous watcher before adding a new
         * one.
         */
        private TextWatcher phraseWatcher;

        public AddWordViewHolder(View view) {
            super(view);
            saveLayout = view.findViewById(R.id.saveWordLayout);
            saveButton = view.findViewById(R.id.saveButton);
            shortcutEdit = view.findViewById(R.id.shortcutEdit);
            phraseEdit = view.findViewById(R.id.phrase);
            myShortcutsLabel = view.findViewById(R.id.myShortcuts);
            separator = view.findViewById(R.id.separator);
        }
    }


    /**
     * onWordsChanged follows a save or a load, both on the main thread. onWordsDeleted follows a
     * delete and is posted to the main thread.
     */
    public interface UserDictionaryListener {
        void onWordsChanged();

        void onWordsDeleted();
    }

}
