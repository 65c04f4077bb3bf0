/*
 * Shows each string of an array as a grid cell, rendering the string as HTML. Cells are reused
 * through a view holder stored as the view's tag.
 */
package com.velnovia.ibm.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnovia.ibm.R;
import com.velnovia.ibm.SessionManager;

public class GridvAdapter extends BaseAdapter {
	Context con;
	int noview;
	String[] testarray2;
	LayoutInflater layoutInflater;
	SessionManager sm;

	public GridvAdapter(Activity activity,String[] testarray2) {
		this.con=activity;
		this.testarray2=testarray2;
		sm=new SessionManager(con);
		// Fetched once here and reused by every getView call.
		layoutInflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		noview=sm.getSavedSelection();
		
	}

	@Override
	public int getCount() {
		
		return testarray2.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("position", ""+position);
		ViewHolder holder;
		// Only a new cell inflates and looks up its text view; a reused cell gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.gotoadapterlayout, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.textViewforgrid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Html.fromHtml turns markup in the string into styled text, so tags are not shown
		// literally.
		holder.tv1.setText(Html.fromHtml(testarray2[position]));
		return convertView;
	}
	static class ViewHolder {
		TextView tv1;
	}

}
