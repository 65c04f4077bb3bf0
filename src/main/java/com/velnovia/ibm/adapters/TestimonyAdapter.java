package com.velnovia.ibm.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovia.ibm.R;
import com.velnovia.ibm.TestimonialCollect;
import com.velnovia.ibm.lazyloader.ImageLoader;

import java.util.ArrayList;

/**
 * Testimonial rows: photo, name, company and the testimonial text.
 */
public class TestimonyAdapter extends BaseAdapter{

	Context con;
	ArrayList<TestimonialCollect> dlist;
	LayoutInflater inflater;
	ImageLoader loader;

	static class ViewHolder{
		TextView name1, company, content;
		ImageView image1;

	}
	public TestimonyAdapter (Activity context, ArrayList<TestimonialCollect> data1) {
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
			convertView=inflater.inflate(R.layout.testimonial_adapter, null);
			holder = new ViewHolder();
			holder.image1=(ImageView)convertView.findViewById(R.id.testimonyimage);
			holder.name1=(TextView)convertView.findViewById(R.id.testimonyname);
			holder.company=(TextView)convertView.findViewById(R.id.testimonycompany);
			holder.content=(TextView)convertView.findViewById(R.id.testimonycontent);

			convertView.setTag(holder);

		}else{
			holder = (ViewHolder) convertView.getTag();

		}
		holder.name1.setText(dlist.get(position).getName());
		holder.company.setText(dlist.get(position).getComapany());
		holder.content.setText(dlist.get(position).getContent());

		loader.DisplayImage("http://www.quizsite.example/userThumb/"+dlist.get(position).getPhoto(), holder.image1);
		return convertView;
	}
}
