/*
 * Hides a view at construction, shows it on demand, and hides it again 500 ms after a request;
 * only the latest requested hide takes effect.
 */
package ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

import logging.AppLogger;

public class ViewVisibilityController
{
	private View view;
	/**
	 * Generation number for hides: each scheduleHide bumps it, and a pending hide runs only if the
	 * number still matches.
	 */
	private final AtomicInteger hideCounter = new AtomicInteger(10);

	public ViewVisibilityController(View view)
	{
		this.view = view;
		if (view != null)
		{
			try
			{
				view.setVisibility(View.GONE);
			}
			catch (Throwable ignored)
			{
				AppLogger.logException(ignored);
			}
		}
	}

	public synchronized void scheduleHide(Activity activity)
	{
		int capturedValue = hideCounter.incrementAndGet();
		// For example, with the counter at 10, two quick calls capture 11 and 12; the first
		// runnable sees 12 and returns, and the second hides the view. Past 1000 the count
		// restarts at 0.
		if (capturedValue > 1000)
		{
			hideCounter.set(0);
			capturedValue = 0;
		}
		final int expected = capturedValue;
		// The counter is bumped even when nothing is posted, which still cancels any hide already
		// pending.
		if (activity != null && !activity.isFinishing())
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (hideCounter.get() != expected)
						return;
					try
					{
						if (view != null)
							view.setVisibility(View.GONE);
					}
					catch (Throwable ignored)
					{
						AppLogger.logException(ignored);
					}
				}

			}, 500L);
	}

	public void detachView()
	{
		view = null;
	}

	public synchronized void showView()
	{
		try
		{
			if (view != null)
				view.setVisibility(View.VISIBLE);
		}
		catch (Throwable ignored)
		{
			AppLogger.logException(ignored);
		}
	}
}
