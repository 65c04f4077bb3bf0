/*
 * Runs a welcome screen: a ViewPager filled by ViewPagerAdapter, four dot buttons that mark the
 * current page, and two buttons that lead to registration or sign-in. onCreate must call
 * initialisePaging first, because that method looks up every view the later steps style, animate
 * and attach listeners to. Page changes go from the listener that setTab installs into btnAction,
 * which swaps the dot backgrounds. Each action button starts its activity and finishes this one,
 * so pressing back does not return here.
 */
package com.velnovia.ibm;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.velnovia.ibm.adapters.ViewPagerAdapter;

public class MainScreen extends FragmentActivity {
	Button button1, button2;
	ViewPager pager;
	ViewPagerAdapter _adapter;
	Button _btn1;
	Button _btn2;
	Button _btn3;
	Button _btn4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.mainscreen);
		initialisePaging();
		// The bold font is loaded from assets each time the screen is created and applied to both
		// action buttons, which also get separate entry animations.
		Typeface type=Typeface.createFromAsset(this.getResources().getAssets(),"fonts/PrintBold_TT.ttf"); 
		button1.setText("New User?");
		button1.setTypeface(type);
		button2.setText("Sign IN");
		button2.setTypeface(type);
		Animation login_in=AnimationUtils.loadAnimation(this, R.anim.login_in);
		Animation button_in=AnimationUtils.loadAnimation(this, R.anim.button_in);
		button1.startAnimation(login_in);
		button2.startAnimation(button_in);
		setTab();

		button1.setOnClickListener(new View.OnClickListener() {    
			@Override
			public void onClick(View v) {
				Intent registerintent=new Intent(getApplicationContext(),Registeractivity.class);
				startActivity(registerintent);
				// Finishing here removes the welcome screen from the back stack before
				// registration takes over.
				finish();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent(getApplicationContext(),login.class);
				startActivity(localIntent);
				finish();

			}
		});
	}
	/**
	 * Binds the action buttons, pager and dots, starts on page 0, and marks the first dot as
	 * selected so the dots match that page before any page-change event arrives.
	 */
	public void initialisePaging() {

		button1 = (Button) findViewById(R.id.registerbutton);
		button2 = (Button) findViewById(R.id.btnsubmit12);
		pager = (ViewPager) super.findViewById(R.id.viewpager);
		_adapter = new ViewPagerAdapter(getApplicationContext(),getSupportFragmentManager());
		pager.setAdapter(_adapter);
		pager.setCurrentItem(0);
		
		this._btn1 = (Button) findViewById(R.id.btn1);
		this._btn2 = (Button) findViewById(R.id.btn2);
		this._btn3 = (Button) findViewById(R.id.btn3);
		this._btn4 = (Button) findViewById(R.id.btn4);

		this._btn1.setBackgroundResource(R.drawable.seclector_dot);
		this._btn2.setBackgroundResource(R.drawable.seclector_dot_lil);
		this._btn3.setBackgroundResource(R.drawable.seclector_dot_lil);
		this._btn4.setBackgroundResource(R.drawable.seclector_dot_lil);

	}
	private void setTab() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int pos, float posOff, int posOffPix) {

			}

			@Override
			public void onPageSelected(int pos) {
				btnAction(pos);
			}
		});
	}

	/**
	 * Gives the dot at the selected index the seclector_dot background and the other three
	 * seclector_dot_lil; for example, page 2 highlights _btn3. An index outside 0–3 leaves all
	 * dots unchanged.
	 */
	private void btnAction(int value) {
		switch (value) {
		case 0:

			_btn1.setBackgroundResource(R.drawable.seclector_dot);
			_btn2.setBackgroundResource(R.drawable.seclector_dot_lil);
			_btn3.setBackgroundResource(R.drawable.seclector_dot_lil);
			_btn4.setBackgroundResource(R.drawable.seclector_dot_lil);
			break;
		case 1:
			_btn1.setBackgroundResource(R.drawable.seclector_dot_lil);
			_btn2.setBackgroundResource(R.drawable.seclector_dot);
			_btn3.setBackgroundResource(R.drawable.seclector_dot_lil);
			_btn4.setBackgroundResource(R.drawable.seclector_dot_lil);
			break;

		case 2:
			_btn1.setBackgroundResource(R.drawable.seclector_dot_lil);
			_btn2.setBackgroundResource(R.drawable.seclector_dot_lil);
			_btn3.setBackgroundResource(R.drawable.seclector_dot);
			_btn4.setBackgroundResource(R.drawable.seclector_dot_lil);
			break;

		case 3:
			_btn1.setBackgroundResource(R.drawable.seclector_dot_lil);
			_btn2.setBackgroundResource(R.drawable.seclector_dot_lil);
			_btn3.setBackgroundResource(R.drawable.seclector_dot_lil);
			_btn4.setBackgroundResource(R.drawable.seclector_dot);
			break;
		}
	}
	private void initButton(){}

}
