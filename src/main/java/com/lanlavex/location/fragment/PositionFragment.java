/*
 * Shows the signed-in user and their members on an AMap map, with a horizontal strip of heads and
 * a card for the selected member. onCreateView sets up the map, the location client and the
 * location dot style, then loads the member list. A MessageEvent from EventBus reloads the list.
 * In mdatas, entry 0 is the current user and the other entries are members; setAdapter, addMarker,
 * updateTopView and onLocationChanged all read that shared list. Strip position 0 fits all members
 * on the map, 1 is the user's own head, the last position opens the add-friends screen, and
 * position p otherwise shows mdatas[p - 1].
 */
package com.lanlavex.location.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.lanlavex.location.R;
import com.lanlavex.location.activity.AddFriendsActivity;
import com.lanlavex.location.activity.TrackSearchActivity;
import com.lanlavex.location.adapter.PositionAdapter;
import com.lanlavex.location.api.HomeServiceApi;
import com.lanlavex.location.bean.HomeListBean;
import com.lanlavex.location.bean.HomePostBean;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.config.AppConfig;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.ActivitySwitchUtil;
import com.lanlavex.location.utils.AppUtils;
import com.lanlavex.location.utils.LogUtil;
import com.lanlavex.location.utils.ToastUtils;
import com.lanlavex.location.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 位置界面
 */
public class PositionFragment extends Fragment implements AMap.OnMarkerClickListener, View.OnClickListener, PositionAdapter.OnItemClickLitener, AMapLocationListener {
    /**
     * Translucent blue for the outline of the location accuracy circle in initLocationStyle;
     * FILL_COLOR below is a fainter shade of the same blue used for the circle's fill.
     */
    private static final int STROKE_COLOR = Color.argb(30, 0, 0, 180);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private TextureMapView mapView;
    private AMap mMap;
    private TextView titleTV, dateTV, locationTV, lookButton;

    public AMapLocationClient mLocationClient = null;    //声明AMapLocationClient对象
    /**
     * Holds the second option set built in iniLocation, which is the one left applied to
     * mLocationClient.
     */
    public AMapLocationClientOption mLocationOption = null;    //声明AMapLocationClientOption对象

    private ImageView locationResetIV;
    private RecyclerView recyclerView;
    private PositionAdapter positionAdapter;
    private LinearLayoutManager linearLayoutManager;
    private HomeServiceApi homeServiceApi;
    /**
     * Shared by the strip, the markers and the top card; entry 0 is the current user. It is
     * replaced wholesale on each successful load.
     */
    private List<HomeListBean.DataDTO> mdatas;
    /**
     * Positions of the members that got a marker, rebuilt by addMarker; zoomToSpan also appends
     * the user's own point to this same list.
     */
    private ArrayList<LatLng> latLngs = new ArrayList<>();
    private List<Marker> markers = new ArrayList<>();
    /**
     * Index into mdatas, not a strip position, of the member shown on the card; only updateTopView
     * sets it.
     */
    private int mPosition = 0;//recyclier当前选中位置

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_position, container, false);
        mapView = view.findViewById(R.id.map_location);
        // The map view needs the fragment lifecycle forwarded to it; onResume, onPause,
        // onSaveInstanceState and onDestroyView below pass on the rest of it.
        mapView.onCreate(savedInstanceState);
        mMap = mapView.getMap();
        mMap.setOnMarkerClickListener(this);
        // initView has to run before initData, because setAdapter and updateTopView write into the
        // views it looks up.
        initView(view);
        iniLocation();
        initLocationStyle();
        initData();
        // Registration is undone in onDestroyView, so each created view registers exactly once.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // The event's contents are not read; any non-null event just triggers a fresh load.
        if (messageEvent != null) {
            initData();
        }
    }

    private void initView(View view) {
        locationResetIV = view.findViewById(R.id.position_reset_iv);
        recyclerView = view.findViewById(R.id.recyclerview_position);
        titleTV = view.findViewById(R.id.item_title);
        dateTV = view.findViewById(R.id.item_date);
        locationTV = view.findViewById(R.id.location_tv);
        lookButton = view.findViewById(R.id.look_button);

        locationResetIV.setOnClickListener(this);
        lookButton.setOnClickListener(this);
    }

    private void initData() {

        if (UserUtils.getLoginStatus()) {
            if (homeServiceApi == null) {
                // Built on first use and kept, so later reloads reuse the same service.
                homeServiceApi = RetrofitFactory.newCreate(HomeServiceApi.class);
            }
            // Only the first page of up to 20 entries is ever requested.
            String page = "1";
            String limit = "20";
            homeServiceApi.getHomeList(new HomePostBean(page, limit, String.valueOf(UserUtils.getUid())))
                    .enqueue(new Callback<HomeListBean>() {
                        @Override
                        public void onResponse(Call<HomeListBean> call, Response<HomeListBean> response) {
                            // An answer after the user has left this screen finds no context.
                            if (getContext() == null) {
                                return;
                            }
                            // A code of 1 marks success. Entry 0 of the returned data is taken to
                            // be the current user, which addMarker and onItemClick rely on, so an
                            // empty list counts as a failure.
                            if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null && !response.body().getData().isEmpty()) {
                                mdatas = response.body().getData();
                                setAdapter(mdatas);
                                addMarker();

                            } else {
                                ToastUtils.showShort("服务器开小差了..");
                            }
                        }

                        @Override
                        public void onFailure(Call<HomeListBean> call, Throwable t) {
                            ToastUtils.showShort("网络异常");
                        }


                    });

        } else {
            //没有登录情况下展示自己的信息
            mdatas = new ArrayList<>();
            // In the logged-out branch only the user's own entry exists, and addMarker is not
            // called, so no member markers are drawn.
            mdatas.add(new HomeListBean.DataDTO(0, "我", new HomeListBean.DataDTO.LocationInfoDTO()));
            setAdapter(mdatas);
        }
    }

    /**
     * On the first call this builds the adapter with a horizontal layout and registers this
     * fragment for item clicks. Later calls hand the new list to the existing adapter, and the
     * card is reset to entry 0 either way.
     */
    private void setAdapter(List<HomeListBean.DataDTO> mdatas) {
        if (positionAdapter == null) {
            positionAdapter = new PositionAdapter(mdatas, getContext());
            linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(positionAdapter);
            positionAdapter.setOnItemClickLitener(this);
        } else {
            positionAdapter.setAdapter(mdatas);
        }
        updateTopView(0);
    }

    private void initLocationStyle() {
        MyLocationStyle style = new MyLocationStyle();//初始化定位蓝点样式类
        // The location dot is refreshed every 2000 ms.
        style.interval(2000);
        style.showMyLocation(true);
        // The dot's icon is inflated from the same layout as the member markers, but its text view
        // is left unset.
        style.myLocationIcon(BitmapDescriptorFactory.fromView(LayoutInflater.from(getContext()).inflate(R.layout.custom_info_window, null)));
        style.strokeColor(STROKE_COLOR);
        style.myLocationType(4);
        style.strokeWidth(5);
        style.radiusFillColor(FILL_COLOR);
        style.myLocationType(1);
        mMap.setMyLocationStyle(style);
        // Turning this on shows the location layer and lets the map start locating by itself,
        // separately from mLocationClient.
        mMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，默认是false
        //地图的相关设置全部通过UiSettings进行
        final UiSettings uiSettings = mMap.getUiSettings();
        // The default locate button is hidden; position_reset_iv takes its place through onClick.
        uiSettings.setMyLocationButtonEnabled(false);//去掉定位按钮
        uiSettings.setZoomControlsEnabled(false);

    }

    //添加marker
    private void addMarker() {
        if (mdatas != null) {
            //跳过自己
            latLngs.clear();
            removeMarkers();
            // subList(1, size) skips the user's own entry at index 0; with only that one entry,
            // the loop does not run.
            for (HomeListBean.DataDTO info : mdatas.subList(1, mdatas.size())) {

                // A latitude of 0 is treated as having no location, so such members get neither a
                // marker nor a point in latLngs.
                if (info.getLocationInfo().getLatitude() != 0) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_info_window, null);
                    LogUtil.d("info name:" + info.getUserName());
                    TextView textView = view.findViewById(R.id.content_info_window);
                    textView.setText(info.getUserName());

                    LatLng latLng = new LatLng(info.getLocationInfo().getLatitude(), info.getLocationInfo().getLongitude());
                    latLngs.add(latLng);
                    // The anchor at (0.5, 0.5) centres the name bubble on the member's position.
                    Marker marker = mMap.addMarker(new MarkerOptions()
                            .title(info.getUserName())
                            .anchor(0.5f, 0.5f)
                            .position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromView(view))
                            .draggable(true));
                    markers.add(marker);
                }
            }
        }
    }

    //移除marker
    public void removeMarkers() {
        if (markers != null) {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
    }

    //随着Marker jump
    public void jumpPoint(final Marker marker) {
        // Drops the marker from 100 screen pixels above its real spot back down onto it, with a
        // bounce, over 1500 ms.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point startPoint = proj.toScreenLocation(markerLatlng);
        startPoint.offset(0, -100);
        // The raised screen point is turned back into map coordinates, so the animation blends two
        // LatLngs.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Linear blend driven by the bounced fraction t: at t = 0 the marker is 100 px
                // above its spot, and at t = 1 it sits exactly on markerLatlng. At 750 ms the raw
                // input is 750 / 1500 = 0.5 before bouncing.
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // A new frame is posted about every 16 ms until the interpolated fraction reaches
                // 1.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    //按缩放比例显示所有的marker
    public void zoomToSpan(List<LatLng> list) {
        // With no member locations the list is empty, so the camera stays where it is.
        if (list != null && list.size() > 0) {

            if (mMap == null)
                return;
            // The user's own point is appended to the caller's list, here latLngs itself, and
            // stays there until addMarker rebuilds it.
            if (mdatas.get(0).getLocationInfo().getLatitude() != 0) {
                list.add(new LatLng(mdatas.get(0).getLocationInfo().getLatitude(),
                        mdatas.get(0).getLocationInfo().getLongitude()));
            }
            LatLngBounds bounds = getLatLngBounds(list);
            // The bounds are fitted with 100 pixels of padding on each side.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }

    private LatLngBounds getLatLngBounds(List<LatLng> list) {
        // The builder grows a box that covers every point in the list.
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < list.size(); i++) {
            b.include(list.get(i));
        }
        return b.build();

    }


    /**
     * 初始化Location
     */
    private void iniLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption myLocationOption = new AMapLocationClientOption();
        // Two option sets are built here. The first, for transport use, is applied and the client
        // is restarted so that mode takes hold; the second then replaces it.
        mLocationOption = new AMapLocationClientOption();
        myLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);//运动情景下定位
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(myLocationOption);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }

        //高精度定位模式：同时使用网络定位和GPS定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix per start, so each later startLocation call, as from position_reset_iv, asks for
        // exactly one new fix.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // An address is needed, because onLocationChanged ignores fixes that come without one.
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(true);
        mLocationClient.setLocationOption(mLocationOption);
        // The second option set only starts locating when AppConfig.isStartServer allows it.
        if (AppConfig.isStartServer(this)) {
            mLocationClient.startLocation();
        }
    }

    //请求码101返回时，定位服务可用则开始定位
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Locating is restarted only if location services are now on after the user returns from
        // the settings screen.
        if (requestCode == AppConfig.GPS_OPEN_REQUEST_CODE) {
            if (AppConfig.isLocServiceEnable()) {
                mLocationClient.startLocation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
        // The client is destroyed with the view; the next onCreateView builds a new one in
        // iniLocation.
        mLocationClient.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mMap != null) {
            jumpPoint(marker);
        }
        // Returning true consumes the click, so the map's default marker-click handling does not
        // run; only the bounce plays.
        return true;
    }

    //改变地图显示状态
    private void changeCamera(CameraUpdate update) {
        mMap.moveCamera(update);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_button:
                // Tracks can be viewed for the user's own entry, or for any member when
                // AppConfig.isFree is true; otherwise the tap does nothing.
                if (mPosition == 0 || AppConfig.isFree()) {
                    //查看轨迹界面
                    HomeListBean.DataDTO.LocationInfoDTO locationInfoDTO = mdatas.get(mPosition).getLocationInfo();
                    // The selected entry's AMap service id, terminal id and name are passed on to
                    // the track screen.
                    ActivitySwitchUtil.skipLongActivity(getActivity(), TrackSearchActivity.class,
                            "service_id", locationInfoDTO.getAmapServerId(),
                            "tid", locationInfoDTO.getAmapTerminalId(),
                            "title", mdatas.get(mPosition).getUserName());
                }
                break;
            case R.id.position_reset_iv:
                // The option set uses one fix per start, so each tap requests exactly one new fix.
                if (mLocationClient != null) {
                    mLocationClient.startLocation();
                }
                break;
        }
    }

    /**
     * The index is into mdatas. Without a stored time the card shows the current time, and without
     * an address it shows a placeholder.
     */
    public void updateTopView(int index) {
        mPosition = index;
        titleTV.setText(mdatas.get(index).getUserName());
        if (!TextUtils.isEmpty(mdatas.get(index).getLocationInfo().getLocateTime())) {
            dateTV.setText(mdatas.get(index).getLocationInfo().getLocateTime());
        } else {
            dateTV.setText(AppUtils.stampToDate(String.valueOf(System.currentTimeMillis())));
        }
        if (!TextUtils.isEmpty(mdatas.get(index).getLocationInfo().getAddress())) {
            locationTV.setText("当前位置：" + mdatas.get(index).getLocationInfo().getAddress());
        } else {
            locationTV.setText("当前位置：暂无位置信息");
        }
    }

    /*recyclierview 点击事件*/
    @Override
    public void onItemClick(View view, int adapterPosition) {
        // The tapped head is highlighted first, whichever branch then runs.
        positionAdapter.setSelectTitleIndex(adapterPosition);
        if (adapterPosition == 0) {//缩放地图显示所有成员
            // The camera fits all member markers plus the user's own point, when the user has one.
            zoomToSpan(latLngs);
        } else if (adapterPosition == 1) {//初始化地图展示我的位置
            double latitude = mdatas.get(0).getLocationInfo().getLatitude();
            double longitude = mdatas.get(0).getLocationInfo().getLongitude();
            if (latitude != 0) {
                // The camera moves to zoom 18, tilted 30 degrees, with bearing 0.
                changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 18, 30, 0)));
                LogUtil.d("location:" + latitude + "-->" + longitude);
            } else {
                ToastUtils.showShort("暂无位置信息");
            }
            // Position 1 is the user's own head, which is entry 0 in mdatas.
            updateTopView(0);
        } else if (adapterPosition == positionAdapter.size - 1) {
            //跳转到添加好友界面
            ActivitySwitchUtil.skipAnotherActivity(getActivity(), AddFriendsActivity.class);
        } else {
            // Members start at position 2, so position p maps to mdatas[p - 1]; for example,
            // position 3 is mdatas[2]. Members without a location have no marker.
            HomeListBean.DataDTO.LocationInfoDTO info = mdatas.get(adapterPosition - 1).getLocationInfo();
            LatLng position = new LatLng(info.getLatitude(), info.getLongitude());
            // Nothing is moved for a member whose latitude is 0, but the card still switches to
            // that member.
            if (position.latitude != 0) {
                changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(position, 18, 30, 0)));
            }
            updateTopView(adapterPosition - 1);
        }
    }

    /**
     * @param amapLocation 地图定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtil.d("onLocationChanged, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
        LogUtil.d("address:" + amapLocation.getAddress() + "，time:" + amapLocation.getTime());
        // Error code 0 means a successful fix; any other code is only logged.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // The fix is applied only when an address is present and the member list has
                // arrived, so a successful fix without an address changes nothing on screen.
                if (!TextUtils.isEmpty(amapLocation.getAddress()) && mdatas != null) {
                    String address;
                    String date;
                    if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                        address = amapLocation.getAddress();
                    } else {
                        address = "当前位置：正在获取当前位置";
                    }
                    // The fix time, in milliseconds, is turned into a display date by
                    // AppUtils.stampToDate.
                    date = AppUtils.stampToDate(amapLocation.getTime() + "");

                    // The fix is written into entry 0, and the card shows the user's own entry
                    // with it, as tapping the own head does.
                    mdatas.get(0).getLocationInfo().setAddress(address);
                    mdatas.get(0).getLocationInfo().setLocateTime(date);
                    // Strip position 1 is the user's own head, matching entry 0 passed to
                    // updateTopView.
                    positionAdapter.setSelectTitleIndex(1);
                    updateTopView(0);
                    // A latitude of 0 leaves the stored coordinates and the camera as they were;
                    // only the address and time are updated.
                    if (amapLocation.getLatitude() != 0) {
                        mdatas.get(0).getLocationInfo().setLatitude(amapLocation.getLatitude());
                        mdatas.get(0).getLocationInfo().setLongitude(amapLocation.getLongitude());
                        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(amapLocation.getLatitude(),
                                amapLocation.getLongitude()), 18, 30, 0)));
                    }
                }
            } else {
                /**
                 * 定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                 */
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
}
