package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;

/**
 * Timing entry of a bar, kept per sequence position in MusicBarSigleModel.queBarTimes.
 */
public class QueBarTimeModel implements Serializable {
}
