/*
 * Lists track points, one row per TrackBean showing its address and date text, in the order of the
 * given list.
 */
package com.lanlavex.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlavex.location.R;
import com.lanlavex.location.bean.TrackBean;

import java.util.List;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> {
    /**
     * Held by reference and must not be null, since size() and get() are called on it directly.
     */
    private List<TrackBean> mdatas;
    private Context context;

    public TrackAdapter(List<TrackBean> mdatas, Context context) {
        this.mdatas = mdatas;
        this.context = context;
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setDatas(List<TrackBean> mdatas) {
        this.mdatas = mdatas;
        
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's two image views and two text views once per inflated view.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder {

        private final ImageView roundIV;
        private final ImageView lineIV;
        private final TextView addressTV;
        private final TextView dateTV;

        public TrackViewHolder(View itemView) {
            super(itemView);
            roundIV = itemView.findViewById(R.id.round_track_item);
            lineIV = itemView.findViewById(R.id.line_track_item);
            addressTV = itemView.findViewById(R.id.address_track_item);
            dateTV = itemView.findViewById(R.id.date_track_item);

        }
    }


    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.track_item_layout, parent, false);
        return new TrackViewHolder(view);
    }

   
    @Override
    public void onBindViewHolder(TrackViewHolder holder, int position) {
        // Only the address and date are set here; the two image views found in the holder are not
        // changed during binding.
        holder.addressTV.setText(mdatas.get(position).getAddress());
        holder.dateTV.setText(mdatas.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        // Exactly one row per track point, with no header or footer rows.
        return mdatas.size();
    }

}
