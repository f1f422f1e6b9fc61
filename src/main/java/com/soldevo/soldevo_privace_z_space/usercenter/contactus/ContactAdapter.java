/*
 * Binds a list of contact strings into a RecyclerView with one row per entry. Each row shows a
 * numbered label, not the string itself. Clicking a label passes that row's string to the listener
 * set through setItemClickListener. The list is kept by reference, so the owner can change it in
 * place and call notifyDataSetChanged to refresh.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.contactus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> contacts;
    private OnContactClickListener itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ContactViewHolder instances.
        bindContactItem((ContactViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    public ContactAdapter(Context context, List<String> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setItemClickListener(OnContactClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    public ContactViewHolder createContactViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_customerservice, parent, false);
        ContactViewHolder viewHolder = new ContactViewHolder(root);
        return viewHolder;
    }

    public void bindContactItem(@NonNull ContactViewHolder holder, int position) {
        String contact = contacts.get(position);

        // Labels are numbered from 1 by position: position 0 shows 客服1 and position 2 shows 客服3.
        holder.label.setText("客服" + (position + 1));
        // A new listener is attached on every bind, so a recycled holder reports the contact for
        // its current position. itemClickListener is read at click time, so a listener set after
        // binding still takes effect.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onContactClick(contact);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout must contain R.id.btn_cs, since the label is the only view the
            // holder uses.
            label = (TextView) itemView.findViewById(R.id.btn_cs);
        }
    }

    public interface OnContactClickListener {
        void onContactClick(String contact);
    }
}
