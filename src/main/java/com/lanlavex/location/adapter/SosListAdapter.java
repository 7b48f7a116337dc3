/*
 * Lists emergency contacts by phone number, one row per record with no extra rows. A tap on a
 * row's delete icon is reported to the listener with the row position. The adapter changes mdatas
 * only through setData.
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
import com.lanlavex.location.bean.SosListResultBean;

import java.util.List;

public class SosListAdapter extends RecyclerView.Adapter<SosListAdapter.SosViewHolder> {
    private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;
    /**
     * Public and held by reference, so outside code reads the same list the rows are bound from.
     */
    public List<SosListResultBean.DataDTO> mdatas;

    public SosListAdapter(List<SosListResultBean.DataDTO> mdatas, Context mContext) {
        this.mdatas = mdatas;
        this.mContext = mContext;
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setData(List<SosListResultBean.DataDTO> result) {
        mdatas = result;
        notifyDataSetChanged();
    }

    public class SosViewHolder extends RecyclerView.ViewHolder {

        private final ImageView headIV;
        private final ImageView deleteIV;
        private final TextView nameTV;

        public SosViewHolder(View itemView) {
            super(itemView);
            headIV = itemView.findViewById(R.id.head_soslist_iv);
            deleteIV = itemView.findViewById(R.id.delete_soslist_iv);
            nameTV = itemView.findViewById(R.id.name_soslist_tv);
        }
    }


    @Override
    public SosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.soslist_layout, parent, false);
        return new SosViewHolder(view);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(SosViewHolder holder, final int position) {
        // Only the contact phone is bound; the head image view is left as inflated.
        holder.nameTV.setText(mdatas.get(position).getContactPhone());
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickLitener must be called before any delete icon is tapped, since the
                // listener is called here without a null check.
                mOnItemClickLitener.onItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Exactly one row per record; an empty list shows nothing.
        return mdatas.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
