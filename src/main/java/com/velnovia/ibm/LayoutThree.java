/*
 * A fragment that inflates layout_3 and, on every start, applies the bundled PrintBold font to the
 * daily puzzle text. The text is found through the host activity, so the inflated layout must be
 * attached to the activity by onStart.
 */
package com.velnovia.ibm;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class LayoutThree extends Fragment
{
	TextView text;
	Handler handler;
	AnimationDrawable mailAnimation;
	ImageView img1, img2, img3,imgplacement;

	public static Fragment newInstance(Context context)
	{
		LayoutThree f = new LayoutThree();

		return f;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.layout_3, container, false);

		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Initialize();
	}

	private void Initialize()
	{
		text = (TextView) getActivity().findViewById(R.id.dailypuzzletext);
		Typeface type = Typeface.createFromAsset(getResources().getAssets(), "fonts/PrintBold_TT.ttf");
		text.setTypeface(type);
	}
}
