/*
 * Robolectric tests that call GoogleAnalyticsUtil's report methods and compare the hits recorded
 * through Host, in order, with the expected field maps. The second test calls Host.idle and checks
 * that the first hit is the interstitial load timing.
 */
package net.zalsatia.audioconverter.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import net.zalsatia.audioconverter.analytics.GoogleAnalyticsUtil;
import net.zalsatia.audioconverter.model.ConversionSummary;

/**
 * J12: each report reaches the Tracker that AudioConverterApplication made, with its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Test
	public void reportsReachTheTrackerWithTheirFields() {
		// The arguments in the order the hits show them: conversion time 1500, MIME type, 2
		// channels, 44100 Hz and duration 180000.
		ConversionSummary summary = new ConversionSummary(1500, "audio/mpeg", 2, 44100, 180000);
		assertTrue(GoogleAnalyticsUtil.reportConversionStarted());
		GoogleAnalyticsUtil.reportConversionCompleted(summary);
		// A null cause yields a hit with no label.
		GoogleAnalyticsUtil.reportConversionCancelled(null);
		GoogleAnalyticsUtil.reportConversionFailed(new IOException("unreadable"));
		GoogleAnalyticsUtil.reportInvalidConversionParameters("The source file is not specified.", 1);
		GoogleAnalyticsUtil.reportSummaryActivityClosed(1);
		// Value 1 adds the 'OK' Button Clicked label, while 7 sends none.
		GoogleAnalyticsUtil.reportSummaryActivityClosed(7);
		// Trim levels are sent as their number, 80 for TRIM_MEMORY_COMPLETE, with the constant's
		// name as the label.
		GoogleAnalyticsUtil.reportOnTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
		GoogleAnalyticsUtil.reportOnLowMemory();

		assertEquals(Arrays.asList(
			"{type=event, category=Conversion, action=Conversion Started}",
			"{type=event, category=Conversion, action=Conversion Completed}",
			"{type=event, category=Conversion, action=Conversion Time, value=1500}",
			"{type=event, category=Conversion, action=Converted File (MIME), label=audio/mpeg}",
			"{type=event, category=Conversion, action=Converted File (Channels), value=2, label=Audio Channels: 2}",
			"{type=event, category=Conversion, action=Converted File (Sample Rate), value=44100, label=Sample Rate: 44100}",
			"{type=event, category=Conversion, action=Converted File (Duration), value=180000}",
			"{type=event, category=Conversion, action=Conversion Cancelled}",
			"{type=event, category=Conversion, action=Conversion Failed, label=Exception Class: java.io.IOException}",
			"{type=event, category=Conversion, action=Invalid Conversion Parameters, label=The source file is not specified., value=1}",
			"{type=event, category=UI, action=SummaryActivity Closed, value=1, label='OK' Button Clicked}",
			"{type=event, category=UI, action=SummaryActivity Closed, value=7}",
			"{type=event, category=Memory, action=On Trim Memory, value=80, label=TRIM_MEMORY_COMPLETE}",
			"{type=event, category=Memory, action=On Low Memory}"), Host.hits());
		// The Tracker's first log line must begin with the configured tracking id.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.startsWith("UA-00000000-0 "));
	}

	@Test
	public void interstitialLoadTimeIsReported() {
		Host.idle();
		String hit = Host.hits().get(0);
		// Only the shape is fixed, since the measured load time varies.
		assertTrue(hit, hit.matches("\\{type=timing, category=Interstitial Ad, value=\\d+, label=Ad Load Time\\}"));
	}
}
