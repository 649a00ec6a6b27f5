package com.priralio.blocksmishing.request;

import android.content.Context;

import com.priralio.blocksmishing.network.NetworkListener;
import com.priralio.blocksmishing.network.SpamRequestTask;

/**
 * Holds the method, URL, action name and body for one server call. Subclasses set these in their
 * constructors.
 */
public class BaseRequest {
	
	protected Context context;
	protected boolean timeout;
	private NetworkListener networkListener;
	
	protected String requestMethod;
	protected String connectionMethod;
	protected String requestURL;
	protected String jsonData;
	
	public BaseRequest(Context context) {
		this.context = context;
		// Requests use no timeout unless setTimeout is called before sendRequest.
		timeout = false;
	}
	
	/**
	 * @note 네트워크 연결 시, 요청 방식을 설정한다. Ex) GET, POST...
	 */
	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}
	
	/**
	 * @note 서버와 어떤 항목의 작업을 수행할 것인지 클라이언트가 서버에 알리기 위한 메시지
	 */
	public void setConnectionMethod(String connectionMethod) {
		this.connectionMethod = connectionMethod;
	}
	
	/**
	 * @note worker thread를 따로 생성하여 서버에 요청을 보낸다.
	 */
	public void sendRequest() {
		// Each call starts a new thread with the current field values. Later setter calls do not
		// affect a request already sent, and calling twice sends it twice.
		new Thread(new SpamRequestTask(context, requestMethod, connectionMethod, networkListener, requestURL, jsonData, timeout)).start();
	}
	
	/**
	 * Set this before sendRequest, because the listener is passed along at send time.
	 */
	public void setNetworkListener(NetworkListener networkListener) {
		this.networkListener = networkListener;
	}
	
	public void setRequestURL(String url) {
		this.requestURL = url;
	}
	
	public String getConnectionMethod() {
		return this.connectionMethod;
	}
	
	public String getRequestMethod() {
		return requestMethod;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	
	public void setTimeout(boolean isTimeout) {
		this.timeout = isTimeout;
	}
}
