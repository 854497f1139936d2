/*
 * Drives the Acvity_wdtd_next screen under Robolectric against the HTTP stub, checking the two tab
 * titles, the direct-referral and whole-team lists with their paging, the empty view, and the
 * error texts the stub returns as toasts. Each test stores a uid and token before building the
 * activity, because the stub answers User/myTeam only for a matching pair.
 */
package com.example.liansuocahsohi.ui.person;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.StubTest;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class Acvity_wdtd_nextTest extends StubTest {
    private Acvity_wdtd_next screen;

    /**
     * commit() writes the login pair synchronously, so it is stored before buildActivity creates
     * the screen; the two extras are the counts the tab titles are expected to show.
     */
    private void open(String uid, String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("isloading", 0).edit()
                .putString("uid", uid).putString("token", token).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Acvity_wdtd_next.class)
                .putExtra("Push_number", 3).putExtra("Team_number", 12);
        screen = Robolectric.buildActivity(Acvity_wdtd_next.class, intent).setup().get();
    }

    private int rows(int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void tabsListDirectReferralsThenTheWholeTeamPageByPage() throws Exception {
        open("1", "tok1");
        TabLayout tabs = screen.findViewById(R.id.tab_goods);
        assertEquals("直推会员（3）", tabs.getTabAt(0).getText().toString());
        assertEquals("团队（12）", tabs.getTabAt(1).getText().toString());
        waitFor(() -> rows(R.id.recy_all) == 3);
        assertEquals(List.of("李四", "王五", "赵六"), texts(screen.findViewById(R.id.recy_all), R.id.tv_name));

        tabs.getTabAt(1).select();
        waitFor(() -> rows(R.id.recy_all_tow) == 10);
        assertEquals(View.GONE, visibility(R.id.recy_all));
        assertEquals(View.VISIBLE, visibility(R.id.recy_all_tow));
        // While this key is set, the stub answers every call with code 0 and this text, so the
        // pull with true only toasts it. Once the key is removed, the same pull takes the list
        // from 10 to all 12 members, and the pull with false brings it back to 10.
        stub.data.addProperty("maintenance", "系统维护中");
        pull(screen.findViewById(R.id.smart_refren), true);
        waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        stub.data.remove("maintenance");
        pull(screen.findViewById(R.id.smart_refren), true);
        waitFor(() -> rows(R.id.recy_all_tow) == 12);
        pull(screen.findViewById(R.id.smart_refren), false);
        waitFor(() -> rows(R.id.recy_all_tow) == 10);
    }

    @Test
    public void noReferralsShowsTheEmptyViewAndAWrongTokenTheServersMessage() throws Exception {
        open("13", "tok13");
        waitFor(() -> visibility(R.id.linner_no) == View.VISIBLE);
        assertEquals(0, rows(R.id.recy_all));

        // A token that matches no user makes the stub fail User/myTeam with this message.
        open("1", "stale");
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
