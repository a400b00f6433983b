package com.ellavel.entity;

/** A channel of the left menu. */
public class part {
	public String part_sa, part_name, part_type;
	public int part_index;
}
