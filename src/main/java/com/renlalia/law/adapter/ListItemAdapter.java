/*
 * Base for the app's list adapters. It keeps the context and the list, answers count, item and id
 * by position, and gives subclasses row for view recycling and bindDelete for rows that have a
 * delete button.
 */
package com.renlalia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlalia.law.R;
import com.renlalia.wylibrary.listview.OnDeleteListioner;

import java.util.List;

/**
 * 列表适配器的共同部分：一项一行，调用方的列表按引用保存（调用方改了列表再 notifyDataSetChanged）。
 * 可删除的列表在 getView 里调用 bindDelete：行的删除按钮（滑动后显示）调用 onDelete(position)
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	private OnDeleteListioner onDeleteListioner;

	protected ListItemAdapter(Context context, List<T> list) {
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
		// The id is only the position, so it changes when earlier items are removed.
		return position;
	}

	/**
	 * convertView 为空时按 layout 新建一行
	 */
	protected View row(int layout, View convertView, ViewGroup parent) {
		// A recycled convertView comes back unchanged, so subclasses must set every view in the
		// row on each bind.
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
	}

	/**
	 * 藏起行的删除按钮，点击时调用 onDelete(position)
	 */
	protected void bindDelete(View row, final int position) {
		View delete = row.findViewById(R.id.delete);
		// Hiding the button on every bind resets one left visible on a recycled row.
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the value captured at bind time; a later getView rebinds it to the
				// current position.
				onDeleteListioner.onDelete(position);
			}
		});
	}
}
