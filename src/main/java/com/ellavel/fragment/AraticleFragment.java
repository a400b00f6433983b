package com.ellavel.fragment;

import android.support.v4.app.Fragment;

/** A page of the reader; cancelWork stops what it still loads. */
public abstract class AraticleFragment extends Fragment {
	public abstract void cancelWork();
}
