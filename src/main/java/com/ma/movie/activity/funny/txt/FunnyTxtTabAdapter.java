/*
 * Builds a page adapter with one FunnyTxtFragment per text category. Each fragment gets the shared
 * action listener and the category name as its ARG_TYPE argument. The page count and the page
 * titles come from the same type list.
 */
package com.ma.movie.activity.funny.txt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ma.movie.activity.funny.img.FunnyImgFragment;
import com.ma.movie.adapter.funny.FunnyTxtListAdapter;
import com.ma.movie.model.FunnyTxtTypeModel;

import java.util.ArrayList;
import java.util.List;

public class FunnyTxtTabAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments = new ArrayList<Fragment>();

    private List<FunnyTxtTypeModel> types;

    public FunnyTxtTabAdapter(FragmentManager fm, List<FunnyTxtTypeModel> types,
                              FunnyTxtListAdapter.OnActionListener listener) {
        super(fm);
        this.types = types;

        // The fragments are created up front, so getItem returns the same instance for a position
        // each time it is called.
        for(int i = 0; i < types.size(); i++) {
            FunnyTxtFragment fragment = new FunnyTxtFragment();
            fragment.setListener(listener);
            Bundle bundle = new Bundle();
            bundle.putString(FunnyTxtFragment.ARG_TYPE, types.get(i).getName());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the category name in upper case. Since getCount is types.size(), the modulo
        // leaves every valid position unchanged.
        return types.get(position % types.size()).getName().toUpperCase();
    }
}
