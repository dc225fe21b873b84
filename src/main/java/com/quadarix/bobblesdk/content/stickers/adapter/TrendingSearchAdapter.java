/*
 * Lists trending search keywords from a TrendsModel, one text row each, and passes a tapped
 * keyword to the TrendListener.
 */
package com.quadarix.bobblesdk.content.stickers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.stickers.model.trendsModel.TrendsModel;

public class TrendingSearchAdapter extends RecyclerView.Adapter<TrendingSearchAdapter.TrendViewHolder> {

    private final TrendsModel trendsModel;
    private TrendListener listener;

    public interface TrendListener {
        void onTrendSelected(String keyword);
    }

    public TrendingSearchAdapter(@NonNull TrendsModel trendsModel){
        this.trendsModel = trendsModel;
    }

    public void setListener(TrendListener listener){
        this.listener = listener;
    }

    static class TrendViewHolder extends RecyclerView.ViewHolder {

        TextView keywordView;

        private TrendViewHolder(View itemView) {
            super(itemView);
            this.keywordView = itemView.findViewById(R.id.trending_search);
        }
    }

    @NonNull
    @Override
    public TrendingSearchAdapter.TrendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bobble_content_trending_search,  parent, false);
        return new TrendingSearchAdapter.TrendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TrendingSearchAdapter.TrendViewHolder holder, int position) {
        holder.keywordView.setText(trendsModel.getTrends().get(position).getKeyword());
        // The click handler is reattached on each bind, so a recycled row reports the keyword it
        // now shows.
        holder.keywordView.setOnClickListener(v -> onTrendClick(holder, v));
    }

    private void onTrendClick(TrendViewHolder holder, View v) {
        // The keyword sent is the text read back from the tapped row's view. A listener has to be
        // set before any row is tapped.
        listener.onTrendSelected(holder.keywordView.getText().toString());
    }

    @Override
    public int getItemCount() {
        // The row count follows the model's trend list, read again on every call.
        return trendsModel.getTrends().size();
    }
}
