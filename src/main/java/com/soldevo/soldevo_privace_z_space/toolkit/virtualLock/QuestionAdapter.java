/*
 * Shows a list of question strings as a single-choice list, with a check mark on the row whose
 * index equals selected. A tap on a row is passed to an OnQuestionClickListener with that row's
 * adapter position. The adapter never changes selected itself, so to move the check the caller
 * calls setSelected and then refreshes the rows.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.virtualLock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter {
    /**
     * Index of the checked row; it starts at 0, so the first question is checked, and a value
     * outside 0 to size-1 checks no row.
     */
    private int selected = 0;
    private List<String> questions;
    private Context context;
    private OnQuestionClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((QuestionAdapter.QuestionViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public QuestionAdapter(Context context, List<String> questions) {
        this.context = context;
        this.questions = questions;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Only stores the index; rows on screen keep their old check until they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @NonNull
    public QuestionViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_item, parent, false);
        // Each holder gets the listener set at the time it is created, so setListener should run
        // before rows are created; holders made earlier keep the older listener, which may be
        // null.
        return new QuestionViewHolder(view, listener);
    }

    public void bindHolder(@NonNull QuestionViewHolder holder, int position) {
        holder.title.setText(questions.get(position));
        if (position == selected) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check's space in the layout, so titles stay
            // aligned across rows.
            holder.check.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        if (questions == null) {
            return 0;
        }
        return questions.size();
    }

    public void setListener(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnQuestionClickListener listener;
        TextView title;
        ImageView check;

        public QuestionViewHolder(@NonNull View itemView, OnQuestionClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.question);
            check = itemView.findViewById(R.id.choose);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is
                // being removed or laid out, and that value is passed on unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnQuestionClickListener {
        void onItemClick(View view, int position);
    }
}
