/*
 * Holds a File for upload; nothing here reads or checks the file.
 */
package com.cyvito.xinghuo.api.base;

import java.io.File;

/**
 * 上传的文件
 */
public class FileItem {

	private File file;

	public FileItem(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
