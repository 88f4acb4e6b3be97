package com.cyvito.xinghuo.api.base;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 文件上传请求接口类
 * @param <T>
 */
public interface XhUploadRequest<T extends XhResponse> extends XhRequest<T>{

    /**
     * 取得文件参数列表
     * @return
     */
    public Map<String,FileItem> getFileParams();

    /**
     * 取得文件输入流参数列表
     * @return
     */
    public Map<String, Object> getFileInputStream();
    
    /**
     * 取得文件对象列表
     * @return
     */
    public List<File> getFileObj();
}
