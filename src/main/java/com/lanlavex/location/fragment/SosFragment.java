/*
 * Shows the signed-in user's emergency contacts and lets them add, remove and alert those contacts
 * through a Retrofit service that is created on first use. setUpView wires the add and send
 * buttons. setUpData, and any non-null message event, load the list. Each successful add, delete
 * or send reloads it again through sosList, which feeds initAdapter. Adding opens a dialog whose
 * phone field can be typed in or filled from the system contact picker, by way of
 * onActivityResult, an optional READ_CONTACTS request and getContacts, with mIntent and phoneInput
 * carrying state between those callbacks.
 */
package com.lanlavex.location.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.lanlavex.location.R;
import com.lanlavex.location.activity.VipActivity;
import com.lanlavex.location.adapter.SosListAdapter;
import com.lanlavex.location.api.SosServiceApi;
import com.lanlavex.location.base.BaseFragment;
import com.lanlavex.location.bean.InsertPostBean;
import com.lanlavex.location.bean.InsertResultBean;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.bean.SendSosResultBean;
import com.lanlavex.location.bean.SosIDPostBean;
import com.lanlavex.location.bean.SosIDResultBean;
import com.lanlavex.location.bean.SosListResultBean;
import com.lanlavex.location.bean.UserIDPost;
import com.lanlavex.location.config.AppConfig;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.ActivitySwitchUtil;
import com.lanlavex.location.utils.LogUtil;
import com.lanlavex.location.utils.LoginUtils;
import com.lanlavex.location.utils.StringUtils;
import com.lanlavex.location.utils.ToastUtils;
import com.lanlavex.location.utils.UserUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SosFragment extends BaseFragment implements View.OnClickListener {
    private TextView addSosFriends;
    private RecyclerView recyclerView;
    private View contentView;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout sosSend;
    private SosListAdapter sosListAdapter;
    private SosServiceApi sosServiceApi;
    /**
     * Bound only inside the add-contact dialog's onBind, so it is null until that dialog has been
     * shown once; getContacts checks for this before writing the picked number.
     */
    private EditText phoneInput;
    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult recognise the contact
     * pick and the permission request started by this fragment.
     */
    private static final int PICK_CONTACT = 1;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 2;
    /**
     * Holds the picker result while the READ_CONTACTS request is pending, because
     * onRequestPermissionsResult receives no Intent of its own.
     */
    private Intent mIntent;
    @Override
    protected void setUpView() {
        // Views are looked up in the fragment's inflated layout, so this runs after the base class
        // has inflated setLayoutResourceID's layout.
        contentView = getContentView();
        recyclerView = contentView.findViewById(R.id.recyclerview_soslist);
        sosSend = contentView.findViewById(R.id.sos_linear_layout);
        linearLayoutManager = new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Nested scrolling is turned off so the list scrolls with its parent rather than on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        addSosFriends = contentView.findViewById(R.id.add_sos_phone);
        addSosFriends.setOnClickListener(this);
        sosSend.setOnClickListener(this);

    }

    @Override
    protected void setUpData() {
        sosList();
    }


    @Override
    protected int setLayoutResourceID() {


        return R.layout.fragment_sos;
    }

    @Override
    public void onClick(View v) {
        // Both bound buttons share this listener; the view id picks the action.
        switch (v.getId()) {
            case R.id.add_sos_phone:
                addSosFriend();
                break;
            case R.id.sos_linear_layout:
                sendSos();
                break;
            default:
                break;
        }
    }

    private void addSosFriend() {
        // The dialog layout is inflated by the dialog library and handed to onBind, where its
        // views are looked up and wired.
        CustomDialog.show((AppCompatActivity) getActivity(), R.layout.add_sosfriends_dialog_layout, new CustomDialog.OnBindView() {
            private TextView phoneBookTV;
            private TextView addButtonTV;

            @Override
            public void onBind(final CustomDialog dialog, View v) {
                phoneBookTV = v.findViewById(R.id.phonebook_tv);
                addButtonTV = v.findViewById(R.id.addfriends_button);
                // Stored in the fragment field rather than a local so that getContacts, which runs
                // later from the picker callbacks, can fill in the same input.
                phoneInput = v.findViewById(R.id.phone_input_addfriend);
                addButtonTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The raw text is passed on unchanged; addFriends decides whether it is
                        // acceptable.
                        addFriends(phoneInput.getText().toString());
                    }
                });

                phoneBookTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectContact();
                    }
                });
            }
        });
    }


    /**
     * Creates the service once and reuses it; each network method calls this first, so none
     * depends on another having run.
     */
    private void initServiceApi() {
        if (sosServiceApi == null) {
            sosServiceApi = RetrofitFactory.newCreate(SosServiceApi.class);
        }
    }

    private void sendSos() {
        // Signed-out users get no confirmation dialog and are sent to login instead.
        if (UserUtils.getLoginStatus()) {
            initServiceApi();
            MessageDialog.show((AppCompatActivity) getActivity(), "重要提示", "确定向所有紧急联系人发送求助信息吗？", "确认发送", "点错了")
                    .setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // The numeric user id is turned into a String by concatenating it with
                            // an empty string.
                            sosServiceApi.sendSos(new UserIDPost("" + UserUtils.getUid())).enqueue(new Callback<SendSosResultBean>() {
                                @Override
                                public void onResponse(Call<SendSosResultBean> call, Response<SendSosResultBean> response) {

                                    // The server code drives the outcome: 1 reloads the list and
                                    // shows success, 0 shows the server's own message as a
                                    // warning, and a null body or any other code shows a generic
                                    // toast.
                                    if (response.body() != null && response.body().getCode() == 1) {
                                        sosList();
                                        TipDialog.show((AppCompatActivity) getActivity(), "发送成功", TipDialog.TYPE.SUCCESS);

                                    } else if (response.body() != null && response.body().getCode() == 0) {
                                        TipDialog.show((AppCompatActivity) getActivity(), response.body().getMsg(), TipDialog.TYPE.WARNING);
                                    } else {
                                        ToastUtils.showShort("服务器开小差了..");
                                    }
                                }

                                @Override
                                public void onFailure(Call<SendSosResultBean> call, Throwable t) {
                                    // Only transport failures reach here; a reply with an error
                                    // code goes through onResponse.
                                    TipDialog.show((AppCompatActivity) getActivity(), "网络异常", TipDialog.TYPE.ERROR);
                                }
                            });
                            return false;
                        }
                    });

        } else {
            LoginUtils.login(getActivity(),true);

        }
    }

    /**
     * Removes one emergency contact by its server id and, on code 1, reloads the list so the
     * removed row disappears.
     */
    private void deleteUser(String sosId) {
        initServiceApi();
        sosServiceApi.deleteUser(new SosIDPostBean(sosId)).enqueue(new Callback<SosIDResultBean>() {
            @Override
            public void onResponse(Call<SosIDResultBean> call, Response<SosIDResultBean> response) {
                // Same code handling as sendSos: 1 success, 0 server message, anything else a
                // generic toast.
                if (response.body() != null && response.body().getCode() == 1) {
                    sosList();
                    TipDialog.show((AppCompatActivity) getActivity(), "已删除", TipDialog.TYPE.SUCCESS);
                } else if (response.body() != null && response.body().getCode() == 0) {
                    TipDialog.show((AppCompatActivity) getActivity(), response.body().getMsg(), TipDialog.TYPE.WARNING);
                } else {
                    ToastUtils.showShort("服务器开小差了..");
                }
            }

            @Override
            public void onFailure(Call<SosIDResultBean> call, Throwable t) {
                TipDialog.show((AppCompatActivity) getActivity(), "网络异常", TipDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 接收消息后刷新列表
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        // Any non-null event reloads the list by re-running setUpData, which calls sosList.
        super.onMessageEvent(event);
        if (event != null) {
            setUpData();
        }
    }

    /**
     * When signed out this does nothing, leaving whatever the list already shows.
     */
    private void sosList() {
        if (UserUtils.getLoginStatus()) {
            initServiceApi();
            sosServiceApi.sosList(new UserIDPost("" + UserUtils.getUid())).enqueue(new Callback<SosListResultBean>() {
                @Override
                public void onResponse(Call<SosListResultBean> call, Response<SosListResultBean> response) {
                    // Only code 1 updates the adapter; other codes and network failures leave the
                    // current rows in place with no message.
                    if (response.body() != null && response.body().getCode() == 1) {
                        LogUtil.d("result:" + response.body().toString());
                        initAdapter(response.body().getData());
                    }
                }

                @Override
                public void onFailure(Call<SosListResultBean> call, Throwable t) {

                }
            });
        }
    }

    /**
     * The first call builds the adapter, attaches the delete listener and sets it on the
     * RecyclerView; later calls only hand new data to the existing adapter, so the listener is
     * attached once.
     */
    private void initAdapter(List<SosListResultBean.DataDTO> data) {
        if (sosListAdapter == null) {
            sosListAdapter = new SosListAdapter(data, getContext());
            sosListAdapter.setOnItemClickLitener(new SosListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // position is read from the adapter's current data when tapped, and the same
                    // index is read again when delete is confirmed.
                    if (sosListAdapter != null && sosListAdapter.mdatas.get(position) != null) {
                        MessageDialog.show((AppCompatActivity) getActivity(), "提示", "确定删除该紧急联系人吗？", "删除", "再想想")
                                .setOkButton(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // The sosId is sent as a String by prefixing an empty
                                        // string.
                                        deleteUser("" + sosListAdapter.mdatas.get(position).getSosId());
                                        return false;
                                    }
                                });
                    }
                }
            });
            recyclerView.setAdapter(sosListAdapter);
        } else {
            sosListAdapter.setData(data);
        }
    }


    /**
     * Checks run in order: signed in, then non-empty text, then AppConfig.isFree(). A signed-out
     * user goes to login, an empty string gets a toast, and when isFree() is false VipActivity
     * opens instead of the request. Any non-empty text is sent as entered.
     */
    private void addFriends(String phone) {
        if (UserUtils.getLoginStatus()) {
            if (!phone.equals("")) {
                if (AppConfig.isFree()) {
                    initServiceApi();
                    // The second constructor argument is passed as an empty string.
                    sosServiceApi.insert(new InsertPostBean(phone, "", String.valueOf(UserUtils.getUid()))).enqueue(new Callback<InsertResultBean>() {
                        @Override
                        public void onResponse(Call<InsertResultBean> call, Response<InsertResultBean> response) {
                            if (response.body() != null && response.body().getCode() == 1) {
                                sosList();
                                // Closes the add-contact dialog only on success, so after a
                                // warning the user can correct the number and retry.
                                CustomDialog.unload();
                                TipDialog.show((AppCompatActivity) getActivity(), "已成功添加联系人", TipDialog.TYPE.SUCCESS);
                            } else if (response.body() != null && response.body().getCode() == 0) {
                                TipDialog.show((AppCompatActivity) getActivity(), response.body().getMsg(), TipDialog.TYPE.WARNING);
                            } else {
                                ToastUtils.showShort("服务器开小差了..");
                            }
                        }

                        @Override
                        public void onFailure(Call<InsertResultBean> call, Throwable t) {
                            TipDialog.show((AppCompatActivity) getActivity(), "网络异常", TipDialog.TYPE.ERROR);
                        }
                    });
                } else
                    ActivitySwitchUtil.skipAnotherActivity(getActivity(), VipActivity.class);
            } else {
                ToastUtils.showShort("请输入正确的手机号码");
            }

        } else {
            LoginUtils.login(getActivity(),true);
        }
    }

    /* 调取系统联系人 */
    private void selectContact() {
        // Opens the system contact picker; the chosen contact's URI returns to onActivityResult
        // under PICK_CONTACT.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // resultCode is not examined; a cancelled pick normally yields a null Intent, which
        // getContacts ignores.
        switch (reqCode) {
            case PICK_CONTACT:
                // Saved before the permission check so the result is still at hand if the read
                // must wait for the permission answer.
                mIntent = data;
                // Runtime permission checks only exist from API 23 (M); below that the permission
                // comes from the manifest and contacts are read directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    getContacts(data);
                }
                break;
            default:
                super.onActivityResult(reqCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                // An empty grantResults array means the request was interrupted and is handled
                // like a denial.
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    getContacts(mIntent);}
                else {
                    ToastUtils.showShort("你拒绝了此应用对读取联系人权限的申请！");
                }
                break;
        }
    }

    /**
     * Resolves a picked contact to one phone number and puts it in the dialog's input. It does
     * nothing when the Intent or its URI is null.
     */
    private void getContacts(Intent data) {
        if (data == null) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        String num = "";
        Uri uri = data.getData();
        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        // The picked URI points to a single contact, so only the first row is read.
        if (cursor.moveToFirst()) {
            // HAS_PHONE_NUMBER comes back as a string; "1" means at least one phone row exists for
            // this contact.
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //根据联系人的id查找到联系人电话
            if (hasPhone.equalsIgnoreCase("1")) {
                // Phone numbers live in a separate data table, matched here by the contact id read
                // above.
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                // Each row overwrites num, so a contact with several numbers ends with the last
                // row. With rows A then B, num is B.
                while (phones.moveToNext()) {
                    num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }

            // If no number was found num stays empty and the input is left as it was.
            if (!TextUtils.isEmpty(num)) {
                //去除所有空格
                String phone = StringUtils.removeAllSpace(num);
                // phoneInput is null if the add-contact dialog was never bound, in which case the
                // number is dropped.
                if (phoneInput != null) {
                    phoneInput.setText(phone);
                }
            }
        }
        cursor.close();
    }
}
