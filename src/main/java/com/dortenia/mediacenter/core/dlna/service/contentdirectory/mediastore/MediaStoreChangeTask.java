/*
 * Runs on a media store change. While the owner's update is in progress, it reposts the owner's
 * update runnable one second later. Otherwise it cancels that runnable, marks an update pending
 * and interrupts the update thread.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore;

/**
 * 检测媒体存储库变化，若正在进行更新不能中断
 */
class MediaStoreChangeTask implements Runnable {
	/**
	 * 媒体存储库变化监听
	 */
	final MediaStoreObserver owner;
	
	/**
	 * 构造函数
	 * @param owner 媒体存储库变化监听
	 */
	MediaStoreChangeTask(MediaStoreObserver owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.owner.updateInProgress) {
			owner.handler.postDelayed(owner.updateRunnable, 1000L);
			SharedDirectoryManager.LOG.debug("Media store changed. ");
			return;
		}
		SharedDirectoryManager.LOG.debug("It has stopped current directory update. ");
		owner.handler.removeCallbacks(owner.updateRunnable);
		owner.owner.updatePending = true;
		owner.owner.updateThread.interrupt();
	}
}
