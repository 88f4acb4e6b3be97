package com.cyvito.xinghuo.api.base;

/**
 * 文件上传类型的枚举用于判断文件的用途
 * v：为视频文件
 * b：为二进制文件
 * f：为实体文件
 */
public enum FileEnum {
	
	/**
	 * Names are short codes, so renaming changes the values that get sent.
	 */
	v, //视频
	b,//二进制
	f//实物
	

}
