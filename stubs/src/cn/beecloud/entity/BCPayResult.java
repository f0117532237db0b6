// Stand-in for the BeeCloud payment SDK (cn.beecloud): payment result.
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult {
	public static final String RESULT_SUCCESS = "SUCCESS";
	public static final String RESULT_CANCEL = "CANCEL";
	public static final String RESULT_FAIL = "FAIL";
	public static final String RESULT_UNKNOWN = "UNKNOWN";
	private String result, errMsg, detailInfo, id;
	private Integer errCode;

	public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo, String id) {
		this.result = result;
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.detailInfo = detailInfo;
		this.id = id;
	}

	public String getResult() {
		return result;
	}

	public Integer getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public String getId() {
		return id;
	}
}
