/*
 * Drives repeat and long-press behaviour for the key held on an SkbContainer. start schedules the
 * first tick 500 ms ahead and resets the count. Each tick acts only while the container reports a
 * touch. Depending on the current key, a tick sends one long-press key, consumes a navigation
 * function key, resends a repeatable key, or opens the popup keyboard. stop cancels any pending
 * tick.
 */
package com.android.rockchip.remotecontrol.ui;

import android.os.Handler;
import android.os.SystemClock;

class KeyRepeatHandler extends Handler implements Runnable 
{
	public static final int INITIAL_DELAY 			= 500;
	private static final int DEFAULT_INTERVAL 		= 100;
	private static final int MIN_INTERVAL 			= 100;

	public static final int FIRST_TICK 				= 1;
	public static final int LONG_PRESS_THRESHOLD 	= 3;

	final SkbContainer container;
	private int tickCount 							= 0;
	SkbContainer target;

	public KeyRepeatHandler(SkbContainer container, SkbContainer target) 
	{
		super();
		this.container 		= container;
		this.target 		= target;
	}

	public void start() 
	{
		postAtTime(this, SystemClock.uptimeMillis() + INITIAL_DELAY);
		tickCount 			= 0;
	}

	public boolean stop() 
	{
		removeCallbacks(this);
		// Removing callbacks for this runnable cancels any pending tick; the result is always
		// true.
		return true;
	}

	@Override
	public void run() 
	{
		long interval = DEFAULT_INTERVAL;

		// Once the touch ends, nothing is reposted, so repetition stops without stop being called.
		if(container.touching) 
		{
			tickCount ++;
			if(container.currentKey.isLongPressKey()) 
			{
				// A long-press key acts once, on the first tick after the 500 ms initial delay.
				if(FIRST_TICK == tickCount) 
				{
					container.sendKey(container.currentKey, true);
					container.touchConsumed = true;
					container.hidePreviewDelayed(0L);
				}
			} else if (container.currentKey.isRepeatable()) 
			{
				if(container.currentKey.isFunctionKey()) 
				{
					if(FIRST_TICK == tickCount) 
					{
						if(container.inputTarget.isNavKey(container.currentKey.keyCode)) 
						{
							container.touchConsumed = true;
							container.hidePreviewDelayed(0L);
						}
					}
				} else 
				{
					container.sendKey(container.currentKey, false);
					if(tickCount < FIRST_TICK) 
					{
						interval = 500;
					} else if(tickCount < LONG_PRESS_THRESHOLD) 
					{
						interval = MIN_INTERVAL;
					}

					// Only ordinary repeatable keys reschedule; every other branch runs at most
					// one tick per start. With both interval constants at 100, a held key sends
					// after 500 ms and then every 100 ms.
					postAtTime(this, interval + SystemClock.uptimeMillis());
				}
			} else if(FIRST_TICK == tickCount) 
			{
				container.showPopupKeyboard();
			}
		}
	}
}
