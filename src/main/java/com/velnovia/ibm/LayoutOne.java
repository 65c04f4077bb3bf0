/*
 * A fragment that inflates layout_1. On every start it looks up three icons and a text view
 * through the host activity, applies the bundled PrintBold font to the text and runs one animation
 * on each icon. Initialize must run before startanim, because startanim uses the icon fields that
 * Initialize sets.
 */
package com.velnovia.ibm;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class LayoutOne extends Fragment
{
	TextView text;
	ImageView img1, img2, img3;

	public static Fragment newInstance(Context context)
	{
		LayoutOne f = new LayoutOne();

		return f;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.layout_1, container, false);

		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Initialize();
		// Runs after Initialize; calling it first would use icon fields that are still unset.
		startanim();
	}

	private void startanim()
	{
		// Each icon gets its own animation resource, so the three can differ in timing or motion.
		Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.iconsanim);
		Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.iconsanim2);
		Animation animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.iconsanim3);
		img1.startAnimation(animation1);
		img2.startAnimation(animation2);
		img3.startAnimation(animation3);
	}

	
	private void Initialize()
	{
		img1 = (ImageView) getActivity().findViewById(R.id.dailypuzzle);
		img2 = (ImageView) getActivity().findViewById(R.id.placementpaper);
		img3 = (ImageView) getActivity().findViewById(R.id.rewardimg);
		text = (TextView) getActivity().findViewById(R.id.textcomp);
		Typeface type = Typeface.createFromAsset(getResources().getAssets(), "fonts/PrintBold_TT.ttf");
		text.setTypeface(type);
	}
}
