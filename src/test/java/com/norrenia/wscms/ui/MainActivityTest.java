/*
 * Checks that a tap on the home grid opens ColumnsActivity on the page the cell names, with the
 * pager and the navigation bar agreeing on it.
 */
package com.norrenia.wscms.ui;

import android.widget.GridView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppJobTest {

    @Test
    public void theHomeGridOpensTheColumnItNames() throws Exception {
        // The app is initialised directly, so MainActivity is built without going through a
        // launch.
        App.getInstance().Init(App.getInstance());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid's third cell, 时政新闻, is the second page of the columns.
        shadowOf((GridView) home.findViewById(R.id.main_grid)).performItemClick(2);
        ColumnsActivity columns = (ColumnsActivity) next();
        assertEquals(1, columns.getViewPager().getCurrentItem());
        // The selected navigation item's title must match the cell's name, not just the pager
        // index.
        assertEquals("时政新闻", columns.getNavigationBar().getItemTitle(columns.getNavigationBar().getItemSelected()));
    }
}
