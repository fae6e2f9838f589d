/*
 * Adapter over a list of NewsModel items that addItems replaces as a whole. Rows are inflated once
 * and then reused. Each bind sets the title and asks gb.im to display the thumbnail.
 */
package com.mivirex.magua.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivirex.magua.MainApp;
import com.mivirex.magua.R;
import com.mivirex.magua.config.GlobalManager;
import com.mivirex.magua.models.NewsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for news rows: the title and the thumbnail.
 */
public class NewsAdapter extends BaseAdapter
{

	/**
	 * Starts empty, so getCount is 0 before the first addItems.
	 */
	private List<NewsModel>	mData	= new ArrayList<NewsModel> ();
	private GlobalManager gb = GlobalManager.getInstance();
	private LayoutInflater	mInflater;

	public NewsAdapter ()
	{
		// Uses the application context held in MainApp.ctx, so the constructor needs no context
		// argument.
		mInflater = (LayoutInflater)MainApp.ctx.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItems (List<NewsModel> items)
	{
		// The list is held, not copied. Later changes to it reach the list view only after another
		// notifyDataSetChanged.
		mData = items;
		notifyDataSetChanged ();
	}

	@Override
	public int getCount ()
	{
		return mData.size ();
	}

	@Override
	public NewsModel getItem (int position)
	{
		return mData.get (position);
	}

	@Override
	public long getItemId (int position)
	{
		// Positions double as ids, so an id refers to a row only until the list is replaced.
		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// With a null parent, the root layout params in the row's XML are not applied.
			convertView = mInflater.inflate (R.layout.item_news, null);
		}

		NewsModel model = mData.get (position);
		((TextView)convertView.findViewById (R.id.txt_news_title)).setText (model.title);
		// Runs on every bind, reused rows included, so the image view is always given this row's
		// image.
		gb.im.displayImage (model.getImageForThumb (), (ImageView)convertView.findViewById (R.id.image));
		return convertView;
	}

}
