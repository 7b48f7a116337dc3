/*
 * Shows VIP plans in a RecyclerView list and passes a buy tap back to the caller. The list arrives
 * through setData, and each row is inflated from vip_layout_listview and filled in
 * onBindViewHolder. A tap on a row's buy area goes out through the OnItemPayClick listener set
 * with setOnItemClickListener. The adapter holds both the list and the listener, and reads them
 * when a row is bound and when it is clicked.
 */
package com.lanlavex.location.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlavex.location.R;
import com.lanlavex.location.bean.VipListResultBean;

import java.util.ArrayList;
import java.util.List;

public class VipPriceAdapter extends RecyclerView.Adapter<VipPriceAdapter.VipPriceViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data arrives. It must stay
     * non-null because getItemCount calls size on it.
     */
    private List<VipListResultBean.DataDTO> mdatas;
    private Activity activity;

    /**
     * Keeps the given list itself rather than a copy, then redraws every row. Changes the caller
     * makes to that list afterwards show only after another notify.
     */
    public void setData(List<VipListResultBean.DataDTO> mdatas) {
        this.mdatas = mdatas;
        notifyDataSetChanged();
    }

    public VipPriceAdapter(Activity activity) {
        this.activity = activity;
        this.mdatas = new ArrayList<>();
    }

    @NonNull
    @Override
    public VipPriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row to the list itself.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.vip_layout_listview, parent, false);
        return new VipPriceViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull VipPriceViewHolder holder, int position) {
        holder.priceTV.setText(mdatas.get(position).getSpecialPrice() + "");
        holder.oldPriceTV.setText(mdatas.get(position).getOriginalPrice() + "");
        holder.cardTypeTV.setText(mdatas.get(position).getVipName());
        // Only the first row gets the "（推荐购买）" label, and every other row gets "（限时特惠）".
        if (position == 0) {
            holder.salesTV.setText("（推荐购买）");
        } else {
            holder.salesTV.setText("（限时特惠）");
        }
        // The click handler reads the row's data at the position captured when the row was bound.
        // It sends the price and plan id as text, turned into strings by concatenation. With no
        // listener set, the tap does nothing.
        holder.buyRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                {
                    listener.onItemPay(mdatas.get(position).getSpecialPrice()+"",mdatas.get(position).getVipId()+"",mdatas.get(position).getVipName());
                }
        }
        });
    }

    public interface OnItemPayClick{
        void onItemPay(String price,String vipId,String vipName);
    }
    private OnItemPayClick listener;
    /**
     * 设置回调
     * @param listener
     */
    public void setOnItemClickListener(OnItemPayClick listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }

    public class VipPriceViewHolder extends RecyclerView.ViewHolder {
        private final TextView priceTV;
        private final TextView oldPriceTV;
        private final TextView cardTypeTV;
        private final RelativeLayout buyRL;
        private final TextView salesTV;

        public VipPriceViewHolder(@NonNull View itemView) {
            super(itemView);
            priceTV = itemView.findViewById(R.id.price_tv);
            oldPriceTV = itemView.findViewById(R.id.old_price_tv);
            cardTypeTV = itemView.findViewById(R.id.card_type_tv);
            buyRL = itemView.findViewById(R.id.buy_rl);
            salesTV = itemView.findViewById(R.id.sales_tv);
        }
    }

}
