/*
 * Conversion states; a new AudioConverterState starts at READY.
 */
package net.zalsatia.audioconverter.model;

public enum AudioConverterStatus
{
    READY,
    CONVERTING,
    PAUSED,
    CANCELLED,
    DONE,
    FAILURE
}
