/*
 * Shows a ranked list of TestimonialCollect records, one row per record. Each row shows its
 * 1-based position, the title-cased name, the getComapany value in the userpoint view, the state,
 * and a thumbnail fetched by ImageLoader from a fixed remote folder plus the record's photo name.
 * Views are looked up only when a row is inflated and are reused afterwards through the ViewHolder
 * tag.
 */
package com.velnovia.ibm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovia.ibm.R;
import com.velnovia.ibm.ResultScoreCard;
import com.velnovia.ibm.TestimonialCollect;
import com.velnovia.ibm.lazyloader.ImageLoader;

import java.util.ArrayList;

public class ScoreCardAdapter extends BaseAdapter{

	Context con;
	ArrayList<TestimonialCollect> dlist;
	LayoutInflater inflater;
	ImageLoader loader;
	/**
	 * Scratch value, overwritten on every getView call.
	 */
	String namecapitalize;

	static class ViewHolder{
		TextView name1, srno , scoreuser , stateuser ;
		ImageView image1;

	}
	public ScoreCardAdapter (ResultScoreCard context, ArrayList<TestimonialCollect> data1) {
		con=context;
		this.dlist=data1;
		loader = new ImageLoader(con);
		inflater=(LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		
		return dlist.size();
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
			convertView=inflater.inflate(R.layout.top_scorer_adapter, null);
			holder = new ViewHolder();
			holder.name1=(TextView)convertView.findViewById(R.id.username);
			holder.srno= (TextView)convertView.findViewById(R.id.srno);
			holder.scoreuser=(TextView)convertView.findViewById(R.id.userpoint);
			holder.stateuser=(TextView)convertView.findViewById(R.id.userstate);
			holder.image1=(ImageView)convertView.findViewById(R.id.userimage);

			convertView.setTag(holder);

		}else{
			holder = (ViewHolder) convertView.getTag();

		}
		namecapitalize=toTitleCase(dlist.get(position).getName());
		holder.name1.setText(namecapitalize);
		// Rank is position plus one, so the first record shows "1".
		holder.srno.setText(""+(position+1));
		holder.scoreuser.setText(dlist.get(position).getComapany());
		holder.stateuser.setText(dlist.get(position).getState());
		
		loader.DisplayImage("http://www.quizsite.example/userThumb/"+dlist.get(position).getPhoto(), holder.image1);
		return convertView;
	}


	/**
	 * Upper-cases, as title case, the first character after each space separator and copies every
	 * other character unchanged. So "ann  marie" becomes "Ann  Marie", while "mARY" stays "MARY".
	 * Tabs and newlines are not space separators, so "a\tb" becomes "A\tb", and empty input gives
	 * "".
	 */
	public String toTitleCase(String input) {
		StringBuilder titleCase = new StringBuilder();
		boolean nextTitleCase = true;

		for (char c : input.toCharArray()) {
			if (Character.isSpaceChar(c)) {
				nextTitleCase = true;
			} else if (nextTitleCase) {
				c = Character.toTitleCase(c);
				nextTitleCase = false;
			}

			titleCase.append(c);
		}

		return titleCase.toString();
	}
}
