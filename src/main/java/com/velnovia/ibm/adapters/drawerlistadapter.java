/*
 * Builds a navigation drawer from a string array in which every row inflates the same layout and
 * shows one of three sections. Position 0 is a profile header with the user's name, thumbnail and
 * a membership button. Positions 1 to 8 show plain text entries, and positions 9 and up show a
 * footer with a share icon and five rating stars. Name and image come from SessionManager once in
 * the constructor, but the membership label is checked again on every bind. The two fade helpers
 * play a 300 ms alpha animation on the tapped view while its action runs.
 */
package com.velnovia.ibm.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;
import com.velnovia.ibm.MainActivity;
import com.velnovia.ibm.R;
import com.velnovia.ibm.SessionManager;
import com.velnovia.ibm.checkpay;
import com.velnovia.ibm.database.QuestionDatabase;
import com.velnovia.ibm.lazyloader.ImageLoader;
import com.velnovia.ibm.library.TextviewStyle;

public class drawerlistadapter extends BaseAdapter{


	/**
	 * Hosting activity, used for the inflater, the font asset and every intent launched from the
	 * drawer.
	 */
	MainActivity mn;
	String[] listarray = {};
	LayoutInflater inflater;
	QuestionDatabase data;
	/**
	 * Request code handed to each PlusOneButton.initialize call.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	Typeface type;
	ImageLoader imageLoader;
	SessionManager sm;
	ImageView crownlay;
	/**
	 * Store listing address, used by the +1 button and appended to the shared text.
	 */
	String URL="https://play.google.com/store/apps/details?id=com.velnovia.ibm";
	
	/**
	 * Read once in the constructor, so the header shows the session values as they were when the
	 * adapter was made.
	 */
	String name,cateogry,image;

	public drawerlistadapter (MainActivity mn , String[]  listarray) {

		this.mn=mn;
		this.listarray=listarray;
		imageLoader= new ImageLoader(mn);

		sm = new SessionManager(mn);

		name =sm.getUserName();
		image=sm.getUserImage();
		cateogry=sm.getUserCateog();

		type = Typeface.createFromAsset(mn.getResources().getAssets(), "fonts/PrintBold_TT.ttf");
	

		inflater=(LayoutInflater)mn.getSystemService(Context.LAYOUT_INFLATER_SERVICE);




	}
	/**
	 * Holds the views of all three sections, since each row inflates the full drawer layout and
	 * shows only one part of it.
	 */
	static class ViewHolder{
		TextView tv1;
		PlusOneButton mPlusOneButton;

		TextviewStyle username;
		LinearLayout li;
		LinearLayout layoutlastt;

		ImageView drawerContainerImage;
		Button usercateog;
		ImageView crownlay;
		ImageView whatsapplink;
		ImageView st1,st2,st3,st4,st5;

	}

	@Override
	public int getCount() {

		return listarray.length;
	}


	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder ;

		if(convertView == null){
			convertView=inflater.inflate(R.layout.drawerlayout, parent , false);
			holder = new ViewHolder();

			holder.tv1=(TextView)convertView.findViewById(R.id.textView1);
			holder.username=(TextviewStyle)convertView.findViewById(R.id.drawerusername);
			holder.li=(LinearLayout)convertView.findViewById(R.id.ll);
			holder.layoutlastt=(LinearLayout)convertView.findViewById(R.id.layoutlast);

			holder.drawerContainerImage=(ImageView)convertView.findViewById(R.id.drawerContainerImage);
			holder.crownlay=(ImageView)convertView.findViewById(R.id.crown);
			holder.whatsapplink=(ImageView)convertView.findViewById(R.id.whatsapplink);

			holder.st1=(ImageView)convertView.findViewById(R.id.star11);
			holder.st2=(ImageView)convertView.findViewById(R.id.star21);
			holder.st3=(ImageView)convertView.findViewById(R.id.star3);
			holder.st4=(ImageView)convertView.findViewById(R.id.star4);
			holder.st5=(ImageView)convertView.findViewById(R.id.star5);
			holder.usercateog=(Button)convertView.findViewById(R.id.drawerusercateog);
			holder.mPlusOneButton= (PlusOneButton)convertView.findViewById(R.id.plus_one_button);
		
			convertView.setTag(holder);

		}else{
			holder = (ViewHolder) convertView.getTag();

		}
		
		// Runs on every bind for every row, including rows whose header section is hidden.
		holder.mPlusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
		
		// Fonts and sizes are applied on each bind, not only when a row is inflated.
		holder.tv1.setTypeface(type);
		holder.tv1.setTextSize(20.0f);
		
		holder.username.setTypeface(type);
		holder.username.setTextSize(22.0f);
		
		holder.usercateog.setTypeface(type);
		holder.usercateog.setTextSize(22.0f);

		// Sections are chosen by position. With an array of 10 entries, row 0 is the header, rows
		// 1 to 8 show entries 1 to 8, and row 9 is the footer; entry 0's text is never shown.
		if(position ==0){

			holder.layoutlastt.setVisibility(View.GONE);
			holder.li.setVisibility(View.VISIBLE);
			holder.tv1.setVisibility(View.GONE);
			
			holder.username.setText(name);
			imageLoader.DisplayImage("http://www.quizsite.example/userThumb/"+image, holder.drawerContainerImage);

			// A membership value other than "paid" or "free" sets neither a label nor a listener,
			// so the button keeps whatever it already shows.
			if(sm.getUserCateog().equalsIgnoreCase("paid")){

				holder.usercateog.setText("Pro Member");

				holder.crownlay.setImageResource(R.drawable.ic_crown2);				
			}else if(sm.getUserCateog().equalsIgnoreCase("free")){
				
				holder.usercateog.setText("Get Pro");

					// Tapping "Get Pro" fades the button and opens checkpay at the same time.
					holder.usercateog.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fadeOinAndviewbutton(holder.usercateog);


							Intent i = new Intent(mn,checkpay.class);
							mn.startActivity(i);

						}
					});

			}
		
		}	else if(position>0 && position<=8){
						
					// Header and footer are hidden so a recycled row shows only its text entry.
					holder.li.setVisibility(View.GONE);
					holder.layoutlastt.setVisibility(View.GONE);
					holder.tv1.setVisibility(View.VISIBLE);
					holder.tv1.setText(listarray[position]);

		}
		else if(position>8){
			holder.li.setVisibility(View.GONE);
			holder.tv1.setVisibility(View.GONE);
			holder.layoutlastt.setVisibility(View.VISIBLE);


			// Shares the promo line and listing address as plain text, with setPackage limiting
			// the share to one messaging app's package.
			holder.whatsapplink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fadeOinAndviewImage(holder.whatsapplink);
						Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, "Download QuizPrep IBM App \n"+URL);
					sendIntent.setType("text/plain");
					sendIntent.setPackage("com.whatsapp");
					mn.startActivity(sendIntent);
				}
			});

			// Stars fill cumulatively: tapping star n turns stars 1 to n active. Nothing in this
			// adapter sets a star back to inactive.
			holder.st1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.st1.setImageResource(R.drawable.ic_star_active);
				}
			});
			holder.st2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.st1.setImageResource(R.drawable.ic_star_active);
					holder.st2.setImageResource(R.drawable.ic_star_active);
				}
			});
			holder.st3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.st1.setImageResource(R.drawable.ic_star_active);
					holder.st2.setImageResource(R.drawable.ic_star_active);
					holder.st3.setImageResource(R.drawable.ic_star_active);
				}
			});
			holder.st4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.st1.setImageResource(R.drawable.ic_star_active);
					holder.st2.setImageResource(R.drawable.ic_star_active);
					holder.st3.setImageResource(R.drawable.ic_star_active);
					holder.st4.setImageResource(R.drawable.ic_star_active);
					// Stars 4 and 5 also open the store listing. The market: URI is tried first,
					// and if no app handles it the ActivityNotFoundException falls back to the web
					// listing built from the package name.
					try {
						mn.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+mn.getPackageName())));
					} catch (ActivityNotFoundException anfe) {
						mn.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+mn.getPackageName())));
					}
				}
			});
			holder.st5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.st1.setImageResource(R.drawable.ic_star_active);
					holder.st2.setImageResource(R.drawable.ic_star_active);
					holder.st3.setImageResource(R.drawable.ic_star_active);
					holder.st4.setImageResource(R.drawable.ic_star_active);
					holder.st5.setImageResource(R.drawable.ic_star_active);
					try {
						mn.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+mn.getPackageName())));
					} catch (ActivityNotFoundException anfe) {
						mn.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+mn.getPackageName())));
					}
				}
			});

		}

		return convertView;
	}

	/**
	 * Fades the image from fully transparent to opaque over 300 ms with an accelerating curve, and
	 * marks it visible when the animation ends.
	 */
	private void fadeOinAndviewImage(final ImageView textContainer2) {
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(300);

		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				textContainer2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		textContainer2.startAnimation(fadeIn);
	}

	/**
	 * Same fade as fadeOinAndviewImage, for a Button.
	 */
	private void fadeOinAndviewbutton(final Button textContainer2) {
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(300);

		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				textContainer2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		textContainer2.startAnimation(fadeIn);
	}

}
