package hu.sydator.commons.service.ovp.model;

import java.util.List;

/**
 * One page of a list request. pageNumber is 1-based; totalCount counts all pages' entries.
 */
public class PagedResponse<T> {

    private List<T> entries;
    private int pageNumber;
    private int pageSize;
    private int totalCount;

    public List<T> getEntries() {
        return entries;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
