package com.elrotix.util.tagx;

/**
 * Predicate used by TagX.filter to pick the first matching tag.
 */
public interface TagXFilter {

	/**
	 * 过滤Tag
	 * @param tag 传入的tag
	 * @return 返回是否该tag满足条件
	 */
	public boolean accpet(TagX tag);

}
