/*
 * Reads the imagelink extra before the base onCreate runs, then sets activity_photo. The
 * setContentView overrides notify this activity's own notifier, and its onViewChanged ends by
 * calling init. Because the extra is read first, init can use imagelink together with the bound
 * image view. A later setIntent refreshes imagelink without running init again.
 */
package com.zenrano.radiodjtom2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of PhotoActivity that AndroidAnnotations wires up: it copies the imagelink extra, binds
 * the image and the close button, then calls init.
 */
public final class PhotoActivity_
    extends PhotoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key under which the launching intent carries the image link as a string.
     */
    public final static String IMAGELINK_EXTRA = "imagelink";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ current so the listener registered in init_ goes to it; the
        // previous notifier returns after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_photo);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Any setContentView form triggers onViewChanged, so a second call rebinds the views and runs
     * init again.
     */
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
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        View view_bouton_close = hasViews.internalFindViewById(R.id.bouton_close);
        if (view_bouton_close!= null) {
            view_bouton_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoActivity_.this.bouton_close();
                }
            });
        }
        init();
    }

    /**
     * With no extras or no such key, imagelink keeps its current value; getString gives null if
     * the key holds a non-string value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGELINK_EXTRA)) {
                imagelink = extras_.getString(IMAGELINK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }
}
