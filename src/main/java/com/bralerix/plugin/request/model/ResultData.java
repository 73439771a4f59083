package com.bralerix.plugin.request.model;

/**
 * Server envelope whose "data" member holds the payload.
 */
public class ResultData<T> {
    private T data;

    public T getData() {
        return data;
    }
}
