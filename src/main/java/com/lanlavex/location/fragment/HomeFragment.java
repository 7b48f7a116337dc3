/*
 * Shows the home list of location cards, keeps the device's location updating, uploads it, and
 * runs a track service with location gathering while the user is logged in. setUpView builds the
 * list and refresh controls and creates the location client. setUpData then either fetches the
 * list from the server when logged in, or shows one local card when logged out; after a good load
 * it starts the track service, and in both cases it starts the location client if that is not
 * running. Each good fix rewrites the first card and, when logged in, is uploaded; a successful
 * upload posts a MessageEvent, and onMessageEvent then reloads the list. The track client and its
 * running flags are shared by startTrack, stopTrackServer and the lifecycle listener that sets the
 * flags, while one notification is built once and reused for background location and the track
 * service.
 */
package com.lanlavex.location.fragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lanlavex.location.R;
import com.lanlavex.location.activity.AddFriendsActivity;
import com.lanlavex.location.adapter.CardViewAdapter;
import com.lanlavex.location.api.HomeServiceApi;
import com.lanlavex.location.api.MapServiceApi;
import com.lanlavex.location.base.BaseFragment;
import com.lanlavex.location.bean.HomeListBean;
import com.lanlavex.location.bean.HomePostBean;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.bean.UpdateLocationBean;
import com.lanlavex.location.bean.UpdateLocationPostBean;
import com.lanlavex.location.config.AppConfig;
import com.lanlavex.location.config.MyApplication;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.ActivitySwitchUtil;
import com.lanlavex.location.utils.AppUtils;
import com.lanlavex.location.utils.LogUtil;
import com.lanlavex.location.utils.SimpleOnTrackLifecycleListener;
import com.lanlavex.location.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * setUpView must run before setUpData, because setUpData reads recyclerview and locationClient,
 * which only setUpView (through initLocation) assigns.
 */
public class HomeFragment extends BaseFragment {

    private View contentView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerview;
    private RelativeLayout relativeLayout;
    private LinearLayoutManager linearLayoutManager;
    private ImageView addFriends;
    private CardViewAdapter cardViewAdapter;
    private HomeServiceApi homeServiceApi;
    private MapServiceApi mapServiceApi;
    /**
     * Set only by setUpData: to the server's data on a good load, or to a new one-card list when
     * logged out. The location listener reads and edits entry 0 of it and then hands the list back
     * to the adapter.
     */
    private List<HomeListBean.DataDTO> mdatas;
    /**
     * Together with serviceId, copied from UserUtils each time startTrack runs, so stopTrackServer
     * builds its TrackParam from the values of the last start.
     */
    private long tid;
    private String address;
    /**
     * Created in initLocation and set to null in destroyLocation; setUpData, startLocation and
     * stopLocation call it directly, so they depend on initLocation having run first.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Runs every 60 s while started. It writes the new address and time into the first list entry,
     * which is the user's own card both when logged in and logged out. The city of every good fix is
     * cached; the upload needs a non-empty address and a logged-in user.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A failed fix (an error code) changes neither the card nor the cached city.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // The city cache and the upload below still run when no card list has been loaded
                // yet.
                if (mdatas != null && mdatas.size() > 0) {
                     address=aMapLocation.getAddress();
                    mdatas.get(0).getLocationInfo().setAddress(address);
                    // The card and the upload below get the same fix time, formatted from
                    // aMapLocation.getTime() with the same pattern.
                    mdatas.get(0).getLocationInfo().setLocateTime(AppUtils.formatUTC(aMapLocation.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    if (cardViewAdapter!=null){
                        cardViewAdapter.setDatas(mdatas);
                        cardViewAdapter.notifyDataSetChanged();
                    }
                }
                UserUtils.setCity(aMapLocation.getCity());
                // An empty address skips only the upload; the card above has already been given
                // that empty address.
                if (!aMapLocation.getAddress().equals("") && UserUtils.getLoginStatus()) {
                    UpdateLocationPostBean locationPostBean = new UpdateLocationPostBean();
                    locationPostBean.setAddress(aMapLocation.getAddress());
                    // Coordinates are sent as the strings String.valueOf gives, e.g. a latitude of
                    // 39.9 becomes "39.9".
                    locationPostBean.setLatitude(String.valueOf(aMapLocation.getLatitude()));
                    locationPostBean.setLocateTime(AppUtils.formatUTC(aMapLocation.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    locationPostBean.setLongitude(String.valueOf(aMapLocation.getLongitude()));
                    locationPostBean.setUserId(UserUtils.getUid() + "");
                    // A successful upload posts a MessageEvent, and onMessageEvent below reloads the
                    // list on any non-null event. So each accepted fix also refetches the home list.
                    updateLocation(locationPostBean);
                }
            }
        }
    };
    private long serviceId;
    private AMapTrackClient aMapTrackClient;
    /**
     * These two flags are set only by onTrackListener's callbacks, not by startTrack, so they stay
     * false until the SDK reports a start; stopTrackServer reads them to decide what to stop.
     */
    private boolean isServiceRunning;
    private boolean isGatherRunning;
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    private NotificationManager notificationManager = null;
    /**
     * Guards buildNotification so that the channel is created at most once per fragment instance.
     */
    boolean isCreateChannel = false;
    /**
     * Built once by buildNotification and returned on later calls, so background location and the
     * track service share the same notification.
     */
    private Notification notification = null;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init() {
        super.init();

    }

    @Override
    protected void setUpView() {
        contentView = getContentView();
        relativeLayout = contentView.findViewById(R.id.home_rl);
        recyclerview = contentView.findViewById(R.id.recyclerview);
        addFriends = contentView.findViewById(R.id.add_friends_home);
        linearLayoutManager = new LinearLayoutManager(contentView.getContext(), OrientationHelper.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        refreshLayout = contentView.findViewById(R.id.refreshLayout_home);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getMContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getMContext()));
        //内容不满一页时不允许上拉加载
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                setUpData();
                // The 10 s delay is a fallback. A load ends the refresh sooner: after 500 ms on
                // success, at once on failure.
                refreshLayout.finishRefresh(10000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                LogUtil.d("上拉加载");
                // Load more requests nothing further; it only closes the footer after 2 s.
                refreshLayout.finishLoadMore(2000);
            }
        });

        addFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitchUtil.skipAnotherActivity(getActivity(), AddFriendsActivity.class);
            }
        });
        // The client is created here rather than in setUpData, because setUpData's isStarted check
        // needs it to exist.
        initLocation();
    }


    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        //收到EventBus事件后刷新数据
        if (messageEvent != null) {
            // Any non-null event reloads, including the one updateLocation posts, and setUpData
            // also rechecks tracking and the location client each time.
            setUpData();
        }
    }

    @Override
    protected void setUpData() {

        // Logged in, the list comes from the server; logged out, one local card is shown and
        // tracking is stopped.
        if (UserUtils.getLoginStatus()) {
            if (homeServiceApi == null) {
                // The service is created on first use and kept for later loads.
                homeServiceApi = RetrofitFactory.newCreate(HomeServiceApi.class);
            }
            // Always requests page "1" with "20" per page for the current uid; no other page is
            // asked for, since load more fetches nothing.
            HomePostBean homePostBean = new HomePostBean("1", "20", String.valueOf(UserUtils.getUid()));
            Call<HomeListBean> call = homeServiceApi.getHomeList(
                    homePostBean
            );
            call.enqueue(new Callback<HomeListBean>() {
                @Override
                public void onResponse(Call<HomeListBean> call, Response<HomeListBean> response) {
                    // An answer after the user has left this screen finds no context, and must
                    // not start the track service again after onDestroy stopped it.
                    if (getContext() == null) {
                        return;
                    }
                    // A load counts as good only with code 1 and a non-empty data list; anything
                    // else ends refresh and load more as failed and leaves the cards on screen
                    // unchanged.
                    if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null && !response.body().getData().isEmpty()) {
                        mdatas = response.body().getData();
                        LogUtil.d("result:" + response.body().getData().toString());
                        // Treats the first entry as the user's own location. An empty data list
                        // is handled as a failed load above.
                        UserUtils.saveLocationInfo(response.body().getData().get(0).getLocationInfo());
                        // The adapter is created once; later loads only give it the new data and
                        // redraw.
                        if (cardViewAdapter == null) {
                             cardViewAdapter= new CardViewAdapter(getActivity(), mdatas);
                            recyclerview.setAdapter(cardViewAdapter);
                        } else {
                            cardViewAdapter.setDatas(response.body().getData());
                            cardViewAdapter.notifyDataSetChanged();
                        }
                        // The track client is made once, on the first good load, and kept after
                        // logout, so stopTrackServer can still reach it.
                        if (aMapTrackClient == null) {
                            aMapTrackClient = new AMapTrackClient(MyApplication.mContext);
                            aMapTrackClient.setInterval(2, 10);
                            aMapTrackClient.setLocationMode(1);
                            aMapTrackClient.setCacheSize(30);
                        }
                        // Only checks that location is on; the prompt is left to the gate of
                        // startLocation at the end of setUpData.
                        if (AppConfig.isLocServiceEnable()) {
                            startTrack();
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(500);
                            refreshLayout.finishLoadMore(500);
                        }
                    } else {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                }

                @Override
                public void onFailure(Call<HomeListBean> call, Throwable t) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
            });
        } else {
            // A new one-entry list, with an empty LocationInfoDTO, is built on each call, so the
            // listener still has an entry 0 to fill while logged out.
            mdatas = new ArrayList<>();
            mdatas.add(new HomeListBean.DataDTO(0, "我", new HomeListBean.DataDTO.LocationInfoDTO()));
            if (cardViewAdapter == null) {
                cardViewAdapter = new CardViewAdapter(getActivity(), mdatas);
                recyclerview.setAdapter(cardViewAdapter);
            } else {
                cardViewAdapter.setDatas(mdatas);
                cardViewAdapter.notifyDataSetChanged();
            }
            // Stops the track service and gathering only where their flags say they are running.
            stopTrackServer();
        }

        // setUpData runs on every refresh and event, so the isStarted check keeps startLocation
        // from being called on a client that is already running; AppConfig.isStartServer gets the
        // final say.
        if (!locationClient.isStarted() && AppConfig.isStartServer(this)) {
            startLocation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Back from the location settings, tracking and locating restart only if the location
            // service is enabled, whether or not the user is logged in.
            case AppConfig.GPS_OPEN_REQUEST_CODE:
                if (AppConfig.isLocServiceEnable()) {
                    // If no list has loaded yet, aMapTrackClient is still null and startTrack only
                    // builds its parameters.
                    startTrack();
                    startLocation();
                }
                break;
            default:
                break;
        }
    }

    private void initLocation() {
        // A view made again replaces the client, so the old one is destroyed first.
        destroyLocation();
        locationClient = new AMapLocationClient(MyApplication.mContext);
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Settings for a continuous, high-accuracy, GPS-first client that asks for an address with
     * each fix, which the listener needs for the card and the upload.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(true);
        mOption.setHttpTimeOut(30000);
        //每60秒定位一次
        mOption.setInterval(60000);
        mOption.setNeedAddress(true);
        //持续定位
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // setLocationProtocol is static, so this choice is not limited to mOption and applies to
        // every option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(false);
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return mOption;
    }

    /**
     * Uploads one fix. On code 1 it stores the returned config flag and posts MessageEvent(true),
     * which makes onMessageEvent here reload the list, and MessageFragment's too if it is
     * registered. A failure or any other code is dropped without a retry.
     */
    private void updateLocation(UpdateLocationPostBean locationPostBean) {
        if (mapServiceApi == null) {
            mapServiceApi = RetrofitFactory.newCreate(MapServiceApi.class);
        }
        Call<UpdateLocationBean> updateLocationBeanCall = mapServiceApi.updateLocation(
                locationPostBean
        );
        updateLocationBeanCall.enqueue(new Callback<UpdateLocationBean>() {
            @Override
            public void onResponse(Call<UpdateLocationBean> call, Response<UpdateLocationBean> response) {
                if (response != null && response.body() != null && response.body().getCode() == 1) {
                    UserUtils.saveFreeConfig(response.body().getData().isConfig());
                    EventBus.getDefault().post(new MessageEvent(true));
                }
            }

            @Override
            public void onFailure(Call<UpdateLocationBean> call, Throwable t) {

            }
        });
    }

    /**
     * Applies locationOption again before starting; after destroyLocation both fields are null, so
     * this needs initLocation to have run.
     */
    private void startLocation() {
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();

    }

    /**
     * This only stops updates. The client survives until onDestroy, or until a recreated view
     * replaces it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLocation();
    }

    private void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * Does nothing when there is no client, so initLocation can call it before the first client
     * exists.
     */
    private void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends both location paths when the fragment goes away: the location client always, and
        // tracking and gathering where their flags are set.
        destroyLocation();
        stopTrackServer();
    }

    private void stopTrackServer() {
        if (isServiceRunning) {
            LogUtil.d("serviceid:" + serviceId + ":" + tid);
            // Stops with the serviceId and tid saved by the last startTrack.
            aMapTrackClient.stopTrack(new TrackParam(serviceId, tid), onTrackListener);
        }
        if (isGatherRunning) {
            // Gathering is stopped only if its own flag is set; a successful stopTrack also clears
            // that flag in onStopTrackCallback.
            aMapTrackClient.stopGather(onTrackListener);
        }
    }

    /**
     * 轨迹服务与定位采集的状态回调
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override
        public void onBindServiceCallback(int status, String msg) {
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            // 2005、2006：启动服务成功；2007：服务已经启动
            if (status == 2005 || status == 2006) {
                LogUtil.d("启动服务成功");
                isServiceRunning = true;
                // Gathering starts only after a fresh start (2005 or 2006); on 2007 it is not
                // started again, and its flag keeps whatever the gather callbacks last set.
                aMapTrackClient.startGather(onTrackListener);
            } else if (status == 2007) {
                LogUtil.d("服务已经启动");
                isServiceRunning = true;
            } else {
                LogUtil.d("error onStartTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStopTrackCallback(int status, String msg) {
            // 2014：停止服务成功
            if (status == 2014) {
                LogUtil.d("停止服务成功");
                isServiceRunning = false;
                // Stopping the service also clears the gather flag, so a later stopTrackServer
                // will not call stopGather.
                isGatherRunning = false;
            } else {
                LogUtil.d("error onStartTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
            // 2010：采集开启成功；2009：采集已经开启
            if (status == 2010) {
                LogUtil.d("定位采集开启成功");
                isGatherRunning = true;
            } else if (status == 2009) {
                LogUtil.d("定位采集已经开启");
                isGatherRunning = true;
            } else {
                LogUtil.d("error onStartTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            // 2013：采集停止成功
            if (status == 2013) {
                isGatherRunning = false;
                LogUtil.d("定位采集停止成功");
            } else {
                LogUtil.d("error onStartTrackCallback, status: " + status + ", msg: " + msg);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (null != locationClient) {
            // Back in the foreground, the client leaves the background mode that onStop may have
            // turned on.
            locationClient.disableBackgroundLocation(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Background mode is turned on only when MyApplication reports the whole app in the
        // background, not on every stop of this fragment.
        if (((MyApplication) getActivity().getApplication()).isBackground()) {
            //进入后台时开启后台定位
            if (null != locationClient) {
                locationClient.enableBackgroundLocation(2001, buildNotification());
            }
        }
    }

    /**
     * Returns the cached notification if there is one. Otherwise it builds one, first creating a
     * channel on Android 8 (O) and later, where the builder takes a channel id.
     */
    private Notification buildNotification() {
        if (null != this.notification) {
            return this.notification;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The package name serves as the channel id, so every call refers to the same channel.
            String channelId = getActivity().getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(MyApplication.mContext, channelId);
        } else {
            builder = new Notification.Builder(MyApplication.mContext);
        }
        builder.setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(AppUtils.getAppName(getMContext()))
                .setContentText("关闭通知会导致您的位置丢失，请谨慎操作")
                .setWhen(System.currentTimeMillis());
        // On API 16 and later the result is cached; below that builder.getNotification() is
        // returned without caching, so each call builds a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.notification = builder.build();
            return this.notification;
        }
        return builder.getNotification();
    }

    /**
     * Reads the ids from UserUtils on each call. The result arrives in onStartTrackCallback, which
     * sets isServiceRunning and starts gathering.
     */
    private void startTrack() {
        serviceId = UserUtils.getServiceId();
        tid = UserUtils.getTid();
        TrackParam trackParam = new TrackParam(serviceId, tid);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 (O) and later the track service is given the shared notification as
            // well.
            trackParam.setNotification(buildNotification());
        }
        if (null != aMapTrackClient) {
            aMapTrackClient.startTrack(trackParam, onTrackListener);
        }
    }
}
