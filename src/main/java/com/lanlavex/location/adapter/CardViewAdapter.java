/*
 * Shows one card per friend location record and then an add-friend footer, so the row count is
 * always the list size plus one. getItemViewType splits positions at mDatas.size(): indexes inside
 * the list get a card holder, and the index just past the end gets the footer holder. A card's
 * manage button asks for confirmation and then posts a delete-friend request through a service
 * built on first use. On success it posts MessageEvent(true) on the default EventBus. A card's
 * track button opens TrackSearchActivity, but only when AppConfig.isFree() is true.
 */
package com.lanlavex.location.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.lanlavex.location.R;
import com.lanlavex.location.activity.AddFriendsActivity;
import com.lanlavex.location.activity.TrackSearchActivity;
import com.lanlavex.location.api.AddFriendsServiceApi;
import com.lanlavex.location.bean.DataResultBean;
import com.lanlavex.location.bean.DeleteFriendsPostBean;
import com.lanlavex.location.bean.HomeListBean;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.config.AppConfig;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.ActivitySwitchUtil;
import com.lanlavex.location.utils.AppUtils;
import com.lanlavex.location.utils.ToastUtils;
import com.lanlavex.location.utils.UserUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the footer row. Only equality with it is tested, and the default type from
     * super.getItemViewType is 0, so the two never clash.
     */
    private int TYPE_BOTTOM = 1001;

    private Activity activity;
    /**
     * Friend records behind the cards, held by reference rather than copied; it must not be null
     * because size() is called on it directly.
     */
    private List<HomeListBean.DataDTO> mDatas;
    /**
     * Created on the first confirmed delete and reused for later ones.
     */
    private AddFriendsServiceApi addFriendsServiceApi;

    public CardViewAdapter(Activity activity, List<HomeListBean.DataDTO> data) {
        this.activity = activity;
        this.mDatas = data;
    }

    /**
     * Swaps the backing list without notifying RecyclerView, so callers must call a notify method
     * themselves before the rows change.
     */
    public void setDatas(List<HomeListBean.DataDTO> data){
        this.mDatas = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BOTTOM) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.add_friends_layout, parent, false);
            return new AddFriendsHolder(view);
        }
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_cardview, parent, false);
        return new CardViewHolder(view);
    }

    /**
     * Example: with three friends, positions 0 to 2 return the default type and position 3 returns
     * TYPE_BOTTOM.
     */
    public int getItemViewType(int position) {
        if (position >= mDatas.size()) {//最后一项返回 TYPE_BOTTOM
            return TYPE_BOTTOM;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder holder = (CardViewHolder) viewHolder;
            // Every bound record needs a non-null location info, since getLocationInfo() is
            // dereferenced below without a check.
            holder.tvTitle.setText(mDatas.get(position).getUserName());
            //设置当前时间或者定位时间
            if (TextUtils.isEmpty(mDatas.get(position).getLocationInfo().getLocateTime())) {
                // When the record has no locate time, the current device time is shown instead,
                // formatted through AppUtils.formatUTC with the given pattern.
                holder.tvDate.setText(AppUtils.formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                holder.tvDate.setText(mDatas.get(position).getLocationInfo().getLocateTime());
            }
            if (TextUtils.isEmpty(mDatas.get(position).getLocationInfo().getAddress())) {
                holder.tvLocation.setText("位置：正在获取当前位置...");
            } else {
                holder.tvLocation.setText("位置：" + mDatas.get(position).getLocationInfo().getAddress());
            }
            // Only the card at position 0 hides its manage and track buttons.
            int visibility = View.VISIBLE;
            if (position == 0) {
                visibility = View.INVISIBLE;
            }
            holder.tvManager.setVisibility(visibility);
            holder.tvLook.setVisibility(visibility);

            // The captured position is used to index mDatas at click time, so the click acts on
            // whatever record sits at that index then.
            holder.tvManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(position);
                }
            });
            holder.tvLook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lookTrack(position);
                }
            });
        }

    }

    //轨迹查询
    private void lookTrack(int position) {
        // When AppConfig.isFree() is false the tap does nothing.
        if (AppConfig.isFree()) {
            HomeListBean.DataDTO.LocationInfoDTO locationInfo = mDatas.get(position).getLocationInfo();
            // Passes three key/value extras: the location's service id under service_id, its
            // terminal id under tid, and the friend's user name under title.
            ActivitySwitchUtil.skipLongActivity(activity, TrackSearchActivity.class, "service_id", locationInfo.getAmapServerId(), "tid", locationInfo.getAmapTerminalId(), "title", mDatas.get(position).getUserName());
        }
    }

    private void showDialog(int position) {
        // The cast requires the adapter's activity to be an AppCompatActivity; any other Activity
        // makes the cast fail when the dialog opens.
        MessageDialog.show((AppCompatActivity) this.activity, "好友管理", "是否互相删除好友？", "删除", "取消")
                .setOkButton(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        if (addFriendsServiceApi == null) {
                            addFriendsServiceApi = RetrofitFactory.newCreate(AddFriendsServiceApi.class);
                        }
                        // Both ids become strings by concatenation. The first is the friend at the
                        // clicked position and the second is the signed-in user from UserUtils.
                        addFriendsServiceApi.deleteFriend(new DeleteFriendsPostBean("" + mDatas.get(position).getUserId(), "" + UserUtils.getUid()))
                                .enqueue(new Callback<DataResultBean>() {
                                    @Override
                                    public void onResponse(Call<DataResultBean> call, Response<DataResultBean> response) {
                                        // Code 1 counts as success. Code 0 shows the server's own
                                        // message as a warning. Any other code, or a missing body,
                                        // falls through to the generic toast.
                                        if (response.body() != null && response.body().getCode() == 1) {
                                            EventBus.getDefault().post(new MessageEvent(true));
                                            TipDialog.show((AppCompatActivity) activity, "删除成功", TipDialog.TYPE.SUCCESS);
                                        } else if (response.body() != null && response.body().getCode() == 0) {
                                            TipDialog.show((AppCompatActivity) activity, response.body().getMsg(), TipDialog.TYPE.WARNING);
                                        } else {
                                            ToastUtils.showShort("服务器开小差了..");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DataResultBean> call, Throwable t) {
                                        // Only transport-level failures reach here; HTTP error
                                        // responses go to onResponse with a null body and end at
                                        // the toast branch.
                                        TipDialog.show((AppCompatActivity) activity, "网络异常", TipDialog.TYPE.ERROR);
                                    }
                                });

                        return false;
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Example: an empty list still yields 1, so the footer is shown alone.
        return mDatas.size() + 1;
    }

    /**
     * Holds the card's text views, looked up once per inflated view so binding does no lookups.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvTitle;
        public final TextView tvDate;
        private final TextView tvLocation;
        private final TextView tvManager;
        private final TextView tvLook;

        public CardViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_title);
            tvDate = itemView.findViewById(R.id.item_date);
            tvLocation = itemView.findViewById(R.id.location_tv);
            tvManager = itemView.findViewById(R.id.manager_button);
            tvLook = itemView.findViewById(R.id.look_button);
        }
    }

    /**
     * The footer's click target does not depend on position, so its listener is attached once here
     * instead of in onBindViewHolder.
     */
    public class AddFriendsHolder extends RecyclerView.ViewHolder {

        private final LinearLayout addFriendsLL;

        public AddFriendsHolder(View itemView) {
            super(itemView);
            addFriendsLL = itemView.findViewById(R.id.add_friends_button);
            addFriendsLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AddFriendsActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
