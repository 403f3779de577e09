/*
 * A process-wide singleton that links the converter to one status listener.
 * onAudioConverterStateChanged records the new status and exception in the shared state, then
 * forwards the event and its summary to the listener, if one is set. The state and the listener
 * have separate locks.
 */
package net.zalsatia.audioconverter.model;

/**
 * Holds a reference to a (single) audio converter status listener and the current audio converter state.
 */
public class Mediator
{
    private static final Mediator instance = new Mediator();
    private final Object listenerSyncObject = new Object();
    private OnAudioConverterStatusChangedListener listener;
    private final AudioConverterState state = new AudioConverterState();

    private Mediator()
    {
    }

    public static Mediator getInstance()
    {
        return Mediator.instance;
    }

    public AudioConverterState getAudioConverterState()
    {
        return this.state;
    }

    public void setAudioConverterStatusChangedListener(OnAudioConverterStatusChangedListener listener)
    {
        synchronized (this.listenerSyncObject)
        {
            this.listener = listener;
        }
    }

    public OnAudioConverterStatusChangedListener getAudioConverterStatusChangedListener()
    {
        synchronized (this.listenerSyncObject)
        {
            return this.listener;
        }
    }

    public void onAudioConverterStateChanged(AudioConverterStatus status, ConversionSummary conversionInfo, Exception e)
    {
        // Both fields are set under the state's own lock, so readers that lock the same object see
        // a matching status and exception.
        synchronized (this.state)
        {
            this.state.setStatus(status);
            this.state.setException(e);
        }
        // The callback runs while this lock is held. A setter on another thread therefore waits
        // until the callback returns, and once it has cleared the listener no later call reaches
        // the old one.
        synchronized (this.listenerSyncObject)
        {
            if (this.listener != null)
            {
                this.listener.onAudioConverterStatusChanged(status, conversionInfo, e);
            }
        }
    }
}
