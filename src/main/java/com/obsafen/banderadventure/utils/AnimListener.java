/*
 * Passes Spine keyframe events to one callback, tagged with the number of the track that fired
 * them. Start, interrupt, end, complete and dispose notices are ignored.
 */
package com.obsafen.banderadventure.utils;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class AnimListener implements AnimationState.AnimationStateListener {

    private OnEventListener callback;

    public AnimListener(OnEventListener callback){
        this.callback = callback;
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {

    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {

    }

    @Override
    public void end(AnimationState.TrackEntry entry) {

    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // The track index lets a single callback tell apart events from animations stacked on
        // different tracks.
        callback.event(entry.getTrackIndex(), event);
    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {

    }

    @Override
    public void start(AnimationState.TrackEntry entry) {

    }

    public interface OnEventListener{
        void event(int track, Event event);
    }
}
