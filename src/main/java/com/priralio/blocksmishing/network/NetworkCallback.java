package com.priralio.blocksmishing.network;

/*
 * 메소드에 콜백을 전달하기 위한 인터페이스
 * */
public interface NetworkCallback<T> {
    /**
     * status and result are passed as given; the type of result is set by each caller.
     */
    public void onNetworkComplete(int status, T result);
}
