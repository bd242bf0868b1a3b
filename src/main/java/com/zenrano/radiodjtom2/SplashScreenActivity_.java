/*
 * Every override here only schedules work and returns before the base method runs. Code that calls
 * checkStatus or telechargerApplication therefore cannot read their outcome on return. A launch,
 * alert or errorDownload requested from a background thread runs later on the main thread.
 * onCreate registers the activity on its own notifier before the base onCreate and sets the layout
 * last, so init runs once the layout is in place.
 */
package com.zenrano.radiodjtom2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SplashScreenActivity that AndroidAnnotations wires up. It sets the layout, calls
 * init once the views are in place, runs checkStatus and telechargerApplication on a background
 * thread and routes the screen and dialog methods onto the main thread.
 */
public final class SplashScreenActivity_
    extends SplashScreenActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate, so the listener registered
        // in init_ lands on this activity's notifier, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override fires onViewChanged, which calls init.
        setContentView(R.layout.activity_splash_screen);
    }

    /**
     * The return type is inferred from the caller; onViewChanged here makes no lookups.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registered while this activity's notifier is current, so the later setContentView reaches
     * onViewChanged.
     */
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

    /**
     * The layout binds no view: each setContentView call only runs init again.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    @Override
    protected void launchApplication() {
        // Queued on the main thread with no delay, so checkStatus may call it from its
        // background thread. The overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashScreenActivity_.super.launchApplication();
            }
        }
        , 0L);
    }

    @Override
    protected void launchActivity() {
        // Like launchApplication, this is only queued on the main thread; the base launchActivity
        // runs after this override has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashScreenActivity_.super.launchActivity();
            }
        }
        , 0L);
    }

    @Override
    protected void alerteAppDesactivee() {
        // Posting to the main thread lets a background caller raise this alert and the one below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashScreenActivity_.super.alerteAppDesactivee();
            }
        }
        , 0L);
    }

    @Override
    protected void alertePremierLancement() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashScreenActivity_.super.alertePremierLancement();
            }
        }
        , 0L);
    }

    @Override
    protected void errorDownload() {
        // Posted the same way, so a background caller such as telechargerApplication's task can
        // report the error.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashScreenActivity_.super.errorDownload();
            }
        }
        , 0L);
    }

    /**
     * The base checkStatus() runs on a BackgroundExecutor thread, so the network call never
     * blocks the main thread. It must not touch views directly.
     */
    @Override
    protected void checkStatus() {
        // Returns immediately; the status is not known yet when this call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SplashScreenActivity_.super.checkStatus();
                } catch (Throwable e) {
                    // Any Throwable from the background task goes to the default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void telechargerApplication(final boolean first) {
        // first is final so the task can capture it; the base telechargerApplication gets it
        // unchanged on a background thread, after this method has returned.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SplashScreenActivity_.super.telechargerApplication(first);
                } catch (Throwable e) {
                    // Failures reach the default handler rather than the caller, which has already
                    // returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }
}
