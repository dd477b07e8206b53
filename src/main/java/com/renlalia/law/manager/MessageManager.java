/*
 * Keeps a local history of chat messages in the SQLite table law_msg_his. The constructor fills
 * the static DBManager that every method reads, and getInstance caches one MessageManager, so an
 * instance must be built before any other call. Each method opens a new SQLiteTemplate over that
 * shared manager, then inserts, updates, counts, deletes or queries rows. Messages are written
 * with their qid in msg_id and their sender in msg_from, and the read, count and delete methods
 * each match on one of those columns.
 */
package com.renlalia.law.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.renlalia.law.db.DBManager;
import com.renlalia.law.db.SQLiteTemplate;
import com.renlalia.law.model.IMMessage;
import com.renlalia.law.share.util.StringUtil;

import java.util.List;

public class MessageManager {

	private static DBManager manager = null;
	private static MessageManager messageManager = null;

	/**
	 * Calling this public constructor directly also replaces the static manager that all instances
	 * share.
	 */
	public MessageManager(Context context) {
		SharedPreferences pre = context.getSharedPreferences("eim_login_set",
				Context.MODE_PRIVATE);
		pre.getString("username", null);
		manager = DBManager.getInstance(context, "hello");
	}

	/**
	 * Creates the shared instance on first use; a later call with another Context still gets that
	 * first instance back.
	 */
	public static MessageManager getInstance(Context context) {
		if (messageManager == null)
			messageManager = new MessageManager(context);
		return messageManager;
	}

	/**
	 * Text fields are put only when non-empty, so those columns keep the table default; msg_type
	 * and msg_time are always written. The qid lands in msg_id, which getMessageListByFrom(String)
	 * later filters on.
	 */
	public long saveMessage(IMMessage message) {
		SQLiteTemplate st = new SQLiteTemplate(manager, false);
		ContentValues values = new ContentValues();
		if (StringUtil.notEmpty(message.getContent())) {
			values.put("content", StringUtil.doEmpty(message.getContent()));
		}
		if (StringUtil.notEmpty(message.getFromSubJid())) {
			values.put("msg_from", StringUtil.doEmpty(message.getFromSubJid()));
		}
		if (StringUtil.notEmpty(message.getFromSubJidId())) {
			values.put("msg_from_id",
					StringUtil.doEmpty(message.getFromSubJidId()));
		}
		if (StringUtil.notEmpty(message.getQid())) {
			values.put("msg_id",
					StringUtil.doEmpty(message.getQid()));
		}
		if (StringUtil.notEmpty(message.getImg_path())) {
			values.put("img_path",
					StringUtil.doEmpty(message.getImg_path()));
		}
		values.put("msg_type", message.getMsgType());
		values.put("msg_time", message.getTime());
		return st.insert("law_msg_his", values);
	}

	public List<IMMessage> getMessageList() {
		SQLiteTemplate st = new SQLiteTemplate(manager, false);
		String sql = "";
		return st.queryForList(new SQLiteTemplate.RowMapper<IMMessage>() {

			@Override
			public IMMessage mapRow(Cursor cs, int index) {

				return null;
			}
		}, sql, null);
	}

	/**
	 * Writes only the status column of the row that updateById matches with id.
	 */
	public void updateStatus(String id, Integer status) {
		SQLiteTemplate st = new SQLiteTemplate(manager, false);
		ContentValues values = new ContentValues();
		values.put("status", status);
		st.updateById("law_msg_his", id, values);
	}

	public List<IMMessage> getMessageListByFrom(String userId,
			String toSubJidQid) {
		return null;
	}

	/**
	 * Counts rows whose msg_from equals the given value; an empty value returns 0 without touching
	 * the database.
	 */
	public int getChatCountWithSb(String toSubJidQid) {
		int i = 0;
		if (!StringUtil.empty(toSubJidQid)) {
			SQLiteTemplate st = new SQLiteTemplate(manager, false);
			i = st.getCount(
					"select _id,content,msg_from msg_type  from law_msg_his where msg_from=?",
					new String[] { toSubJidQid + "" });
		}
		return i;
	}

	/**
	 * Removes every row whose msg_from equals the value and returns the count from
	 * deleteByCondition, or 0 for an empty value.
	 */
	public int deleteChatHisWithSb(String toSubJidQid) {
		int i = 0;
		if (!StringUtil.empty(toSubJidQid)) {
			SQLiteTemplate st = new SQLiteTemplate(manager, false);
			i = st.deleteByCondition("law_msg_his", "msg_from=?",
					new String[] { toSubJidQid });
		}
		return i;
	}

	/**
	 * Returns null, not an empty list, for an empty id. Otherwise the rows whose msg_id matches
	 * come back ordered by msg_time descending; for example, a message saved with qid "42" is read
	 * back by passing "42".
	 */
	public List<IMMessage> getMessageListByFrom(String toSubJidQid) {
		List<IMMessage> list = null;
		if (StringUtil.empty(toSubJidQid)) {

		} else {
			SQLiteTemplate st = new SQLiteTemplate(manager, false);
			list = st
					.queryForList(
							new SQLiteTemplate.RowMapper<IMMessage>() {

								@Override
								public IMMessage mapRow(Cursor cs, int index) {
									// Only columns named in the select can be read here; msg_id is
									// selected but not copied, and msg_from_id is not selected at
									// all.
									IMMessage tmpMessage = new IMMessage();
									tmpMessage.setContent(cs.getString(cs
											.getColumnIndex("content")));
									tmpMessage.setFromSubJid(cs.getString(cs
											.getColumnIndex("msg_from")));
									tmpMessage.setMsgType(cs.getInt(cs
											.getColumnIndex("msg_type")));
									tmpMessage.setTime(cs.getString(cs
											.getColumnIndex("msg_time")));
									tmpMessage.setImg_path(cs.getString(cs
											.getColumnIndex("img_path")));
									return tmpMessage;
								}
							},

							"select content,msg_from, msg_type,msg_time,img_path,msg_id from law_msg_his where msg_id=? order by msg_time desc",
							new String[] { toSubJidQid + "" });
		}

		return list;
	}
}
