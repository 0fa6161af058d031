/*
 * Activity that lists every image found by AlbumHelper as a checkable row and returns the chosen
 * file paths to its caller. onCreate builds allList through getThumbnail, hands that same list to
 * MultipleChoiceImageListAdapter, and wires row clicks to the adapter's setCheckItem. The adapter
 * keeps three pieces of selection state in step: a per-position Boolean map for redrawing rows,
 * the state list of checked positions in the order they were checked, and the outer selectList of
 * the matching image paths. The confirm button's BtnClickListener puts selectList into the
 * launching intent under "list", sets RESULT_OK and finishes.
 */
package com.norrenia.wscms.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrenia.wscms.R;
import com.norrenia.wscms.util.upfile.AlbumHelper;
import com.norrenia.wscms.util.upfile.ImageBucket;
import com.norrenia.wscms.util.upfile.ImageItem;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择界面
 * 
 */
public class ChoosePhotos extends Activity{

	// 放置图片文件地址[地址存放到了大的拍照文件夹里面]
	public static String PIC_PATH = Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera/";
	private ListView lvImageList;// 图片列表
	/**
	 * Keys shared by each row map and by the adapter's from array, so a key here binds a map value
	 * to one view in listitem.
	 */
	private String imageID = "imageID";
	private String imageName = "imageName";
	private String imageInfo = "imageInfo";

	/**
	 * Built in onCreate over allList itself, so the adapter's mList and allList are the same list.
	 */
	private MultipleChoiceImageListAdapter mAdapter;// 定义适配器对象
	HashMap<String, String> thumbnailList = new HashMap<String, String>();
	/**
	 * Holds the album buckets only while getThumbnail runs; that method clears it once the rows
	 * are built, so it is empty after onCreate.
	 */
	public static List<ImageBucket> contentList;
	AlbumHelper helper;
	private Button finishBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimg);

		lvImageList = (ListView) findViewById(R.id.lvImageList);
		lvImageList.setItemsCanFocus(false);
		// Toggle the row's checkbox first, then pass its new state to the adapter, which updates
		// its position map and the selected-path list; item focus is disabled above so the row
		// itself receives the click.
		lvImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CheckedTextView ctv = (CheckedTextView) view
						.findViewById(R.id.itemChkImageInfo);
				ctv.toggle();
				mAdapter.setCheckItem(position, ctv.isChecked());
			}
		});

		// getThumbnail must fill allList before the adapter is built from it; if either step
		// throws, onCreate returns early and the confirm button is never bound.
		try {
			String[] from = new String[] { imageID, imageName, imageInfo };
			
			getThumbnail();
			mAdapter = new MultipleChoiceImageListAdapter(this, allList,
					R.layout.listitem, from, new int[] {
							R.id.itemImgImageInfo, R.id.itemChkImageInfo,
							R.id.itemTxtImageInfo });
			lvImageList.setAdapter(mAdapter);
		} catch (Exception e) {
			return;
		}
		
		// 获得确认按钮对象
	    finishBtn = (Button) findViewById(R.id.btn_confirm);
		
	 // 添加绑定事件
		finishBtn.setOnClickListener(new BtnClickListener());
	}
	
	 /**
	  * Flattens every album bucket from AlbumHelper into dataList, then rebuilds allList as one
	  * map per image holding its id and full image path; no imageInfo entry is added, so getView
	  * reads null for each row's info text.
	  */
	 private void getThumbnail() {
		 helper = AlbumHelper.getHelper();
		 helper.init(getApplicationContext());

		// 获得所有相册
		 contentList = helper.getImagesBucketList(false);
		dataList = new ArrayList<ImageItem>();
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}
		// allList is reused and emptied if it already exists, so calling this again replaces the
		// rows instead of appending to them.
		if(allList==null){
			allList = new ArrayList<Map<String, String>>();
		}
		if(!allList.isEmpty()){
			allList.clear();
		}
		for(int i=0;i<dataList.size();i++ ){
			String path = dataList.get(i).getThumbnailPath();
			String imagepath = dataList.get(i).getImagePath();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(imageID,"" + dataList.get(i).getImageId());
			map.put(imageName, dataList.get(i).getImagePath());
			allList.add(map);
		}
		// Both source lists are emptied once their paths are copied, leaving allList as the only
		// holder of the row data.
		contentList.clear();
		dataList.clear();
	 }
	 
	/**
	 * 从缩略图Cursor中读取图片id和路径,加入allList
	 */
	private void getThumbnailColumnData(Cursor cur) {
		if (cur.moveToFirst()) {
			int _id;
			int image_id;
			String image_path;
			int _idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails._ID);
			int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			do {
				// Get the field values
				_id = cur.getInt(_idColumn);
				image_id = cur.getInt(image_idColumn);
				image_path = cur.getString(dataColumn);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(imageID,"" + image_id);
				map.put(imageName, image_path);
				allList.add(map);
			} while (cur.moveToNext());
		}
	}

	private ArrayList<Map<String, String>> GetImageList() {
		ArrayList<Map<String, String>> fillMaps = new ArrayList<Map<String, String>>();
		FileInputStream input;
		fillMaps.clear();
		Cursor actualimagecursor = this.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndex(MediaStore.Images.Media.DATA);

		String img_path = actualimagecursor
				.getString(actual_image_column_index);

		File fPic = new File(PIC_PATH);

		// 放置图片实例化一个files数组
		File[] files = fPic.listFiles();
		if (files != null) {
			int sizes = files.length;
			for (int i = 0; i < sizes; i++) {
				File f = files[i];
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(imageID, "" + i);
				map.put(imageName, PIC_PATH + f.getName());
				int size = 0;
				try {
					input = new FileInputStream(f);
					try {
						size = input.available();
					} catch (IOException e) {
						e.printStackTrace();
					}
					map.put(imageInfo, size / 1E06 + "MB");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				fillMaps.add(map);
			}
		}
		return fillMaps;
	}
		
	/**
	 * Row data for the list: one map per image, shared with the adapter as mList and read by
	 * setCheckItem to look up a row's path.
	 */
	public ArrayList<Map<String, String>> allList = null;
    ArrayList<ImageItem> dataList ;
	ContentResolver cr;
	String[] from;
	
	/**
	 * Image paths picked so far, in click order; setCheckItem keeps it parallel to the adapter's
	 * state list, and BtnClickListener sends it back as the result.
	 */
	public List<String> selectList =  new ArrayList<String>();


	 /**
	  * Adapter that draws each row with its own checkbox state and file image, and tracks which
	  * positions are checked.
	  */
	 class  MultipleChoiceImageListAdapter extends SimpleAdapter {
		Bitmap bm = null;
		// 在Map中定义一个数组，用以表明每一行的多选框是否选择；
		private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

		public List<? extends Map<String, ?>> mList;
		LayoutInflater mInflater;
		
		//选中几项的集合 
	    private List<Integer> state;  
		
	    
		/**
		 * Every row starts unchecked: map gets a false entry for each index, which getView relies
		 * on when it unboxes map.get(position).
		 */
		public MultipleChoiceImageListAdapter(Context context,
				List<Map<String, String>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			mInflater = LayoutInflater.from(context);
			mList = data;
			for (int i = 0; i < data.size(); i++) {
				map.put(i, false);

			}
			
			state = new ArrayList<Integer>(); 
			
			
		}

		@Override
		public int getCount() {
			return mList.size();// 返回数组的长度
		}


		/**
		 * getItem and getItemId both return the position, not the row map.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		

		//按选态的方式来标记选位置 ：
		public void setCheckItem(final int position, Boolean isChecked) {
			
			map.put(position, isChecked);// 把改变的checeBox 状态写入Map表中
			
            // state and selectList are parallel: entry i of state is the position whose path is
            // entry i of selectList. A position that is already checked is dropped from both
            // first, so a row appears at most once. Example: state [3, 7], selectList [p3, p7];
            // unchecking 3 finds i = 0, removes p3, then removes the Integer 3, leaving [7] and
            // [p7].
            if(state.contains(position)){  
            	int i = state.indexOf(position);
            	int j = selectList.indexOf(selectList.get(i));
            	String val = selectList.get(j);
            	selectList.remove(val);
                // Boxing makes this remove(Object), deleting the value position; remove(int) would
                // delete by index instead.
                state.remove(new Integer(position));  
            }  
			// A checked row is appended at the end, so both lists stay in click order and
			// re-checking a row moves it to the end.
			if (isChecked) {
				String val  = allList.get(position).get("imageName").toString();

				selectList.add(val);
				
				state.add(position); 
				
			}
		}
		
		 /**
		  * Returns the checked positions as longs, in the order they were checked.
		  */
		 public long[] getCheckItemIds(){ 
			    int size = state.size();  
			    long[] ids = new long[size];  
			      
			    for(int i=0;i<size;i++)  
			    {  
			        ids[i] = state.get(i);  
			    }  
			    return ids;  
			}  
		

		/**
		 * Rows are recycled, so the checkbox is set from map on every call rather than keeping the
		 * state of the row the view last showed.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 初始化布局解释器
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem, null);
			}
			// 取得checkedtextview对象
			CheckedTextView ctv = (CheckedTextView) convertView
					.findViewById(R.id.itemChkImageInfo);
			// 根据Map中的map表设置多选框选择情况
			ctv.setChecked(map.get(position));
			// 根据mList中的值动态生成CheckedTextView选择项目名
			ctv.setText((String) mList.get(position).get(imageName));
			// 根据mList中的值动态生成SDCARD上的图片或者文件大小
			TextView txtImageInfo = (TextView) convertView
					.findViewById(R.id.itemTxtImageInfo);
			txtImageInfo.setText((String) mList.get(position).get(imageInfo));
			// 设置改Item的图标

			ImageView imgImageInfo = (ImageView) convertView
					.findViewById(R.id.itemImgImageInfo);
			// 图片路径
			String imgPath = (String) mList.get(position).get(imageName);

			// 设置改item的图标
			String url = ImageDownloader.Scheme.FILE.wrap((String) mList.get(position).get(imageName));
			// The path is wrapped as a file URI so the image loader reads it from local storage.
			UtilHelp.LoadImageFormUrl(imgImageInfo, url, null);

			return convertView;
		}

		private Bitmap getImageThumbnail(String imagePath, int width, int height) {
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			String pic_path = ImageDownloader.Scheme.FILE.wrap(imagePath);

			BitmapFactory.decodeFile(pic_path, options);
			BitmapFactory.decodeFile(imagePath, options);

			options.inJustDecodeBounds = false;

			int h = options.outHeight;
			int w = options.outWidth;

			int beWidth = w / width;
			int beHeight = h / height;

			int be;
			if (beWidth < beHeight) {
				be = beWidth;
			} else {
				be = beHeight;
			}
			if (be <= 0) {
				be = 1;
			}
			options.inSampleSize = be;

			bitmap = BitmapFactory.decodeFile(imagePath, options);

			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

			return bitmap;
		}

	} 
	
	
	/**
	 * 确认选择，返回所选图片路径
	 */
	public class BtnClickListener implements View.OnClickListener {
		/**
		 * The cast holds because selectList is created as an ArrayList; the intent that started
		 * this activity is reused as the result data.
		 */
		@Override
		public void onClick(View v) {
			// Logs the count and each selected path before returning them.
			int len = selectList.size();
			System.out.println("======== len ++++++"+len);
			for( int i = 0;i<len;i++){
				System.out.println("-----selectList.get(i)----- "+selectList.get(i));
			}
			
		    // 获得启动该Activity的意图
			Intent intent = getIntent();
		    intent.putStringArrayListExtra("list", (ArrayList<String>) selectList);
		    
		    // 设置结果，并进行传送
		    setResult(RESULT_OK, intent);

		    // 关闭该Activity
		    ChoosePhotos.this.finish();
		  }
		}

}
