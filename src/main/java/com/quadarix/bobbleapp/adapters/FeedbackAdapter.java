/*
 * Lists feedback options as checkbox rows and keeps each row's checked state in its Feedback item,
 * so a screen can later read which options were chosen. bindFeedback passes to
 * FeedbackViewHolder.bind, which copies the model state to the checkbox and writes user toggles
 * back into the model. getSelectedOptionIds and getSelectedMessages then walk the same list in
 * order and collect the ids or messages of the selected items as JSON arrays.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.Feedback;

import java.util.ArrayList;

import org.json.JSONArray;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Feedback> feedbacks;

    public FeedbackAdapter(Context context, ArrayList<Feedback> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeedbackViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeedback((FeedbackViewHolder) holder, position);
    }

    public FeedbackViewHolder createFeedbackViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the parent's layout parameters are not applied to
        // the row's root view.
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_user_feedback, null);
        return new FeedbackViewHolder(rowView);
    }



    public void bindFeedback(FeedbackAdapter.FeedbackViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (feedbacks != null) {
            return feedbacks.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns an empty array for a null list or when nothing is checked; with items 0 and 2
     * selected it gives [id0, id2], in list order.
     */
    public JSONArray getSelectedOptionIds(){
        JSONArray optionIds = new JSONArray();
        if (feedbacks != null) {
            for (Feedback feedback : feedbacks){
                if (feedback.isSelected()) {
                    optionIds.put(feedback.getOptionId());
                }
            }
        }
        return optionIds;
    }

    /**
     * Follows the same order and selection as getSelectedOptionIds, so entry i of both arrays
     * comes from the same item.
     */
    public JSONArray getSelectedMessages(){
        JSONArray selectedMessages = new JSONArray();
        if (feedbacks != null) {
            for (Feedback feedback : feedbacks){
                if (feedback.isSelected()) {
                    selectedMessages.put(feedback.getFeedbackMessage());
                }
            }
        }
        return selectedMessages;
    }

    /**
     * Not static, so bind can reach the adapter's feedbacks list directly.
     */
    public class FeedbackViewHolder extends RecyclerView.ViewHolder{
        private CheckBox checkBox;
        private TextView messageView;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.feedbackCheckBox);
            messageView = itemView.findViewById(R.id.feedBackText);
        }

        public void bind(int position) {
            messageView.setText("");
            messageView.setText(feedbacks.get(position).getFeedbackMessage());
            // Clearing the listener before setChecked keeps the restored state of a recycled row
            // from firing the old listener and changing the item it was bound to before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(feedbacks.get(position).isSelected());
            // The new listener captures this bind's position, so each toggle updates the item
            // shown here until the row is bound again.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (feedbacks != null)
                        feedbacks.get(position).setSelected(isChecked);
                }
            });
        }
    }
}
