package com.torririo.android.zsdx.client;

/**
 * @说明: ResponseData，服务器返回对象
 */
public class ResponseData<T> {

	// 服务器响应状态码，初始状态为100状态
	private int status = PubData.ERR;
	// 响应消息及数据
	private T obj;

	/**
	 * @return the obj
	 */
	public T getObj() {
		return obj;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param obj
	 *            the obj to set
	 */
	public void setObj(T obj) {
		this.obj = obj;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "LoginUser [status=" + status + ", obj=" + obj + "]";
	}

}
