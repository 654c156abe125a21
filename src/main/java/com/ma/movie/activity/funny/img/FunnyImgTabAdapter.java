/*
 * Creates one page fragment per funny type, in list order, as soon as it is constructed. A type
 * named exactly "GIF" gets a FunnyGifFragment; every other type gets a FunnyImgFragment with the
 * share listener. Each fragment receives its type name as an argument, and each tab title is that
 * name in upper case.
 */
package com.ma.movie.activity.funny.img;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ma.movie.adapter.funny.FunnyImgListAdapter;
import com.ma.movie.model.FunnyTypeModel;

import java.util.ArrayList;
import java.util.List;

public class FunnyImgTabAdapter extends FragmentPagerAdapter {
	List<Fragment> fragments = new ArrayList<>();
	private List<FunnyTypeModel> funnyTypes;

	public FunnyImgTabAdapter(FragmentManager fm, List<FunnyTypeModel> funnyTypes, FunnyImgListAdapter.ShareListener listener) {
		super(fm);
		this.funnyTypes = funnyTypes;
		for (int i = 0; i < funnyTypes.size(); i++) {
			Fragment fragment;
			if ("GIF".equals(funnyTypes.get(i).getName())) {
				fragment = new FunnyGifFragment();
			} else {
				fragment = new FunnyImgFragment();
				((FunnyImgFragment) fragment).setListener(listener);
			}

			Bundle arg = new Bundle();
			// The GIF fragment also receives this argument, but its query uses a fixed type.
			arg.putString(FunnyImgFragment.TYPE_ARG_KEY, funnyTypes.get(i).getName());
			fragment.setArguments(arg);

			fragments.add(fragment);
		}
	}


	@Override
	public CharSequence getPageTitle(int position) {
		// For positions below the type count the modulo changes nothing: position 2 of 5 stays 2.
		return funnyTypes.get(position % funnyTypes.size()).getName().toUpperCase();
	}


	@Override
	public int getCount() {
		return funnyTypes.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
