/*
 * Wires ListeReveilsActivity at runtime. While onCreate swaps in this activity's notifier, it
 * fetches the notification service and reads the header and title extras, and only then runs the
 * superclass onCreate. Setting the layout fires onViewChanged. That method fills the inherited
 * header and drawer view fields, plus the list, time picker and seven day checkboxes. It then
 * binds the menu, stream, back and add buttons to their handlers and calls initActivity last.
 * setIntent reads the extras again, but the views stay as they are.
 */
package com.zenrano.radiodjtom2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This hand-written subclass injects extras and views into ListeReveilsActivity, as the generated ones do.
 * Launch it with the *_EXTRA keys.
 */
public final class ListeReveilsActivity_
    extends ListeReveilsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent keys for the three extras. There is no tab id key, so this screen never sets
     * currentItem from the intent.
     */
    public static final String HEADER_COLOR_EXTRA = "headerColor";
    public static final String HEADER_TEXT_COLOR_EXTRA = "headerTextColor";
    public static final String TITRE_EXTRA = "titre";
    /**
     * Listener registration made during onCreate goes to this notifier, and each setContentView
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ must happen while this notifier is current. The previous
        // notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate. The overriding setContentView is what starts view injection.
        setContentView(R.layout.activity_liste_reveils);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type. A wrong type shows up as a
        // ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // Extras are read before any view exists, so init sees the header colors and title.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so a new layout reruns the lookups, the listener
        // binding and initActivity.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        drawer_layout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        content_frame = ((FrameLayout) hasViews.internalFindViewById(R.id.content_frame));
        left_view = ((FrameLayout) hasViews.internalFindViewById(R.id.left_view));
        right_view = ((FrameLayout) hasViews.internalFindViewById(R.id.right_view));
        mainLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.mainLayout));
        background_image_menu = ((RelativeLayout) hasViews.internalFindViewById(R.id.background_image_menu));
        background_image_flux = ((RelativeLayout) hasViews.internalFindViewById(R.id.background_image_flux));
        menu_liste = ((ListView) hasViews.internalFindViewById(R.id.menu_liste));
        flux_liste = ((ListView) hasViews.internalFindViewById(R.id.flux_liste));
        logo_menu = ((ImageView) hasViews.internalFindViewById(R.id.logo_menu));
        logo = ((ImageView) hasViews.internalFindViewById(R.id.logo));
        nomflux = ((TextView) hasViews.internalFindViewById(R.id.nomflux));
        header_bg = ((LinearLayout) hasViews.internalFindViewById(R.id.header_bg));
        titre_header = ((TextView) hasViews.internalFindViewById(R.id.titre_header));
        header_container = ((FrameLayout) hasViews.internalFindViewById(R.id.header_container));
        btn_retour = ((ImageButton) hasViews.internalFindViewById(R.id.btn_retour));
        btn_slidingmenu = ((ImageButton) hasViews.internalFindViewById(R.id.btn_slidingmenu));
        liste_reveils = ((ListView) hasViews.internalFindViewById(R.id.liste_reveils));
        reveil_heure = ((TimePicker) hasViews.internalFindViewById(R.id.reveil_heure));
        // The day checkboxes must all resolve, because btn_ajouter reads their checked state
        // without null checks.
        jour1 = ((CheckBox) hasViews.internalFindViewById(R.id.jour1));
        jour2 = ((CheckBox) hasViews.internalFindViewById(R.id.jour2));
        jour3 = ((CheckBox) hasViews.internalFindViewById(R.id.jour3));
        jour4 = ((CheckBox) hasViews.internalFindViewById(R.id.jour4));
        jour5 = ((CheckBox) hasViews.internalFindViewById(R.id.jour5));
        jour6 = ((CheckBox) hasViews.internalFindViewById(R.id.jour6));
        jour7 = ((CheckBox) hasViews.internalFindViewById(R.id.jour7));
        {
            // Each block skips binding when the layout has no view with that id.
            View view = hasViews.internalFindViewById(R.id.btn_menu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ListeReveilsActivity_.this.btn_menu();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.menuButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ListeReveilsActivity_.this.btn_menu();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_flux);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ListeReveilsActivity_.this.btn_flux();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.streamButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ListeReveilsActivity_.this.btn_flux();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_flux_mini);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ListeReveilsActivity_.this.btn_flux();
                    }

                });
            }
        }
        {
            // Looks up btn_retour again instead of using the field assigned above. Both refer to
            // the same view id.
            View view = hasViews.internalFindViewById(R.id.btn_retour);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ListeReveilsActivity_.this.btn_retour();
                    }

                });
            }
        }
        {
            // The add button is bound here and calls btn_ajouter, which builds and saves a new
            // alarm.
            View view = hasViews.internalFindViewById(R.id.btn_ajouter);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ListeReveilsActivity_.this.btn_ajouter();
                    }

                });
            }
        }
        // Runs only after all fields and listeners are in place.
        initActivity();
    }

    /**
     * Only keys present in the bundle overwrite a field. Missing keys leave the field unchanged,
     * and a null bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(HEADER_COLOR_EXTRA)) {
                headerColor = extras_.getString(HEADER_COLOR_EXTRA);
            }
            if (extras_.containsKey(HEADER_TEXT_COLOR_EXTRA)) {
                headerTextColor = extras_.getString(HEADER_TEXT_COLOR_EXTRA);
            }
            if (extras_.containsKey(TITRE_EXTRA)) {
                titre = extras_.getString(TITRE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes the header and title fields. The header is not drawn again here.
        injectExtras_();
    }
}
