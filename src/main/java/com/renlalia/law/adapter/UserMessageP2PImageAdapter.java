package com.renlalia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlalia.law.R;
import com.renlalia.wylibrary.listview.OnDeleteListioner;
import com.renlalia.wylibrary.netimageload.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 我的一对一咨询：律师头像、姓名、问题、时间。行的删除按钮（滑动后显示）调用 onDelete(position)
 */
public class UserMessageP2PImageAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
	private OnDeleteListioner onDeleteListioner;

	public UserMessageP2PImageAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
		this.onDeleteListioner = onDeleteListioner;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.law_me_consult_item, parent, false);
		}
		Map<String, String> map = list.get(position);
		ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.msg_head_img),
				map.get("photo"), R.drawable.head_photo, 50, 50, null);
		((TextView) convertView.findViewById(R.id.name)).setText(map.get("name"));
		((TextView) convertView.findViewById(R.id.title)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(map.get("time"));
		View delete = convertView.findViewById(R.id.delete);
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteListioner.onDelete(position);
			}
		});
		return convertView;
	}
}
