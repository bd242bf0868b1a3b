/*
 * Adds the coloured header shared by the tab screens other than the player. initHeader must be
 * called from init, after the views are bound, and btn_retour simply finishes the screen.
 */
package com.zenrano.radiodjtom2;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

/**
 * A tab's screen other than the player: the content under a header with the tab's colours and
 * title.
 */
public abstract class BaseOtherActivity extends BaseActivity {

    @ViewById
    protected LinearLayout header_bg;

    @ViewById
    protected TextView titre_header;

    @ViewById
    protected FrameLayout header_container;

    @ViewById
    protected ImageButton btn_retour, btn_slidingmenu;

    /**
     * The colours are colour strings such as #RRGGBB. retour shows the back button, for a screen
     * opened from another one; btn_slidingmenu always opens the tab drawer.
     */
    protected void initHeader(String color, String textColor, String titre, boolean retour) {
        // Color.parseColor throws on a malformed or null colour, so both colour settings must be
        // present.
        header_bg.setBackgroundColor(Color.parseColor(color));
        titre_header.setText(titre);
        titre_header.setTextColor(Color.parseColor(textColor));
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not shift
        // between the two cases.
        btn_retour.setVisibility(retour ? View.VISIBLE : View.INVISIBLE);
        btn_slidingmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer_layout.openDrawer(left_view);
            }
        });
    }

    @Click
    protected void btn_retour() {
        finish();
    }

    /**
     * Puts the button of the alarm list, of id btn_liste, at the end of the header.
     */
    protected void addListeReveilButton() {
        // Inflating with header_bg as the root attaches the button as its last child.
        getLayoutInflater().inflate(R.layout.bouton_liste, header_bg);
    }
}
