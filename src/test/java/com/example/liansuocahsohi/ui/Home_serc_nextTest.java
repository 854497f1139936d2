/*
 * Drives the Home_serc_next search screen against the stub: opening with a keyword, searching from
 * the box on Enter, paging with pull up and down, the category, distance and discount popups,
 * location fixes and the back row. Each step starts an HTTP request, so the checks wait for item
 * counts or row texts through waitFor and do not read them at once.
 */
package com.example.liansuocahsohi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.StubTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class Home_serc_nextTest extends StubTest {
    private Home_serc_next screen;

    /**
     * Waits for both the shop list and cateBeans, as the two replies arrive separately and the
     * category popup lists those categories.
     */
    private void open(String keyword, int shops) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_serc_next.class).putExtra("Sercch", keyword);
        screen = Robolectric.buildActivity(Home_serc_next.class, intent).setup().get();
        waitFor(() -> shops().getAdapter().getItemCount() == shops && !screen.cateBeans.isEmpty());
    }

    private RecyclerView shops() {
        return screen.findViewById(R.id.recy_all);
    }

    private String label(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void search(String keyword) {
        EditText box = screen.findViewById(R.id.et_search_content);
        box.setText(keyword);
        // The box is made the current focus and then gets an Enter key-down, which starts a search
        // from the box's text.
        shadowOf(screen).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Opens a filter popup, picks row choice (or none), then taps 确定 or 重置. */
    private View filter(int bar, int choice, int button) {
        screen.findViewById(bar).performClick();
        // Reads the latest PopupWindow Robolectric recorded, so each call works on the popup it
        // just opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (choice >= 0) {
            // row() binds a fresh holder through the popup's adapter, so this click reaches the
            // same CallBackListener as a real tap.
            row(popup.findViewById(R.id.recy_all), choice).performClick();
        }
        popup.findViewById(button).performClick();
        return popup;
    }

    private void waitForShops(String... names) throws InterruptedException {
        // Compares the whole name list in order, checking both which shops came back and how they
        // are sorted.
        waitFor(() -> texts(shops(), R.id.tv_name).equals(List.of(names)));
    }

    @Test
    public void searchesTheKeywordThenTheBoxOnEnter() throws Exception {
        // The Sercch extra both fills the box and runs the first search, which finds two shops.
        open("咖啡", 2);
        assertEquals("咖啡", label(R.id.et_search_content));
        waitForShops("湖滨咖啡店", "新街口咖啡店");
        search("徐家汇");
        waitForShops("徐家汇超市店", "徐家汇生鲜超市店");
        search("无此店铺");
        // A search with no match shows linner_no and leaves zero rows.
        waitFor(() -> screen.findViewById(R.id.linner_no).getVisibility() == View.VISIBLE);
        assertEquals(0, shops().getAdapter().getItemCount());

        // A maintenance message set in the stub data comes back as a toast on the next search.
        stub.data.addProperty("maintenance", "系统维护中");
        search("咖啡");
        waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        // With the stub stopped the request fails, and the network failure toast shows.
        stub.stop();
        search("咖啡");
        waitFor(() -> "网络加载失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() throws Exception {
        // The first page has 10 shops; pulling up appends 3 more for 13, and pulling down replaces
        // them with the first page again.
        open("店", 10);
        pull(screen.findViewById(R.id.smart_refren), true);
        waitFor(() -> shops().getAdapter().getItemCount() == 13);
        pull(screen.findViewById(R.id.smart_refren), false);
        waitFor(() -> shops().getAdapter().getItemCount() == 10);
    }

    @Test
    public void categoryPopupFiltersFromPageOneAndResets() throws Exception {
        open("店", 10);
        pull(screen.findViewById(R.id.smart_refren), true);
        waitFor(() -> shops().getAdapter().getItemCount() == 13);
        // Picking 超市 after paging to 13 rows relabels the bar and replaces the list with five
        // supermarkets, so a filter reloads from page one rather than filtering the loaded rows.
        View popup = filter(R.id.relat_fenlei, 1, R.id.tv_sure);
        assertEquals(List.of("餐饮", "超市", "服饰"), texts(popup.findViewById(R.id.recy_all), R.id.tv_name));
        assertEquals("超市", label(R.id.tv_fujun));
        waitForShops("武林超市店", "夫子庙超市店", "南京路超市店", "徐家汇超市店", "徐家汇生鲜超市店");
        // Reset with no choice restores the 分类 label and the unfiltered first page of 10.
        filter(R.id.relat_fenlei, -1, R.id.tv_cz);
        assertEquals("分类", label(R.id.tv_fujun));
        waitFor(() -> shops().getAdapter().getItemCount() == 10);
    }

    @Test
    public void distanceAndDiscountSortsCombineAndResetApart() throws Exception {
        open("超市", 5);
        // Distance choice 0 reorders the five supermarkets; discount choice 1 then keeps that
        // order except for swapping the two 徐家汇 shops, so both sorts are sent together.
        filter(R.id.relat_juli, 0, R.id.tv_sure);
        waitForShops("夫子庙超市店", "武林超市店", "徐家汇超市店", "徐家汇生鲜超市店", "南京路超市店");
        filter(R.id.relat_zhekou, 1, R.id.tv_sure);
        waitForShops("夫子庙超市店", "武林超市店", "徐家汇生鲜超市店", "徐家汇超市店", "南京路超市店");
        // Resetting distance restores only its own label to 距离; the discount label stays 抵扣率 大-小
        // and the list is then ordered by discount alone.
        filter(R.id.relat_juli, -1, R.id.tv_cz);
        assertEquals("距离", label(R.id.tv_juli));
        assertEquals("抵扣率 大-小", label(R.id.tv_zhekou));
        waitForShops("徐家汇生鲜超市店", "徐家汇超市店", "夫子庙超市店", "南京路超市店", "武林超市店");
    }

    @Test
    public void locationFixSendsItsPlaceAndKnownCity() throws Exception {
        open("店", 10);
        // The location client exists after setup; fixes are then fed straight to
        // onLocationChanged.
        assertNotNull(screen.mLocationClient);
        // A fix in 杭州市 limits the next search to that city's four shops, the first shown as 0.0km
        // from the fixed point.
        screen.onLocationChanged(fix("杭州市", 30.25, 120.16));
        search("店");
        waitForShops("湖滨咖啡店", "西湖茶饮店", "武林超市店", "钱塘服饰店");
        assertEquals("0.0km", text(shops(), 0, R.id.tv_distance));

        // A fix with an unknown city still moves the point distances are measured from, while the
        // list stays the four 杭州市 shops, so the last known city is kept.
        screen.onLocationChanged(fix("未知市", 31.19, 121.43));
        search("店");
        waitFor(() -> !text(shops(), 0, R.id.tv_distance).equals("0.0km"));
        waitForShops("湖滨咖啡店", "西湖茶饮店", "武林超市店", "钱塘服饰店");

        // The back row finishes the screen.
        screen.findViewById(R.id.relat_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private static AMapLocation fix(String city, double latitude, double longitude) {
        // Error code 0 marks the fix as successful; only city and coordinates are set.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setCity(city);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }
}
