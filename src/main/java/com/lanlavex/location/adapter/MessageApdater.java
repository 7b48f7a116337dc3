/*
 * Lists messages with an add-friend footer after them, using the same split at mDatas.size() as
 * the card list. Each message row takes its title and icon from its type, which must be 1 to 4.
 * Type 2 rows also show an answer bar, and its state depends on whether the user made the request
 * and on isAgree: 1 means agreed, 2 refused, anything else pending. Tapping agree or refuse calls
 * sendPost, which sends the answer through a service created on first use and, on success, stores
 * the answer on the record and rebinds all rows. An accepted request also posts MessageEvent(true)
 * on the default EventBus.
 */
package com.lanlavex.location.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlavex.location.R;
import com.lanlavex.location.activity.AddFriendsActivity;
import com.lanlavex.location.api.MessageServiceApi;
import com.lanlavex.location.bean.AgreeFriendsPostBean;
import com.lanlavex.location.bean.AgreeFriendsResultBean;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.bean.MessageListBean;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageApdater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MessageListBean.DataDTO> mDatas;
    /**
     * View type for the footer row, kept apart from the default type 0 used by message rows.
     */
    private int TYPE_BOTTOM = 1001;
    /**
     * Indexed by message type minus one, in step with typeImages, so both arrays must keep the
     * same length and order.
     */
    private String[] typeTitles = new String[]{"好友消息", "添加好友", "紧急求助", "系统消息"};
    /**
     * The first three types share one icon; type 4 has its own.
     */
    private Integer[] typeImages = new Integer[]{R.mipmap.message_icons, R.mipmap.message_icons, R.mipmap.message_icons, R.mipmap.message_sys_icon};
    private Activity activity;
    /**
     * Created on the first answer in sendPost and reused afterwards.
     */
    private MessageServiceApi messageServiceApi;

    public MessageApdater(List<MessageListBean.DataDTO> mDatas, Activity activity) {
        this.mDatas = mDatas;
        this.activity = activity;
    }

    /**
     * Replaces the list and rebinds every row, including the footer, whose position moves with the
     * new size.
     */
    public void setDatas(List<MessageListBean.DataDTO> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BOTTOM) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.add_friends_layout, parent, false);
            return new MessageAdFriendsViewHolder(view);
        }
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.message_list_layout, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder holder = (MessageViewHolder) viewHolder;

            MessageListBean.DataDTO bean = mDatas.get(position);
            holder.tvMessage.setText(bean.getContent());
            holder.tvTime.setText(bean.getCreateTime());
            // A message type outside 1 to 4 indexes past the arrays and throws
            // ArrayIndexOutOfBoundsException.
            holder.tvType.setText(typeTitles[bean.getMessageType() - 1]);
            holder.ivIcon.setBackgroundResource(typeImages[bean.getMessageType() - 1]);

            // Type 2 is the friend-request type. Only these rows show the separator and the answer
            // bar.
            if (bean.getMessageType() == 2) {
                holder.vLine.setVisibility(View.VISIBLE);
                holder.llBottom.setVisibility(View.VISIBLE);
                // Clickable is reset on each bind because holders are recycled; only a pending
                // request from someone else keeps it on below.
                holder.tvNo.setClickable(true);
                if (bean.isIsProposer()) {//自己发起的，无法点击同意
                    // For the user's own request only the status label is shown. Example: with
                    // isAgree 0 the agree button and second separator are gone, and the label
                    // reads the waiting text and cannot be tapped.
                    holder.tvNo.setClickable(false);
                    holder.line2.setVisibility(View.GONE);
                    holder.tvAgree.setVisibility(View.GONE);
                    holder.tvNo.setVisibility(View.VISIBLE);
                    if (bean.isIsAgree() == 1) {//同意
                        holder.tvNo.setText("已同意");
                    } else if (bean.isIsAgree() == 2) {//拒绝
                        holder.tvNo.setText("已拒绝");
                        holder.tvNo.setClickable(false);
                    } else {
                        holder.tvNo.setText("等待对方同意");
                    }
                } else {//他人添加我，可以点击同意/拒绝
                    // Both buttons and the second separator are restored first because a recycled
                    // holder may have hidden them for an answered row.
                    holder.line2.setVisibility(View.VISIBLE);
                    holder.tvAgree.setVisibility(View.VISIBLE);

                    if (bean.isIsAgree() == 1) {//同意
                        holder.line2.setVisibility(View.GONE);
                        holder.tvAgree.setVisibility(View.GONE);
                        holder.tvNo.setVisibility(View.VISIBLE);
                        holder.tvNo.setText("已同意");
                        holder.tvNo.setClickable(false);
                    } else if (bean.isIsAgree() == 2) {//拒绝
                        holder.line2.setVisibility(View.GONE);
                        holder.tvAgree.setVisibility(View.GONE);
                        holder.tvNo.setVisibility(View.VISIBLE);
                        holder.tvNo.setText("已拒绝");
                        holder.tvNo.setClickable(false);
                    } else {
                        // A pending request from someone else keeps both buttons visible, and the
                        // refuse label keeps the clickable state set above.
                        holder.tvNo.setText("拒绝");
                    }
                }

            } else {
                // Non-request types hide the whole answer bar, but the click listeners below are
                // still attached to its hidden views.
                holder.vLine.setVisibility(View.GONE);
                holder.llBottom.setVisibility(View.GONE);
            }
            // Agree sends "1" and refuse sends "2", each with the message id as a string. These
            // listeners are attached for every message type, even when the bar is hidden. Setting
            // a listener makes a view clickable, so the refuse label's state is put back after it.
            boolean refusable = holder.tvNo.isClickable();
            holder.tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder is passed along so the reply can update these views straight
                    // away, before the full rebind.
                    sendPost(holder, "1", mDatas.get(position));
                }
            });
            holder.tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPost(holder, "2", mDatas.get(position));
                }
            });
            holder.tvNo.setClickable(refusable);

        }

    }

    /**
     * On code 1 the message's own entry takes the answer and every row is bound again, so the
     * holder shows its answer even after it has been recycled for another row. Any other code is
     * ignored.
     */
    private void sendPost(MessageViewHolder holder, String isAgree, MessageListBean.DataDTO bean) {
        // The message id is sent as a string built by concatenation.
        String messageId = "" + bean.getMessageId();
        if (messageServiceApi == null) {
            messageServiceApi = RetrofitFactory.newCreate(MessageServiceApi.class);
        }
        messageServiceApi.isAgreeFriends(new AgreeFriendsPostBean(isAgree, messageId))
                .enqueue(new Callback<AgreeFriendsResultBean>() {
                    @Override
                    public void onResponse(Call<AgreeFriendsResultBean> call, Response<AgreeFriendsResultBean> response) {
                        if (response.body() != null && response.body().getCode() == 1){
                            // Agreeing hides the second separator and the agree button. Refusing
                            // hides only the agree button. Both branches then rewrite the refuse
                            // label.
                            if (isAgree.equals("1")) {
                                holder.line2.setVisibility(View.GONE);
                                holder.tvAgree.setVisibility(View.GONE);
                                holder.tvNo.setText("已同意");
                                EventBus.getDefault().post(new MessageEvent(true));
                            } else {
                                holder.tvAgree.setVisibility(View.GONE);
                                holder.tvNo.setText("已拒绝");
                            }
                            // Parses the "1" or "2" sent above, so the next bind rebuilds the same
                            // answered state from the data.
                            bean.setIsAgree(Integer.parseInt(isAgree));
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<AgreeFriendsResultBean> call, Throwable t) {
                        // A failed request is only logged, and the row keeps its pending state.
                        LogUtil.d(t.getMessage());
                    }
                });
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with two messages, positions 0 and 1 are message rows and position 2 is the
        // footer.
        if (position >= mDatas.size()) {//最后一项返回 TYPE_BOTTOM
            return TYPE_BOTTOM;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer; an empty list shows the footer alone.
        return mDatas.size() + 1;
    }

    /**
     * Holds the row's views, including the answer bar parts that onBindViewHolder and sendPost
     * show, hide and relabel.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvType;
        private final TextView tvTime;
        private final TextView tvMessage;
        private final ImageView ivIcon;
        private final View vLine;
        private final LinearLayout llBottom;
        private final TextView tvNo;
        private final TextView tvAgree;
        private final View line2;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.message_type_tv);
            tvTime = itemView.findViewById(R.id.message_time_tv);
            tvMessage = itemView.findViewById(R.id.message_tv);
            ivIcon = itemView.findViewById(R.id.message_icon);
            tvNo = itemView.findViewById(R.id.message_no_tv);
            tvAgree = itemView.findViewById(R.id.message_agree_tv);
            llBottom = itemView.findViewById(R.id.message_list_bottom_ll);
            vLine = itemView.findViewById(R.id.message_list_line);
            line2 = itemView.findViewById(R.id.message_list_line2);
        }
    }

    /**
     * The footer opens AddFriendsActivity. The listener is attached once because it does not
     * depend on position.
     */
    public class MessageAdFriendsViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout addFriendsLL;

        public MessageAdFriendsViewHolder(View itemView) {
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
