/*
 * Static, process-wide filter state: pickers write these ids and names and the lawyer search reads
 * them, and the tests treat an empty id as no filter.
 */
package com.renlalia.law.util;

/**
 * 找律师的筛选条件：省份、城市、一级和二级专业
 */
public class TypeParam {
	public static String pid = "";
	public static String pname = "";
	public static String cid = "";
	public static String cname = "";
	public static String tid = "";
	public static String tname = "";
	public static String tcid = "";
	public static String tcname = "";
}
