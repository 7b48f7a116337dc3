/*
 * Shows a row of round head images: one slot per friend record plus two extra slots. The slot at
 * selectTitleIndex gets a colored border and all others get a white one. The first slot and the
 * last slot use fixed icons, and every slot between them uses the default head icon. Taps are
 * passed to an optional OnItemClickLitener with the slot position.
 */
package com.lanlavex.location.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.shehuan.niv.NiceImageView;
import com.lanlavex.location.R;
import com.lanlavex.location.bean.HomeListBean;

import java.util.List;

public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.PositionViewHoler> {

    private List<HomeListBean.DataDTO> mdatas;
    private Context mContext;
    /**
     * The highlighted slot, 0 at first. setSelectTitleIndex changes it and rebinds every slot.
     */
    private int selectTitleIndex = 0;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Written on each getItemCount call and read in onBindViewHolder to find the last slot.
     * Example: three records give size 5, so position 4 gets the add icon.
     */
    public int size;

    public PositionAdapter(List<HomeListBean.DataDTO> mdatas, Context mContext) {
        this.mdatas = mdatas;
        this.mContext = mContext;
    }

    public void setAdapter(List<HomeListBean.DataDTO> mdatas){
        this.mdatas = mdatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public PositionViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.position_list_layout, parent, false);
        return new PositionViewHoler(view);
    }

    @Override
    public void onBindViewHolder(PositionViewHoler holer, final int position) {
        if (selectTitleIndex == position) {
            holer.headIV.setBorderColor(Color.parseColor("#FF5A93"));
        } else {
            holer.headIV.setBorderColor(Color.parseColor("#FFFFFF"));
        }
        int icon = R.mipmap.head_icon;
        // Position 0 is checked first. With an empty list, size is 2, so slot 0 gets the first
        // icon and slot 1 the add icon.
        if (position == 0){
            icon = R.mipmap.beauty_complete_all_s;
        } else if (position == (size - 1)){
            icon = R.mipmap.add_pic_post;
        }
        holer.headIV.setImageResource(icon);
        // The listener is only attached when one is already set, so a listener set later affects
        // only slots bound after that.
        if (mOnItemClickLitener != null) {
            holer.headIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(v, position);
                }
            });
        }
    }

    public void setSelectTitleIndex(int selectTitleIndex) {
        this.selectTitleIndex = selectTitleIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Assigns size as a side effect of reporting the count of records plus two.
        return size = mdatas.size() + 2;
    }

    public class PositionViewHoler extends RecyclerView.ViewHolder {
        private final NiceImageView headIV;

        public PositionViewHoler(View itemView) {
            super(itemView);
            headIV = itemView.findViewById(R.id.head_position_list);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
