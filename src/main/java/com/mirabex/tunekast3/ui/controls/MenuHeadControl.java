/*
 * Sets up the menu header, which shows the station logo and opens the station's web site when
 * tapped. The player is expected to be a MenuController, and its DataManager supplies the station
 * profile with the site URL, logo URL and logo checksum. setupView binds the views, sizes them,
 * and starts an asynchronous logo load whose result is posted back to the player's handler before
 * it touches the ImageView.
 */
package com.mirabex.tunekast3.ui.controls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;

import java.util.HashMap;

public class MenuHeadControl extends UiControl {


    private ImageView stationImage;
    private ViewGroup layout;

    public MenuHeadControl(UiController player, int type) {
        super(player, type);
    }

    @Override
    public void setupView(UiCalculations calculations, View layout) {
        super.setupView(calculations, layout);

        // The header container and the logo image are both required; the casts assume the layout
        // holds a ViewGroup and an ImageView under these ids.
        this.layout = (ViewGroup) layout.findViewById(R.id.menu_header);
        this.stationImage = (ImageView) layout.findViewById(R.id.menu_station_image);

        // The URL is read at click time rather than at setup, so the latest station profile in the
        // DataManager is used; a null profile at that moment would throw here.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ((MenuController) player).getDataManager().getStationProfile().getWebSiteUrl();
                Intent intent = new Intent();
                // Sent as a "web1" action on the slider/master-item channel, so the receiver
                // handles the site link like any other web item.
                intent.setAction("com.mirabex.WHHHFM.sliderOrCurrentMasterItemClicked");
                intent.putExtra("action_type", "web1");
                intent.putExtra("action_url", url);
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
            }
        };

        this.layout.setOnClickListener(onClickListener);
        this.stationImage.setOnClickListener(onClickListener);

        calculations.setup(R.id.menu_header, this.layout);
        calculations.setup(R.id.menu_station_image, this.stationImage);

        // Runs after the views are bound, because the load callback writes into stationImage.
        loadLogoImage();
    }

    /**
     * Requests the logo under the fixed cache key "logo-icon" together with the profile's MD5, so
     * the loader can compare the cached copy against the current logo; the delivery handler passed
     * at the end is the MenuController's own.
     */
    private void loadLogoImage() {
        MenuController menuController = ((MenuController) player);
        String stationLogo = menuController.getDataManager().getStationProfile().getLogoUrl();
        String stationLogoMd5 = menuController.getDataManager().getStationProfile().getLogoMd5();

        menuController.getImageLoader().asyncLoadImage(stationLogo, "logo-icon", stationLogoMd5, true, new ImageLoader.LoadedCallback() {
                    @Override
                    public void loaded(final ImageLoader.ImageLoaderResult imageLoaderResult) {
                        // A null result means the load failed; only a log line is written and the
                        // image keeps whatever it showed before.
                        if (imageLoaderResult != null) {
                            LogFactory.get().i(MenuController.class, "Logo image loaded");
                            // The raw bytes are decoded with the non-purgeable helper; when
                            // decoding gives null, nothing is posted and the old image stays.
                            final Bitmap bitmap = MirabexAppUtils.loadNonPurgeableBitmap(imageLoaderResult.getRawImage());
                            if (bitmap != null) {
                                final Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        stationImage.setImageBitmap(bitmap);
                                    }
                                };
                                // The bitmap is set from a runnable on the player's handler so the
                                // ImageView is touched on that handler's thread, not on the
                                // loader's.
                                player.getHandler().post(runnable);
                            }
                        } else {
                            LogFactory.get().i(MenuController.class, "Fail to load Logo image");
                        }
                    }
                }
                , menuController.getHandler());
    }

    @Override
    public String getName() {
        return "Menu Header";
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        HashMap<String, View> result = new HashMap<String, View>();
        result.put("layout", layout);
        result.put("stationImage", stationImage);
        return result;
    }
}
