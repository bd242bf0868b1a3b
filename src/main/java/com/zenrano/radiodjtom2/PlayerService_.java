/*
 * Subclasses PlayerService with a static intent(Context) factory that returns a builder whose
 * intents name PlayerService_ as their target.
 */
package com.zenrano.radiodjtom2;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class PlayerService_
  extends PlayerService
{

    public static PlayerService_.IntentBuilder_ intent(Context context) {
        return new PlayerService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<PlayerService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Passing PlayerService_.class makes every built intent start this subclass.
            super(context, PlayerService_.class);
        }

    }

}
