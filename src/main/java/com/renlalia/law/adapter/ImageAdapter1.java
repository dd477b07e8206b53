/*
 * Adapter for the find-lawyer list. Each row shows one FindLawyer's photo, name, firm and
 * profession; ImageLoader fetches the photo into a 50 by 50 slot, with head_photo as the default
 * image.
 */
package com.renlalia.law.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlalia.law.R;
import com.renlalia.law.model.FindLawyer;
import com.renlalia.wylibrary.netimageload.ImageLoader;

import java.util.List;

/**
 * 找律师列表：头像、姓名、律所、专业
 */
public class ImageAdapter1 extends ListItemAdapter<FindLawyer> {
	public ImageAdapter1(Context context, List<FindLawyer> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.law_find_item, convertView, parent);
		// Every view is set on each bind, so a recycled row never keeps the previous lawyer's text
		// or photo.
		FindLawyer lawyer = list.get(position);
		ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.msg_head_img),
				lawyer.getPhoto(), R.drawable.head_photo, 50, 50, null);
		((TextView) convertView.findViewById(R.id.name)).setText(lawyer.getUsername());
		((TextView) convertView.findViewById(R.id.belong)).setText(lawyer.getLawerroom());
		((TextView) convertView.findViewById(R.id.professional)).setText(lawyer.getProfession());
		return convertView;
	}
}
