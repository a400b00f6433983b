package com.ellavel.entity;

/** Marks a list entry as the head entry or as an ad placeholder ("true"). */
public class AdType {
	public String ishead;
	public String isad;
}
