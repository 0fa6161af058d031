/*
 * Shows a column list, looked up by key, as a pull-to-refresh list. Entries with a non-"bianmin"
 * list type become full-width image banners stacked in the list header, and the rest fill a
 * three-column grid below. initData reads the list from ColumnBasicListManager, splits and sorts
 * it, rebuilds the header, updates the adapter and then ends the refresh. It runs on view
 * creation, on each pull-down and from onRefrshPullDownData. Tapping a banner or a grid cell opens
 * HeadLinePtrFragment in a WhiteTopBarActivity, with the entry id in a bundle under "id".
 */
package com.norrenia.lscms.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lzcms.liveroom.adapter.BaseGridListAdapter;
import com.norrenia.pullrefresh.BasePullRefreshFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VodGridFragment extends BasePullRefreshFragment {

    private HostLisAdapter adapter;
    protected ListView list;
    private LinearLayout topContainer;
    private ImageView sendImg;
    private ImageView firImg;


    /**
     * Column key taken from the arguments; when it is null or empty, initData looks up "vod"
     * instead.
     */
    private String mKey;

    /**
     * The key is stored under "key", which doBundle reads back when the view is created.
     */
    public static VodGridFragment newInstance(String key ){
        VodGridFragment fragment = new VodGridFragment();
        Bundle bundel = new Bundle();
        bundel.putString("key", key);
        fragment.setArguments(bundel);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initData so that the lookup uses the passed key.
        doBundle();
        initData();
    }

    @Override
    public View getPullRefreshContentView() {
        // Builds the list, the grid adapter and an empty header container; initData adds banners
        // to topContainer only when it exists.
        list = new ListView(getActivity());
        list.setDividerHeight(0);
        list.setDivider(null);
        adapter = new HostLisAdapter(context);
        list.setAdapter(adapter);
        topContainer = initHeader();
        list.addHeaderView(topContainer);

        adapter.setOnGridItemClickListener(new BaseGridListAdapter.OnGridItemClickListener() {
            @Override
            public void onGridItemClick(int linePosition, int column) {
                // Maps a row and column back to a flat data index: with three columns, row 2
                // column 1 gives 3*2+1 = 7; the bounds check ignores any index outside the data.
                int pos = adapter.getColumnCount() * linePosition + column;

                List<ColumnCmsEntry> list = adapter.getData();
                if(list != null && pos >= 0 && pos < list.size()){
                    ColumnCmsEntry data = list.get(pos);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", data.getId());
                    WhiteTopBarActivity.startAct(getActivity(), HeadLinePtrFragment.class.getName(), data.getName(), "", bundle);
                }
            }
        });

        return list;
    }
    /**
     * Full-width vertical header with padding of 7dp left, 5dp top, 8dp right and none at the
     * bottom; initData fills it with banners.
     */
    public LinearLayout initHeader(){
        LinearLayout container = new LinearLayout(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(Util.dp2px(getActivity(),7),Util.dp2px(getActivity(),5),Util.dp2px(getActivity(),8),0);

        return container;
    }

    @Override
    protected PtrFrameLayout.Mode getRefreshMode() {
        // Only pull-down refresh is enabled for this list.
        return PtrFrameLayout.Mode.REFRESH;
    }

    /**
     * Shows the refresh indicator, reloads the data and scrolls back to the top.
     */
    public void onRefrshPullDownData() {
        if(refreshLayout != null){
            refreshLayout.autoRefresh(true, true);
        }
        initData();
        list.smoothScrollToPosition(0);
    }

    /**
     * Shared banner listener: it reads the entry that createTopBaner stored under vod_top_id and
     * opens that entry's page; views without the tag do nothing.
     */
    View.OnClickListener lister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           if(v.getTag(R.id.vod_top_id) != null){
               ColumnCmsEntry entry = (ColumnCmsEntry) v.getTag(R.id.vod_top_id);
               if(entry != null){
                   Bundle bundle = new Bundle();
                   bundle.putLong("id", entry.getId());
                   WhiteTopBarActivity.startAct(getActivity(), HeadLinePtrFragment.class.getName(), entry.getName(), "", bundle);

               }
           }
        }
    };

    /**
     * Builds a 100dp-high, center-cropped banner; Glide caches the source image on disk and shows
     * the default image on error. The entry is kept as a tag so the shared listener knows what was
     * tapped.
     */
    public View createTopBaner(ColumnCmsEntry entry){
        ImageView first = new ImageView(getActivity());
        ViewGroup.LayoutParams childlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Util.dp2px(getActivity(),100));
        first.setLayoutParams(childlp);
        first.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getActivity())
                .load(entry.getIcon_url())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.glide_default_image)
                .into(first);
        first.setTag(R.id.vod_top_id, entry);
        first.setOnClickListener(lister);
        return first;
    }

    /**
     * Blank 11dp-high view used as a gap after a banner.
     */
    public View createSpaceBaner(){
        View spacView = new View(getActivity());
        ViewGroup.LayoutParams spacelp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Util.dp2px(getActivity(),11));
        spacView.setLayoutParams(spacelp);
        return spacView;
    }



    public void initData(){
        List<ColumnCmsEntry> sort;
        if (TextUtils.isEmpty(mKey)){
            sort = ColumnBasicListManager.getInstance().findDllListByKey("vod");
        }else {
            sort = ColumnBasicListManager.getInstance().findDllListByKey(mKey);
        }
        List<ColumnCmsEntry> topLis = new ArrayList<ColumnCmsEntry>();
        List<ColumnCmsEntry> gridLis = new ArrayList<ColumnCmsEntry>();
        if(sort != null && !sort.isEmpty()) {
            for(int i = 0;i < sort.size(); i++){
                final ColumnCmsEntry tag = sort.get(i);
                if(tag != null) {
                    // Entries with a non-empty list type other than "bianmin" become banners; a
                    // null or empty type, or "bianmin", goes to the grid, and null entries are
                    // dropped.
                    if(tag.getList_type() != null && !TextUtils.isEmpty(tag.getList_type()) && !TextUtils.equals(tag.getList_type(), "bianmin")){
                        topLis.add(tag);
                    }else {
                        gridLis.add(tag);
                    }
                }

            }

        }

        if(topLis != null && !topLis.isEmpty()) {
           // The manager sorts the banners before they are laid out.
           ColumnBasicListManager.getInstance().sort(topLis);
            if(topContainer != null){
                // The header is rebuilt from scratch; when there are no banners this whole block
                // is skipped and the header keeps its previous views.
                topContainer.removeAllViews();
                for (int i = 0; i < topLis.size(); i++) {
                    View child = createTopBaner(topLis.get(i));
                    if(child != null){
                        topContainer.addView(child);
                    }
                    // i runs from 0 to size-1, so this holds on every pass and a spacer follows
                    // each banner, the last one included.
                    if (i != topLis.size()) {
                        View space = createSpaceBaner();
                        topContainer.addView(space);
                    }
                }
            }
        }
        if(gridLis != null && !gridLis.isEmpty()){
            // The adapter is only updated when there are grid entries, so an empty result leaves
            // its data untouched.
            adapter.update(gridLis,false);
        }

        // Ends the pull animation; onLoadingOver gets true when the lookup returned null or an
        // empty list.
        onRefreshComplete();
        onLoadingOver(sort == null || sort.isEmpty());
    }

    /**
     * Grid adapter with three cells per row and a zero-width horizontal divider line; each cell
     * shows the entry's icon and name.
     */
    class HostLisAdapter extends BaseGridListAdapter<ColumnCmsEntry> {

        public HostLisAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int getGridItemLayoutId() {
            return R.layout.adapter_vod_list_item;
        }

        @Override
        protected int getHDivideLineWidth() {
            return 0;
        }

        @Override
        public void setGridItemViewData(BaseViewHodler hodler, ColumnCmsEntry data) {
            ImageView logo = (ImageView) hodler.getView(R.id.img_host_logo);
            TextView hostName = (TextView) hodler.getView(R.id.tv_host_name);
            // A null entry leaves the cell's views as they were.
            if(data != null){
                Glide.with(VodGridFragment.this.getActivity())
                        .load(data.getIcon_url())
                        .asBitmap()
                        .error(R.drawable.glide_default_image)
                        .into(logo);
                hostName.setText(data.getName());
            }

        }

    }


    /**
     * With no arguments, mKey stays null, which initData treats the same as an empty key.
     */
    private void doBundle(){
        Bundle b = getArguments();
        if(b != null){
            mKey = b.getString("key","");
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        initData();
    }
}
