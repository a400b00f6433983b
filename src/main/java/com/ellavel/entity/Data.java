package com.ellavel.entity;

import java.util.ArrayList;
import java.util.List;

/** One page of a list: its rows, the head item (obj), extra rows (obj1) and paging flags. */
public class Data {
	@SuppressWarnings("rawtypes")
	public List list = new ArrayList();
	public Object obj, obj1;
	public int headtype = -1;
	public int loadmorestate;
	public int type;
}
