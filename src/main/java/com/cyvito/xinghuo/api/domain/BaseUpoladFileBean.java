/*
 * Holds one uploaded file's name, size and URL, each filled from the response key that its
 * ApiField annotation names.
 */
package com.cyvito.xinghuo.api.domain;

import com.cyvito.xinghuo.api.base.mapping.ApiField;

/**
 * 文件上传的返回数据
 */
public class BaseUpoladFileBean {
    @ApiField("fileName")
    private String fileName;
    @ApiField("fileSize")
    private Long fileSize;
    @ApiField("fileUrl")
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
