/*
 * Response model that adds a numeric error code and a list of function-permission items to
 * BaseResult; when the code equals ERROR_CODE_FUNCTION_DISABLE (201), the list carries the
 * disabled-function details.
 */
package com.zallevan.vcall.base.dto;

import com.zallevan.vcall.config.model.FunctionAuthItem;

import java.util.List;

/**
 * @项目名称: vcall_android
 * @描述: 包含返回的功能权限的基数据模型。当错误码为201时，返回信息中带有权限禁用信息
 */
public class BaseResultWithAuth extends BaseResult {
    public static final int ERROR_CODE_FUNCTION_DISABLE = 201;
    private int errCode;
    private List<FunctionAuthItem> errInfo;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public List<FunctionAuthItem> getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(List<FunctionAuthItem> errInfo) {
        this.errInfo = errInfo;
    }
}
