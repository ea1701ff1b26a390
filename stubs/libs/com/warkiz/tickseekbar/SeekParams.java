// Stand-in for com.warkiz.tickseekbar.SeekParams (the tick seek bar library, which no registry
// serves): what onSeeking reports of a change of a TickSeekBar.
package com.warkiz.tickseekbar;

public class SeekParams {

    public final TickSeekBar seekBar;
    public final int progress;
    public final boolean fromUser;

    SeekParams(TickSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
