/*
 * Callback that receives progress as a float percentage.
 */
package net.zalsatia.audioconverter.model;

public interface ProgressInfo
{
    void progress(float percentage);
}
