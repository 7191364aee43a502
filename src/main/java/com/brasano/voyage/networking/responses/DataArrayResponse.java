/*
 * Generic paged list wrapper: data holds the items, while total, start and next carry the paging
 * numbers the server sends back.
 */
package com.brasano.voyage.networking.responses;

import java.util.List;

public class DataArrayResponse<T> {

    private Integer total;
    private Integer start;
    private Integer next;
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getStart() {
        return start;
    }

    public Integer getNext() {
        return next;
    }

    /**
     * data must be non-null and non-empty, since get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    public T getFirst() {
        return data.get(0);
    }
}
