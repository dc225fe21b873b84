/*
 * Feeds a RecyclerView suggestion strip whose first item is always a smart shortcut and whose
 * other items show word suggestions from a SuggestedWords snapshot. The holder for suggestions
 * depends on suggestionMaxWidth. While it is 0, each suggestion gets its own ViewHolderOne item.
 * Once a positive width is set, every suggestion item becomes a LanguageSuggestionViewHolder that
 * packs up to five labels into one row. For that row, onBindViewHolder calls fitSuggestion again
 * and again, dropping trailing labels until the rest fit, then passes the result to
 * bindSuggestionLanguage; taps go to the listener's pickSuggestionManually with the label's index.
 */
package com.android.inputmethod.indic.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.SuggestedWords;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acd.InputTextProvider;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.PackageFilter;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.SuggestionLogger;

import java.util.ArrayList;
import java.util.List;

public class SuggestionStripViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final SuggestionStripView.Listener mListener;
    private final static int TYPE_SMART_SHORTCUT = 0;
    private final static int TYPE_SUGGESTION = 1;
    private final static int TYPE_OTHER = 2;
    /**
     * Caps the item count in width mode and, together with the SuggestedWords size and the five
     * slots, the number of labels the packed row tries to show; updateSuggestionList replaces it.
     */
    int maxSuggestions;
    /**
     * Index of the typed word inside suggestedWords; ViewHolderOne shows the label at this index
     * in bold.
     */
    private static final int COMPOSING_WORD_POSITION = 0;

    private SuggestedWords suggestedWords;
    private int mColorAutoCorrect;
    private int mColorSuggested;
    private int mColorTypedWord;
    private int mColorValidTypedWord;
    private Theme theme;
    /**
     * Row width in pixels used for the packed layout; 0 means it is not yet known and keeps the
     * adapter in one-item-per-suggestion mode.
     */
    private int suggestionMaxWidth = 0;
    /**
     * Highest adapter position whose shown-suggestion event has been logged for the current list,
     * so rebinding the same position does not log again; -1 means none yet.
     */
    int maxPositionLogged = -1;
    /**
     * Number of labels the packed row drops from the end; onBindViewHolder raises it until
     * fitSuggestion succeeds, and bindSuggestionLanguage sets it back to 0.
     */
    private int suggestionToHide = 0;
    /**
     * Shared result buffer of fitSuggestion: each call clears and refills it, so the list returned
     * by one call is overwritten by the next.
     */
    private List<SuggestionType> suggestionTypeList = new ArrayList<>();

    public SuggestionStripViewAdapter(Context context, SuggestedWords suggestedWords, SuggestionStripView.Listener listener, int maxSuggestions) {
        this.context = context;
        this.suggestedWords = suggestedWords;
        this.mListener = listener;
        this.maxSuggestions = maxSuggestions;
        // Colors are loaded here so the first bind already has theme colors.
        setTextColor();
    }

    /**
     * Notifies only on a real change, because a new width switches the view type of every
     * suggestion item and changes how wide each label may be.
     */
    public void setSuggestionMaxWidth(int maxWidth) {
        if(suggestionMaxWidth != maxWidth) {
            suggestionMaxWidth = maxWidth;
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for one suggestion per item, used while no row width is known.
     */
    public class ViewHolderOne extends RecyclerView.ViewHolder {

        private final TextView wordSuggestion;

        public ViewHolderOne(View itemView) {
            super(itemView);
            wordSuggestion = itemView.findViewById(R.id.wordSuggestion);

        }

        /**
         * Receives the suggestion index, which is the adapter position minus one because the
         * shortcut holds position 0.
         */
        private void bindViewHolder(int i) {
            // Splits the row evenly among all items, the shortcut included; for example 600 px
            // across 3 items gives each 200 px. The width is applied only when both the width and
            // the suggestion cap are positive.
            if (suggestionMaxWidth > 0 && maxSuggestions > 0) {
                int widthToConside = suggestionMaxWidth / getItemCount();

                wordSuggestion.getLayoutParams().width = widthToConside;
            }

            // The typeface is reset first because a recycled holder may still carry the bold style
            // from an earlier index.
            wordSuggestion.setTypeface(null, Typeface.NORMAL);
            wordSuggestion.setTextColor(getSuggestionTextColor(suggestedWords, i));
            // The typed word and, when autocorrect will fire, the label at index 1 are bold; every
            // other label stays normal.
            if (i == COMPOSING_WORD_POSITION) {
                wordSuggestion.setTypeface(null, Typeface.BOLD);
                wordSuggestion.setText(suggestedWords.getLabel(i));
            } else if (i == 1 && suggestedWords.mWillAutoCorrect) {
                wordSuggestion.setTypeface(null, Typeface.BOLD);
                wordSuggestion.setText(suggestedWords.getLabel(i));
            } else {
                wordSuggestion.setText(suggestedWords.getLabel(i));
            }
            // Size and padding are set on each bind since the active layout can change between
            // binds.
            setCustomSuggestionPadding(wordSuggestion);

            // The listener captures index i, so a tap reports the index that was bound to this
            // holder.
            wordSuggestion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    try {
                        mListener.pickSuggestionManually(suggestedWords.getInfo(i), i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Empty or whitespace-only labels take no space in the strip; VISIBLE is set
            // explicitly so a recycled holder that was hidden shows again.
            if(wordSuggestion.getText().toString().trim().isEmpty()) {
                wordSuggestion.setVisibility(View.GONE);
            } else {
                wordSuggestion.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Chooses padding and text size from the active layout: a qwerty layout outside
         * transliteration mode gets the non-English dimens at 20sp, and any other layout gets the
         * English dimens at 18sp. The dimensions are truncated to whole pixels.
         */
        private void setCustomSuggestionPadding(TextView wordSuggestion) {
            LayoutsModel activeLayout = ActiveLanguagesHolder.getInstance().getActiveLayout();

            if (!activeLayout.isTransliterationMode() && activeLayout.isQwerty()) {
               int sp = (int) context.getResources().getDimension(R.dimen.non_english_suggestion_padding_start);
               int ep = (int) context.getResources().getDimension(R.dimen.non_english_suggestion_padding_end);
               wordSuggestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
               wordSuggestion.setPadding(sp, 0, ep, 0);
            } else {
                int sp = (int) context.getResources().getDimension(R.dimen.english_suggestion_padding_start);
                int ep = (int) context.getResources().getDimension(R.dimen.english_suggestion_padding_end);
                wordSuggestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                wordSuggestion.setPadding(sp, 0, ep, 0);
            }
        }

    }

    /**
     * Holder that lays out up to five labels side by side in one item, with four separators
     * between them; slots fill in order and the slots after the last label are hidden.
     */
    public class LanguageSuggestionViewHolder extends RecyclerView.ViewHolder {
        private final TextView dummyTextView;
        private final TextView tvSuggestion1;
        private final TextView tvSuggestion2;
        private final TextView tvSuggestion3;
        private final TextView tvSuggestion4;
        private final TextView tvSuggestion5;
        private final View separator1;
        private final View separator2;
        private final View separator3;
        private final View separator4;

        public LanguageSuggestionViewHolder(View itemView) {
            super(itemView);

            tvSuggestion1 = itemView.findViewById(R.id.tv_suggestion1);
            tvSuggestion2 = itemView.findViewById(R.id.tv_suggestion2);
            tvSuggestion3 = itemView.findViewById(R.id.tv_suggestion3);
            tvSuggestion4 = itemView.findViewById(R.id.tv_suggestion4);
            tvSuggestion5 = itemView.findViewById(R.id.tv_suggestion5);

            separator1 = itemView.findViewById(R.id.seperator1);
            separator2 = itemView.findViewById(R.id.seperator2);
            separator3 = itemView.findViewById(R.id.seperator3);
            separator4 = itemView.findViewById(R.id.seperator4);

            // Off-screen bold TextView whose paint fitSuggestion uses to shorten labels before the
            // real slots are styled.
            dummyTextView = new TextView(context);
            dummyTextView.setTypeface(null, Typeface.BOLD);
        }

        // Returns null when more than one suggestion does not fit; the caller then retries with fewer.
        public List<SuggestionType> fitSuggestion(int hideSuggestionCount, int totalSuggestion) {
            // Drops hideSuggestionCount labels from the end, but only while at least one would
            // remain: 5 labels with 2 hidden leave 3, while 2 labels with 3 hidden keep both.
            // totalSuggestion must end positive because it divides the width below.
            if (hideSuggestionCount > 0 && totalSuggestion > 1) {
                if (totalSuggestion > hideSuggestionCount) {
                    totalSuggestion = totalSuggestion - hideSuggestionCount;
                }
            }

            // Before the first layout the item width is 0, so the adapter-wide width is used
            // instead.
            int width = itemView.getWidth() != 0 ? itemView.getWidth() : suggestionMaxWidth;
            // Each label gets an equal share minus 8dp. With 1000 px, 5 labels and 8dp taken as 8
            // px this is 192 px, and dropping one label raises it to 242 px.
            int maxWidth = (width / totalSuggestion) - DimensionUtils.dpToPx(8f, context);

            suggestionTypeList.clear();
            // Counts labels that getStepForTextType could not fit at any step, that is, a step
            // above 4.
            int howManyType2 = 0;
            for (int i = 0; i < totalSuggestion; i++) {
                String suggestion = suggestedWords.getLabel(i);
                int typefitted;

                // Only indices 0 to 4 are handled, matching the five slots; the first label cannot
                // cause a retry alone, since a retry needs two unfit labels.
                if (i == 0) {
                    typefitted = 1;
                    if (maxWidth > 0)
                        typefitted = getStepForTextType(suggestion, maxWidth, true);
                    // A step of exactly 4 is shortened here with the bold dummy paint; unfit
                    // labels stay whole here and are shortened at bind time, where steps of 4 and
                    // up are ellipsized.
                    if (typefitted > 4) {
                        howManyType2++;
                    } else if (typefitted == 4) {
                        suggestion = getEllipsizedText(maxWidth, suggestion, dummyTextView.getPaint());
                    }

                    SuggestionType suggestionType = new SuggestionType(suggestion, typefitted);
                    suggestionTypeList.add(suggestionType);
                }
                else if (i == 1) {
                    typefitted = 1;
                    if (maxWidth > 0)
                        typefitted = getStepForTextType(suggestion, maxWidth, true);

                    if (typefitted > 4) {
                        howManyType2++;
                    } else if (typefitted >= 4) {
                        suggestion = getEllipsizedText(maxWidth, suggestion, dummyTextView.getPaint());
                    }
                    // Two unfit labels make this attempt fail, unless totalSuggestion no longer
                    // exceeds the hidden count. That exception is what ends the caller's retry
                    // loop: with 5 labels, hiding 1 or 2 may still fail, but hiding 3 leaves 2,
                    // which is not above 3, so the call succeeds.
                    if (howManyType2 > 1 && totalSuggestion > hideSuggestionCount) {
                        return null;
                    }

                    SuggestionType suggestionType = new SuggestionType(suggestion, typefitted);
                    suggestionTypeList.add(suggestionType);
                } else if (i == 2) {
                    typefitted = 1;
                    if (maxWidth > 0)
                        typefitted = getStepForTextType(suggestion, maxWidth, true);

                    if (typefitted > 4) {
                        howManyType2++;
                    } else if (typefitted >= 4) {
                        suggestion = getEllipsizedText(maxWidth, suggestion, dummyTextView.getPaint());
                    }
                    if (howManyType2 > 1 && totalSuggestion > hideSuggestionCount) {
                        return null;
                    }

                    SuggestionType suggestionType = new SuggestionType(suggestion, typefitted);
                    suggestionTypeList.add(suggestionType);

                } else if (i == 3) {
                    typefitted = 1;
                    if (maxWidth > 0)
                        typefitted = getStepForTextType(suggestion, maxWidth, true);

                    if (typefitted > 4) {
                        howManyType2++;
                    } else if (typefitted >= 4) {
                        suggestion = getEllipsizedText(maxWidth, suggestion, dummyTextView.getPaint());
                    }
                    if (howManyType2 > 1 && totalSuggestion > hideSuggestionCount) {
                        return null;
                    }
                    SuggestionType suggestionType = new SuggestionType(suggestion, typefitted);
                    suggestionTypeList.add(suggestionType);

                } else if (i == 4) {
                    typefitted = 1;
                    if (maxWidth > 0)
                        typefitted = getStepForTextType(suggestion, maxWidth, true);

                    if (typefitted > 4) {
                        howManyType2++;
                    } else if (typefitted >= 4) {
                        suggestion = getEllipsizedText(maxWidth, suggestion, dummyTextView.getPaint());
                    }
                    if (howManyType2 > 1 && totalSuggestion > hideSuggestionCount) {
                        return null;
                    }

                    SuggestionType suggestionType = new SuggestionType(suggestion, typefitted);
                    suggestionTypeList.add(suggestionType);
                }
            }
            // The returned list is the shared suggestionTypeList field, with one entry per shown
            // label holding its possibly shortened text and its step.
            return suggestionTypeList;

        }

        /**
         * Only writes each entry to the debug log; nothing in the view changes.
         */
        public void bindSuggestin(List<SuggestionType> suggestionType) {
            for (SuggestionType item : suggestionType) {
                Log.d("TAG======", "bindSuggestin: " + item);
            }
        }


        /**
         * Styles slot i from entry i. The step picks size and horizontal scale: 1 gives 18sp at
         * full width, 2 gives 17sp, 3 and up give 17sp squeezed to 0.7, and 4 and up are also
         * shortened to the width share.
         */
        public void bindSuggestionLanguage(List<SuggestionType> suggestionType) {
            int len = suggestionType.size();
            LayoutsModel activeLayout = ActiveLanguagesHolder.getInstance().getActiveLayout();
            boolean isSpecialLang = false;
            if(activeLayout.isQwerty()){
                isSpecialLang = activeLayout.isTransliterationMode();
            }

            // Same width share as in fitSuggestion, now based on the number of labels that
            // survived fitting.
            int width = itemView.getWidth() != 0 ? itemView.getWidth() : suggestionMaxWidth;
            int maxWidth = (width / len) - DimensionUtils.dpToPx(8f, context);
            for (int i = 0; i < suggestionType.size(); i++) {
                SuggestionType sType = suggestionType.get(i);
                String suggestion = sType.getSuggestion();
                if (i == 0) {
                    // Bold applies to every slot while autocorrect will fire, not only to one
                    // label.
                    int boldOrNormal = Typeface.NORMAL;

                    if (suggestedWords.mWillAutoCorrect)
                        boldOrNormal = Typeface.BOLD;
                    tvSuggestion1.setTypeface(null, boldOrNormal);



                    int type = sType.getType();

                    tvSuggestion1.setTextColor(getSuggestionTextColor(suggestedWords, i));
                    int finalI = i;
                    // The index is copied into a final local so the lambda reports this slot's
                    // suggestion index.
                    tvSuggestion1.setOnClickListener(view -> onSuggestionCLick(finalI));

                    // When the first label is the only one, every later slot and separator is
                    // hidden so content from an earlier, longer list does not linger.
                    if (i == len - 1) {
                        tvSuggestion2.setVisibility(View.GONE);
                        tvSuggestion3.setVisibility(View.GONE);
                        tvSuggestion4.setVisibility(View.GONE);
                        tvSuggestion5.setVisibility(View.GONE);

                        separator1.setVisibility(View.GONE);
                        separator2.setVisibility(View.GONE);
                        separator3.setVisibility(View.GONE);
                        separator4.setVisibility(View.GONE);
                    }

                    if (type == 1) {
                        tvSuggestion1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvSuggestion1.setTextScaleX(1f);
                    } else if (type == 2) {
                        tvSuggestion1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion1.setTextScaleX(1f);
                    } else if (type == 3) {
                        tvSuggestion1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion1.setTextScaleX(.7f);
                    } else if (type >= 4) {
                        // Scale and size are set before ellipsizing so the slot's own paint
                        // measures the text as it will be drawn.
                        tvSuggestion1.setTextScaleX(.7f);
                        tvSuggestion1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion = getEllipsizedText(maxWidth, sType.getSuggestion(), tvSuggestion1.getPaint());
                    }

                    tvSuggestion1.setText(suggestion);
                }



                if (i == 1) {
                    int boldOrNormal = Typeface.NORMAL;
                    if (suggestedWords.mWillAutoCorrect)
                        boldOrNormal = Typeface.BOLD;
                    tvSuggestion2.setTypeface(null, boldOrNormal);

                    int type = sType.getType();
                    tvSuggestion2.setTextColor(getSuggestionTextColor(suggestedWords, i));
                    // This slot and its leading separator are made visible again because an
                    // earlier bind with fewer labels may have hidden them.
                    tvSuggestion2.setVisibility(View.VISIBLE);
                    separator1.setVisibility(View.VISIBLE);

                    if (type == 1) {
                        tvSuggestion2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvSuggestion2.setTextScaleX(1f);
                    } else if (type == 2) {
                        tvSuggestion2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion2.setTextScaleX(1f);
                    } else if (type == 3) {
                        tvSuggestion2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion2.setTextScaleX(.7f);
                    } else if (type >= 4) {
                        tvSuggestion2.setTextScaleX(.7f);
                        tvSuggestion2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion = getEllipsizedText(maxWidth, sType.getSuggestion(), tvSuggestion2.getPaint());
                    }

                    tvSuggestion2.setText(suggestion);
                    int finalI = i;
                    tvSuggestion2.setOnClickListener(view -> onSuggestionCLick(finalI));

                    if (i == len - 1) {
                        tvSuggestion3.setVisibility(View.GONE);
                        tvSuggestion4.setVisibility(View.GONE);
                        tvSuggestion5.setVisibility(View.GONE);

                        separator2.setVisibility(View.GONE);
                        separator3.setVisibility(View.GONE);
                        separator4.setVisibility(View.GONE);
                    }
                }

                if (i == 2) {
                    int boldOrNormal = Typeface.NORMAL;
                    if (suggestedWords.mWillAutoCorrect)
                        boldOrNormal = Typeface.BOLD;
                    int type = sType.getType();

                    tvSuggestion3.setTextColor(getSuggestionTextColor(suggestedWords, i));
                    tvSuggestion3.setVisibility(View.VISIBLE);
                    separator2.setVisibility(View.VISIBLE);

                    tvSuggestion3.setTypeface(null, boldOrNormal);
                    if (type == 1) {
                        tvSuggestion3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvSuggestion3.setTextScaleX(1f);
                    } else if (type == 2) {
                        tvSuggestion3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion3.setTextScaleX(1f);
                    } else if (type == 3) {
                        tvSuggestion3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion3.setTextScaleX(.7f);
                    } else if (type >= 4) {
                        tvSuggestion3.setTextScaleX(.7f);
                        tvSuggestion3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion = getEllipsizedText(maxWidth, sType.getSuggestion(), tvSuggestion3.getPaint());
                    }

                    tvSuggestion3.setText(suggestion);
                    int finalI = i;
                    tvSuggestion3.setOnClickListener(view -> onSuggestionCLick(finalI));

                    if (i == len - 1) {
                        tvSuggestion4.setVisibility(View.GONE);
                        tvSuggestion5.setVisibility(View.GONE);

                        separator3.setVisibility(View.GONE);
                        separator4.setVisibility(View.GONE);
                    }

                }

                if (i == 3) {
                    int boldOrNormal = Typeface.NORMAL;
                    if (suggestedWords.mWillAutoCorrect)
                        boldOrNormal = Typeface.BOLD;
                    tvSuggestion4.setTypeface(null, boldOrNormal);

                    int type = sType.getType();
                    tvSuggestion4.setVisibility(View.VISIBLE);
                    separator3.setVisibility(View.VISIBLE);

                    tvSuggestion4.setTextColor(getSuggestionTextColor(suggestedWords, i));
                    if (type == 1) {
                        tvSuggestion4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvSuggestion4.setTextScaleX(1f);
                    } else if (type == 2) {
                        tvSuggestion4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion4.setTextScaleX(1f);
                    } else if (type == 3) {
                        tvSuggestion4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion4.setTextScaleX(.7f);
                    } else if (type >= 4) {
                        tvSuggestion4.setTextScaleX(.7f);
                        tvSuggestion4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion = getEllipsizedText(maxWidth, sType.getSuggestion(), tvSuggestion4.getPaint());
                    }

                    tvSuggestion4.setText(suggestion);
                    int finalI = i;
                    tvSuggestion4.setOnClickListener(view -> onSuggestionCLick(finalI));

                    if (i == len - 1) {
                        tvSuggestion5.setVisibility(View.GONE);
                        separator4.setVisibility(View.GONE);
                    }

                }

                if (i == 4) {
                    int boldOrNormal = Typeface.NORMAL;
                    if (suggestedWords.mWillAutoCorrect)
                        boldOrNormal = Typeface.BOLD;
                    tvSuggestion5.setTypeface(null, boldOrNormal);

                    int type = sType.getType();
                    tvSuggestion5.setTextColor(getSuggestionTextColor(suggestedWords, i));

                    tvSuggestion5.setVisibility(View.VISIBLE);
                    separator4.setVisibility(View.VISIBLE);
                    if (type == 1) {
                        tvSuggestion5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvSuggestion5.setTextScaleX(1f);
                    } else if (type == 2) {
                        tvSuggestion5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion5.setTextScaleX(1f);
                    } else if (type == 3) {
                        tvSuggestion5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion5.setTextScaleX(.7f);
                    } else if (type >= 4) {
                        tvSuggestion5.setTextScaleX(.7f);
                        tvSuggestion5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion = getEllipsizedText(maxWidth, sType.getSuggestion(), tvSuggestion5.getPaint());
                    }

                    tvSuggestion5.setText(suggestion);
                    int finalI = i;
                    tvSuggestion5.setOnClickListener(view -> onSuggestionCLick(finalI));



                }
            }
            // Resets the retry counter so the next bind starts from the full label count.
            suggestionToHide = 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The finally block logs each holder creation, whichever branch returns.
        try
        {
            if (viewType == TYPE_SUGGESTION) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_suggestion_strip, parent, false);
                return new ViewHolderOne(view);
            }

            if (viewType == TYPE_OTHER) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_language_suggestion_strip, parent, false);
                return new LanguageSuggestionViewHolder(view);

            }


            // Any other view type, which here is TYPE_SMART_SHORTCUT, gets the shortcut holder.
            View view = LayoutInflater.from(context).inflate(R.layout.item_smart_shortcut, parent, false);
            return new SmartShortcutHolder(view, mListener);
        }
        finally {
            Logger.log("Suggestion Time", "onCreateViewHolder: "+"onCreateViewHolder");
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String info = "";

        if (holder instanceof ViewHolderOne) {
            ViewHolderOne viewHolderOne = (ViewHolderOne) holder;
            // Position 0 is the shortcut, so adapter position p shows suggestion p - 1.
            viewHolderOne.bindViewHolder(position - 1);

            // Logs the shown event at most once per position per list; rebinding a position at or
            // below maxPositionLogged, for example scrolling back to 2 after 3 was logged, logs
            // nothing.
            if(position > maxPositionLogged) {
                info = suggestedWords.getSuggestedWordAlgoType(position - 1);

                if(StringUtils2.isNotEmpty(info)) {
                    // An empty typed word means the strip is predicting the next word, so a
                    // separate event is logged for that case.
                    if(StringUtils2.isEmpty(suggestedWords.mTypedWord)) {
                        SuggestionLogger.logNextWordSuggestionShown(info);

                    } else {
                        SuggestionLogger.logSuggestionShown(info);
                    }
                }

                maxPositionLogged = position;
            }

        } else if (holder instanceof LanguageSuggestionViewHolder) {
            LanguageSuggestionViewHolder viewHolder = (LanguageSuggestionViewHolder) holder;
            // The label count is limited by the cap, the available suggestions and the five slots;
            // a cap of 8 with 3 suggestions gives 3.
            int run = Math.min(maxSuggestions, suggestedWords.size());
            run = Math.min(run, 5);
            suggestionToHide = 0;

            // Each pass tries the current hidden count; the loop ends because fitSuggestion cannot
            // return null once at least half the labels are hidden, and never returns null for a
            // single label.
            do {
                viewHolder = (LanguageSuggestionViewHolder) holder;

                List<SuggestionType> suggestionTypes = viewHolder.fitSuggestion(suggestionToHide, run);

                // continue jumps to the loop condition, which always holds, so the next pass runs
                // with one more label dropped.
                if (suggestionTypes == null) {
                    suggestionToHide++;
                    continue;
                }
                // bindSuggestionLanguage must run before any further fitSuggestion call because
                // the list is the shared buffer that the next call clears.
                viewHolder.bindSuggestionLanguage(suggestionTypes);

                if (suggestionTypes != null) {
                    break;
                }

            } while (suggestionToHide >= 0);

        } else if (holder instanceof SmartShortcutHolder) {
            // The shortcut is shown only while the current input text is non-empty and matches a
            // location keyword; otherwise it is hidden.
            String text = InputTextProvider.getInstance().getCurrentText();
            if (StringUtils2.isNotEmpty(text) && PackageFilter.getInstance().matchesLocationKeyword(text)) {
                ((SmartShortcutHolder) holder).showShortcut(context, theme);
            } else {
                ((SmartShortcutHolder) holder).hideShortcut();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * In width mode the count is capped: a cap of 4 with 6 suggestions gives 4 items, while
     * without a width the same list gives 7.
     */
    @Override
    public int getItemCount() {
        if (maxSuggestions > 0 && suggestionMaxWidth > 0) {
            return Math.min(maxSuggestions, suggestedWords.size() + 1); // 1 for the smart shortcut item
        }
        return suggestedWords.size() + 1;    // 1 for the smart shortcut item
    }

    @Override
    public int getItemViewType(int position) {
        // The shortcut always sits at position 0; every other position is a suggestion whose
        // holder type follows the width mode.
        if (position == 0)
            return TYPE_SMART_SHORTCUT;

        // Otherwise, return suggestion here.
        if(suggestionMaxWidth > 0) {
            return TYPE_OTHER;
        }
        return TYPE_SUGGESTION;
    }



    /**
     * A null or empty list is ignored and the previous suggestions stay on screen; otherwise
     * logging restarts from -1 so the new list's items are logged again.
     */
    public void updateSuggestionList(SuggestedWords suggestedWords, int maxSuggestions) {
        if(suggestedWords == null || suggestedWords.size() <= 0) {
            return;
        }
        maxPositionLogged = -1;
        this.suggestedWords = suggestedWords;
        this.maxSuggestions = maxSuggestions;

        // Reloads theme colors before redrawing so a theme change takes effect together with the
        // new list.
        notifyAdapterDataSetChanged();
    }

    /**
     * Reads the four suggestion colors from the current theme; with no theme the fields keep their
     * last values, which are 0 before any theme has loaded. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private void setTextColor() {
        theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (theme != null) {
            mColorValidTypedWord = Color.parseColor(theme.getSuggestionsColorValidTypedWord());
            mColorTypedWord = Color.parseColor(theme.getSuggestionsColorTypedWord());
            mColorAutoCorrect = Color.parseColor(theme.getSuggestionsColorAutoCorrect());
            mColorSuggested = Color.parseColor(theme.getSuggestionsColorSuggested());
        }
    }

    /**
     * Reports the tapped index with its info; any exception, including one from the listener, is
     * printed and not rethrown.
     */
    private void onSuggestionCLick(int position) {
        try {
            mListener.pickSuggestionManually(suggestedWords.getInfo(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales only the alpha channel: alpha 255 with factor 0.5 becomes 127 after truncation, and
     * factor 1f returns the color unchanged.
     */
    private int applyAlpha(int color, float alpha) {
        int alphaInt = (int) (Color.alpha(color) * alpha);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alphaInt, red, green, blue);
    }


    /**
     * Picks a color in order of precedence: the autocorrect color for index 1 when autocorrect
     * will fire, then the valid typed word color, then the typed word color, then the plain
     * suggested color.
     */
    private int getSuggestionTextColor(SuggestedWords suggestedWords, int position) {

        int color;
        boolean resultIsTypedOrAutoCorrect = false;
        // If the info lookup throws, the label is treated as not being the typed word.
        try {
            // kind 0: the typed word
            resultIsTypedOrAutoCorrect = suggestedWords.getInfo(position).isKindOf(0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (position == 1 && suggestedWords.mWillAutoCorrect) {
            color = mColorAutoCorrect;
        } else if (resultIsTypedOrAutoCorrect && suggestedWords.mTypedWordValid) {
            color = mColorValidTypedWord;
        } else if (resultIsTypedOrAutoCorrect) {
            color = mColorTypedWord;
        } else {
            color = mColorSuggested;
        }


        // Obsolete suggestions other than the typed word pass through applyAlpha with factor 1f,
        // which leaves the alpha as it is.
        if (suggestedWords.mIsObsoleteSuggestions && !resultIsTypedOrAutoCorrect) {
            color = applyAlpha(color, 1f);
        }
        return color;
    }

    /**
     * Tries steps 1 to 5 with smaller paints and returns the first step whose measured width fits
     * maxwidth, or 6 when none fits. Step 1 is 18sp at full scale and step 2 is 17sp. Steps 3 to 5
     * build the same 17sp paint at 0.7 scale, so text that fails at step 3 goes on to 6.
     */
    private int getStepForTextType(String text, int maxwidth, boolean isAutoCorrect) {

        int type = 0;
        do {
            type++;
            if (type > 5) break;
            // The size is converted from sp to pixels with the display metrics so it matches the
            // sp sizes the TextViews are given.
            int fontSize = type > 1 ? 17 : 18;

            Paint textPaint = new Paint();
            // Callers always pass true, so measuring uses the bold default typeface.
            textPaint.setTypeface(isAutoCorrect ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            textPaint.setTextScaleX(type > 2 ? .7f : 1f);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                    context.getResources().getDisplayMetrics()));
            if (maxwidth >= ShareUtils2.measureTextWidth(text, textPaint)) {
                break;
            }

        } while (true);
        return type;
    }

    /**
     * Shortens text with a middle ellipsis until it measures no wider than maxwidth, lowering the
     * target width by 8 px per pass, so maxwidth 100 tries 92, then 84, and so on. It gives up
     * once the target would drop below 10 and returns the last attempt, which may still be too
     * wide; with maxwidth below 18, too-wide text comes back unchanged.
     */
    private String getEllipsizedText(int maxwidth, String text, TextPaint textPaint) {
        int targetWidth = maxwidth;
        // The check always uses the original maxwidth; only the target handed to ellipsize
        // shrinks.
        while (ShareUtils2.measureTextWidth(text, textPaint) > maxwidth) {
            targetWidth -= 8;
            if (targetWidth < 10) {
                break;
            }
            text = TextUtils.ellipsize(text, textPaint, targetWidth, TextUtils.TruncateAt.MIDDLE).toString();
        }
        return text;
    }

    /**
     * Public refresh path that reloads theme colors before redrawing every item.
     */
    public void notifyAdapterDataSetChanged() {
        setTextColor();
        notifyDataSetChanged();
    }
}
