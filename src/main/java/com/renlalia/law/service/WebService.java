/*
 * Builds parameter maps for specific remote methods and passes them to WebServ.callAsynchornized
 * with dialog style 0. Results arrive as messages on the supplied Handler.
 */
package com.renlalia.law.service;

import android.content.Context;
import android.os.Handler;

import com.renlalia.law.share.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class WebService extends AbstractHeardService{
	/**
	 * 退出App 业务
	 * @param handler
	 * @param context
	 */
	public static void isLoginOut(final Handler handler,String userTocken,Context context,String sTitle,String sMsg) {
		Map params = new HashMap();
		// The logout method receives only the token, under the field name "authtoken".
		params.put("authtoken", userTocken);
		WebServ.callAsynchornized("findlaw.user.logout", params, handler, context, sTitle, sMsg, 0);
	}

	/**
	 * 获取知识库列表
	 * @param handler
	 * @param pageNum 页码
	 * @param pageSize 页面大小
	 * @param context	上下文
	 * @param sTitle	标题
	 * @param sMsg	进度提示信息
	 */
	public static void getKnowledgeList(final Handler handler, int pageNum,int pageSize,String sid2,Context context,String sTitle,String sMsg) {
		Map params = new HashMap();
		// The page values are boxed Integers that callHttp posts as decimal text; sid2 is added
		// only when non-empty, so otherwise no sid2 field is sent.
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		if (StringUtil.notEmpty(sid2)){
			params.put("sid2", sid2);
		}

		WebServ.callAsynchornized("findlaw.knowledge.list.sid", params, handler, context, sTitle, sMsg, 0);
	}


	/**
	 * 获取律师列表
	 * @param handler
	 * @param pageNum 页码
	 * @param pageSize 页面大小
	 * @param grade 地区编码
	 * @param context	上下文
	 * @param sTitle	标题
	 * @param sMsg	进度提示信息
	 */
	public static void getFindLawyerList(final Handler handler, int pageNum,int pageSize,String grade,String profId,Context context,String sTitle,String sMsg) {
		Map params = new HashMap();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		if (StringUtil.notEmpty(pageNum)){
			params.put("pageNum", pageNum);
		}
		// The grade argument is posted as "areacode" along with a fixed grade of "1"; both are
		// omitted when it is empty.
		if (StringUtil.notEmpty(grade)){
			params.put("areacode", grade);
			params.put("grade",String.valueOf(1));
		}
		if (StringUtil.notEmpty(profId)){
			params.put("profId", profId);
		}

		WebServ.callAsynchornized("findlaw.lawyer.search.list", params, handler, context, sTitle, sMsg, 0);
	}


}
