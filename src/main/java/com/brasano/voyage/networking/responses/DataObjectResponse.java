/*
 * Wraps a single data object together with a total count.
 */
package com.brasano.voyage.networking.responses;

public class DataObjectResponse<T> {

    private Integer total;
    private T data;


    public Integer getTotal() {
        return total;
    }

    public T getData() {
        return data;
    }
}
