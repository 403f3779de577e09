/*
 * A duration stored as a long count of ticks. One tick is a nanosecond, since there are 1000 ticks
 * per microsecond. The getTotal methods give the whole span in one unit as a double. The int
 * getters give one component of a clock reading, and toString formats hours, minutes and seconds.
 */
package net.zalsatia.audioconverter.model;

import java.util.Locale;

@SuppressWarnings("UnusedDeclaration")
public class TimeSpan
{
    public static final long TICKS_PER_MICROSECOND = 1000;
    public static final long TICKS_PER_MILLISECOND = TimeSpan.TICKS_PER_MICROSECOND * 1000;
    public static final long TICKS_PER_SECOND = TimeSpan.TICKS_PER_MILLISECOND * 1000;
    public static final long TICKS_PER_MINUTE = TimeSpan.TICKS_PER_SECOND * 60;
    public static final long TICKS_PER_HOUR = TimeSpan.TICKS_PER_MINUTE * 60;
    /**
     * The 1d forces floating-point division, since 1 / 1000 in long arithmetic is 0. The total
     * getters then multiply by these reciprocals.
     */
    private static final double MICROSECONDS_PER_TICK = 1d / TimeSpan.TICKS_PER_MICROSECOND;
    private static final double MILLISECONDS_PER_TICK = 1d / TimeSpan.TICKS_PER_MILLISECOND;
    private static final double SECONDS_PER_TICK = 1d / TimeSpan.TICKS_PER_SECOND;
    private static final double MINUTES_PER_TICK = 1d / TimeSpan.TICKS_PER_MINUTE;
    private static final double HOURS_PER_TICK = 1d / TimeSpan.TICKS_PER_HOUR;

    private long ticks;

    public TimeSpan(long ticks)
    {
        this.ticks = ticks;
    }

    public double getTotalHours()
    {
        return this.ticks * HOURS_PER_TICK;
    }

    public double getTotalMinutes()
    {
        return this.ticks * MINUTES_PER_TICK;
    }

    public double getTotalSeconds()
    {
        return this.ticks * SECONDS_PER_TICK;
    }

    public double getTotalMilliseconds()
    {
        return this.ticks * MILLISECONDS_PER_TICK;
    }

    public double getTotalMicroseconds()
    {
        return this.ticks * MICROSECONDS_PER_TICK;
    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    public int getHours()
    {
        // Hours wrap at 24, so 25 hours reads 1 and prints as "01:00:00". Negative ticks give
        // negative components, because Java's remainder keeps the sign.
        return (int)((this.ticks / TICKS_PER_HOUR) % 24);
    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    public int getMinutes()
    {
        return (int)((this.ticks / TICKS_PER_MINUTE) % 60);
    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    public int getSeconds()
    {
        return (int)((this.ticks / TICKS_PER_SECOND) % 60);
    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    public int getMilliseconds()
    {
        return (int)((this.ticks / TICKS_PER_MILLISECOND) % 1000);
    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    public int getMicroseconds()
    {
        return (int)((this.ticks / TICKS_PER_MICROSECOND) % 1000);
    }

    public long getTicks()
    {
        return this.ticks;
    }

    @Override
    public String toString()
    {
        // Example: 3,723,000,000,000 ticks is 3723 seconds, giving hours 1, minutes 62 % 60 = 2
        // and seconds 3723 % 60 = 3, so the result is "01:02:03".
        int hours = this.getHours();
        int minutes = this.getMinutes();
        int seconds = this.getSeconds();

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
