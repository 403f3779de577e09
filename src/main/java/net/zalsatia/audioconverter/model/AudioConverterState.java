/*
 * A mutable pair of a conversion status and its exception, starting at READY with no exception. It
 * does no locking itself, so code sharing one instance synchronizes on it.
 */
package net.zalsatia.audioconverter.model;

public final class AudioConverterState
{
    private static AudioConverterState state = new AudioConverterState();
    private AudioConverterStatus status;
    private Exception e;

    public AudioConverterState(AudioConverterStatus status, Exception e)
    {
        this.status = status;
        this.e = e;
    }

    public AudioConverterState()
    {
        this.status = AudioConverterStatus.READY;
    }

    public AudioConverterStatus getStatus()
    {
        return this.status;
    }

    public void setStatus(AudioConverterStatus status)
    {
        this.status = status;
    }

    public Exception getException()
    {
        return this.e;
    }

    public void setException(Exception e)
    {
        this.e = e;
    }
}
