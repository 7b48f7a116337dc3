/*
 * Queries a tracked terminal's history for a time window and replays it on the map. Start-up fills
 * the window with the last 24 hours and runs the first query at once. Each query takes its ids
 * from the launching intent's extras or from the stored user, then sends an asynchronous request.
 * A successful result is turned into latLngs, drawn as a polyline, and replayed by a moving marker
 * whose info window counts down the distance left. The pickers, the query and the details button
 * all share startTime and endTime, and the activity passes its lifecycle calls on to the map view.
 */
package com.lanlavex.location.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.kongzue.dialog.v3.WaitDialog;
import com.leaf.library.StatusBarUtil;
import com.lanlavex.location.R;
import com.lanlavex.location.utils.ActivitySwitchUtil;
import com.lanlavex.location.utils.AppUtils;
import com.lanlavex.location.utils.LogUtil;
import com.lanlavex.location.utils.SimpleOnTrackListener;
import com.lanlavex.location.utils.ToastUtils;
import com.lanlavex.location.utils.UserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 历史轨迹查询
 */
public class TrackSearchActivity extends AppCompatActivity {
    private TextureMapView textureMapView;
    private AMap mAMap;
    private Marker marker;
    private TextView startTV;
    private TextView endTv;
    private TextView titleTV;
    private Polyline polyline;
    private MovingPointOverlay smoothMarker;
    private List<Polyline> polylines = new LinkedList<>();
    private List<Marker> endMarkers = new LinkedList<>();
    /**
     * Buffer of the current track. readPoints refills it on each query, then
     * addPolylineInPlayGround and startMove read it, and startMove also overwrites one of its
     * elements.
     */
    List<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Window bounds in epoch milliseconds. They are set by iniData and by the time pickers, and
     * read by the query and the details button.
     */
    private long startTime;
    private long endTime;
    private AMapTrackClient aMapTrackClient;
    /**
     * Ids of the track service and terminal. They stay 0 until queryTrackService gets past its
     * login and time checks.
     */
    private long serviceId = 0;
    private long tid = 0;

    /**
     * Info-window views, built once by getInfoWindowView and reused. The move listener writes the
     * remaining distance into title.
     */
    LinearLayout infoWindowLayout;
    TextView title;
    TextView snippet;
    /**
     * Returns the same custom view for both the whole window and its contents.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_search);
        textureMapView = findViewById(R.id.activity_track_search_map);
        textureMapView.onCreate(savedInstanceState);// 此方法必须重写
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setDarkMode(this);
        iniView();
        iniData();
    }

    /**
     * 设置时间
     */
    public void setDateTime(TextView textView, boolean isFirst) {
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (date != null) {
                    textView.setText(AppUtils.getStringDate(date));
                    if (isFirst) {
                        startTime = date.getTime();
                    } else {
                        endTime = date.getTime();
                    }
                    LogUtil.d("" + AppUtils.getStringDate(date));
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .build();
        pvTime.show();
    }

    private void iniView() {
        startTV = findViewById(R.id.start_time_tv);
        endTv = findViewById(R.id.end_time_tv);
        titleTV = findViewById(R.id.title_track);
        // Must run after setContentView, because it reads the map from textureMapView.
        init();
    }


    /**
     * 初始化AMap对象
     */
    private void init() {
        if (mAMap == null) {
            mAMap = textureMapView.getMap();
        }
    }

    /**
     * Runs after iniView because queryTrackService may write into titleTV. Example: if now is
     * 1,700,000,000,000 ms, startTime becomes 1,699,913,600,000, which is 86,400,000 ms (24 hours)
     * earlier.
     */
    private void iniData() {
        endTime = System.currentTimeMillis();
        // 默认查询最近一天
        startTime = endTime - 86400000L;
        startTV.setText(AppUtils.stampToDate(String.valueOf(startTime)));
        endTv.setText(AppUtils.stampToDate(String.valueOf(endTime)));
        aMapTrackClient = new AMapTrackClient(getApplicationContext());
        queryTrackService();
    }


    /**
     * Dispatches on the clicked view's id.
     */
    public void onTrackClick(View view) {
        switch (view.getId()) {
            case R.id.start_time_tv:
                setDateTime(startTV, true);
                break;
            case R.id.end_time_tv:
                setDateTime(endTv, false);
                break;
            case R.id.search_button:
                queryTrackService();
                break;
            case R.id.back_track_search:
                finish();
                break;
            case R.id.info_button:
                // Uses the same check as queryTrackService, so equal times are rejected too.
                if (endTime <= startTime) {
                    ToastUtils.showShort("结束时间必须设置在开始时间之后");
                    return;
                }
                // Passes the window and the ids from the last query to TrackInfoActivity; both ids
                // are 0 if no query has got past its checks yet.
                ActivitySwitchUtil.skipLong4Activity(this, TrackInfoActivity.class, "startTime", startTime, "endTime", endTime, "service_id", serviceId, "tid", tid);
                break;

        }
    }

    /**
     * 查询历史轨迹
     */

    private void queryTrackService() {
        // Returns without any message when nobody is logged in, which leaves serviceId and tid
        // unchanged.
        if (!UserUtils.getLoginStatus()) {
            return;
        }

        if (endTime <= startTime) {
            ToastUtils.showShort("结束时间必须设置在开始时间之后");
            return;
        }
        Intent intent = getIntent();
        // With no extras, the stored user's own service and terminal are queried. With extras, the
        // ids come from the intent, defaulting to 0 when absent, and a non-empty title relabels
        // the screen.
        if (intent.getExtras() == null) {
            serviceId = UserUtils.getServiceId();
            tid = UserUtils.getTid();
        } else {
            serviceId = intent.getLongExtra("service_id", 0);
            tid = intent.getLongExtra("tid", 0);
            String trackTitle = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(trackTitle)) {
                titleTV.setText(trackTitle + "的轨迹");
            }

        }
        // The dialog is dismissed at the end of the callback on every branch, and the user may
        // also cancel it.
        WaitDialog.show(this, "正在查询轨迹").setCancelable(true);
        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(serviceId, tid, startTime, endTime, 0, 0, 5000, 0, 1, 100, "");
        aMapTrackClient.queryHistoryTrack(historyTrackRequest, new SimpleOnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
                if (historyTrackResponse.isSuccess()) {
                    HistoryTrack historyTrack = historyTrackResponse.getHistoryTrack();
                    // An empty result leaves the previous polyline and marker on the map and only
                    // shows a toast.
                    if (historyTrack != null && historyTrack.getCount() != 0) {
                        ArrayList<Point> points = historyTrack.getPoints();
                        // Order matters here: readPoints fills latLngs, addPolylineInPlayGround
                        // sets polyline, and startMove needs both.
                        readPoints(points);
                        addPolylineInPlayGround();
                        startMove();
                    } else {
                        ToastUtils.showShort("未获取到轨迹点");
                    }
                } else {
                    ToastUtils.showShort("查询历史轨迹点失败，请检查网络和定位是否开启" + historyTrackResponse.getErrorMsg());
                }
                WaitDialog.dismiss();
            }
        });
    }


    /**
     * 解析Point 点
     *
     * @param points
     */
    private void readPoints(List<Point> points) {
        Iterator<Point> iterator = points.iterator();
        // latLngs is set when the field is declared, so this always clears the previous query's
        // points.
        if (latLngs != null) {
            latLngs.clear();
        }
        while (iterator.hasNext()) {
            Point point = iterator.next();
            double latitude = point.getLat();
            double longitude = point.getLng();
            LatLng latLng = new LatLng(latitude, longitude);
            latLngs.add(latLng);
        }
    }

    /**
     * 自定义信息窗口视图
     */
    private View getInfoWindowView(Marker marker) {
        // The view is built on the first request only. snippet never gets text, and title's
        // placeholder is replaced by the move listener.
        if (infoWindowLayout == null) {
            infoWindowLayout = new LinearLayout(this);
            infoWindowLayout.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(this);
            snippet = new TextView(this);
            title.setText("距离展示");
            title.setTextColor(Color.BLACK);
            snippet.setTextColor(Color.BLACK);

            infoWindowLayout.addView(title);
            infoWindowLayout.addView(snippet);

        }
        return infoWindowLayout;
    }

    /**
     * 开启平滑移动
     */
    public void startMove() {
        if (polyline == null) {
            ToastUtils.showShort("请先设置路线");
            return;
        }

        // The bounds include only the first and last points, so a track that loops away from both
        // ends may run past the edge of the view.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(latLngs.get(0));
        boundsBuilder.include(latLngs.get(latLngs.size() - 1));
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));

        // The marker and its overlay are created on the first replay and reused by later queries.
        if (smoothMarker == null) {
            marker = mAMap.addMarker(new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.nomal_marker))
                    .anchor(0.5f, 0.5f));
            smoothMarker = new MovingPointOverlay(mAMap, marker);
        }
        // Looks up the index of the track point nearest the first point, writes the first point
        // there, and replays from that index to the end. subList is a view of latLngs, not a
        // separate list.
        LatLng currentPointLatLng = latLngs.get(0);
        Pair<Integer, LatLng> nearestPoint = SpatialRelationUtil.calShortestDistancePoint(latLngs, currentPointLatLng);
        latLngs.set(nearestPoint.first, currentPointLatLng);

        List<LatLng> subList = latLngs.subList(nearestPoint.first, latLngs.size());
        // 设置轨迹坐标点
        smoothMarker.setPoints(subList);
        // 设置平滑移动的总时间  单位  秒
        smoothMarker.setTotalDuration(10);

        mAMap.setInfoWindowAdapter(infoWindowAdapter);


        // The adapter is set first so the marker shows the custom distance view.
        marker.showInfoWindow();


        // 设置移动的监听事件  返回 距终点的距离  单位 米
        smoothMarker.setMoveListener(
                new MovingPointOverlay.MoveListener() {
                    @Override
                    public void move(final double distance) {
                        try {
                            TrackSearchActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (infoWindowLayout == null) return;
                                    if (title == null) return;
                                    title.setText("距离终点还有： " + (int) distance + "米");
                                }
                            });
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                }
        );

        smoothMarker.startSmoothMove();
    }

    /**
     * 添加轨迹线
     */
    private void addPolylineInPlayGround() {
        // The drawn line is kept in polyline. startMove refuses to run until it is set, so this
        // method has to run first. The previous query's line is removed first.
        if (polyline != null) {
            polyline.remove();
        }
        polyline = mAMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.map_alr_night))
                .addAll(latLngs)
                .useGradient(true)
                .width(18));

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(latLngs.get(0));
        boundsBuilder.include(latLngs.get(latLngs.size() - 1));
        // Frames the first and last points with 100 pixels of padding.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
    }

    /**
     * 活动生命周期控制
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The map view needs these lifecycle calls passed on from the activity.
        textureMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        textureMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        textureMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // smoothMarker exists only after at least one track has been replayed.
        if (smoothMarker != null) {
            smoothMarker.destroy();
        }
        textureMapView.onDestroy();
    }
}
