package com.dortenia.mediacenter.dlna.dmt.service;

import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;

import java.util.Iterator;
import java.util.List;

class TransferWorker extends Thread {
	
    final TransferService service;

    public TransferWorker(TransferService service) {
        super("Transfer Service");
        this.service = service;
    }

    @Override
    public void run() {
    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        service.cleanupOldTransfers();
        for (;;)
        {
            synchronized (service) {
            	if (service.worker != this)
            		throw new IllegalStateException("multiple TransferThreads in TransferService");
            	
            	// Each outer pass consumes the running flag. If nobody set it again, the worker
            	// unregisters, closes the database and ends.
            	if (!service.running) {
                    service.worker = null;
                    service.database.close();
                    TransferService.LOG.debug("Transfer service finished. ");
                    return;
            	}
            	
                service.running = false;
            }

            // Merged into the live queue under its lock, which the add methods also hold from the
            // insert to the enqueue, so a new task is neither lost nor queued twice.
            synchronized (service.queue) {
                List unfinished = service.transferDao.queryUnfinished();
                for (Iterator it = unfinished.iterator(); it.hasNext();) {
                    service.enqueue((TransferItem) it.next());
                }
            }
            service.finished = true;
            TransferService.LOG.debug("Init service completed. ");
            while(service.enabled) {
            	synchronized (service.queue) {
            		// Waits on the current queue object until the queue is non-empty and finished
            		// is set, or until the service is disabled. An interrupt only re-checks the
            		// condition.
            		while(service.enabled && (!service.finished || service.queue.isEmpty()))
            			try {
							service.queue.wait();
						} catch (InterruptedException e) {}
				}
            	
            	// Cleared before processing, so the next task waits until finished is set again.
            	service.finished = false;
            	service.processNextTask();
            }
        }
    }
}
