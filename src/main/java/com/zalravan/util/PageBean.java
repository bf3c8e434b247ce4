package com.zalravan.util;

/**
 * Paging values read from a request: the page (from 1), its size and whether a total is wanted.
 */
public class PageBean {

	/**
	 * With no request values, ServletUtils gives page 1 and limit Long.MAX_VALUE, or 10 in its
	 * With10 form.
	 */
	private Long page;
	private Long limit;
	private boolean needCount;

	public PageBean(Long page, Long limit, boolean needCount) {
		this.page = page;
		this.limit = limit;
		this.needCount = needCount;
	}

	public Long getPage() {
		return page;
	}

	public Long getLimit() {
		return limit;
	}

	public boolean isNeedCount() {
		return needCount;
	}
}
