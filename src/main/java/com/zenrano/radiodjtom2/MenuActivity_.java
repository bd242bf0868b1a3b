/*
 * Registers this activity on its own OnViewChangedNotifier during onCreate, then sets
 * activity_menu. The setContentView overrides fire onViewChanged, which binds menu_container,
 * attaches the back handler and only then calls init, so init always sees those bindings. Any
 * later setContentView call repeats the binding and runs init again.
 */
package com.zenrano.radiodjtom2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MenuActivity that binds the grid's container and the back button, then calls init.
 */
public final class MenuActivity_
    extends MenuActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap around init_ and super.onCreate makes the registration target this activity's
        // notifier, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_menu);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The return type is inferred from the caller; an id missing from the layout gives null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        menu_container = ((LinearLayout) hasViews.internalFindViewById(R.id.menu_container));
        View view_btn_retour = hasViews.internalFindViewById(R.id.btn_retour);
        // The listener is attached only when the layout has btn_retour, while menu_container is
        // assigned even if its lookup returns null.
        if (view_btn_retour!= null) {
            view_btn_retour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuActivity_.this.btn_retour();
                }
            });
        }
        init();
    }
}
