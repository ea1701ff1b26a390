// Stand-in for com.warkiz.tickseekbar.OnSeekChangeListener (the tick seek bar library, which no
// registry serves): told of a TickSeekBar's changes and of the start and end of a drag.
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    /**
     * Called once the thumb has settled on the tick nearest to where the drag ended.
     */
    void onStopTrackingTouch(TickSeekBar seekBar);
}
