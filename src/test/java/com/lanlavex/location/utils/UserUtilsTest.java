/*
 * Checks that what UserUtils saves after login, a location fetch and a VIP purchase reads back
 * correctly, and that SPUtil.removeData clears it all. It is a single test whose steps run in
 * order, each building on the stored state left by the one before.
 */
package com.lanlavex.location.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlavex.location.AppTestBase;
import com.lanlavex.location.api.HomeServiceApi;
import com.lanlavex.location.api.PayServiceApi;
import com.lanlavex.location.bean.HomePostBean;
import com.lanlavex.location.bean.UserBean;
import com.lanlavex.location.bean.VipListResultBean;
import com.lanlavex.location.config.AppConfig;
import com.lanlavex.location.retrofit.RetrofitFactory;

import org.junit.Test;

public class UserUtilsTest extends AppTestBase {

    @Test
    public void savedValuesChainThroughSPUtilUntilRemoveData() throws Exception {
        // The store starts empty: not logged in, no free config, and AppConfig.isFree false.
        assertFalse(UserUtils.getLoginStatus() || UserUtils.getFreeConfig() || AppConfig.isFree());
        UserBean.DataDTO.UserDTO user = login("13800000002").getUser();
        String uid = String.valueOf(user.getUserId());
        assertTrue(UserUtils.getLoginStatus());
        assertEquals(user.getUserId(), UserUtils.getUid());
        assertEquals(user.getUserName(), SPUtil.getString("name", null));

        // The service id is set above the int range (5_000_000_001 needs more than 32 bits), so
        // getServiceId must keep a long.
        server.setAmapServerId(5_000_000_001L);
        UserUtils.saveLocationInfo(RetrofitFactory.newCreate(HomeServiceApi.class)
                .getHomeList(new HomePostBean("1", "10", uid)).execute().body().getData().get(0).getLocationInfo());
        assertEquals(5_000_000_001L, UserUtils.getServiceId());
        // The tid is checked as an offset of 100_000_000 from the user id, so it differs per user.
        assertEquals(100_000_000L + user.getUserId(), UserUtils.getTid());

        // The second plan in the VIP list is bought at its special price, then the fetched user
        // info is saved.
        VipListResultBean.DataDTO plan = RetrofitFactory.newCreate(PayServiceApi.class).vipList().execute().body().getData().get(1);
        vip(uid, String.valueOf(plan.getSpecialPrice()), String.valueOf(plan.getVipId()));
        UserUtils.saveVipInfo(info(uid).getData());
        assertEquals(plan.getVipId(), UserUtils.getVipId());
        assertTrue(UserUtils.getVipEndTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // After the purchase isFree is true while the free-config flag stays false, so isFree is
        // not just that flag.
        assertTrue(AppConfig.isFree() && !UserUtils.getFreeConfig());

        SPUtil.removeData();
        assertFalse(UserUtils.getLoginStatus() || AppConfig.isFree());
        // The sum is 0 only if each of the four reads back 0, given none is negative.
        assertEquals(0, UserUtils.getUid() + UserUtils.getServiceId() + UserUtils.getTid() + UserUtils.getVipId());
        // The concatenation is empty only if both strings read back empty.
        assertEquals("", UserUtils.getVipEndTime() + SPUtil.getString("name", ""));
        // saveFreeConfig alone turns isFree on, without login or VIP.
        UserUtils.saveFreeConfig(true);
        assertTrue(UserUtils.getFreeConfig() && AppConfig.isFree());
    }
}
