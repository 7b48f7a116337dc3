/*
 * Shows a device's history track as a list of address and time rows. The service id, terminal id
 * and time range come from intent extras, with defaults taken from UserUtils. Each successful page
 * of the AMap track query appends its points and times to two index-aligned lists and moves page
 * forward. It then reverse-geocodes all points gathered so far on a background thread. Back on the
 * main thread, it rebuilds mdatas by pairing addresses with times in order. Pull-to-refresh clears
 * all four lists and restarts at page 1, and load-more fetches the next page.
 */
package com.lanlavex.location.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.kongzue.dialog.v3.WaitDialog;
import com.leaf.library.StatusBarUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lanlavex.location.R;
import com.lanlavex.location.adapter.TrackAdapter;
import com.lanlavex.location.bean.TrackBean;
import com.lanlavex.location.config.MyApplication;
import com.lanlavex.location.utils.AppUtils;
import com.lanlavex.location.utils.SimpleOnTrackListener;
import com.lanlavex.location.utils.ThreadUtil;
import com.lanlavex.location.utils.ToastUtils;
import com.lanlavex.location.utils.UserUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackInfoActivity extends AppCompatActivity {
    private long startTime = 0;    //开始时间
    private long endTime = 0;    //查询结束的时间
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private AMapTrackClient aMapTrackClient;
    private TrackAdapter trackAdapter;
    private GeocodeSearch geocoderSearch;
    private List<String> address = new ArrayList<>();
    /**
     * Holds all points from every page loaded since the last refresh. Index i matches times at
     * index i.
     */
    List<LatLonPoint> geopointlist = new ArrayList<LatLonPoint>();
    private List<String> times = new ArrayList<>();
    private List<TrackBean> mdatas = new ArrayList<>();
    private RefreshLayout refreshLayout;
    /**
     * The page number sent with the next query. It starts at 1 and goes up only after a non-empty
     * result.
     */
    private int page = 1;
    private long serviceId = 0;//默认获取到的serviceId为0
    private long tid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setDarkMode(this);
        initView();
        iniData();
    }

    //查询历史轨迹
    private void queryTrackService() {
        //判断是否处于登录状态
        if (UserUtils.getLoginStatus()) {
            WaitDialog.show(this, "正在查询轨迹").setCancelable(true);
            // The current page value is passed here, so each load-more call asks for the page
            // after the last one that succeeded.
            HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(serviceId,tid,startTime, endTime,
                    0, 0, 5000, 1, page, 12, "");
            aMapTrackClient.queryHistoryTrack(historyTrackRequest, new SimpleOnTrackListener() {
                @Override
                public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
                    if (historyTrackResponse.isSuccess()) {
                        HistoryTrack historyTrack = historyTrackResponse.getHistoryTrack();
                        // An empty result leaves page unchanged and skips the finish calls below.
                        // The refresh and load-more indicators then close on their own 10000 ms
                        // timeouts.
                        if (historyTrack == null || historyTrack.getCount() == 0) {
                            WaitDialog.dismiss(1000);
                            ToastUtils.showShort("未获取到轨迹点");
                            return;
                        }
                        if (refreshLayout != null) {
                            // Closes whichever indicator is active 500 ms after data arrives,
                            // sooner than the 10000 ms fallback set by the listeners.
                            refreshLayout.finishRefresh(500);
                            refreshLayout.finishLoadMore(500);
                        }
                        // After the first success page becomes 2, so the next load-more fetches
                        // the second page.
                        page++;
                        ArrayList<Point> points = historyTrack.getPoints();
                        // The points are appended before getAddresses copies geopointlist, so the
                        // copy includes this page. Reversing the two calls would leave this page's
                        // rows out.
                        readPoints(points);
                        getAddresses();

                    } else {
                        WaitDialog.dismiss(1000);
                        ToastUtils.showShort("查询历史轨迹点失败，请检查网络和定位是否开启");
                    }
                }

            });

        }

    }

    //在后台线程逆地理编码轨迹点，完成后回到主线程刷新列表
    private void getAddresses() {
        // getFromLocation blocks until it returns, so lookups run on a ThreadUtil thread. Results
        // are posted back with runOnUiThread. The thread walks a copy of the points and fills its
        // own list, so a refresh or a new page on the main thread cannot change them meanwhile.
        geocoderSearch = new GeocodeSearch(this);
        final List<LatLonPoint> points = new ArrayList<>(geopointlist);
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> found = new ArrayList<>();
                try {
                    for (LatLonPoint point : points) {
                        // Each lookup uses a 200 m search radius, and the coordinates are given in
                        // AMap's own coordinate type.
                        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
                        RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(query);
                        // A point without a formatted address gets an empty one, so address stays
                        // as long as times.
                        found.add(regeocodeAddress != null && regeocodeAddress.getFormatAddress() != null ? regeocodeAddress.getFormatAddress() : "");
                    }
                    TrackInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The found list covers every point loaded so far, so it replaces
                            // address as a whole and is not appended.
                            address.clear();
                            address.addAll(found);
                            toAddressTimeList();
                        }
                    });
                } catch (AMapException aMapException) {
                    // On an exception the toast is shown and the wait dialog closes. Addresses
                    // found so far are dropped, and the rows stay as they were.
                    TrackInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("获取失败");
                            WaitDialog.dismiss(1000);
                        }
                    });
                }
            }
        });
    }


    //将HistoryTrack获取的关键数据赋值出来
    private void readPoints(List<Point> points) {
        // Each point adds one coordinate and one formatted time, which keeps the two lists the
        // same length and order.
        for (Point point : points) {
            geopointlist.add(new LatLonPoint(point.getLat(), point.getLng()));
            times.add(AppUtils.stampToDate(point.getTime()));
        }
    }

    private void iniData() {
        Intent intent = getIntent();
        if(intent.getExtras()!=null){
            // The defaults apply only when an extras bundle exists but lacks the key. The default
            // start is 86,400,000 ms before now. With no extras at all, startTime, endTime,
            // serviceId and tid all stay 0.
            startTime = intent.getLongExtra("startTime",System.currentTimeMillis()-24*60*60*1000);
            endTime = intent.getLongExtra("endTime",System.currentTimeMillis());
            serviceId = intent.getLongExtra("service_id", UserUtils.getServiceId());
            tid = intent.getLongExtra("tid",UserUtils.getTid());
        }
        // The client must exist before queryTrackService, which calls it right away.
        aMapTrackClient = new AMapTrackClient(MyApplication.mContext);
        queryTrackService();
        trackAdapter = new TrackAdapter(mdatas, this);
        recyclerView.setAdapter(trackAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadUtil.destroy();
    }

    private void toAddressTimeList() {
        // Rows are paired by position and stop at the shorter list. For example, 3 addresses and 5
        // times give 3 rows.
        Iterator<String> adit = address.iterator();
        Iterator<String> timeit = times.iterator();
        mdatas.clear();
        while (adit.hasNext() && timeit.hasNext()) {
            mdatas.add(new TrackBean(adit.next(), timeit.next()));
        }
        // mdatas is cleared and refilled above, so the adapter gets the full rebuilt list each
        // time.
        trackAdapter.setDatas(mdatas);
        WaitDialog.dismiss(1000);

    }

    private void initView() {
        recyclerView = findViewById(R.id.track_recyclerview);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimplePaddingDecoration());
        refreshLayout = findViewById(R.id.refreshLayout_track);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Load-more cannot fire while the rows do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets state (page back to 1, all four lists cleared) and reloads page
                // 1. The indicator closes after 10000 ms unless a query result finishes it sooner.
                page = 1;
                mdatas.clear();
                geopointlist.clear();
                times.clear();
                address.clear();
                queryTrackService();
                refreshLayout.finishRefresh(10000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                queryTrackService();
                // Sets a 10000 ms fallback that closes load-more as not successful, unless a query
                // result closes it sooner.
                refreshLayout.finishLoadMore(10000, false, false);
            }
        });
    }

    public void onTrackInfoClick(View v) {
        this.finish();
    }

    /**
     * Gives every row, the first one included, a top offset of dividerHeight pixels. This makes a
     * 10 px gap between rows.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight = 10;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = dividerHeight;
        }
    }

}
