/*
 * Base for response objects: stores the server's message and numeric result code, and whenever the
 * code differs from the success code, setRet looks up the matching exception and prints its stack
 * trace.
 */
package userpass.sdk.service.data;

import userpass.sdk.exception.UP_Exception;
import userpass.sdk.exception.UP_ExceptionHelper;

/**
 * 返回对象基类
 */
public abstract class UP_BaseReturnData {

	/**
	 * 返回信息
	 */
	private String msg;
	/**
	 * 异常类型对应的返回数字
	 */
	private int ret;
	
	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
		// The mapped exception is caught right here, so a failure code is only logged and the
		// object is still constructed and returned to the caller.
		if(ret!=UP_ExceptionHelper.CODE_RETURN_RIGHT){
			try {
				throw UP_ExceptionHelper.getErrorExceptionByErroCode(ret);
			} catch (UP_Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取请求返回信息
	 * @return
	 */
	public String getMsg() {
		return msg;
	}
	/**
	 * 设置请求返回信息
	 * @param msg
	 */
	public void setMsg(String msg) {
		this.msg=msg;
	}

	@Override
	public String toString() {
		return "UP_BaseReturnData [getRet()=" + getRet() + ", getMsg()=" + getMsg() + "]";
	}
	
}
