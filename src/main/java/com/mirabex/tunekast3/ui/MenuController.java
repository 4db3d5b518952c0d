/*
 * Builds the main screen's menu panel from the activity's layout: a head control and a list whose
 * adapter shows each item's name. Clicking a row sends a local broadcast with that item's screen,
 * next URL and next title, then hides the panel. Open and closed state is only the panel's
 * visibility, and setMenuItems replaces the whole list.
 */
package com.mirabex.tunekast3.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.NavigationReceiver;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.ui.controls.MenuHeadControl;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.cache.atlas.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's menu: the station's head and a row for each menu item; a row sends the menu
 * broadcast with the item's destination, URL and title, and closes the menu.
 */
public class MenuController extends UiController {

	private final DataManager dataManager;

	private final ImageLoader imageLoader = new ImageLoader();

	private final View menuLayout;

	private final ArrayAdapter<MenuItem> adapter;

	public MenuController(final Activity activity, AudioServiceController audioServiceController, DataManager dataManager,
			UiCalculations calculations) {
		super(audioServiceController);
		this.dataManager = dataManager;
		menuLayout = activity.findViewById(R.id.main_menu_layout);
		// The head control gets id 3001 and is added before setupView.
		addControl(new MenuHeadControl(this, 3001));
		setupView(calculations, menuLayout);
		// Starts empty; rows appear only after setMenuItems.
		adapter = new ArrayAdapter<MenuItem>(activity, R.layout.menu_item, R.id.menu_item_text, new ArrayList<MenuItem>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The row text is set below from getName, replacing the adapter's default toString
				// text.
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(R.id.menu_item_text)).setText(getItem(position).getName());
				return view;
			}
		};
		ListView list = (ListView) activity.findViewById(R.id.main_menu_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuItem item = adapter.getItem(position);
				// Each click sends three extras: the item's view screen plus the next screen's URL
				// and title.
				Intent intent = new Intent(NavigationReceiver.MENU_ITEM_CLICKED);
				intent.putExtra(NavigationReceiver.MENU_ITEM_EXTRAS, item.getViewScreen());
				intent.putExtra("nxt_scrn_url", item.getNextScreenUrl());
				intent.putExtra("nxt_scrn_title", item.getNextScreenTitle());
				// A local broadcast stays inside this app's process.
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
				// The menu closes after the broadcast is sent, whatever the receiver does.
				close();
			}
		});
	}

	/**
	 * The menu has no audio of its own.
	 */
	@Override
	public boolean isMyContext(int rawContext) {
		// Answering false for every context means no audio context is this controller's.
		return false;
	}

	public void setMenuItems(List<MenuItem> items) {
		// Clearing before adding makes the call a full replacement, so calling it twice with the
		// same list does not double the rows.
		adapter.clear();
		adapter.addAll(items);
	}

	public void open() {
		menuLayout.setVisibility(View.VISIBLE);
	}

	public void close() {
		menuLayout.setVisibility(View.GONE);
	}

	public boolean isOpen() {
		// Only VISIBLE counts as open; INVISIBLE or GONE both read as closed.
		return menuLayout.getVisibility() == View.VISIBLE;
	}

	public DataManager getDataManager() {
		return dataManager;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
