/*
 * Grid of nine home-page tiles, each pairing one drawable with one label, that opens
 * ColumnsActivity for the tapped tile. initGridView must be called after construction to build the
 * rows and bind the click handler, and the host context must be a MainActivity because the click
 * handler casts to it. onMeasure makes the grid report its full height so it can sit inside a
 * scrolling parent.
 */
package com.norrenia.wscms.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.norrenia.wscms.R;
import com.norrenia.wscms.ui.ColumnsActivity;
import com.norrenia.wscms.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MainGridGroup extends GridView {
	/**
	 * Indexed in step with mImageseText, so it must have at least as many entries.
	 */
	private int[] mImages=
		{
			R.drawable.main_page_zhibo,
			R.drawable.main_page_zhibo,
			R.drawable.main_page_zhibo,
			R.drawable.main_page_zhibo,
			R.drawable.main_page_zhibo,
			R.drawable.main_page_zhibo,
			R.drawable.main_page_zhibo,
			R.drawable.main_page_zhibo,
			R.drawable.main_page_zhibo
		};
	private String[] mImageseText={
			"要闻",
			"直播文山",
			"时政新闻",
			"民生新闻",
			"政务公开",
			"美丽文山",
			"我爱文山",
			"爆料台",
			"应用"
	};
	private Context  cont;
	public MainGridGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		cont = context;
	}
	
	
	public void initGridView(){
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		
		for(int i=0;i<mImageseText.length;i++)
        {
			
            HashMap<String, Object> map = new HashMap<String, Object>(); 
            map.put("ItemImage", mImages[i]);              //添加图像资源的ID   
            map.put("ItemText", "NO." + String.valueOf(i+1));            //按序号做ItemText   
            map.put("ItemText", mImageseText[i]);
            lstImageItem.add(map); 
        }
		
		SimpleAdapter simple = new SimpleAdapter(cont,
				lstImageItem,  
				R.layout.ui_main_grid_item,     //ListItem的XML实现   
				//动态数组与ImageItem对应的子项          
				new String[] {"ItemImage","ItemText"},   
				//ImageItem的XML文件里面的一个ImageView,一个TextView ID
				new int[] {R.id.imageView_ItemImage,R.id.txt_descibr});  

		setAdapter(simple);
		
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				MainActivity ma = (MainActivity)cont;
				Intent inent = new Intent();
				Bundle bundle = new Bundle();
				// Passes the whole label array and the tapped index so the next screen receives
				// every column and which one to show.
				bundle.putStringArray("columns",mImageseText);
				bundle.putInt("index", position);
				inent.putExtras(bundle);
           	    inent.setClass(view.getContext(), ColumnsActivity.class);
           	    ma.startActivity(inent);
			}
		});
        
	}
	
	@Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	   // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
	   // bits; AT_MOST with this large bound lets every row be measured, so the grid does not
	   // scroll by itself.
	   int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	    MeasureSpec.AT_MOST);
	   super.onMeasure(widthMeasureSpec, expandSpec);

	  }

}
