package com.talvalio.book.genpulianxi;

/**
 * Reports two position/duration pairs on each update, so a caller can track two timelines at once.
 */
public interface PractiseProgressCallback {

    void onProgress(final int currentPosition, final int currentDuration , final int thePosition, final int theDuration);


}
