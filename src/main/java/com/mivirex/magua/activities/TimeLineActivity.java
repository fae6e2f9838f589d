package com.mivirex.magua.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivirex.magua.R;
import com.mivirex.magua.dialogs.StagesDialog;
import com.mivirex.magua.models.BandModel;
import com.mivirex.magua.models.EventModel;
import com.mivirex.magua.models.FestModel;
import com.mivirex.magua.models.StageModel;
import com.mivirex.magua.ui.TwoDScrollView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

import roboguice.inject.InjectView;

/**
 * Shows the event timeline of one festival day: one horizontal row per stage, each show placed by
 * its start time and sized by its duration, with a stage color column on the left.
 */
public class TimeLineActivity extends BaseActivity
{

	
	private List<StageModel> stages;

	private String current_day;

	private List<SpinnerData>	fest_days;

	@InjectView (R.id.container)
	private RelativeLayout container;

	@InjectView (R.id.spSelectDay)
	private Spinner										spinner;

	private List<EventModel>		total_events;

	private DateTime time_start_fest;

	private DateTime	time_end_fest;

	private Dialog		dialog;

	@InjectView (R.id.btHelp)
	private View btHelp;

	@InjectView (R.id.markerContainer)
	private LinearLayout markerContainer;

	@InjectView (R.id.centralScroll)
	private TwoDScrollView centralScroll;

	private int											graphWidth;

	public static final int						INITIAL_MARGIN_OF_EVENTS	= 50;

	@InjectView(R.id.header)
	View header;

	@InjectView(R.id.sub_header)
	View subHeader;

	public static final int						INTERVAL_MINS				= 15;
	public static final int						MARKER_WIDTH				= 5;
	public static final int						EVENTS_Y_DISTANCE			= 130;
	public static final int						HOUR_COLOR					= Color.BLACK;
	public static final int						VERTICAL_SEP_COLOR			= 0xffaaaaaa;
	public static final int				DP_WIDTH_VALUE				= 90;

	@SuppressWarnings ("unchecked")
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.act_timeline);
	}

	//lifecycle
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		// Re-aligns the marker column after the header visibility changes, using the current
		// scroll offset.
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			header.setVisibility(View.GONE);
			subHeader.setVisibility(View.GONE);

		} else {
			header.setVisibility(View.VISIBLE);
			subHeader.setVisibility(View.VISIBLE);
		}

		setTopOfMarkerContainer (centralScroll.getScrollY ());

	}

	@Override
	protected void onPostCreate (Bundle savedInstanceState)
	{
		super.onPostCreate (savedInstanceState);
		// Runs after onCreate, so the content view set there and its injected views are in place.
		initall();
	}

	/**
	 * Load initial items and listeners
	 */
	private void initall ()
	{
		List<FestModel> fests = FestModel.objects.all ();
		// With no festival stored nothing is drawn and no listeners are attached.
		if (fests.size () == 0)
			return;

		// init days
		loadDays ();

		// load data
		loadDataForDay ();

		btHelp.setOnClickListener (new View.OnClickListener ()
		{

			@Override
			public void onClick (View v)
			{
				dialog = new StagesDialog (TimeLineActivity.this);
				dialog.show ();
			}
		});

		centralScroll.setScrollViewListener (new TwoDScrollView.ScrollViewListener ()
		{
			@Override
			public void onScrollChanged (TwoDScrollView scrollView, int x, int y, int oldx, int oldy)
			{
				setTopOfMarkerContainer (y);
			}
		});
	}

	private void setTopOfMarkerContainer (int y)
	{
		// keep the stage marker column aligned with the vertical scroll
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)markerContainer.getLayoutParams ();
		// A negative top margin moves the column up by the scrolled amount, e.g. y = 200 gives
		// topMargin -200.
		params.topMargin = -y;
		markerContainer.setLayoutParams (params);
	}

	/**
	 * Loads stage list and event list for current day
	 */
	private void loadDataForDay ()
	{
		// Expects at least one event for current_day, since get(0) throws on an empty list.
		total_events = EventModel.objects.getEventsForDay (current_day);
		stages = StageModel.objects.all ();

		// obtain first and last event for the day
		time_start_fest = new DateTime (total_events.get (0).time_start).minusMinutes (INTERVAL_MINS);
		time_end_fest = new DateTime (total_events.get (total_events.size () - 1).time_end).plusMinutes (INTERVAL_MINS);
		// The grid runs at least six hours past the first show's end.
		DateTime min_end_fest = new DateTime (total_events.get (0).time_end).plusHours (6);
		if (time_end_fest.isBefore (min_end_fest))
			time_end_fest = min_end_fest;
	}

	/**
	 * Draws events into the timeline using layouts for the selected day
	 */
	private void drawEvents ()
	{
		// add marker separation
		View marginTop = new View (this);
		// Spacer of INITIAL_MARGIN_OF_EVENTS height so the legend bars start level with the first
		// stage row, which has the same top margin.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams (gb.convertDipToPx (MARKER_WIDTH), gb.convertDipToPx (INITIAL_MARGIN_OF_EVENTS));
		markerContainer.addView (marginTop, p);

		for (int k = 0; k < stages.size (); k++)
		{
			StageModel stage= stages.get (k);
			List<EventModel> events = EventModel.objects.getEventsForDayAndStage (current_day, stage.id);

			// create the stage container for this position
			RelativeLayout sc = getStageContainer (k);
			int stageBackColor = stage.getBackColor(TimeLineActivity.this);

			//add stage color legend to the marker
			addStageLeftColorLegend (sc, stageBackColor);

			container.addView (sc);

			for (int i = 0; i < events.size (); i++)
			{
				EventModel ef = events.get (i);

				drawShow (ef, k, stageBackColor, sc);
			}
		}
	}

	/**
	 * Adds the stage color legend to the marker column
	 * @param sc stage container
	 * @param stageBackColor color of the stage
	 */
	private void addStageLeftColorLegend (RelativeLayout sc, int stageBackColor)
	{
		View v = new View (this);
		// Same height as a stage row, so bar k lines up with stage row k.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams (gb.convertDipToPx (MARKER_WIDTH), gb.convertDipToPx (EVENTS_Y_DISTANCE));
		v.setBackgroundColor (stageBackColor);
		v.setLayoutParams (p);
		markerContainer.addView (v);
	}

	/**
	 * Obtain a stage container layout to put each show into it
	 * @param lypos position of the stage in the list
	 * @return the stage container
	 */
	private RelativeLayout getStageContainer (int lypos)
	{
		//new ly position
		int newLyId = lypos + 2000;

		//initialization of stage containers
		RelativeLayout rl = new RelativeLayout (this);
		rl.setId (newLyId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (graphWidth, gb.convertDipToPx (EVENTS_Y_DISTANCE));

		// set below the previous if its not first ly
		if (lypos != 0)
		{
			params.addRule (RelativeLayout.BELOW, newLyId - 1);
		}
		else
		{
			params.topMargin = gb.convertDipToPx (INITIAL_MARGIN_OF_EVENTS);
		}

		//set back color and add it
		if (lypos % 2 == 0)
		{
			rl.setBackgroundColor (getResources ().getColor (R.color.timeline_back_divider1));
		}
		else
		{
			rl.setBackgroundColor (getResources ().getColor (R.color.timeline_back_divider2));
		}
		rl.setLayoutParams (params);
		return rl;
	}

	/**
	 * Loads all days and generate a spinner adapter for us to be selected
	 */
	private void loadDays ()
	{
		fest_days = new ArrayList<SpinnerData> ();
		List<EventModel> all_events = EventModel.objects.all ();
		for (EventModel eventModel : all_events)
		{
			// Keeps one entry per distinct day name, in order of first appearance.
			if (!isInList (eventModel.day_name, fest_days))
				fest_days.add (new SpinnerData (eventModel.day_name));
		}

		// set spinner adapter
		spinner.setAdapter (new MySpinnerAdapter (this, fest_days));
		spinner.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener ()
		{
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int position, long id)
			{
				// Each selection clears the rows and rebuilds the grid and events for the chosen
				// day.
				current_day = fest_days.get (position).data;
				container.removeAllViews ();
				markerContainer.removeAllViews ();
				loadDataForDay ();
				initGrid ();
				drawEvents ();
			}

			@Override
			public void onNothingSelected (AdapterView<?> parent)
			{

			}
		});

		// default day
		current_day = fest_days.get (0).data;

		//show initial data
		if (spinner.getVisibility () == View.GONE)
		{
			loadDataForDay ();
			initGrid ();
			drawEvents ();
		}
	}

	/**
	 * Checks if a SpinnerData with the given text is already in the list
	 * @param text text to look for
	 * @param datos existing data
	 * @return true if found
	 */
	private boolean isInList (String text, List<SpinnerData> datos)
	{
		for (SpinnerData spinnerData : datos)
		{
			if (spinnerData.data.equals (text))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Computes the graph width and adds the top separator
	 */
	private void initGrid ()
	{

		// get min and max hour
		DateTime min_hour = time_start_fest;
		DateTime max_hour = time_end_fest;

		// obtain interval
		Interval interval = new Interval (min_hour, max_hour);

		// number of intervals
		int steps = (int)(interval.toDuration ().getStandardMinutes () / INTERVAL_MINS);

		// set width of the graph
		graphWidth = gb.convertDipToPx (steps * DP_WIDTH_VALUE);

		TextView mLastHour = null;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (graphWidth, gb.convertDipToPx (1));

		if (mLastHour != null)
		{
			params.addRule (RelativeLayout.BELOW, mLastHour.getId ());
		}

		// fill view
		View vseparator = new View (this);
		vseparator.setBackgroundColor (VERTICAL_SEP_COLOR);
		container.addView (vseparator, params);

	}

	/**
	 * Draw each event on their stage
	 * @param event event to draw
	 * @param pos stage position
	 * @param back_color color of the stage
	 * @param sc stage container
	 */
	private void drawShow (EventModel event, int pos, int back_color, RelativeLayout sc)
	{

		DateTime event_time_start = new DateTime (event.time_start);
		DateTime event_time_end = new DateTime (event.time_end);

		// obtain equivalent start, end interval taking into account times
		DateTime startTime = time_start_fest.withDate (event_time_start.getYear (), event_time_start.getMonthOfYear (), event_time_start.getDayOfMonth ());
		// a show past midnight carries the next date, while its day began the evening before
		if (startTime.isAfter (event_time_start))
			startTime = startTime.minusDays (1);

		//calculate delta
		Duration auxInterval = new Duration (startTime, event_time_start);

		//check duration of the event.
		Duration eventDuration = new Duration (event_time_start, event_time_end);

		//how long to the start of the event
		long startMinutes = auxInterval.getStandardMinutes ();

		//how long is the event
		long durationMinutes = eventDuration.getStandardMinutes ();

		// Integer division, 90 / 15 = 6 dp per minute; a ratio that does not divide evenly is
		// truncated.
		float dipXmin = (DP_WIDTH_VALUE / INTERVAL_MINS);

		BandModel band = BandModel.objects.get (event.band_id);

		// add item
		View item = getLayoutInflater ().inflate (R.layout.item_timeline, null);

		TextView bname = (TextView)item.findViewById (R.id.txt_band_name);
		View lyBack = item.findViewById (R.id.ly_item_timeline_back);
		
		bname.setText (band.name);
		// OnEventClick reads the EventModel back from this tag.
		item.setTag (event);
		
		item.setOnClickListener (new OnEventClick());

		//set exact position
		int withDip = Math.round (durationMinutes * dipXmin);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams (gb.convertDipToPx (withDip), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.leftMargin = gb.convertDipToPx (Math.round (startMinutes * dipXmin));
		params1.addRule (RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		// set color in layout
		GradientDrawable background = (GradientDrawable)lyBack.getBackground ();
		if (background != null)
		{
			background.setColor (back_color);
		}

		sc.addView (item, params1);
	}

	private class OnEventClick implements View.OnClickListener
	{

		@Override
		public void onClick (View v)
		{
			Intent i = new Intent (TimeLineActivity.this, BandDetailActivity.class);
			i.putExtra ("band_id",((EventModel)v.getTag ()).band_id);
			startActivity (i);
		}
	}

	//class to manage spinner data
	private class SpinnerData
	{
		public int		id;
		public String	data;

		SpinnerData (String pdata)
		{
			data = pdata;
		}

		@Override
		public String toString ()
		{
			// ArrayAdapter shows toString() as the label, so null data shows as an empty row.
			return data == null ? "" : data;
		}
	};

	private class MySpinnerAdapter extends ArrayAdapter<SpinnerData>
	{
		public MySpinnerAdapter (Context context, List<SpinnerData> objects)
		{
			// This layout's root is a TextView, which the casts in getView and getDropDownView
			// rely on.
			super (context, android.R.layout.simple_spinner_item, objects);
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent)
		{
			View v = super.getView (position, convertView, parent);
			((TextView)v).setTextSize (16);
			((TextView)v).setTextColor (getResources ().getColorStateList (R.color.white));
			return v;
		}

		@Override
		public View getDropDownView (int position, View convertView, ViewGroup parent)
		{
			View v = super.getDropDownView (position, convertView, parent);
			((TextView)v).setTextColor (getResources ().getColorStateList (R.color.white));
			return v;
		}
	}

}
