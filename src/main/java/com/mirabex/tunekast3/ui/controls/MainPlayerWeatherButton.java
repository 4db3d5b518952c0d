/*
 * Turns the weather button on the main player into a request to open the station's weather page.
 * setContext must come before initialize, because initialize injects the DataManager and the other
 * dependencies from that context. A tap posts a runnable to the player's handler, and that
 * runnable reads the current station profile and broadcasts a "Weather" menu action carrying a
 * title and the profile's weather URL. Nothing is sent when no profile is loaded.
 */
package com.mirabex.tunekast3.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.utils.weather.WeatherHelper;
import com.google.inject.Inject;

import java.util.HashMap;

import roboguice.RoboGuice;

public class MainPlayerWeatherButton extends UiControl {


    private RelativeLayout layout;
    private View button;
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public MainPlayerWeatherButton(UiController player, int type) {
        super(player, type);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Injection uses the stored context, so setContext must be called before initialize.
        RoboGuice.injectMembers(this.context, this);
    }

    /**
     * Does nothing before setupView has run; afterwards it assumes the button view is an ImageView
     * and replaces its drawable.
     */
    public void setBackground(Drawable background) {
        if (this.button != null) {
            ((ImageView) this.button).setImageDrawable(background);
        }
    }

    /**
     * Kept in a field so every click posts the same Runnable instance to the player's handler.
     */
    private Runnable requestWeatherRunnable = new Runnable() {
        @Override
        public void run() {
            requestWeather();
        }
    };

    @Override
    public void setupView(UiCalculations calculations, View layout) {
        super.setupView(calculations, layout);

        this.layout = (RelativeLayout) layout.findViewById(R.id.player_weather_layout);
        this.button = layout.findViewById(R.id.player_weather_image_view);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is not made inside the click callback; it runs later on whatever
                // thread the player's handler is bound to.
                player.getHandler().post(requestWeatherRunnable);
            }
        };

        button.setOnClickListener(click);
        this.layout.setOnClickListener(click);
        this.layout.setVisibility(View.VISIBLE);

        // Uses the same width and size keys as the other main-player buttons, so all of them are
        // laid out the same way.
        calculations.setup(R.id.ui_main_player_button_layout_width, this.layout);
        calculations.setup(R.id.ui_main_player_button_size, this.button);
    }

    /**
     * These fields are filled by RoboGuice.injectMembers in initialize; before that they are null,
     * so requestWeather depends on initialize having run.
     */
    @Inject private DataManager dataManager;
    @Inject private WeatherHelper weatherHelper;
    @Inject private LocationProvider locationProvider;

    /**
     * Builds the same menu-click broadcast as the menu button, but adds the next screen's title
     * and URL so the receiver can open the weather page; with no station profile the tap is
     * silently ignored.
     */
    private void requestWeather() {
        StationProfile stationProfile = dataManager.getStationProfile();

        if (stationProfile != null) {
            Intent intent = new Intent();
            intent.setAction("com.mirabex.WHHHFM.menuItemClicked");
            intent.putExtra("com.mirabex.WHHHFM.menuItemExtras", "Weather");
            // Reads the title through the stored context, so setContext must also have been called
            // before any click.
            intent.putExtra("nxt_scrn_title", context.getString(R.string.weather_title));
            intent.putExtra("nxt_scrn_url", stationProfile.getWeatherUrl());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public String getName() {
        return "Weather controller";
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        HashMap<String, View> result = new HashMap<String, View>();
        result.put("layout", layout);
        result.put("button", button);
        return result;
    }
}
