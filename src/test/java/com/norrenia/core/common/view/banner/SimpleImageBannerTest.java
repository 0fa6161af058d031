package com.norrenia.core.common.view.banner;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The news banner as NewsListFragment fills it (items with styled titles, 4 s delay and period);
 * the fragment itself needs the wenshancms app of a later issue.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleImageBannerTest {

    @Test
    public void showsTheItemsTurnsByItselfAndReportsTheTappedOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SimpleImageBanner banner = new SimpleImageBanner(activity, null);
        activity.setContentView(banner);
        List<BannerItem> items = new ArrayList<BannerItem>();
        for (String title : new String[]{"县城新闻", "文山三七"}) {
            BannerItem item = new BannerItem();
            item.title = new SpannableStringBuilder(title).append(" 3图");
            items.add(item);
        }
        final List<Integer> tapped = new ArrayList<Integer>();
        banner.setDelay(4);
        banner.setPeriod(4);
        banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                tapped.add(position);
            }
        });
        banner.setSource(items).startScroll();
        layout(banner);

        ViewPager pager = (ViewPager) banner.getChildAt(0);
        TextView title = findTitle(banner);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("县城新闻 3图", title.getText().toString());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("文山三七 3图", title.getText().toString());

        // The second page lies one pager width to the right.
        layout(banner);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getWidth()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(Arrays.asList(1), tapped);
    }

    private static void layout(SimpleImageBanner banner) {
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 480, 270);
    }

    private static TextView findTitle(BaseBanner<?, ?> banner) {
        return (TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(0);
    }
}
