/*
 * Callback for a status change, with its summary and exception.
 */
package net.zalsatia.audioconverter.model;

public interface OnAudioConverterStatusChangedListener
{
    void onAudioConverterStatusChanged(AudioConverterStatus status, ConversionSummary conversionInfo, Exception e);
}
