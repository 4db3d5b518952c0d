/*
 * Wires the player's menu button and its surrounding layout to one click handler that sends a
 * local broadcast asking for the menu to open. The views are looked up in setupView, made visible
 * and sized through the shared UiCalculations, and then reported by listUsedViews.
 */
package com.mirabex.tunekast3.ui.controls;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.HashMap;

public class MainPlayerMenuButton extends UiControl {


    private RelativeLayout layout;
    private View button;

    public MainPlayerMenuButton(UiController player, int type) {
        super(player, type);
    }

    @Override
    public void setupView(UiCalculations calculations, View layout) {
        super.setupView(calculations, layout);

        // Both views must exist in the passed layout; the casts and the listener calls below
        // assume neither lookup returns null.
        this.layout = (RelativeLayout) layout.findViewById(R.id.player_menu_layout);
        this.button = layout.findViewById(R.id.player_menu_image_view);

        // One listener is shared by the image and its container, so a tap on either area sends the
        // same "Open menu" extra through the app-local broadcast bus.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.mirabex.WHHHFM.menuItemClicked");
                intent.putExtra("com.mirabex.WHHHFM.menuItemExtras", "Open menu");
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
            }
        };

        button.setOnClickListener(click);
        this.layout.setOnClickListener(click);

        this.layout.setVisibility(View.VISIBLE);

        // The container gets the common button-layout width and the image the common button size,
        // so this control lines up with the other main-player buttons.
        calculations.setup(R.id.ui_main_player_button_layout_width, this.layout);
        calculations.setup(R.id.ui_main_player_button_size, this.button);
    }

    @Override
    public String getName() {
        return "Menu controller";
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        HashMap<String, View> result = new HashMap<String, View>();
        result.put("layout", layout);
        result.put("button", button);
        return result;
    }
}
