/*
 * Image picker over external storage. onCreate shows a progress dialog and starts a worker thread
 * that walks the storage tree, groups image files by their parent folder and posts one row per
 * folder to handler, which fills the folder list on the main thread. Choosing a folder replaces
 * the list with a grid of that folder's images; tapping a cell toggles its path in selected, which
 * is kept when switching folders. The activity is its own ViewBinder, so both adapters send image
 * paths to NativeImageLoad thumbnails and to check boxes driven by selected.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renlalia.law.model.ImageBean;
import com.renlalia.law.util.NativeImageLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：列出存储卡上按文件夹分组的图片，打开文件夹后勾选图片。确定时以结果码 2 返回所选路径
 * （"data"，ArrayList&lt;String&gt;），取消为 RESULT_CANCELED。
 */
public class AlbumActivity extends ActivitySupport implements Runnable, View.OnClickListener, SimpleAdapter.ViewBinder {

	/* 缩略图大小 */
	private static final Point SIZE = new Point(100, 100);
	private ListView list;
	private GridView grid;
	private TextView title;
	private ProgressDialog pd;
	/* 勾选的图片路径，切换文件夹时保留 */
	private ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageload);
		title = (TextView) findViewById(R.id.imageload_title);
		findViewById(R.id.imageload_return).setOnClickListener(this);
		findViewById(R.id.imageload_cancle).setOnClickListener(this);
		findViewById(R.id.imageload_sure).setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row map carries the folder path and title that run put into it.
				showFolder((Map<String, Object>) list.getItemAtPosition(position));
			}
		});
		grid = (GridView) findViewById(R.id.gridview);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) ((Map<String, Object>) grid.getItemAtPosition(position)).get("path");
				// This is a toggle: remove returns false only when the path was not selected, and
				// only then is it added, so a path is never stored twice.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				((SimpleAdapter) grid.getAdapter()).notifyDataSetChanged();
			}
		});
		pd = getProgressDialog();
		pd.setMessage(getString(R.string.waiting));
		pd.show();
		// Scanning runs off the main thread; every view update comes back through handler.
		new Thread(this).start();
	}

	/**
	 * 工作线程：扫描存储卡，每个含图片的文件夹一行
	 */
	@Override
	public void run() {
		// LinkedHashMap keeps folders in the order scan first finds them, so the rows follow the
		// sorted walk.
		Map<String, ImageBean> folders = new LinkedHashMap<String, ImageBean>();
		scan(Environment.getExternalStorageDirectory(), folders);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (ImageBean bean : folders.values()) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("image", bean.getTopImagePath());
			row.put("title", bean.getFloderName());
			// For example, a folder holding 12 images shows "12张".
			row.put("count", bean.getCountImages() + "张");
			row.put("path", bean.getFloderPath());
			rows.add(row);
		}
		handler.sendMessage(handler.obtainMessage(0, rows));
	}

	/**
	 * Depth-first walk keyed by folder path. The first image found in a folder, in sorted order,
	 * becomes its cover, and each image adds one to the folder's count. Folders whose names start
	 * with a dot are skipped, and a folder whose listFiles returns null is ignored.
	 */
	private void scan(File dir, Map<String, ImageBean> folders) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sorting File objects compares their paths, so the visiting order and the folder covers
		// stay the same from run to run.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				if (!file.getName().startsWith(".")) {
					scan(file, folders);
				}
			} else if (isImage(file)) {
				ImageBean bean = folders.get(dir.getPath());
				if (bean == null) {
					bean = new ImageBean();
					bean.setFloderPath(dir.getPath());
					bean.setFloderName(dir.getName());
					bean.setTopImagePath(file.getPath());
					folders.put(dir.getPath(), bean);
				}
				bean.setCountImages(bean.getCountImages() + 1);
			}
		}
	}

	/**
	 * Matches on the lower-cased extension, so "A.JPG" counts; isFile keeps out directories whose
	 * names end in an image extension.
	 */
	private static boolean isImage(File file) {
		String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the list and dismiss
	 * pd.
	 */
	final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			list.setAdapter(adapter((List<Map<String, Object>>) msg.obj, R.layout.image_dir_listitem,
					new String[] { "image", "title", "count" },
					new int[] { R.id.group_image, R.id.group_title, R.id.group_count }));
			pd.dismiss();
		}
	};

	/**
	 * 以网格显示文件夹中的图片
	 */
	private void showFolder(Map<String, Object> folder) {
		// Unlike the first scan, this listing runs on the main thread and is redone on every open,
		// so newly added files appear.
		File[] files = new File((String) folder.get("path")).listFiles();
		Arrays.sort(files);
		List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
		for (File file : files) {
			if (isImage(file)) {
				Map<String, Object> image = new HashMap<String, Object>();
				image.put("path", file.getPath());
				images.add(image);
			}
		}
		// Both keys are "path": the ImageView gets it to load a thumbnail, and the CheckBox gets
		// it so setViewValue can decide the checked state.
		grid.setAdapter(adapter(images, R.layout.grid_group_item, new String[] { "path", "path" },
				new int[] { R.id.group_image, R.id.check }));
		title.setText((String) folder.get("title"));
		list.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
	}

	/**
	 * Every adapter here uses this activity as its ViewBinder, so setViewValue decides how each
	 * value is shown.
	 */
	private SimpleAdapter adapter(List<Map<String, Object>> data, int layout, String[] from, int[] to) {
		SimpleAdapter adapter = new SimpleAdapter(this, data, layout, from, to);
		adapter.setViewBinder(this);
		return adapter;
	}

	/**
	 * 图片路径绑定为缩略图或勾选状态，其余按文字绑定
	 */
	@Override
	public boolean setViewValue(View view, Object data, String text) {
		// The checked state is recomputed from selected on every bind, which is why the grid click
		// only needs notifyDataSetChanged.
		if (view instanceof CheckBox) {
			((CheckBox) view).setChecked(selected.contains(text));
			return true;
		}
		if (view instanceof ImageView) {
			final ImageView image = (ImageView) view;
			// The tag records which path this possibly recycled view now shows; the callback
			// compares its path against it.
			image.setTag(text);
			Bitmap bitmap = NativeImageLoad.getInstance().loadNativeImage(text, SIZE,
					new NativeImageLoad.NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							// 复用的格子已换成别的图片时不再设置
							if (path.equals(image.getTag())) {
								image.setImageBitmap(bitmap);
							}
						}
					});
			// Whatever loadNativeImage returns is set at once; the callback above replaces it only
			// while the view still shows the same path.
			image.setImageBitmap(bitmap);
			return true;
		}
		// Returning false lets SimpleAdapter bind the value as text, as happens for the folder
		// title and count.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageload_return:
			onBackPressed();
			break;
		case R.id.imageload_cancle:
			// 未设置结果即为 RESULT_CANCELED
			finish();
			break;
		case R.id.imageload_sure:
			Intent intent = new Intent();
			// selected goes in as a Serializable ArrayList extra; an empty selection still returns
			// code 2.
			intent.putExtra("data", selected);
			// The result code is 2, not RESULT_OK, so the caller has to test for 2.
			setResult(2, intent);
			finish();
			break;
		}
	}

	/**
	 * 网格返回文件夹列表，文件夹列表关闭界面
	 */
	@Override
	public void onBackPressed() {
		// The grid's visibility is the only record of which level is on screen.
		if (grid.getVisibility() == View.VISIBLE) {
			grid.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			title.setText(R.string.album);
		} else {
			finish();
		}
	}
}
