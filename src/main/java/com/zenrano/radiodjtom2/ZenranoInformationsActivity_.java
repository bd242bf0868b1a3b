/*
 * Subclass that does the wiring ZenranoInformationsActivity asks for through its annotations: it
 * finds the views by id, hooks up the return button's click and then calls init. onCreate
 * registers this object with its own notifier, and every setContentView variant fires that
 * notifier, which calls onViewChanged. Binding therefore happens each time content is set, always
 * after the layout is in place.
 */
package com.zenrano.radiodjtom2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZenranoInformationsActivity_
    extends ZenranoInformationsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is current only while init_ and the parent's onCreate run, so the
        // registration lands on it. The previous notifier is restored before setContentView fires
        // this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_zenrano_informations);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets the notifier look views up through this activity.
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
        nom_application = ((TextView) hasViews.internalFindViewById(R.id.nom_application));
        version = ((TextView) hasViews.internalFindViewById(R.id.version));
        View view_btn_retour = hasViews.internalFindViewById(R.id.btn_retour);
        // The click listener is attached only when the layout has a btn_retour, so a layout
        // without it does not throw here.
        if (view_btn_retour!= null) {
            view_btn_retour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZenranoInformationsActivity_.this.btn_retour();
                }
            });
        }
        // init runs last, after every field it reads has been assigned.
        init();
    }
}
