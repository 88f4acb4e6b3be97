/*
 * Response model for a file upload call: it extends XhResponse with a success flag and the
 * returned upload bean. Each field is tagged with the ApiField name under which it is mapped.
 */
package com.cyvito.xinghuo.api.response;

import com.cyvito.xinghuo.api.base.XhResponse;
import com.cyvito.xinghuo.api.base.mapping.ApiField;
import com.cyvito.xinghuo.api.domain.BaseUpoladFileBean;

/**
 * 文件上传响应类
 */
public class BaseUpoladFileResponse extends XhResponse {

    private static final long serialVersionUID = 1L;
    
    @ApiField("isSuccess")
    private Boolean isSuccess;
    
    /**
     * The ApiField name keeps the bean's class-name spelling, which differs from the Java field
     * name.
     */
    @ApiField("BaseUpoladFileBean")
    private BaseUpoladFileBean baseUpoladFileBean;

	public Boolean getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public BaseUpoladFileBean getBaseUpoladFileBean() {
		return baseUpoladFileBean;
	}

	public void setBaseUpoladFileBean(BaseUpoladFileBean baseUpoladFileBean) {
		this.baseUpoladFileBean = baseUpoladFileBean;
	}

}
