/*
 * Keeps the set of user-shared folders in a SQLite table, mirrored in memory as a DirectoryList
 * whose entries are also children of the root ObjectStore. start reloads the table, registers a
 * MediaStoreObserver on the image, audio and video URIs, and launches a background thread running
 * run. On each pass, that thread refreshes newly added folders, and it runs a full update right
 * after start or after the update interval has passed. stop reverses all of this. The update flags
 * are volatile because the observer and the update thread read them from other threads.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dortenia.mediacenter.common.database.SqlExecutor;
import com.dortenia.mediacenter.common.database.SqliteDatabase;
import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.DirectoryList;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.FileContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.MediaProvider;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.file.directory.SharedDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.store.MediaObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ObjectStore;
import com.dortenia.mediacenter.core.util.UpdateTimer;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedDirectoryManager extends MediaProvider implements
        Runnable
{

    public static final String DATABASE_NAME = "medialibrary.db";

    public static final String TABLE_NAME = "sharedirectory";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_TITLE = "title";

    public static final String COLUMN_PATH = "path";

    public static final String COLUMN_DATA_DATE = "dataDate";

    /**
     * 1000 * 60 * 2 = 120000 ms between periodic full updates.
     */
    private static final int UPDATE_INTERVAL_MS = 1000 * 60 * 2;

    /**
     * 2000 ms sleep per pass of the update loop, also the longest start waits for an old thread.
     */
    private static final int POLL_INTERVAL_MS = 1000 * 2;

    static LoggingFacade LOG = LoggerFactory
            .getLogger(SharedDirectoryManager.class);

    private ContentResolver resolver;

    private Context context;

    private ContentDirectory contentDirectory;

    private long updateInterval;

    private long pollInterval;

    private ContentObserver observer;

    Thread updateThread;

    /**
     * Read by MediaStoreObserver and by the run loop; clearing it ends the loop after its current
     * pass.
     */
    volatile boolean updateRunning = false;

    /**
     * Set by start so the first pass performs a full update without waiting for the interval.
     */
    volatile boolean updatePending = false;

    volatile boolean updateInProgress = false;

    private boolean started;

    /**
     * Keyed by path and filled from caller threads, then drained by the update thread, hence the
     * concurrent map.
     */
    private Map pendingDirectories = new ConcurrentHashMap();

    private ObjectStore objectStore;

    private SqlExecutor database;

    private UpdateTimer timer = new UpdateTimer();

    /**
     * Also serves as the lock for every change to the list and the store together.
     */
    private volatile DirectoryList directories = new DirectoryList();

    public SharedDirectoryManager(ContentDirectory contentDirectory) {
        this.contentDirectory = contentDirectory;
        this.context = contentDirectory.getContext();
        setPollInterval(POLL_INTERVAL_MS);
        setUpdateInterval(UPDATE_INTERVAL_MS);
        createObjectStore();
        resolver = context.getContentResolver();
        // The table is created here if absent, so insert and query work before start.
        SqliteDatabase sqliteDatabase = new SqliteDatabase(context, DATABASE_NAME); 
        database = new SqlExecutor(sqliteDatabase);
        createTableIfMissing();
    }
    
    public void resetTimer() {
        timer.reset();
    }

    /** 转义 SQL 字符串字面量中的单引号 */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Always returns true; duplicates are skipped one by one by addDirectoryEntry.
     */
    private boolean addDirectories(DirectoryList newDirectories,
            boolean withFeedback) {
        for (int i = 0; i < newDirectories.size(); i++) {
            FileContentObject directory = newDirectories.getDirectory(i);
            addDirectoryEntry(directory, withFeedback);
        }

        return true;
    }

    private boolean addDirectory(FileContentObject directory) {
        return addDirectoryEntry(directory, true);
    }

    /**
     * Returns false for a path already in the list. Otherwise it assigns the content directory and
     * an id resolved from the path, then adds the folder to both the list and the store under one
     * lock.
     */
    private boolean addDirectoryEntry(FileContentObject directory,
            boolean withFeedback) {
        if (containsDirectory(directory)) {
            return false;
        } else {
            directory.setContentDirectory(contentDirectory);
            directory.setId(contentDirectory.resolveObjectId(directory.getPath()));
            synchronized (directories) {
                directories.add(directory);
                objectStore.addChild(directory);
            }
            // Only folders added while active are queued; the run loop refreshes them on its next
            // pass.
            if (withFeedback && isActive()) {
                pendingDirectories.put(directory.getPath(), directory);
            }
            return true;
        }
    }

    private boolean containsDirectory(FileContentObject directory) {
        return (directories.findByPath(directory.getPath()) != null);
    }

    /**
     * Always returns true, even when no folder has that path. The folder is disabled before it
     * leaves the list and the store.
     */
    private boolean removeDirectory(String directoryPath) {
        pendingDirectories.remove(directoryPath);
        synchronized (directories) {
            FileContentObject folder = directories.findByPath(directoryPath);
            if (folder != null) {
                folder.setEnabled(false);
                directories.remove(folder);
                objectStore.removeChild(folder);
            }
        }

        // Bumps the system update id only while active, so clients learn of the removal.
        if (isActive()) {
            contentDirectory.updateSystemUpdateId();
        }
        return true;
    }

    private void createTableIfMissing() {
        if (!database.tableExists(TABLE_NAME)) {
            database
                    .execute("CREATE TABLE sharedirectory (id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,path TEXT,dataDate INTEGER);");
        }

    }

    /**
     * Passes false for feedback, so reloaded folders wait for the first full update instead of
     * being queued one by one.
     */
    private void reloadDirectories() {
        DirectoryList newDirectories = loadDirectoriesFromDb();
        addDirectories(newDirectories, false);
    }

    private void createObjectStore() {
        objectStore = new ObjectStore();
        objectStore.setContentDirectory(contentDirectory);
    }

    /**
     * Drops folders whose file no longer exists from the pending map, the store and the list.
     * Returns the live list, not a copy. It holds the directories lock, as addDirectoryEntry and
     * removeDirectory do.
     */
    final DirectoryList pruneDirectories() {
        synchronized (directories) {
            for (Iterator it = directories.iterator(); it.hasNext();) {
                FileContentObject directory = (FileContentObject) it.next();
                if (!directory.fileExists()) {
                    pendingDirectories.remove(directory.getPath());
                    objectStore.removeChild(directory);
                    it.remove();
                }
            }
        }
        return directories;
    }

    /**
     * An unknown id that MediaObject.isValidPath accepts gets a new MediaObject added to the root,
     * so later lookups of the same id find that node.
     */
    @Override
    public ContentObject findNode(String objectPath) {
        ContentObject node = getRootContainer().findNodeById(objectPath);
        if (node == null && MediaObject.isValidPath(objectPath)) {
            node = new MediaObject();
            node.setId(objectPath);
            getRootContainer().addChild(node);
        }
        return node;
    }

    /**
     * 设置共享文件夹刷新间隔，单位毫秒
     * @param pollInterval 间隔
     */
    public void setPollInterval(long pollInterval) {
        this.pollInterval = pollInterval;
    }

    /**
     * 将文件夹保存到数据库并加入共享目录
     * @param f 文件夹
     * @return 是否保存成功
     */
    public boolean insertShareDirectory(File f) {
        // Paths that are missing or not directories return false without touching the database.
        if (f.exists() && f.isDirectory()) {
            String title = f.getName();
            String path = f.getAbsolutePath();
            String sql = "INSERT INTO sharedirectory(title,path) VALUES ('"
                    + escapeSql(title) + "', '" + escapeSql(path) + "');";
            // Only title and path are stored; dataDate stays null.
            boolean success = database.insert(sql, null);
            // The folder joins memory only after a successful insert. The return value reflects
            // the insert alone, even if addDirectory skips a duplicate.
            if (success) {
                /* 数据库插入成功，同时保存在内存中 */
                FileContentObject directory = new SharedDirectory(title, path);
                addDirectory(directory);
            }
            return success;
        }
        return false;
    }

    /**
     * 设置多少个时间后启动更新任务
     * @param updateInterval
     */
    public void setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
    }

    @Override
    public boolean start() {
        if (!started) {
            resetTimer();
            // Reloaded while started is still false, so no folder is put in the pending map.
            reloadDirectories();
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                observer = new MediaStoreObserver(SharedDirectoryManager.this, new Handler(mainLooper));
                resolver.registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        true,
                        observer);
                resolver.registerContentObserver(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        true,
                        observer);
                resolver.registerContentObserver(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        true,
                        observer);
            }

            // Waits at most one poll interval for a previous thread to exit before replacing it.
            if (updateThread != null) {
                try {
                    updateThread.join(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                  
                }
                updateThread = null;
            }
            updateThread = new Thread(this, "Updating Content");
            updateRunning = true;
            // Both flags are set before the thread starts, so its first check already sees them.
            updatePending = true;
            updateThread.start();
            started = true;
            notifyStateChanged();
        }
        return true;
    }

    public boolean addShareDirectoryPath(String path) {
        return insertShareDirectory(new File(path));
    }

    @Override
    public boolean stop() {
        if (started) {
            resetTimer();
            // Cleared before the interrupt, so the woken loop sees it and exits.
            updateRunning = false;
            pruneDirectories().cancelAll();
            updateThread.interrupt();

            // The lists are cleared without the directories lock, after folders have been pruned
            // and cancelled.
            directories.removeAllElements();
            objectStore.removeAllNodes();
            pendingDirectories.clear();

            if (observer != null) {
                resolver.unregisterContentObserver(observer);
            }

            started = false;
            notifyStateChanged();
        }
        return true;
    }

    public boolean removeShareDirectory(String path) {
        String sql = "DELETE FROM sharedirectory WHERE path = '" + escapeSql(path) + "'";
        // The return value reports the database delete, but the folder leaves memory whether or
        // not that succeeded.
        boolean success = database.delete(sql, null);
        removeDirectory(path);
        return success;
    }

    @Override
    public String getKind() {
        return "A";
    }

    @Override
    public boolean isActive() {
        return started;
    }

    public void notifyStateChanged() {
        timer.notifyListeners();
    }

    @Override
    public ObjectStore getRootContainer() {
        return objectStore;
    }

    /**
     * 从数据库中读取配置的共享文件夹
     */
    public DirectoryList loadDirectoriesFromDb() {
        // Builds a detached list; entries get an id and content directory only when
        // addDirectoryEntry accepts them.
        DirectoryList directories = new DirectoryList();
        List rs = database.query("SELECT title, path FROM sharedirectory");
        Iterator it = rs.iterator();
        while (it.hasNext()) {
            // Each row is a map keyed by column name, so only "title" and "path" are read.
            Map obj = (Map) it.next();
            String path = (String) obj.get("path");
            directories.add(new SharedDirectory((String) obj.get("title"),
                    path));
        }
        return directories;
    }

    public long getPollInterval() {
        return pollInterval;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    /**
     * Loops until updateRunning is false; an interrupt only cuts a sleep short.
     */
    @Override
    public void run() {
        long previousTime = System.currentTimeMillis();

        while (updateRunning) {
            try {
                // A stop during this sleep interrupts it, and the loop condition then ends the
                // thread.
                Thread.sleep(getPollInterval());
            } catch (InterruptedException ex) {
                LOG.debug("It is interrupted.");
            }
            // Each pending folder is refreshed once and removed through the iterator, so adds
            // during the drain are picked up now or on the next pass.
            Iterator it = pendingDirectories.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                FileContentObject directory = (FileContentObject) entry
                        .getValue();
                directory.refresh();
                it.remove();
            }

            long currentTime = System.currentTimeMillis();
            // Example: with the start flag set, the first pass, about 2000 ms in, runs an update.
            // After that, one runs once more than 120000 ms have passed, roughly every sixty-one
            // passes, unless start sets the flag again.
            if ((updatePending)
                    || ((getUpdateInterval() < (currentTime - previousTime)) 
                            && !updateInProgress)) {
                LOG.debug("Starting update content directory.");
                previousTime = currentTime;
                updatePending = false;
                updateInProgress = true;
                pruneDirectories().updateAll();
                updateInProgress = false;
                contentDirectory.updateSystemUpdateId();
            }
        }
        LOG.debug("Exit updating content.");
    }
}
