/*
 * Shows suggestion strings in a RecyclerView, one simple_list_item_1 row each, and reports the
 * tapped string to SuggestionListener. setSuggestions replaces the whole list and redraws every
 * row.
 */
package com.jalroza.rawanyol.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索建议适配器（简洁版本）
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
    
    /**
     * Owned by the adapter: setSuggestions copies entries into it instead of keeping the caller's
     * list.
     */
    public List<String> suggestions = new ArrayList<>();
    public SuggestionListener listener;
    
    public interface SuggestionListener {
        void onSuggestionClick(String suggestion);
    }
    
    public SuggestionAdapter(SuggestionListener listener) {
        this.listener = listener;
    }
    
    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new SuggestionViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        String suggestion = suggestions.get(position);
        holder.textView.setText(suggestion);
        
        // The handler captures the string bound at this moment, so a rebound row reports its new
        // text.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSuggestionClick(suggestion);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return suggestions.size();
    }
    
    public void setSuggestions(List<String> suggestionList) {
        // A null list clears all rows, and the full refresh rebinds every visible row.
        suggestions.clear();
        if (suggestionList != null) {
            suggestions.addAll(suggestionList);
        }
        notifyDataSetChanged();
    }
    
    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        
        public SuggestionViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
            // setPadding takes pixels and setTextSize with one argument takes sp.
            textView.setPadding(24, 16, 24, 16);
            textView.setTextSize(16);
        }
    }
}
