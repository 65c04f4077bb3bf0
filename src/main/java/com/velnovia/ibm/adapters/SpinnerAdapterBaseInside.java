/*
 * Shows a list of strings in which entry 0 is a heading row and the rest come in name and count
 * pairs. Each odd position shows its name with the next entry as its count, and each even position
 * after 0 is hidden. Rows reuse their views through the ViewHolder tag.
 */
package com.velnovia.ibm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovia.ibm.R;

import java.util.ArrayList;

public class SpinnerAdapterBaseInside extends BaseAdapter { 

	Context con;
	ArrayList<String> dlist;
	LayoutInflater inflater;

	
	static class ViewHolder{
		TextView viewcompany,totalqn;

		LinearLayout layout;

	
		
	}

	public SpinnerAdapterBaseInside(Context context, ArrayList<String> data1) {
		con=context;
		this.dlist=data1;
		

		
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
						
			convertView=inflater.inflate(R.layout.companyadapterlayout, parent , false);
			holder = new ViewHolder();
			holder.layout =(LinearLayout)  convertView.findViewById(R.id.centeredviewlayout);
			holder.viewcompany=(TextView)convertView.findViewById(R.id.textcateogryname);
			holder.totalqn=(TextView)convertView.findViewById(R.id.texttotalquesn);

			
			convertView.setTag(holder);

		}else{
			holder = (ViewHolder) convertView.getTag();

		}
		if(position==0){
				// Visibility is set explicitly because a recycled view may come from a hidden even
				// row. The heading hides the count view.
				holder.layout.setVisibility(View.VISIBLE);
				holder.viewcompany.setText(dlist.get(position));
				holder.totalqn.setVisibility(View.GONE);
				
		}else{
			// With [title, A, 10, B, 20], row 1 shows "A" and "10", and row 2 is hidden because
			// its entry was used as row 1's count.
			if(position%2!=0){
				// The row is made visible again for the same recycling reason. Reading position+1
				// means the list must have an odd length, so every name has a count after it.
				holder.layout.setVisibility(View.VISIBLE);
				holder.totalqn.setVisibility(View.VISIBLE);	
				holder.viewcompany.setText(dlist.get(position));
				holder.totalqn.setText(dlist.get(position+1));			
			}else{
				// Hidden rows still count in getCount and keep their place in the list.
				holder.layout.setVisibility(View.GONE);
			}
			
		}
		
			
		return convertView;
	}
	
}
