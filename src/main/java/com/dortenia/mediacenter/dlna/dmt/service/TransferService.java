/*
 * Accepts download and upload requests, stores each as a row through TransferDatabase, and queues
 * it in memory so that a worker thread can run the tasks one at a time. processNextTask takes the
 * head of the queue and starts a DownloadTask or StreamUploadTask with this service as its
 * callback. When the task ends, onFinished clears the current state and wakes threads waiting on
 * the queue. The queue object is the lock and wait/notify monitor for the queue and for
 * currentTask and currentWorker. The fail, resume, renew and remove operations change the running
 * task, queued items and stored rows while holding that lock.
 */
package com.dortenia.mediacenter.dlna.dmt.service;

import com.dortenia.mediacenter.common.util.ListUtils;
import com.dortenia.mediacenter.common.database.SqliteDatabase;
import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.DlnaRuntime;
import com.dortenia.mediacenter.core.util.MediaCenterPaths;
import com.dortenia.mediacenter.dlna.dmt.TransferCallback;
import com.dortenia.mediacenter.dlna.dmt.TransferListener;
import com.dortenia.mediacenter.dlna.dmt.TransferManager;
import com.dortenia.mediacenter.dlna.dmt.TransferTask;
import com.dortenia.mediacenter.dlna.dmt.database.TransferDatabase;
import com.dortenia.mediacenter.dlna.dmt.database.TransferProgressDao;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;
import com.dortenia.mediacenter.dlna.dmt.model.TransferType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 连接传输业务管理接口和传输任务执行实现,以及连接传输数据访问
 */
public class TransferService implements TransferManager, TransferCallback {
	public static final LoggingFacade LOG = LoggerFactory
			.getLogger(TransferService.class);

	public static final String DB_NAME = "Transfers.db"; // 数据库名称
	public static final int DB_VERSION = 2;
	/**
	 * cleanupOldTransfers deletes stored rows beyond this count; for example, 103 rows lose three.
	 */
	public static final int MAX_TRANSFERS = 100; // 内部所持有传输任务的个数

	SqliteDatabase database; // 数据库
	TransferDatabase transferDao; // 连接传输数据库访问

	TransferWorker worker;
	boolean running;
	/**
	 * Written by processNextTask and onFinished; volatile so that a write made on one thread is
	 * seen by others without taking a lock.
	 */
	volatile boolean finished;

	/**
	 * Set by start and stop; in this class it is read only by isEnabled.
	 */
	boolean enabled = false;
	/**
	 * Even though the list is synchronized, find-then-add and iteration are not atomic, so every
	 * compound use here takes synchronized(queue).
	 */
	List queue = Collections.synchronizedList(new ArrayList()); //缓存传输任务，所有的连接传输任务都需要先进入该队列

	private TransferItem currentTask; //任何时候都只支持执行一个连接传输任务
	private TransferTask currentWorker; //连接传输任务的具体执行者
	private TransferListener listener;

	private DlnaRuntime runtime;
	private TransferProgressDao progressDao; //传输进度数据访问对象

	/**
	 * Both DAOs share one SqliteDatabase; building the progress DAO creates its table and trigger
	 * if they are missing.
	 */
	public TransferService(DlnaRuntime runtime) {
		this.runtime = runtime;

		database = new SqliteDatabase(runtime.getContext(), DB_NAME, false);
		transferDao = new TransferDatabase(database);
		progressDao = new TransferProgressDao(database);
	}

	/**
	 * Adds a task unless its id is queued already, and wakes any thread waiting on the queue
	 * monitor so it can pick the task up.
	 */
	void enqueue(TransferItem item) {
		synchronized (queue) {
			// Ids are kept unique: enqueuing id 7 twice leaves a single entry, but waiters are
			// still notified each time.
			if (findQueuedTask(item.getId()) == null) {
				queue.add(item);
			}
			queue.notifyAll();
		}
	}

	/**
	 * Stores a new task and queues it, under the queue lock from the insert to the enqueue, which
	 * the worker also holds while it merges the stored unfinished tasks.
	 */
	private boolean insertAndEnqueue(TransferItem item) {
		synchronized (queue) {
			boolean success = transferDao.insert(item);
			enqueue(item);
			return success;
		}
	}

	/**
	 * The listener stays null until setListener is called, and in that case updates are dropped.
	 */
	private void notifyListener(TransferItem task) {
		if (listener != null) {
			listener.onItemUpdated(task);
		}
	}

	/**
	 * A linear scan; callers hold the queue lock so the list cannot change during the loop.
	 */
	private TransferItem findQueuedTask(int id) {
		for (int i = 0; i < queue.size(); ++i) {
			TransferItem item = (TransferItem) queue.get(i);
			if (item.getId() == id) {
				return item;
			}
		}

		return null;
	}

	/**
	 * start is synchronized on this as well, and the lock is reentrant; the worker is created only
	 * once, so calling start again only sets running.
	 */
	private void startWorker() {
		synchronized (this) {
			running = true;

			if (worker == null) {
				worker = new TransferWorker(this);
				worker.start();
			}
		}
	}

	/**
	 * 删除两天以前的连接传输
	 */
	final void cleanupOldTransfers() {
		String sql = "DELETE FROM transfer WHERE last_modified < "
				+ (System.currentTimeMillis() - 172800000L); // 两天的毫秒数

		transferDao.execute(sql);

		// The rows are reloaded after the age-based delete so that the count reflects what is
		// left.
		List items = transferDao.queryAll(); //重新加载
		int count = items.size() - MAX_TRANSFERS; //大于MAX_TRANSFERS个的传输任务都要删除掉
		// Deletes the last count entries of the list: with 103 rows, count is 3, and indices 100,
		// 101 and 102 are deleted.
		for (int i = count; i > 0; --i) {
			TransferItem item = (TransferItem) items.get(items.size() - i);
			transferDao.deleteById(item.getId()); //删除并对应的传输任务进度数据
		}
	}

	/**
	 * A task is taken only while none is current. A dequeued task whose status is not one of the
	 * four runnable states, or whose type is neither DOWNLOAD nor UPLOAD, gets no worker; it falls
	 * to the else branch below, which resets currentTask to null, so the task leaves the queue
	 * without running.
	 */
	final void processNextTask() {
		LOG.debug("Be ready to get a new transfer task. ");
		synchronized (queue) {
			if (currentTask == null && !queue.isEmpty()) {
				LOG.debug("Fetch a new transfer task. ");
				currentTask = (TransferItem) queue.remove(0); //获取待执行的连接传输任务
				// 任务状态已达到开始传输任务的条件
				TransferStatus status = currentTask.getStatus();
				//只有状态是WAITING,TRANSFERING,CONTINUE,RENEW才允许执行任务
				if (status == TransferStatus.WAITING
						|| status == TransferStatus.TRANSFERING
						|| status == TransferStatus.CONTINUE
						|| status == TransferStatus.RENEW) {
					// 根据传输方向选择传输implements
					if (currentTask.getTransferType() == TransferType.DOWNLOAD) {
						currentWorker = new DownloadTask(transferDao,
								progressDao);
						currentWorker.setItem(currentTask);
					} else if (currentTask.getTransferType() == TransferType.UPLOAD) {
						currentWorker = new StreamUploadTask(transferDao,
								progressDao);
						currentWorker.setItem(currentTask);
					}
				}
			} else {
				LOG.debug("Transfer queue is null or mCurrentTransferItem is not null. Queue is empty? "+queue.isEmpty());
			}
		}

		// The worker is started outside the queue lock. Passing this service as the callback is
		// what routes its completion to onFinished.
		if (currentWorker != null) {
			LOG.debug("Execute the new transfer task. ");
			currentWorker.setCallback(this);
			currentWorker.setListener(listener);
			currentWorker.start();
		} else { // 没有下一个任务
			LOG.debug("No new transfer task, finished. ");
			currentTask = null;
			finished = true;
		}
	}

	@Override
	public List getDownloads() {
		return transferDao.queryByType(TransferType.DOWNLOAD);
	}

	@Override
	public List getUploads() {
		return transferDao.queryByType(TransferType.UPLOAD);
	}

	@Override
	public List getAllTransfers() {
		return transferDao.queryAll();
	}

	@Override
	public void setListener(TransferListener listener) {
		this.listener = listener;

		if (currentWorker != null) {
			currentWorker.setListener(listener);
		}
	}

	@Override
	public void onFinished(boolean successed) {
		 //传输的是下载任务并且传输成功
		if (successed && currentTask != null
				&& currentTask.getTransferType() == TransferType.DOWNLOAD) {
			//扫描目标文件
			MediaCenterPaths.scanFilePath(runtime.getContext(),
					currentTask.getDestUri());
		}
		
		//修改当前任务完成状态
		synchronized (queue) {
			LOG.debug("TransferService, CurrentTask "+currentTask.getId()+" completed. ");
			currentTask = null;
			currentWorker = null;
			finished = true;
			queue.notifyAll();
		}
	}

	@Override
	public boolean failTask(int id) {
		synchronized (queue) {
			if (currentTask != null && currentTask.getId() == id
					&& currentWorker != null) {
				// 任务正在执行过程中
				currentWorker.cancel();
				currentTask.setStatus(TransferStatus.FAILED);
			} else {
				// 任务不是当前正在执行的任务
				TransferItem task = findQueuedTask(id);
				if (task == null) {
					// A task loaded from the database is updated but not enqueued.
					List items = transferDao.queryById(id);
					if (!ListUtils.isEmpty(items)) {
						task = (TransferItem) items.get(0);
					}
				}

				if (task != null && task.getStatus() != TransferStatus.SUCCESSED) {
					task.setStatus(TransferStatus.FAILED);
					transferDao.updateStatus(id, TransferStatus.FAILED);

					notifyListener(task);
				}
			}

			return true;
		}
	}

	@Override
	public boolean removeTasksWithStatus(TransferStatus status) { //任务状态为status的任务都删除掉，包括缓存在队列中的
		synchronized (queue) {
			if (currentTask != null && currentTask.getStatus() == status
					&& currentWorker != null) {
				// 任务正在执行过程中
				currentWorker.cancel();
			}

			transferDao.deleteByStatus(status);
			for (Iterator it = queue.iterator(); it.hasNext();) {
				TransferItem item = (TransferItem) it.next();
				if (item.getStatus() == status) {
					it.remove();
				}
			}

			return true;
		}
	}

	@Override
	public boolean addUploadFile(File file, String destUriPrefix) {
		return this.addUploadFileWithMimeType(file, destUriPrefix, null);
	}

	@Override
	public boolean addUploadUrl(String filename, String url, String destUriPrefix) {
		return this.addUploadUrlWithMimeType(filename, url, destUriPrefix, null);
	}

	@Override
	public boolean addDownload(String sourceUri, File file) {
		return this.addDownloadWithMimeType(sourceUri, file, null);
	}

	@Override
	public boolean addUploadFileWithMimeType(File file, String destUriPrefix,
			String mimeType) {
		// No source or destination name is given.
		return this.addUploadFileFull(file, destUriPrefix, null, null, mimeType);
	}

	@Override
	public boolean addUploadUrlWithMimeType(String filename, String url,
			String destUriPrefix, String mimeType) {
		return this.addUploadUrlFull(filename, url, destUriPrefix, null, null,
				mimeType);
	}

	@Override
	public boolean addDownloadWithMimeType(String sourceUri, File file, String mimeType) {
		// The size -1 makes addDownloadFull skip setTotalSize, which leaves the item's default
		// total size.
		return this.addDownloadWithSize(sourceUri, file, mimeType, -1);
	}

	@Override
	public boolean addUploadFileFull(File file, String destUriPrefix,
			String sourceName, String destName, String mimeType) {
		// The total size is file.length() taken at enqueue time; for a file that does not exist,
		// java.io.File returns 0.
		TransferItem item = new TransferItem();
		item.setTitle(file.getName());
		item.setFilename(file.getName());
		item.setTotalSize(file.length());
		item.setSourceUri(file.getPath());
		item.setDestUri(destUriPrefix);
		item.setSourceName(sourceName);
		item.setDestName(destName);
		item.setMimeType(mimeType);
		item.setStatus(TransferStatus.WAITING);
		item.setTransferType(TransferType.UPLOAD);

		return insertAndEnqueue(item);
	}

	@Override
	public boolean addUploadUrlFull(String filename, String url,
			String destUriPrefix, String sourceName, String destName,
			String mimeType) {
		// A URL upload sets no filename and no total size.
		TransferItem item = new TransferItem();
		item.setTitle(filename);
		item.setSourceUri(url);
		item.setDestUri(destUriPrefix);
		item.setSourceName(sourceName);
		item.setDestName(destName);
		item.setMimeType(mimeType);
		item.setStatus(TransferStatus.WAITING);
		item.setTransferType(TransferType.UPLOAD);

		return insertAndEnqueue(item);
	}

	@Override
	public boolean addDownloadWithSize(String sourceUri, File file, String mimeType, long size) {
		return this.addDownloadFull(sourceUri, file, null, null, mimeType, size);
	}

	@Override
	public boolean addDownloadFull(String sourceUri, File file, String sourceName,
			String destName, String mimeType, long size) {
		TransferItem item = new TransferItem();
		item.setTitle(file.getName());
		if( size > 0 ) 
			item.setTotalSize(size);
		item.setFilename(file.getName());
		item.setSourceUri(sourceUri);
		item.setDestUri(file.getPath());
		item.setSourceName(sourceName);
		item.setDestName(destName);
		item.setMimeType(mimeType);
		item.setStatus(TransferStatus.WAITING);
		item.setTransferType(TransferType.DOWNLOAD);

		return insertAndEnqueue(item);
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean removeTransfer(int id) {
		synchronized (queue) {
			if (currentTask != null && currentTask.getId() == id
					&& currentWorker != null) {
				currentWorker.cancel();
			}

			transferDao.deleteById(id);
			for (Iterator it = queue.iterator(); it.hasNext();) {
				TransferItem item = (TransferItem) it.next();
				if (item.getId() == id) {
					it.remove();
					break;
				}
			}

			return true;
		}
	}

	@Override
	public synchronized boolean start() {
		startWorker();

		enabled = true;

		return true;
	}

	@Override
	public boolean resumeTask(int id) {
		synchronized (queue) {
			TransferItem task = null;
			boolean recover = false;

			if (currentTask != null && currentTask.getId() == id) {
				// 任务正在执行过程中
				if (currentTask.getStatus() == TransferStatus.FAILED
						|| currentTask.getStatus() == TransferStatus.PAUSED) {
					// Enqueuing before setting the status is harmless because the whole update
					// holds the queue lock, so processNextTask cannot take the task in between.
					enqueue(currentTask);

					currentTask.setStatus(TransferStatus.CONTINUE);
					transferDao.updateStatus(id, TransferStatus.CONTINUE);
				}
			} else {
				// 任务不是当前正在执行的任务
				task = findQueuedTask(id);
				if (task == null) {
					List items = transferDao.queryById(id);
					if (!ListUtils.isEmpty(items)) {
						task = (TransferItem) items.get(0);
						recover = true;
					}
				}
				if (task != null && task.getStatus() != TransferStatus.SUCCESSED) {
					task.setStatus(TransferStatus.CONTINUE);
					transferDao.updateStatus(id, TransferStatus.CONTINUE);

					if (recover) {
						enqueue(task);
					}
					notifyListener(task);
				}
			}

			return true;
		}
	}

	@Override
	public synchronized boolean stop() {
		enabled = false;

		if (currentWorker != null) {
			currentWorker.cancel();
		}

		synchronized (queue) {
			queue.notifyAll();
		}

		return true;
	}

	@Override
	public boolean renewTask(int id) {
		synchronized (queue) {
			TransferItem task = null;
			boolean recover = false;

			if (currentTask != null && currentTask.getId() == id) {
				// 任务正在执行过程中
				if (currentTask.getStatus() == TransferStatus.FAILED
						|| currentTask.getStatus() == TransferStatus.PAUSED) {
					enqueue(currentTask);

					currentTask.setStatus(TransferStatus.RENEW);
					transferDao.updateStatus(id, TransferStatus.RENEW);
				}
			} else {
				// 任务不是当前正在执行的任务
				task = findQueuedTask(id);
				if (task == null) {
					List items = transferDao.queryById(id);
					if (!ListUtils.isEmpty(items)) {
						task = (TransferItem) items.get(0);
						recover = true;
					}
				}

				if (task != null && task.getStatus() != TransferStatus.SUCCESSED) {
					task.setStatus(TransferStatus.RENEW);
					transferDao.updateStatus(id, TransferStatus.RENEW);

					if (recover) {
						enqueue(task);
					}
					notifyListener(task);
				}
			}

			return true;
		}
	}

	@Override
	public boolean restart() {
		// Always throws.
		throw new UnsupportedOperationException("it does't support restart. ");
	}

	@Override
	public boolean clearAll() {
		synchronized (queue) {
			if (currentWorker != null) {
				currentWorker.cancel();
			}

			transferDao.clearAll();
			queue.clear();

			return true;
		}
	}
}
