package com.talvalio.book.genpulianxi;

/**
 * Reports the metronome's beats per bar, the beat count so far, the note division and the tempo
 * on every beat.
 */
public interface PractiseProgressCallback {

    void onProgress(final int beatsPerBar, final int beatIndex , final int noteDivision, final int tempo);


}
