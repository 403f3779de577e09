/*
 * Turns an AudioConverterStatus into its localized text from the app resources, one string
 * resource per status. FAILURE maps to audio_converter_state_error rather than to a resource named
 * for failure, so the returned text comes from that resource.
 */
package net.zalsatia.audioconverter.model;

import android.content.Context;

import net.zalsatia.audioconverter.application.R;

public class AudioConverterStatusFormatter
{
    private AudioConverterStatusFormatter()
    {
    }

    @SuppressWarnings("deprecation")
    public static String format(Context context, AudioConverterStatus status)
    {
        String text = null;

        // A null status makes the switch throw NullPointerException. Every current enum value has
        // a case, so text would stay null only for a value that has no case here.
        switch (status)
        {
            case READY:
            {
                text = context.getResources().getString(R.string.audio_converter_state_ready);
                break;
            }
            case CONVERTING:
            {
                text = context.getResources().getString(R.string.audio_converter_state_converting);
                break;
            }
            case PAUSED:
            {
                text = context.getResources().getString(R.string.audio_converter_state_paused);
                break;
            }
            case CANCELLED:
            {
                text = context.getResources().getString(R.string.audio_converter_state_cancelled);
                break;
            }
            case DONE:
            {
                text = context.getResources().getString(R.string.audio_converter_state_done);
                break;
            }
            case FAILURE:
            {
                text = context.getResources().getString(R.string.audio_converter_state_error);
                break;
            }
        }

        return text;
    }
}
