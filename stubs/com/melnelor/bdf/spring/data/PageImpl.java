// Stand-in for the maker's framework page: a plain Serializable page that hessian2 can rebuild on a Dubbo
// caller's side (it keeps numbers and the content only, and has a no-argument constructor).
package com.melnelor.bdf.spring.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class PageImpl<T> implements Page<T>, Serializable {

    private List<T> content = new ArrayList<>();
    private int number;
    private int size;
    private long totalElements;

    public PageImpl() {
    }

    public PageImpl(List<T> content, Pageable pageable, long total) {
        this.content = new ArrayList<>(content);
        this.number = pageable.isPaged() ? pageable.getPageNumber() : 0;
        this.size = pageable.isPaged() ? pageable.getPageSize() : content.size();
        this.totalElements = total;
    }

    @Override
    public int getTotalPages() {
        return size == 0 ? 1 : (int) Math.ceil((double) totalElements / size);
    }

    @Override
    public long getTotalElements() {
        return totalElements;
    }

    @Override
    public <U> Page<U> map(Function<? super T, ? extends U> converter) {
        return new PageImpl<>(content.stream().<U>map(converter).toList(), getPageable(), totalElements);
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getNumberOfElements() {
        return content.size();
    }

    @Override
    public List<T> getContent() {
        return content;
    }

    @Override
    public boolean hasContent() {
        return !content.isEmpty();
    }

    @Override
    public Sort getSort() {
        return Sort.unsorted();
    }

    @Override
    public boolean isFirst() {
        return !hasPrevious();
    }

    @Override
    public boolean isLast() {
        return !hasNext();
    }

    @Override
    public boolean hasNext() {
        return number + 1 < getTotalPages();
    }

    @Override
    public boolean hasPrevious() {
        return number > 0;
    }

    @Override
    public Pageable nextPageable() {
        return hasNext() ? PageRequest.of(number + 1, size) : Pageable.unpaged();
    }

    @Override
    public Pageable previousPageable() {
        return hasPrevious() ? PageRequest.of(number - 1, size) : Pageable.unpaged();
    }

    @Override
    public Iterator<T> iterator() {
        return content.iterator();
    }
}
