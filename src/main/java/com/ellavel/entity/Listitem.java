package com.ellavel.entity;

import java.io.Serializable;

public class Listitem extends AdType implements Serializable {
	public String sa = "";
	public String nid, title, u_date, des, icon, other, other1, other2, other3, n_mark, list_type, show_type;

	public String getMark() {
		n_mark = nid + "_" + list_type;
		return n_mark;
	}

	/** Items are equal when they are the same article (n_mark) and both or neither are ad placeholders. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Listitem))
			return false;
		Listitem l = (Listitem) o;
		return "true".equals(isad) == "true".equals(l.isad) && String.valueOf(n_mark).equals(String.valueOf(l.n_mark));
	}

	@Override
	public int hashCode() {
		return String.valueOf(n_mark).hashCode();
	}
}
