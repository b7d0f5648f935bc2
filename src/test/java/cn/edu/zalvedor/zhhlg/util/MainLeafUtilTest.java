package cn.edu.zalvedor.zhhlg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.edu.zalvedor.zhhlg.huanxin.util.Utils;
import cn.edu.zalvedor.zhhlg.model.ButtonItemBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainLeafUtilTest {

    @Test
    public void parsesReplyEnvelope() {
        String reply = "{\"flag\":true,\"msg\":\"ok\",\"data\":{\"groupId\":\"7\",\"list\":[1]}}";
        assertTrue(InterfaceParsUtil.isFlag(reply));
        assertEquals("ok", InterfaceParsUtil.getMsg(reply));
        assertEquals("7", InterfaceParsUtil.getDataParam(reply, "groupId"));
        assertEquals("3", InterfaceParsUtil.getData("{\"flag\":true,\"data\":3}"));
        assertFalse(InterfaceParsUtil.isFlag("not json"));
        assertEquals("", InterfaceParsUtil.getData("not json"));
    }

    @Test
    public void keepsSearchHistoryNewestFirstWithoutDuplicates() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.init(app);
        PreferenceManager pm = PreferenceManager.getInstance();
        pm.addHomeSearchHistory("a");
        pm.addHomeSearchHistory("b");
        pm.addHomeSearchHistory("a");
        assertEquals(Arrays.asList("a", "b"), pm.getHomeSearchHistory());
        assertTrue(pm.getFriendSearchHistory().isEmpty());
        pm.clearHomeSearchHistory();
        assertTrue(pm.getHomeSearchHistory().isEmpty());
        assertTrue(pm.getFirstSalary());
    }

    @Test
    public void highlightsEveryMatch() {
        SpannableString s = Utils.highlight("Ab ab", "ab", "#0195ff", 0, 0);
        assertEquals(2, s.getSpans(0, s.length(), ForegroundColorSpan.class).length);
        assertEquals("", Utils.highlight(null, "ab", "#0195ff", 0, 0).toString());
    }

    @Test
    public void loadingViewSwapsAndRestoresContent() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View content = new View(parent.getContext());
        parent.addView(content);
        LoadingViewHelper helper = new LoadingViewHelper(content);
        helper.showEmpty("", null);
        assertEquals("暂无数据", ((TextView) parent.getChildAt(0)).getText().toString());
        helper.restoreView();
        assertSame(content, parent.getChildAt(0));
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void newsRowsDefaultToNewsState() {
        ButtonItemBean page = new Gson().fromJson("{\"data\":[{\"id\":\"1\",\"urlList\":[]}]}", ButtonItemBean.class);
        assertEquals(2, page.getData().get(0).getState());
    }
}
