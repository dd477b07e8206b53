package com.renlalia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlalia.law.R;
import com.renlalia.law.model.FindLawyer;
import com.renlalia.wylibrary.netimageload.ImageLoader;

import java.util.List;

/**
 * 找律师列表：头像、姓名、律所、专业
 */
public class ImageAdapter1 extends BaseAdapter {
	private Context context;
	private List<FindLawyer> list;

	public ImageAdapter1(Context context, List<FindLawyer> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.law_find_item, parent, false);
		}
		FindLawyer lawyer = list.get(position);
		ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.msg_head_img),
				lawyer.getPhoto(), R.drawable.head_photo, 50, 50, null);
		((TextView) convertView.findViewById(R.id.name)).setText(lawyer.getUsername());
		((TextView) convertView.findViewById(R.id.belong)).setText(lawyer.getLawerroom());
		((TextView) convertView.findViewById(R.id.professional)).setText(lawyer.getProfession());
		return convertView;
	}
}
