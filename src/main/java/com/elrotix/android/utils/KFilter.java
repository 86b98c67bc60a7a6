/*
 * Predicate base class; filter returns a new list of the accepted elements in their original order
 * and leaves the input unchanged.
 */
package com.elrotix.android.utils;

import java.util.ArrayList;
import java.util.List;

public abstract class KFilter<T> {
	
	public abstract boolean accept(T t);
	
	public static final<T> List<T> filter(List<T> list,KFilter<T> filter){
		List<T> resultList = new ArrayList<T>();
		for(T t : list){
			if(filter.accept(t)){
				resultList.add(t);
			}
		}
		return resultList;
	}
	
	/**
	 * Accepts strings that end with any of the given suffixes, ignoring case; with no suffixes it
	 * accepts nothing.
	 */
	public static final class KStringFilter extends KFilter<String>{
		private String[] accepts = null;
		
		public KStringFilter(String ...accepts){
			this.accepts = accepts;
		}

		@Override
		public boolean accept(String t) {
			boolean isAccept =false;
			for(String s : accepts){
				if(!isAccept){
					isAccept = t.toLowerCase().endsWith(s.toLowerCase());
				}else if(isAccept){
					return true;
				}
			}
			return isAccept;
		}
		
	}
	
	
	
}
