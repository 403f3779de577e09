/*
 * Lets the user pick a source audio file and a destination file, checks them, and starts a
 * conversion in a separately started AudioConverterService, then reflects the service's status and
 * progress on screen. Status arrives through a listener on the shared Mediator and progress
 * through a ProgressInfo callback installed on the service binder once the connection is made;
 * both are posted to a Handler so views are only touched on the thread that created it. The
 * Convert button doubles as Cancel while converting or paused: pressing it pauses the service, and
 * a yes/no dialog then aborts or resumes it. Message dialogs report back by tag through
 * onMessageDialogButtonClick, which routes the overwrite, cancel, summary and EULA dialogs to
 * their handlers.
 */
package net.zalsatia.audioconverter.application;

import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import net.zalsatia.audioconverter.ad.AdRequestBuilder;
import net.zalsatia.audioconverter.analytics.GoogleAnalyticsUtil;
import net.zalsatia.audioconverter.analytics.InvalidConversionParameterFlag;
import net.zalsatia.audioconverter.eula.EulaUtil;
import net.zalsatia.audioconverter.filedialog.DefaultPathStrategy;
import net.zalsatia.audioconverter.filedialog.FileDialog;
import net.zalsatia.audioconverter.filedialog.SelectionMode;
import net.zalsatia.audioconverter.io.Path;
import net.zalsatia.audioconverter.log.AppLog;
import net.zalsatia.audioconverter.model.AudioConverterState;
import net.zalsatia.audioconverter.model.AudioConverterStatus;
import net.zalsatia.audioconverter.model.AudioConverterStatusFormatter;
import net.zalsatia.audioconverter.model.ConversionSummary;
import net.zalsatia.audioconverter.model.Mediator;
import net.zalsatia.audioconverter.model.OnAudioConverterStatusChangedListener;
import net.zalsatia.audioconverter.model.ProgressInfo;
import net.zalsatia.audioconverter.model.TimeSpan;
import net.zalsatia.audioconverter.service.AudioConverterService;
import net.zalsatia.audioconverter.service.AudioConverterServiceBinder;
import net.zalsatia.audioconverter.text.SingleLineTextWatcher;
import net.zalsatia.audioconverter.view.DialogResult;
import net.zalsatia.audioconverter.view.EulaDialogFragment;
import net.zalsatia.audioconverter.view.MessageDialogButtons;
import net.zalsatia.audioconverter.view.MessageDialogFragment;
import net.zalsatia.audioconverter.view.OnMessageDialogButtonClickListener;
import net.zalsatia.audioconverter.view.OnMessageDialogCancelListener;

/**
 * Implements the two message-dialog listener interfaces so dialog fragments report clicks and
 * cancels here, identified by the tag each dialog was created with.
 */
public class MainActivity extends AppCompatActivity implements
		OnMessageDialogButtonClickListener, OnMessageDialogCancelListener {
	/**
	 * Bundle key under which onSaveInstanceState stores the progress text so a recreated instance
	 * can show it again.
	 */
	private static final String PROGRESS_TEXT_STATE_KEY = "net.zalsatia.audioconverter.MainActivity.ProgressTextStateKey";
	private static final String SOURCE_FILE_STATE_KEY = "net.zalsatia.audioconverter.MainActivity.SourceFile";

	/**
	 * Tags compared in onMessageDialogButtonClick to decide which handler a click belongs to; the
	 * EULA tag is also checked in onMessageDialogCancel.
	 */
	private static final String MESSAGE_DIALOG_TAG_DESTINATION_FILE_EXISTS = "Destination File Exists";
	private static final String MESSAGE_DIALOG_TAG_CANCEL_CONVERSION = "Cancel Conversion";
	private static final String MESSAGE_DIALOG_TAG_SUMMARY = "Summary";
	private static final String EULA_DIALOG_TAG = "EULA";

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to send the chosen path
	 * to the destination field (2) or the source field (1).
	 */
	private static final int REQUEST_SAVE = 2;
	private static final int REQUEST_OPEN = 1;

	/**
	 * Supplies start directories and default file names for the file dialogs, based on what is
	 * already typed.
	 */
	private DefaultPathStrategy defaultPathStrategy = new DefaultPathStrategy();
	/**
	 * The mediator holds the shared conversion state and the status listener; binder stays null
	 * until the service connects and is set back to null after the summary dialog.
	 */
	private volatile Mediator mediator;
	private volatile AudioConverterServiceBinder binder;
	private volatile Handler handler;
	/**
	 * Created once in onCreate and reused by both bindService calls and by unbindService in
	 * onDestroy.
	 */
	private ServiceConnection serviceConnection;
    private InterstitialAd interstitialAd;
    /**
     * Null if the ad setup failed before assignment or after destroyBannerAd, which is why the
     * lifecycle methods check it first.
     */
    private AdView bannerAdView;

	// UI controls
	private AutoCompleteTextView sourceEditView;
	private AutoCompleteTextView destinationEditView;
	private Button btnBrowseSourceFile;
	private Button btnBrowseDestinationFile;
	private TextView stateTextView;
	private ProgressBar progressBar;
	private TextView progressTextView;
	/**
	 * Its caption switches between convert and cancel in setStateView.
	 */
	private Button btnConvert;

	/**
	 * Order matters here: the layout must exist before the view lookups, the handler before the
	 * mediator listener that posts to it, and the connection object before bindService uses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.d("MainActivity.onCreate()");

		super.onCreate(savedInstanceState);
		// Obtain Mediator
		mediator = Mediator.getInstance();

		// AppLog output follows the result of ApplicationProperties.isDebuggable for this context.
		boolean logging = ApplicationProperties.isDebuggable(this);
		AppLog.setEnabled(logging);

		// Every findViewById below depends on this layout having been set first.
		setContentView(R.layout.activity_main);

		// Get UI controls
		handler = new Handler();
		sourceEditView = findViewById(R.id.autoCompleteTextViewSourceFile);
		sourceEditView.addTextChangedListener(new SingleLineTextWatcher());
		destinationEditView = findViewById(R.id.autoCompleteTextViewDestinationFile);
		destinationEditView.addTextChangedListener(new SingleLineTextWatcher());
		btnBrowseSourceFile = findViewById(R.id.btnBrowseSourceFile);
		btnBrowseSourceFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBrowseSourceFileClick(v);
			}
		});
		btnBrowseDestinationFile = findViewById(R.id.btnBrowseDestinationFile);
		btnBrowseDestinationFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBrowseDestinationFileClick(v);
			}
		});
		stateTextView = findViewById(R.id.textViewState);
		progressBar = findViewById(R.id.progressBar);
		progressTextView = findViewById(R.id.textViewProgress);
		btnConvert = findViewById(R.id.btnConvert);
		btnConvert.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConvertClick(v);
			}
		});

		// Registered only after the handler exists, because each status change is posted through
		// it.
		setAudioConverterStatusChangedListener();

		// Forwards both connection callbacks to the activity's own handler methods.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				MainActivity.this.onAudioConverterServiceConnected(name, service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				MainActivity.this.onAudioConverterServiceDisconnected(name);
			}
		};

		AppLog.d("MainActivity.onCreate() - Activity.bindService()");
		Application application = getApplication();
		// If a service from an earlier instance is still running, this bind reconnects to it and
		// reinstalls the progress callback; otherwise nothing connects until beginConvert starts
		// the service.
		Intent serviceIntent = new Intent(application, AudioConverterService.class);
		// Bind without BIND_AUTO_CREATE; the service is started in beginConvert()
		bindService(serviceIntent, serviceConnection, 0);

		// Get the Banner Ad view from the layout and create a request
		// to put an ad into it.
		tryCreateAndLoadBannerAd();

		// Restore the progress message if present
		if (savedInstanceState != null) {
			// Restored before updateStateView runs at the end of onCreate, which replaces this
			// text with 0.0% when the shared status is READY, so the saved text only survives for
			// other statuses.
			String progressText = savedInstanceState
					.getString(PROGRESS_TEXT_STATE_KEY);
			if (progressText != null) {
				this.progressTextView.setText(progressText);
			}
		}

		// Show EULA on first start
        // Do it only for first instance of activity AND if not yet accepted
        if (savedInstanceState == null && !EulaUtil.isEulaAccepted(this)) {
        	// Shown with the same tag that onMessageDialogButtonClick and onMessageDialogCancel
        	// check, where declining finishes the activity.
        	EulaDialogFragment dialog = EulaDialogFragment.create(true, EULA_DIALOG_TAG);
            dialog.show(getFragmentManager(), EULA_DIALOG_TAG);
        }

		// Syncs the controls with the mediator's current state, which may be mid-conversion if the
		// service kept running while the activity was recreated.
		updateStateView();
	}

    @Override
	protected void onStart() {
		AppLog.d("MainActivity.onStart()");
        // Paired with reportActivityStop in onStop.
        GoogleAnalyticsUtil.reportActivityStart(this);
	    super.onStart();
	}

	@Override
	protected void onRestart() {
		AppLog.d("MainActivity.onRestart()");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		AppLog.d("MainActivity.onResume()");
		super.onResume();

        // Resume Banner Ad
        if (this.bannerAdView != null) {
	        // Paired with pause in onPause; skipped when the banner was never set up or was
	        // already destroyed.
	        this.bannerAdView.resume();
	    }
	}
	
	@Override
	protected void onPostResume() {
		AppLog.d("MainActivity.onPostResume()");
		super.onPostResume();
	}

	@Override
	protected void onPause() {
		AppLog.d("MainActivity.onPause()");

        // Pause Banner Ad
        if (this.bannerAdView != null) {
            this.bannerAdView.pause();
        }

		super.onPause();
	}

    @Override
    protected void onStop() {
        AppLog.d("MainActivity.onStop()");
        GoogleAnalyticsUtil.reportActivityStop(this);
        super.onStop();
    }

	@Override
	protected void onDestroy() {
		AppLog.d("MainActivity.onDestroy()");
		// Cleared first so that no further status change is posted to this finishing instance.
		clearAudioConverterStatusChangedListener();

		// Unbind from the service
		if (serviceConnection != null) {
			AppLog.d("MainActivity.onDestroy() - Activity.unbindService()");
			// Unbinding does not stop a conversion, because beginConvert also started the service
			// with startService.
			unbindService(serviceConnection);
		}
		// The service outlives this instance, so its progress callback is dropped too.
		if (binder != null) {
			binder.setProgressInfo(null);
		}

        // Destroy Banner Ad
        destroyBannerAd();

		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		AppLog.d("MainActivity.onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLog.d("MainActivity.onSaveInstanceState()");
		super.onSaveInstanceState(outState);
		
		// Save progress message text
		if (outState != null && progressTextView != null) {
			// Read back under the same key in onCreate when the activity is recreated.
			outState.putString(PROGRESS_TEXT_STATE_KEY, progressTextView.getText().toString());
		}
	}

	/**
	 * Returns the field text with surrounding whitespace removed, e.g. " /sdcard/a.mp3 " becomes
	 * "/sdcard/a.mp3"; an empty field gives "".
	 */
	public String getSourceFile() {
		return sourceEditView.getText().toString().trim();
	}

	/**
	 * Stores the text as given; getSourceFile trims it when read back.
	 */
	public void setSourceFile(String sourceFile) {
		sourceEditView.setText(sourceFile);
	}

	/**
	 * Same trimming as getSourceFile, applied to the destination field.
	 */
	public String getDestinationFile() {
		return destinationEditView.getText().toString().trim();
	}

	public void setDestinationFile(String destinationFile) {
		destinationEditView.setText(destinationFile);
	}

	/**
	 * The source, destination and foreground flag travel in AudioConverterService's EXTRA_ keys.
	 * startService keeps the service running independently of
	 * bindings, and because the bind uses flags 0, the connection fires once startService creates
	 * the service.
	 */
	private void beginConvert() {
		AppLog.d("MainActivity.beginConvert()");

		String sourceFile = getSourceFile();
		String destinationFile = getDestinationFile();
		// Read from the boolean resource foreground_service and passed to the service as an extra.
		boolean isForegroundService = getResources()
				.getBoolean(R.bool.foreground_service);

		// Bind to and start the service
		Application application = getApplication();
		Intent intent = new Intent(application, AudioConverterService.class);
		intent.putExtra(AudioConverterService.EXTRA_SOURCE_FILE, sourceFile);
		intent.putExtra(AudioConverterService.EXTRA_DESTINATION_FILE, destinationFile);
		intent.putExtra(AudioConverterService.EXTRA_IS_FOREGROUND_SERVICE, isForegroundService);

		AppLog.d("MainActivity.bindService()");
		// Bound before starting; with flags 0 the connection completes once startService creates
		// the service, and onAudioConverterServiceConnected then installs the progress callback.
		bindService(intent, serviceConnection, 0);

		AppLog.d("MainActivity.startService()");
		// Each startService call delivers this intent with its extras to the service, which keeps
		// running after this activity unbinds.
		getApplicationContext().startService(intent);
	}

	/**
	 * Reads status and exception under the state object's lock so the pair belongs together, and
	 * updates the views while holding it; must run on the UI thread because it touches views.
	 */
	private void updateStateView() {
		AudioConverterState state = mediator.getAudioConverterState();
		AudioConverterStatus status;
		Exception exception;
		synchronized (state) {
			status = state.getStatus();
			exception = state.getException();
			setStateView(status, exception);
		}
	}

	/**
	 * Defers both the view update and the summary launch to the handler's thread, in that order,
	 * so the controls are back in their new state before SummaryActivity starts.
	 */
	private void postSetStateView(final AudioConverterStatus status,
                                  final ConversionSummary summary,
								  final Exception e) {
		AppLog.d(String.format("MainActivity.postSetStateView() - %s", status.toString()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				AppLog.d(String.format("MainActivity.postSetStateView().Handler.run() - %s", status.toString()));
				setStateView(status, e);
				showSummary(status, summary, e);
			}
		});
	}

	/**
	 * Every status other than CONVERTING or PAUSED, including DONE and FAILURE, counts as ready:
	 * the button reads Convert and the inputs are enabled.
	 */
	private void setStateView(AudioConverterStatus status, Exception exception) {
		AppLog.d(String.format("MainActivity.setStateView() - %s", status));
		String stateText = AudioConverterStatusFormatter.format(this, status);

		// Reset progress to 0 when the status becomes READY
		if (AudioConverterStatus.READY == status) {
			// Only READY clears progress, so DONE or FAILURE leave the last percentage visible.
			setProgress(0.0f);
		}

		// Update state text view
		stateTextView.setText(stateText);

		// Update convert button caption
		boolean isOnReadyState = (AudioConverterStatus.CONVERTING != status
			&& AudioConverterStatus.PAUSED != status);

		String btnCaption = null;
		if (isOnReadyState) {
			btnCaption = getResources().getString(R.string.button_label_convert);
		} else { // Paused or Converting
			btnCaption = getResources().getString(R.string.button_label_cancel);
		}
		btnConvert.setText(btnCaption);

		// Controls should only be enabled when state is ready
		sourceEditView.setEnabled(isOnReadyState);
		destinationEditView.setEnabled(isOnReadyState);
		// The browse buttons only lose clickability; their enabled state is left unchanged.
		btnBrowseSourceFile.setClickable(isOnReadyState);
		btnBrowseDestinationFile.setClickable(isOnReadyState);
	}

	/**
	 * Opens SummaryActivity only for FAILURE or DONE, because for any other status title stays
	 * null and nothing is shown. The ok button action is EVENT_ACTION_START_MAIN_ACTIVITY only for
	 * DONE.
	 */
	private void showSummary(AudioConverterStatus status,
							 ConversionSummary summary, Exception exception) {
		AppLog.d("MainActivity.showSummary()");

		// vars to show the summary dialog
		String title = null;
		String message = null;

		// vars to call SummaryActivity
		String duration = null;
		String audioTrackFormat = null;
		String audioTrackDuration = null;
		// Stays at finish for FAILURE; only DONE switches it.
		int okButtonEventAction = SummaryActivity.EVENT_ACTION_FINISH;

		// The message falls back to error_unexpected_file_format when the exception is null or its
		// message is null or blank, e.g. a message of "  " is replaced.
		if (AudioConverterStatus.FAILURE == status) {
			title = getString(R.string.error);
			if (exception != null) {
				message = exception.getMessage();
			} else {
				message = "";
			}
			if (message == null || message.trim().equals("")) {
				message = getString(R.string.error_unexpected_file_format);
			}
		} else if (AudioConverterStatus.DONE == status) {
			title = getString(R.string.summary_title_conversion_complete);
			message = getString(R.string.summary_message_conversion_successfully_completed);
			okButtonEventAction = SummaryActivity.EVENT_ACTION_START_MAIN_ACTIVITY;
		}

		if (title != null && message != null) {
			// Add conversion details if we have a summary
			if (summary != null) {
				// Milliseconds to the nanosecond ticks of TimeSpan, so 1500 becomes 1,500,000,000.
				long conversionTimeNano = TimeSpan.TICKS_PER_MILLISECOND * summary.getConversionTime();
	            duration = new TimeSpan(conversionTimeNano).toString();

	            String channelsString;
	            // Counts 1 and 2 get named strings; any other count, e.g. 6 or 0, is formatted
	            // into the num_channels pattern.
	            switch (summary.getChannelCount()) {
	            case 1:
	            	channelsString = getString(R.string.mono);
	                break;
	            case 2:
	            	channelsString = getString(R.string.stereo);
	                break;
	            default:
	                String numChannelsPattern = getString(R.string.num_channels);
	                channelsString = String.format(numChannelsPattern, summary.getChannelCount());
	                break;
	            }

	            // For example a 44100 sample rate with two channels gives "44100Hz, " followed by
	            // the stereo string.
	            audioTrackFormat = String.format(Locale.getDefault(), "%dHz, %s",
	                summary.getSampleRate(), channelsString);

	            // Track duration is converted from milliseconds to TimeSpan ticks the same way as
	            // the conversion time.
	            long audioTrackDurationNano = TimeSpan.TICKS_PER_MILLISECOND * summary.getDuration();
	            audioTrackDuration = new TimeSpan(audioTrackDurationNano).toString();
			}

	        Intent intent = new Intent(this, SummaryActivity.class);
	        if (title != null) {
	        	intent.putExtra(SummaryActivity.TITLE, title);
	        }
	        if (message != null) {
	        	intent.putExtra(SummaryActivity.MESSAGE, message);
	        }
	        // The three detail extras are added only when a summary was supplied; otherwise
	        // SummaryActivity receives just the title, message and button action.
	        if (duration != null) {
	            intent.putExtra(SummaryActivity.CONVERSION_TIME, duration);
	        }
	        if (audioTrackFormat != null) {
	            intent.putExtra(SummaryActivity.AUDIO_TRACK_FORMAT, audioTrackFormat);
	        }
	        if (audioTrackDuration != null) {
	            intent.putExtra(SummaryActivity.AUDIO_TRACK_DURATION, audioTrackDuration);
	        }
	        // Always present, so SummaryActivity knows whether its OK button finishes or returns
	        // to the main screen.
	        intent.putExtra(SummaryActivity.OK_BUTTON_CLICK_EVENT_ACTION, okButtonEventAction);

	        startActivity(intent);
		}
	}

	/**
	 * Takes a fraction: 0.4567 shows "45.7%" (45.67 rounded to one decimal) and sets the bar to
	 * round(456.7) = 457 thousandths; must run on the UI thread.
	 */
	private void setProgress(float progress) {
		String progressText = String.format(Locale.getDefault(), "%.1f%%", progress * 100);
		progressTextView.setText(progressText);

		// NOTE: progress is in range 0.0 to 1.0 - convert to the range [0..1000]
		int iProgress = Math.round(progress * 1000);
		progressBar.setProgress(iProgress);
	}

	/**
	 * Used by the ProgressInfo callback on the binder; each value reaches setProgress on the
	 * handler's thread.
	 */
	private void postSetProgress(final float progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setProgress(progress);
			}
		});
	}

	/**
	 * Set in onCreate and cleared in onDestroy, so status events are forwarded to this instance
	 * while it exists.
	 */
	private void setAudioConverterStatusChangedListener() {
		mediator.setAudioConverterStatusChangedListener(new OnAudioConverterStatusChangedListener() {
			@Override
			public void onAudioConverterStatusChanged(AudioConverterStatus status,
					ConversionSummary summary, Exception exception) {
				AppLog.d(String.format("MainActivity.$.onAudioConverterStatusChanged - %s", status.toString()));
				MainActivity.this.onAudioConverterStatusChanged(status, summary, exception);
			}
		});
	}

	/**
	 * Passing null here detaches this instance from the mediator.
	 */
	private void clearAudioConverterStatusChangedListener() {
		mediator.setAudioConverterStatusChangedListener(null);
	}

	/**
	 * Status changes can arrive from the service side, so they go through postSetStateView rather
	 * than touching views directly.
	 */
	private void onAudioConverterStatusChanged(AudioConverterStatus status,
                                               ConversionSummary summary,
											   Exception exception) {
		postSetStateView(status, summary, exception);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Only the About item is handled here; every other item falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    int itemId = item.getItemId();
    switch (itemId) {
      case R.id.menu_about: {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
        result = true;
      } break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

	/**
	 * Checks run in order: source empty, source missing on disk, destination empty; the first
	 * failure is reported to analytics with its flag, shown in an OK dialog, and false is
	 * returned. With valid input an existing destination opens a yes/no overwrite dialog and also
	 * returns false, so the conversion then starts from onDestinationFileExistsDialogButtonClick.
	 * True means the destination does not exist.
	 */
	private boolean validateConversionParameters() {
		// Get user input
		String sourceFile = getSourceFile();
		if (sourceFile != null) {
			sourceFile = sourceFile.trim();
		}
		String destinationFile = getDestinationFile();
		if (destinationFile != null) {
			destinationFile = destinationFile.trim();
		}

		String title = null;
		String message = null;
		// Identifies invalid condition in GA
		long invalidCondition = 0;
		// Constructing these File objects does not touch the file system, so it is harmless for
		// empty paths.
		File sourceFileInfo = new File(getSourceFile());
		File destinationFileInfo = new File(getDestinationFile());

		// Check source and destination file
		if (sourceFile == null || sourceFile.equals("")) {
			title = getString(R.string.validation_title_conversion_not_started);
			message = getString(R.string.validation_message_source_not_specified);
			invalidCondition = InvalidConversionParameterFlag.SOURCE_FILE_NOT_SPECIFIED;
		} else if (!sourceFileInfo.exists()) {
			title = getString(R.string.validation_title_conversion_not_started);
			message = getString(R.string.validation_message_source_does_not_exist);
			invalidCondition = InvalidConversionParameterFlag.SOURCE_FILE_NOT_EXISTS;
		} else if (destinationFile == null || destinationFile.equals("")) {
			title = getString(R.string.validation_title_conversion_not_started);
			message = getString(R.string.validation_message_destination_not_specified);
			invalidCondition = InvalidConversionParameterFlag.DESTINATION_FILE_NOT_SPECIFIED;
		}

		// Notify user and return result
		boolean result = false;
		if (title == null && message == null) {
			if (destinationFileInfo.exists()) {
				// Ask whether to overwrite the existing destination file
				title = getString(R.string.validation_title_overwrite_existing_file);
				message = getString(R.string.validation_message_destination_file_exists);
				MessageDialogFragment dialogFragment =
					MessageDialogFragment.create(title, message, MessageDialogButtons.YES_NO, MESSAGE_DIALOG_TAG_DESTINATION_FILE_EXISTS);
				// Routing uses the tag passed to create, not the fragment manager tag, which is
				// null here.
				dialogFragment.show(getFragmentManager(), null);
			} else {
				result = true;
			}
		} else {
			// Analytics receives the same message shown to the user plus the flag of the failed
			// check.
			GoogleAnalyticsUtil.reportInvalidConversionParameters(message, invalidCondition);
			MessageDialogFragment dialogFragment =
				MessageDialogFragment.create(title, message, MessageDialogButtons.OK);
			dialogFragment.show(getFragmentManager(), null);
		}

		return result;
	}

	// --------------------- Utility Ad Methods ------------------------------------------------------------------------------------

	private boolean tryCreateAndLoadBannerAd() {
		// Any exception, for example from a missing adView in the layout, is swallowed and false
		// returned; bannerAdView may then be null or only partly set up, and later uses check it
		// for null.
		boolean loaded = false;
		try {
			this.bannerAdView =
				this.findViewById(R.id.adView);
			AdRequest adRequest = AdRequestBuilder.createAdRequest();
			bannerAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					AppLog.d("MainActivity (Banner Ad loaded)");
					if (MainActivity.this.bannerAdView != null) {
						// Made visible only after a successful load; a failed load leaves the
						// visibility from the layout.
						MainActivity.this.bannerAdView.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					AppLog.d(String.format(
					    Locale.getDefault(),
					    "MainActivity (AdFailedToLoad), errorCode: %d",
					    errorCode));
				}
				@Override
				public void onAdOpened() {
					AppLog.d("MainActivity (Banner Ad opened)");
				}
				@Override
				public void onAdLeftApplication() {
					AppLog.d("MainActivity (Banner Ad left application)");
				}
				@Override
				public void onAdClosed() {
					AppLog.d("MainActivity (Banner Ad closed)");
				}
			});
			bannerAdView.loadAd(adRequest);
			loaded = true;
		} catch (Exception e) { }
		return loaded;
	}

	/**
	 * Detaches the banner from its parent before destroying it, then clears the field; returns
	 * false when there is nothing to destroy.
	 */
	private boolean destroyBannerAd() {
		boolean destroyed;
		if (bannerAdView == null) {
			destroyed = false;
		} else {
			ViewGroup viewGroup = (ViewGroup) bannerAdView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(bannerAdView);
			}
			bannerAdView.destroy();
			bannerAdView = null;
			destroyed = true;
		}
		return destroyed;
	}

	// --------------------- File Browsing --------------------------------------------------------------------------------------

	protected void browseForSourceFile() {
		// The start directory comes from the directory of the typed source path via
		// DefaultPathStrategy; the dialog picks audio files only, and its result arrives in
		// onActivityResult under REQUEST_OPEN.
		Intent intent = new Intent(getBaseContext(), FileDialog.class);
		intent.putExtra(
		    FileDialog.ACTIVITY_TITLE,
		    getString(R.string.choose_source_audio_file));

		String previousSourceFile = getSourceFile();
		String previousSourceFileDirectory = Path.getDirectoryName(previousSourceFile);
		String defaultDirectory =
			defaultPathStrategy.getDefaultDirectory(previousSourceFileDirectory);
		intent.putExtra(FileDialog.START_PATH, defaultDirectory);

		intent.putExtra(FileDialog.SELECTION_MODE, SelectionMode.MODE_OPEN);
		intent.putExtra(FileDialog.CAN_SELECT_DIR, false);
		intent.putExtra(FileDialog.FORMAT_FILTER, FileDialog.AUDIO_FILE_EXTENSIONS);
		startActivityForResult(intent, REQUEST_OPEN);
	}

	/**
	 * The result arrives in onActivityResult under REQUEST_SAVE and lands in the destination
	 * field.
	 */
	protected void browseForDestinationFile() {
		Intent intent = new Intent(getBaseContext(), FileDialog.class);
		intent.putExtra(
		    FileDialog.ACTIVITY_TITLE,
		    getString(R.string.choose_destination_wav_file));
		intent.putExtra(FileDialog.SELECTION_MODE, SelectionMode.MODE_CREATE);

		String sourceFileExtension = "wav";
		String sourceFile = getSourceFile();
		String sourceFileNameWithoutExtension = Path.getFileNameWithoutExtension(sourceFile);
		String suggestedDestinationFileName = null;
		// Suggest a name based on the source file, if it has one
		if (sourceFileNameWithoutExtension != null && !TextUtils.isEmpty(sourceFileNameWithoutExtension)) {
			// For a source whose base name is "song" the suggestion is "song.wav"; a null or empty
			// base name leaves the suggestion null.
			suggestedDestinationFileName =
				sourceFileNameWithoutExtension + "." + sourceFileExtension;
		}

		String destinationFile = getDestinationFile();
		String previousDestinationFileDirectory = Path.getDirectoryName(destinationFile);
		String previousDestinationFileName = Path.getFileName(destinationFile);
		String fileDialogInitialDirectory =
			defaultPathStrategy.getDefaultDirectory(previousDestinationFileDirectory);
		intent.putExtra(FileDialog.START_PATH, fileDialogInitialDirectory);
		String fileDialogDefaultFileName =
			defaultPathStrategy.getDefaultFileName(previousDestinationFileName, suggestedDestinationFileName, "Output.wav");
		// Chosen by DefaultPathStrategy from the typed destination name, the suggestion and the
		// fixed fallback "Output.wav".
		intent.putExtra(FileDialog.INITIAL_FILE_NAME, fileDialogDefaultFileName);

		intent.putExtra(FileDialog.CAN_SELECT_DIR, false);
		intent.putExtra(FileDialog.FORMAT_FILTER, FileDialog.AUDIO_FILE_EXTENSIONS);
		startActivityForResult(intent, REQUEST_SAVE);
	}

	/**
	 * Results other than RESULT_OK, such as a cancelled dialog, leave both fields unchanged, and
	 * unknown request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String filePath = data.getStringExtra(FileDialog.RESULT_PATH);

			if (requestCode == REQUEST_SAVE) {
				destinationEditView.setText(filePath);
			} else if (requestCode == REQUEST_OPEN) {
				sourceEditView.setText(filePath);
			}
		}
	}

	// --------------------- On Click Handlers --------------------------------------------------------------------------------------

	private void onConvertClick(View v) {
		// Reads the status under the state lock to decide whether the button acts as Cancel or
		// Convert.
		AudioConverterState state = mediator.getAudioConverterState();
		AudioConverterStatus status;
		synchronized (state) {
			status = state.getStatus();
		}

		if (status == AudioConverterStatus.PAUSED || status == AudioConverterStatus.CONVERTING) {
			// Pause conversion and ask whether to cancel it
			AppLog.d("onConvertClick - CANCEL");
			// Paused before the question is shown; the answer resumes or aborts it in
			// onMessageDialogButtonClick.
			binder.pause();
			String title = getString(R.string.cancel_conversion_question);
			String message = getString(R.string.confirm_conversion_cancel);

			MessageDialogFragment dialogFragment =
				MessageDialogFragment.create(title, message, MessageDialogButtons.YES_NO, MESSAGE_DIALOG_TAG_CANCEL_CONVERSION);
			dialogFragment.show(getFragmentManager(), MESSAGE_DIALOG_TAG_CANCEL_CONVERSION);

		} else {
			AppLog.d("onConvertClick - CONVERT");

			// Validate conversion parameters
			boolean isValid = validateConversionParameters();
			// A false result covers both invalid input and the overwrite question, which starts
			// the conversion itself on YES.
			if (isValid) {
				beginConvert();
			}
		}
	}

	private void onBrowseSourceFileClick(View v) {
		browseForSourceFile();
	}

	private void onBrowseDestinationFileClick(View v) {
		browseForDestinationFile();
	}

	// --------------------- Service Connection Handlers --------------------------------------------------------------------------------------

	protected void onAudioConverterServiceConnected(ComponentName name, IBinder service) {
		// The cast requires the service's binder to be an AudioConverterServiceBinder in this
		// process. A new ProgressInfo is installed on every connection, so a recreated activity
		// takes over progress updates; onDestroy clears it again.
		AppLog.d("MainActivity.onServiceConnected()");
		this.binder = (AudioConverterServiceBinder) service;
		binder.setProgressInfo(new ProgressInfo() {
			@Override
			public void progress(float progress) {
				MainActivity.this.postSetProgress(progress);
			}
		});
	}

	protected void onAudioConverterServiceDisconnected(ComponentName name) {
		// Only logs; the binder field keeps its last value.
		AppLog.d("MainActivity.onServiceDisconnected()");
	}

	// --------------------- Dialog Handlers ------------------------------------------------------------------------------------------

	private void showExceptionDialog(String title, String message, String tag) {
		// Shows an OK-only dialog, using the tag both for routing and as the fragment manager tag.
		MessageDialogFragment dialogFragment =
			MessageDialogFragment.create(title, message, MessageDialogButtons.OK, tag);
		dialogFragment.show(getFragmentManager(), tag);
	}

	/**
	 * Tags not listed, such as the "exception" dialog's, are ignored. For the cancel dialog any
	 * result other than YES resumes the paused conversion; for the EULA any result other than YES
	 * counts as declining.
	 */
	@Override
	public void onMessageDialogButtonClick(String tag, DialogFragment dialog, DialogResult result) {
		AppLog.d(String.format("MainActivity.onMessageDialogButtonClick(tag='%s', result=%s)", tag, result));

		// Check that the tag corresponds to any of those predefined dialogs
		if (MESSAGE_DIALOG_TAG_DESTINATION_FILE_EXISTS.equals(tag)) {
			onDestinationFileExistsDialogButtonClick(dialog, result);
		} else if (MESSAGE_DIALOG_TAG_CANCEL_CONVERSION.equals(tag)) {
			if (DialogResult.YES == result) {
				binder.abort();
			} else {
				binder.resume();
			}
		} else if (MESSAGE_DIALOG_TAG_SUMMARY.equals(tag)) {
			onSummaryDialogButtonClick(dialog, result);
		} else if (EULA_DIALOG_TAG.equals(tag)) {
			if (DialogResult.YES == result) {
				onEulaDialogClosed(true);
			} else {
				onEulaDialogClosed(false);
			}
		}
	}

	/**
	 * Only YES acts. A destination that vanished meanwhile is skipped by exists() and the
	 * conversion starts anyway; a failed delete raises an IOException carrying the path, whose
	 * message is placed in error_could_not_delete_existing_file, and no conversion starts.
	 */
	private void onDestinationFileExistsDialogButtonClick(DialogFragment dialog, DialogResult result) {
		if (DialogResult.YES == result) {
			// Delete the existing file, then start the conversion
			try {
				File destinationFileInfo = new File(getDestinationFile());
				if (destinationFileInfo.exists() && !destinationFileInfo.delete()) {
					throw new IOException(destinationFileInfo.getPath());
				}
			} catch (Exception e) {
				String exceptionDialogTitle = getString(R.string.error);
				final String messageTemplate = getString(R.string.error_could_not_delete_existing_file);
				String exceptionDialogMessage = String.format(messageTemplate, e.getLocalizedMessage());
				// This tag matches none of the routed tags, so clicking OK only closes the dialog.
				String exceptionDialogTag = "exception";
				showExceptionDialog(exceptionDialogTitle, exceptionDialogMessage, exceptionDialogTag);
				return;
			}

			beginConvert();
		}
	}

	/**
	 * A later Convert binds again in beginConvert, so a fresh connection sets the binder anew.
	 */
	private void onSummaryDialogButtonClick(DialogFragment dialog, DialogResult result) {
		// Set state to READY (helps if conversion failed and state shows exception)
		setStateView(AudioConverterStatus.READY, null);

		// Release the binder
		this.binder = null;
	}

	/**
	 * A cancelled EULA dialog counts as declined; cancels of other dialogs are ignored.
	 */
	@Override
	public void onMessageDialogCancel(String tag, DialogFragment dialog) {
		if (EULA_DIALOG_TAG.equals(tag)) {
			onEulaDialogClosed(false);
		}
	}

	/**
	 * The outcome goes to analytics either way; acceptance is stored so onCreate skips the dialog
	 * next time, while declining finishes the activity.
	 */
	private void onEulaDialogClosed(boolean accepted) {
		// Analytics
		GoogleAnalyticsUtil.reportEulaDialogClosed(accepted);
		if (accepted) {
			// Remember user has accepted
			EulaUtil.setEulaAccepted(this, true);
		} else {
			// Close the activity.
			this.finish();
		}
	}
}
