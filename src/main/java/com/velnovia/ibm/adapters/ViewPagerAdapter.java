package com.velnovia.ibm.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velnovia.ibm.LayoutFour;
import com.velnovia.ibm.LayoutOne;
import com.velnovia.ibm.LayoutThree;
import com.velnovia.ibm.LayoutTwo;

/**
 * The four intro pages, LayoutOne to LayoutFour in order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private Context _context;

	public ViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		_context = context;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return LayoutOne.newInstance(_context);
		case 1:
			return LayoutTwo.newInstance(_context);
		case 2:
			return LayoutThree.newInstance(_context);
		default:
			return LayoutFour.newInstance(_context);
		}
	}

	@Override
	public int getCount() {
		return 4;
	}
}
