/*
 * Holds the read-only figures of one finished conversion: its time, MIME type, channel count,
 * sample rate and duration. toString renders them as one line for logging.
 */
package net.zalsatia.audioconverter.model;

import java.util.Locale;

public class ConversionSummary
{
    private long conversionTime;
    private String mime;
    private int channelCount;
    private int sampleRate;
    private long duration;

    public ConversionSummary(long conversionTime, String mime, int channelCount, int sampleRate, long duration)
    {
        this.conversionTime = conversionTime;
        this.mime = mime;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.duration = duration;
    }

    public long getConversionTime()
    {
        return this.conversionTime;
    }

    public String getMime()
    {
        return this.mime;
    }

    public int getChannelCount()
    {
        return this.channelCount;
    }

    public int getSampleRate()
    {
        return this.sampleRate;
    }

    public long getDuration()
    {
        return this.duration;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // Example: 120, "audio/mpeg", 2, 44100, 3000 gives "ConversionTime=120ms; MIME=audio/mpeg;
        // Channels=2; SampleRate=44100; Duration=3000ms". A null MIME drops its whole segment. The
        // numbers use the default locale, so some locales print non-ASCII digits.
        builder
                .append(String.format(Locale.getDefault(), "ConversionTime=%dms; ", this.conversionTime))
                .append(this.mime != null ? String.format("MIME=%s; ", this.mime) : "")
                .append(String.format(Locale.getDefault(), "Channels=%d; SampleRate=%d; Duration=%dms", this.channelCount, this.sampleRate, this.duration));

        return builder.toString();
    }
}
