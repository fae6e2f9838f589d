/*
 * Shows a list of bands as rows with the band's name, a shortened description and two toggle
 * buttons, one for favourite and one for scheduled. getView inflates a row only when no recycled
 * view is given, and keeps its child views in a ViewHolder stored as the row's tag. Tapping a
 * toggle flips its selected state, copies that state onto the band and calls update(); the
 * schedule toggle also shows a toast with the band's name.
 */
package com.mivirex.magua.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivirex.magua.MainApp;
import com.mivirex.magua.R;
import com.mivirex.magua.config.GlobalManager;
import com.mivirex.magua.models.BandModel;

import java.util.ArrayList;
import java.util.List;

public class BandsAdapter extends BaseAdapter
{
	
	private List<BandModel>	mData	= new ArrayList<BandModel> ();
	private GlobalManager gb = GlobalManager.getInstance();
	private LayoutInflater	mInflater;

	public BandsAdapter ()
	{
		mInflater = (LayoutInflater)MainApp.ctx.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem (final BandModel item)
	{
		mData.add (item);
		notifyDataSetChanged ();
	}

	/**
	 * Swaps in the given list itself rather than appending to it, so later addItem calls add to
	 * that same list.
	 */
	public void addItems (List<BandModel> items)
	{
		mData = items;
		notifyDataSetChanged ();
	}

	@Override
	public int getCount ()
	{
		return mData.size ();
	}

	@Override
	public BandModel getItem (int position)
	{
		return mData.get (position);
	}

	@Override
	public long getItemId (int position)
	{
		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate (R.layout.item_bands, null);

			holder = new ViewHolder ();
			holder.name = (TextView)convertView.findViewById (R.id.txt_band_name);
			holder.desc = (TextView)convertView.findViewById (R.id.txt_band_detail);
			holder.btFav = convertView.findViewById (R.id.bt_fav);
			holder.btSchedule = convertView.findViewById (R.id.btSchedule);
			holder.btPlus = convertView.findViewById (R.id.btPlus);
			convertView.setTag (holder);
		}
		else
		{
			holder=(ViewHolder) convertView.getTag ();
		}
		
		final BandModel model = mData.get (position);
		holder.name.setText (model.name);

		// A description over 100 characters shows its first 100 plus "...", so a 150-character
		// text shows as 103 characters; a null description shows as empty.
		if (model.desc1 != null && model.desc1.length () > 100)
			holder.desc.setText (model.desc1.substring (0, 100) + "...");
		else if (model.desc1 == null)
			holder.desc.setText ("");
		else
			holder.desc.setText (model.desc1);

		if (model.is_fav)
			holder.btFav.setSelected (true);
		else
			holder.btFav.setSelected (false);

		// The listener is set again on every bind because a recycled row would otherwise still
		// change the band it showed before.
		holder.btFav.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				v.setSelected (!v.isSelected ());
				model.is_fav = v.isSelected ();
				model.update ();
			}
		});

		if (model.is_scheduled)
			holder.btSchedule.setSelected (true);
		else
			holder.btSchedule.setSelected (false);

		holder.btSchedule.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				v.setSelected (!v.isSelected ());
				model.is_scheduled = v.isSelected ();
				model.update ();
				if (model.is_scheduled)
				{
					// The {show} placeholder in the string resource is replaced with the band's
					// name.
					String text=MainApp.ctx.getString (R.string.show_scheduled).replace ("{show}", model.name);
					Toast.makeText (MainApp.ctx, text, Toast.LENGTH_SHORT).show ();
				}
				else
				{
					String text=MainApp.ctx.getString (R.string.show_notscheduled).replace ("{show}", model.name);
					Toast.makeText (MainApp.ctx, text, Toast.LENGTH_SHORT).show ();
				}
			}
		});
		return convertView;
	}

	public static class ViewHolder
	{
		public View	btFav;
		public TextView	desc,	name;
		public View btSchedule;
		public View btPlus;
	}

}
