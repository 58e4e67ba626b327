/*
 * Runs an Android service that keeps a shared list of XMPP accounts, one per client app, in a JSON
 * file on external storage, and starts an XmppControler connection for accounts it has not yet
 * connected. Client apps reach it through the IEvmXmppService binder to add, remove or query
 * accounts and to start the worker thread. The package named by a resource string acts as the
 * system daemon: it guards edits with an in-process monitor and re-reads the file every 3 seconds,
 * connecting any new account. Any other package guards edits with an exclusive lock on the same
 * file. It forwards to the system daemon when that package is installed. Otherwise it takes over
 * the connections itself once the stored heartbeat time is more than a minute off, and keeps
 * refreshing that time afterwards.
 */
package com.norrebex.ertc.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.norrebex.ertcsdk.R;
import com.norrebex.xmpp.IEvmXmppInfo;
import com.norrebex.xmpp.IEvmXmppListener;
import com.norrebex.xmpp.IEvmXmppService;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.androidpn.client.LogUtil;
import org.androidpn.client.XmppControler;

/**
 * The service object is also the worker thread's Runnable, so run() reads and writes the same
 * fields as the binder methods and the lifecycle callbacks.
 */
public class XmppAppService extends Service implements Runnable {

    private static String TAG = LogUtil.makeLogTag(XmppAppService.class);

    /**
     * Sleep in milliseconds between passes of the non-daemon worker loop. It is half of
     * DAEMON_APP_CHECK_INTERVAL, so an app acting as daemon refreshes its heartbeat well before
     * others would treat it as stale.
     */
    private static final int DAEMON_SERVICE_CHECK_INTERVAL = 30000;

    /**
     * One file serves as both the JSON store of accounts and the target of the cross-process
     * FileLock used by non-daemon apps.
     */
    private static final String DAEMON_PATH = Environment.getExternalStorageDirectory().getPath() + "/xmppinfo.cfg";
    /**
     * Equal to DAEMON_PATH, so the daemon and non-daemon apps read and write the same file.
     */
    private static final String DAEMON_SYS_PATH = DAEMON_PATH;

    /**
     * Connections started by this process, keyed by getHashMapKey(). Entries are only added, which
     * keeps startAllNewConnect from opening a second connection for the same account, host and
     * port.
     */
    private HashMap<String, XmppInfoStorage.XmppAccountInfo> clientMap = new HashMap<>();

    /**
     * Set by startTask and cleared at the end of run(). A non-null value means a loop is already
     * running, and startTask then starts no second thread.
     */
    private Thread workerThread;
    /**
     * Checked at the top of each pass of run(). stopTask sets it and interrupts the sleep, so the
     * loop ends at the next check.
     */
    private boolean request2Stop;

    /**
     * The last loaded storage that this process acted on. In daemon mode it is compared with each
     * new load to decide whether to connect again.
     */
    private XmppInfoStorage currentAllXmppInfo;

    /**
     * True only when this app's package name equals the configured daemon package name. That
     * result picks the locking scheme and the branch of run().
     */
    private boolean isSystemDaemonService() {
        return getApplicationInfo().packageName.equals(getResources().getString(R.string.XMPP_SYSTEM_DAEMON_SERVICE_PACKAGE_NAME));
    }

    /**
     * Set once the non-daemon loop has sent startService to the daemon package. addXmppAccount
     * clears it, so every new account prompts one more start request.
     */
    private boolean sysServiceStarted = false;

    /**
     * Gson maps this class to and from the JSON file. Its instance fields are the account array
     * plus the daemon's package name and last heartbeat time.
     */
    private static class XmppInfoStorage {

        /**
         * One registered account: the client app's id and the XMPP account, host and port. All
         * four fields are strings copied from an IEvmXmppInfo.
         */
        private static class XmppAccountInfo {

            private String applicationId;

            private String xmppIp;

            private String xmppPort;

            private String xmppAccount;

            public String getApplicationId() {
                return applicationId;
            }

            public void setApplicationId(String applicationId) {
                this.applicationId = applicationId;
            }

            public String getXmppIp() {
                return xmppIp;
            }

            public void setXmppIp(String xmppIp) {
                this.xmppIp = xmppIp;
            }

            public String getXmppPort() {
                return xmppPort;
            }

            public void setXmppPort(String xmppPort) {
                this.xmppPort = xmppPort;
            }

            public String getXmppAccount() {
                return xmppAccount;
            }

            public void setXmppAccount(String xmppAccount) {
                this.xmppAccount = xmppAccount;
            }

            public String getHashMapKey() {
                return xmppAccount + "@" + xmppIp + ":" + xmppPort;
            }

            /**
             * Compares all four fields, including applicationId. remove() relies on this to find
             * the entry to drop.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o)
                    return true;

                if (o == null || getClass() != o.getClass())
                    return false;

                XmppAccountInfo that = (XmppAccountInfo) o;
                return Objects.equals(applicationId, that.applicationId) &&
                        Objects.equals(xmppIp, that.xmppIp) &&
                        Objects.equals(xmppPort, that.xmppPort) &&
                        Objects.equals(xmppAccount, that.xmppAccount);
            }

            @Override
            public int hashCode() {
                return Objects.hash(applicationId, xmppIp, xmppPort, xmppAccount);
            }
        }

        /**
         * Null stands for "no accounts". add() and remove() switch between null and a non-empty
         * array and never leave an empty one.
         */
        private XmppAccountInfo[] accounts;

        /**
         * Package of the app that last acted as daemon. A fresh store gets the creating app's
         * package.
         */
        private String daemonServiceApplicationId;
        /**
         * Heartbeat in epoch milliseconds. The non-daemon loop treats it as stale when it is more
         * than 60 seconds before or after the current time.
         */
        private long daemonServiceInvokeTime;

        public XmppAccountInfo[] getAccounts() {
            return accounts;
        }

        public void setAccounts(XmppAccountInfo[] accounts) {
            this.accounts = accounts;
        }

        public String getDaemonServiceApplicationId() {
            return daemonServiceApplicationId;
        }

        public void setDaemonServiceApplicationId(String daemonServiceApplicationId) {
            this.daemonServiceApplicationId = daemonServiceApplicationId;
        }

        public long getDaemonServiceInvokeTime() {
            return daemonServiceInvokeTime;
        }

        public void setDaemonServiceInvokeTime(long daemonServiceInvokeTime) {
            this.daemonServiceInvokeTime = daemonServiceInvokeTime;
        }

        /**
         * Appends without checking for duplicates, so callers such as addXmppAccount must check
         * first.
         */
        public void add(XmppAccountInfo appActivateAccountXmppInfo) {
            if (accounts == null) {
                Log.d(TAG, "add: account is null");
                XmppAccountInfo[] xmppAccountInfos = new XmppAccountInfo[1];
                xmppAccountInfos[0] = appActivateAccountXmppInfo;
                accounts = xmppAccountInfos;
            } else {
                Log.d(TAG, "add: +?");
                // Grows the array by one each call. For a stored [A, B] the result is [A, B, new].
                XmppAccountInfo[] xmppAccountInfos = new XmppAccountInfo[accounts.length + 1];
                System.arraycopy(accounts, 0, xmppAccountInfos, 0, accounts.length);
                xmppAccountInfos[accounts.length] = appActivateAccountXmppInfo;
                accounts = xmppAccountInfos;
                Log.d(LogUtil.makeLogTag(getClass()), "add: " + appActivateAccountXmppInfo.applicationId);
            }
        }

        /**
         * Drops each entry equal to the argument by copying into an array one shorter. If the only
         * entry matches, it sets accounts to null so that no empty array is saved.
         */
        public void remove(XmppAccountInfo appActivateAccountXmppInfo) {
            Log.d(TAG, "remove: " + (accounts == null ? "null" : accounts.length));
            if (accounts != null) {
                for (int i = 0; i < accounts.length; i++) {
                    final XmppAccountInfo currentXm = accounts[i];
                    Log.d(TAG, "remove:accountInfo= " + appActivateAccountXmppInfo.applicationId + "," + appActivateAccountXmppInfo.xmppAccount + "," + appActivateAccountXmppInfo.xmppIp + "," + appActivateAccountXmppInfo.xmppPort);
                    Log.d(TAG, "remove: currentXm=" + currentXm.applicationId + "," + currentXm.xmppAccount + "," + currentXm.xmppIp + "," + currentXm.xmppPort);
                    if (appActivateAccountXmppInfo.equals(currentXm)) {
                        if (accounts.length == 1) {
                            accounts = null;
                            Log.d(TAG, "remove: no use remove>>>>>>>");
                            return;
                        } else {
                            final XmppAccountInfo[] xmppAccountInfos = new XmppAccountInfo[accounts.length - 1];

                            // Example: removing B from [A, B, C] at i = 1 copies A into slot 0,
                            // then copies one element starting at C into slot 1, giving [A, C].
                            if (i == 0) {
                                System.arraycopy(accounts, 0 + 1, xmppAccountInfos, 0, xmppAccountInfos.length);
                            } else if (i < accounts.length) {
                                System.arraycopy(accounts, 0, xmppAccountInfos, 0, i);
                                System.arraycopy(accounts, i + 1, xmppAccountInfos, i, xmppAccountInfos.length - i);
                            } else {
                                System.arraycopy(accounts, 0, xmppAccountInfos, 0, xmppAccountInfos.length);
                            }
                            accounts = xmppAccountInfos;
                            Log.d(TAG, "remove:1 " + accounts.length);
                        }
                    } else {
                        Log.d(TAG, "remove: no found");
                    }
                }
            } else {
                Log.d(TAG, "remove: accounts is NULL");
            }
        }


        /**
         * Both branches return the same path, so the boolean argument has no effect on where data
         * is stored.
         */
        private static String getStorageFilePath(final boolean isSystemDaemonService) {
            if (isSystemDaemonService) {
                return DAEMON_SYS_PATH;
            } else {
                return DAEMON_PATH;
            }
        }

        /**
         * Returns null when reading or parsing fails. Gson also gives null for an empty file, for
         * instance one just created by checkFile, so callers must null-check the result before
         * use.
         */
        public static XmppInfoStorage load(boolean isSystemDaemonService) {

            XmppInfoStorage xmppInfoStorage = null;
            BufferedReader br = null;
            try {
                Gson gs = new Gson();
                try {
                    // Creates the file if it is missing, so opening it for reading does not fail
                    // on the first run.
                    checkFile();
                    br = new BufferedReader(new FileReader(new File(getStorageFilePath(isSystemDaemonService))));
                    // Lines are joined without separators. This is harmless for JSON, because line
                    // breaks there are only whitespace.
                    String line = br.readLine();
                    StringBuffer sb = new StringBuffer();
                    while (line != null) {
                        sb.append(line);
                        line = br.readLine();
                    }
                    // Gson fills the instance fields from the JSON. Keys that are missing leave
                    // them null or zero.
                    xmppInfoStorage = gs.fromJson(sb.toString(), XmppInfoStorage.class);
                } catch (Exception e) {
                    Log.w(TAG, "load xmpp info storage failed");
                    e.printStackTrace();
                    return null;
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return xmppInfoStorage;
        }

        /**
         * Overwrites the whole file with this object's JSON. Errors are logged and swallowed, so
         * callers cannot tell whether the write succeeded.
         */
        public void save(boolean isSystemDaemonService) {
            Log.d(LogUtil.makeLogTag(getClass()), "save: " + isSystemDaemonService);

            Gson gs = new Gson();
            final String json = gs.toJson(this);

            Log.d(TAG, "save: " + json);

            checkFile();

            FileWriter fw = null;
            try {
                try {
                    // The append flag is false, so each save truncates the file and replaces the
                    // previous contents.
                    fw = new FileWriter(getStorageFilePath(isSystemDaemonService), false);
                    fw.write(json);
                    fw.flush();
                } catch (Exception e) {
                    Log.w(TAG, "save xmpp info storage failed");
                    e.printStackTrace();
                    return;
                }

            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Leaves out daemonServiceInvokeTime, so a store whose only change is a heartbeat refresh
         * counts as equal. The daemon loop therefore reconnects only when accounts or the daemon
         * id change.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (o == null || getClass() != o.getClass())
                return false;

            XmppInfoStorage that = (XmppInfoStorage) o;
            return Arrays.equals(accounts, that.accounts) &&
                    Objects.equals(daemonServiceApplicationId, that.daemonServiceApplicationId);
        }

        /**
         * Uses the same fields as equals and also ignores the invoke time, so equal objects always
         * give equal hashes.
         */
        @Override
        public int hashCode() {
            int result = Objects.hash(daemonServiceApplicationId);
            result = 31 * result + Arrays.hashCode(accounts);
            return result;
        }
    }

    /**
     * Binder stub returned by onBind. Its methods run on binder threads of this process, so they
     * run alongside the worker thread.
     */
    private IEvmXmppService.Stub xmppServiceStub = new IEvmXmppService.Stub() {

        private void onListener(final IEvmXmppListener evmXmppListener, int result) throws RemoteException {
            if (evmXmppListener != null) {
                evmXmppListener.onEvmXmppListener(result);
            }
        }

        // The listener argument is not called here. In daemon mode, edits are serialized on the
        // stub's own monitor. Otherwise the file lock serializes them across every app that uses
        // the file.
        @Override
        public void addXmppAccount(final IEvmXmppInfo appActivateAccountXmppInfo, IEvmXmppListener evmXmppListener) throws RemoteException {

            final boolean isSysService = isSystemDaemonService();

            if (isSysService) {
                synchronized (this) {
                    addXmppAccount(appActivateAccountXmppInfo);
                    Log.d(TAG, "addXmppAccount: notify");
                }
            } else {
                FileLock fLock = acquireFileLock();
                try {
                    Log.d(TAG, "addXmppAccount: " + fLock);
                    addXmppAccount(appActivateAccountXmppInfo);

                } finally {
                    try {
                        Log.d(TAG, "addXmppAccount: release lock");
                        // Always released in finally, so a failed edit does not leave other
                        // processes blocked in acquireFileLock.
                        fLock.release();
                    } catch (IOException e) {
                    }
                }

            }
        }

        private void addXmppAccount(IEvmXmppInfo appActivateAccountXmppInfo) {
            // Clearing the flag makes the non-daemon worker loop send startService to the daemon
            // package again on its next pass, so it picks up the new account.
            sysServiceStarted = false;

            final XmppInfoStorage.XmppAccountInfo newAccountInfo = new XmppInfoStorage.XmppAccountInfo();
            newAccountInfo.setApplicationId(appActivateAccountXmppInfo.getApplicationId());
            newAccountInfo.setXmppIp(appActivateAccountXmppInfo.getXmppIp());
            newAccountInfo.setXmppPort(appActivateAccountXmppInfo.getXmppPort());
            newAccountInfo.setXmppAccount(appActivateAccountXmppInfo.getXmppAccount());

            // Re-reads the file inside the lock instead of using currentAllXmppInfo, so edits made
            // by other processes are not lost.
            final XmppInfoStorage storedXmppInfo = XmppInfoStorage.load(true);
            XmppInfoStorage allXmppInfo = null;
            boolean isRepeated = false;
            if (storedXmppInfo != null && storedXmppInfo.accounts != null) {
                allXmppInfo = storedXmppInfo;
                for (int i = 0; i < storedXmppInfo.accounts.length; i++) {
                    final XmppInfoStorage.XmppAccountInfo xmppAccount = storedXmppInfo.accounts[i];
                    // Matches on all four fields, so the same account registered by two different
                    // apps counts as two entries.
                    if (appActivateAccountXmppInfo.getApplicationId().equals(xmppAccount.applicationId)
                            && appActivateAccountXmppInfo.getXmppAccount().equals(xmppAccount.xmppAccount)
                            && appActivateAccountXmppInfo.getXmppIp().equals(xmppAccount.xmppIp)
                            && appActivateAccountXmppInfo.getXmppPort().equals(xmppAccount.xmppPort)) {
                        isRepeated = true;
                        break;
                    }
                }
                if (isRepeated) {
                    Log.d(TAG, "addXmppAccount: no repeat add");
                    return;
                }
            } else {
                Log.d(TAG, "addXmppAccount: allXmppInof is null");
                // A new store is made when nothing is stored yet or the stored array is null. It
                // records this app as daemon with the current time as heartbeat.
                allXmppInfo = new XmppInfoStorage();
                allXmppInfo.setDaemonServiceApplicationId(getApplicationInfo().packageName);
                allXmppInfo.setDaemonServiceInvokeTime(new Date().getTime());
            }
            Log.d(TAG, "addXmppAccount: " + allXmppInfo.daemonServiceApplicationId);
            allXmppInfo.add(newAccountInfo);
            Log.d(TAG, "addXmppAccount: " + allXmppInfo.accounts.length);
            // Load, add and save run under the same lock or monitor, which makes the
            // read-modify-write atomic among callers that use that scheme.
            allXmppInfo.save(isSystemDaemonService());
        }

        @Override
        public void removeXmppAccount(IEvmXmppInfo appActivateAccountXmppInfo, IEvmXmppListener evmXmppListener) throws RemoteException {

            final boolean isSysService = isSystemDaemonService();
            if (isSysService) {
                synchronized (this) {
                    removeXmppAccount(appActivateAccountXmppInfo);
                }
            } else {
                // Non-daemon path: after the file is rewritten, interrupting the worker cuts its
                // 30-second sleep short so the next pass sees the change sooner.
                FileLock fLock = acquireFileLock();
                try {
                    removeXmppAccount(appActivateAccountXmppInfo);
                    if (workerThread != null) {
                        workerThread.interrupt();
                    }
                } finally {
                    try {
                        fLock.release();
                    } catch (IOException e) {
                    }
                }
            }

        }

        // Builds an XmppAccountInfo with all four fields so that the equals-based remove() can
        // match the stored entry exactly.
        private void removeXmppAccount(IEvmXmppInfo appActivateAccountXmppInfo) {
            final XmppInfoStorage.XmppAccountInfo accountInfo = new XmppInfoStorage.XmppAccountInfo();

            accountInfo.setApplicationId(appActivateAccountXmppInfo.getApplicationId());
            accountInfo.setXmppIp(appActivateAccountXmppInfo.getXmppIp());
            accountInfo.setXmppPort(appActivateAccountXmppInfo.getXmppPort());
            accountInfo.setXmppAccount(appActivateAccountXmppInfo.getXmppAccount());

            final XmppInfoStorage storedXmppInfo = XmppInfoStorage.load(true);
            // Saves only when a store was loaded. It saves even when nothing matched, which
            // rewrites the same content.
            if (storedXmppInfo != null) {
                storedXmppInfo.remove(accountInfo);
                storedXmppInfo.save(isSystemDaemonService());
            }
        }

        @Override
        public void startNotification() throws RemoteException {
            // Start the background check thread
            startTask();
        }

        // Takes the file lock in both modes and returns true if any stored account has the given
        // application id. It returns false when the file is empty or cannot be parsed.
        @Override
        public boolean queryAccount(String applicationId) throws RemoteException {
            FileLock fLock = acquireFileLock();
            try {
                final XmppInfoStorage xmppInfoStorage = XmppInfoStorage.load(true);
                if (xmppInfoStorage != null && xmppInfoStorage.accounts != null) {
                    for (int i = 0; i < xmppInfoStorage.accounts.length; i++) {
                        if (applicationId.equals(xmppInfoStorage.accounts[i].applicationId)) {
                            return true;
                        }
                    }
                }
            } finally {
                try {
                    fLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };


    /**
     * Static copy of the application context, filled in onCreate. getAppContext returns null
     * before the service has been created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Prepares the file, then starts the worker thread unless one is already running. It is called
     * from onStartCommand and from the binder's startNotification.
     */
    private void startTask() {
        // The daemon first prunes accounts of uninstalled apps, holding the service monitor that
        // run() also takes. Non-daemon apps only make sure the file exists so that it can be
        // locked.
        if (isSystemDaemonService()) {
            synchronized (XmppAppService.this) {
                removeUninstalledXmppAccountInfo();
            }
        } else {
            checkFile();
        }

        synchronized (XmppAppService.this) {
            // Starting only when workerThread is null prevents two loops from racing on the same
            // file and clientMap.
            if (workerThread == null) {
                workerThread = new Thread(this);
                request2Stop = false;
                workerThread.start();
            }
        }
    }

    /**
     * Creates an empty file at the lock path when it is missing. A failure is only logged, so
     * callers go on without the file.
     */
    private static void checkFile() {
        String path = getFileLockPath();
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
                Log.d(TAG, "checkFile:ok ");
            } catch (IOException e) {
                Log.e(TAG, "create file lock failed");
            }
        }
    }

    /**
     * Both steps are needed: the flag ends the loop, and the interrupt wakes a thread that is
     * sleeping for up to 30 seconds.
     */
    private void stopTask() {
        synchronized (XmppAppService.this) {
            if (workerThread != null) {
                request2Stop = true;
                workerThread.interrupt();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand " + intent);
        // Each start request reaches startTask, but the null check there keeps it to one worker
        // thread.
        startTask();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        stopTask();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind " + intent);
        // Binding returns the stub but does not start the worker. A client calls
        // startNotification, or the service receives a start command, for that.
        return xmppServiceStub;
    }

    /**
     * Same path as the JSON store, so locking it also guards the data file.
     */
    private static String getFileLockPath() {
        return DAEMON_PATH;
    }

    /**
     * Drops every stored account whose application package is no longer installed, then saves once
     * if anything changed.
     */
    private void removeUninstalledXmppAccountInfo() {
        final PackageManager pm = getPackageManager();

        final XmppInfoStorage allXmppInfo = XmppInfoStorage.load(true);
        boolean isModified = false;

        boolean requestRemoveAC = false;
        // The scan restarts after each removal because remove() replaces the array being iterated.
        // Example: with A and C uninstalled in [A, B, C], pass one drops A, pass two drops C, and
        // pass three finds none and ends.
        do {
            requestRemoveAC = false;
            if (allXmppInfo != null && allXmppInfo.getAccounts() != null) {
                for (final XmppInfoStorage.XmppAccountInfo xmppAccount : allXmppInfo.getAccounts()) {
                    if (xmppAccount != null) {
                        try {
                            pm.getPackageInfo(xmppAccount.getApplicationId(), PackageManager.GET_CONFIGURATIONS);
                        } catch (PackageManager.NameNotFoundException e) {
                            allXmppInfo.remove(xmppAccount);
                            requestRemoveAC = true;
                            isModified = true;
                            break;
                        }
                    }
                }
            }
        } while (requestRemoveAC);

        if (isModified) {
            allXmppInfo.save(isSystemDaemonService());
        }

    }

    /**
     * Starts an XmppControler for each non-null stored account whose key is not yet in clientMap,
     * then records the key. Accounts already connected by this process are skipped.
     */
    private void startAllNewConnect(XmppInfoStorage allXmppInfo) {
        final XmppInfoStorage.XmppAccountInfo[] allXmppAccounts = allXmppInfo.getAccounts();
        if (allXmppAccounts != null) {
            for (final XmppInfoStorage.XmppAccountInfo xmppAccount : allXmppAccounts) {

                if (xmppAccount != null) {
                    if (!clientMap.containsKey(xmppAccount.getHashMapKey())) {
                        final IEvmXmppInfo info = new IEvmXmppInfo();
                        info.setApplicationId(xmppAccount.getApplicationId());
                        info.setXmppIp(xmppAccount.getXmppIp());
                        info.setXmppPort(xmppAccount.getXmppPort());
                        info.setXmppAccount(xmppAccount.getXmppAccount());
                        Log.i(TAG, "start new connect " + info);

                        // The controller is not kept. Only the key stored in clientMap marks that
                        // this account already has a connection.
                        final XmppControler xmppControler = new XmppControler(info);
                        xmppControler.startConnect();
                        clientMap.put(xmppAccount.getHashMapKey(), xmppAccount);
                    }
                } else {
                    Log.d(TAG, "startAllNewConnect: un use");

                }
            }
        }
    }


    /**
     * Blocks until this process holds an exclusive lock on the whole file. channel.lock() waits
     * for other processes, and the catch retries every 100 ms when the attempt throws. Returns
     * null when the channel cannot be opened.
     */
    private FileLock acquireFileLock() {
        final String path = getFileLockPath();

        FileLock fLock = null;
        FileChannel channel = null;
        try {
            Log.d(LogUtil.makeLogTag(getClass()), "acquireFileLock: " + path);
            // Mode "rw" opens the file for writing, which the exclusive lock requires, and creates
            // the file if it is missing.
            channel = new RandomAccessFile(path, "rw").getChannel();
            if (channel == null) {
                Log.d(TAG, "acquireFileLock: channel is null");
            }

            while (true) {
                if (fLock == null) {
                    try {
                        fLock = channel.lock();
                        Log.d(TAG, "acquireFileLock: " + fLock.isValid());
                        break;
                    } catch (Exception E) {
                        E.printStackTrace();
                        Log.e(TAG, "Write Process : get lock failed" + E.getMessage());
                        // Another thread of this process holds the lock; try again shortly.
                        SystemClock.sleep(100);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "file lock not exist");
        }

        return fLock;
    }


    /**
     * Returns true whenever the package manager finds the package and false on any exception. The
     * flags value is read but not used in the result.
     */
    private boolean isSystemApplication(final String applicationPackageName) {
        final PackageManager pm = getPackageManager();
        try {
            final int flags = pm.getPackageInfo(applicationPackageName,
                    PackageManager.GET_CONFIGURATIONS).applicationInfo.flags;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Width in milliseconds of the window around the current time inside which a stored heartbeat
     * counts as fresh.
     */
    private final static int DAEMON_APP_CHECK_INTERVAL = 60 * 1000;

    /**
     * Worker loop. The daemon app re-reads the file every 3 seconds and connects new accounts. Any
     * other app either starts the daemon package's service or competes to act as daemon itself.
     */
    @Override
    public void run() {
        // Toggled on each stale pass when some registered app's package is found. It is cleared
        // again after this app takes over.
        boolean isSystemUpgrade = false;
        // set once this process has taken over as daemon; it then keeps refreshing the invoke time
        boolean isSystemService = false;
        while (!request2Stop) {
            if (isSystemDaemonService()) {
                synchronized (XmppAppService.this) {
                    final XmppInfoStorage allXmppInfo = XmppInfoStorage.load(true);
                    if (allXmppInfo == null) {
                        Log.d(TAG, "run: do nothing");
                    } else {
                        // The comparison ignores heartbeat time, so other apps refreshing it do
                        // not trigger reconnect attempts here.
                        if (!allXmppInfo.equals(currentAllXmppInfo)) {
                            startAllNewConnect(allXmppInfo);
                            currentAllXmppInfo = allXmppInfo;
                        }
                    }

                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            } else {
                // Checks whether the daemon package is installed. A lookup failure leaves this
                // false and sends the loop into the self-hosted branch.
                boolean isSystemServiceInstall = false;
                final PackageManager pm = getPackageManager();
                final String systemPK = getResources().getString(R.string.XMPP_SYSTEM_DAEMON_SERVICE_PACKAGE_NAME);
                try {
                    pm.getPackageInfo(systemPK, PackageManager.GET_CONFIGURATIONS);
                    isSystemServiceInstall = true;
                } catch (PackageManager.NameNotFoundException e) {
                }

                if (isSystemServiceInstall) {
                    if (!sysServiceStarted) {
                        Log.d(TAG, "run: real start service");
                        // Explicit intent aimed at this same service class inside the daemon
                        // package.
                        final ComponentName cn = new ComponentName(systemPK, XmppAppService.class.getName());
                        final Intent intent = new Intent();
                        intent.setComponent(cn);
                        startService(intent);
                        sysServiceStarted = true;
                    }
                } else {
                    // The whole read, decide and write sequence runs under the file lock, so only
                    // one app at a time can judge the heartbeat and claim the daemon role.
                    FileLock fLock = acquireFileLock();
                    try {
                        Log.d(TAG, "run: lock=" + fLock);
                        final XmppInfoStorage allXmppInfo = XmppInfoStorage.load(false);
                        if (allXmppInfo != null && allXmppInfo.getAccounts() != null && allXmppInfo.getAccounts().length > 0) {
                            boolean canInvoke = false;
                            final long systemClock = new Date().getTime();
                            // Stale means more than 60 seconds away in either direction. With now
                            // = 1,000,000 ms, a heartbeat of 930,000 is stale because it is below
                            // 940,000, while 950,000 counts as fresh.
                            if (allXmppInfo.getDaemonServiceInvokeTime() > systemClock + DAEMON_APP_CHECK_INTERVAL || allXmppInfo.getDaemonServiceInvokeTime() < systemClock - DAEMON_APP_CHECK_INTERVAL) {
                                Log.i(TAG, "daemon service may dead");
                                final String currentApPackageName = getApplicationInfo().packageName;

                                // When this app's own package lookup succeeds, isSystemApplication
                                // returns true and the branch at the bottom allows the takeover
                                // directly.
                                if (!isSystemApplication(currentApPackageName)) {
                                    final XmppInfoStorage.XmppAccountInfo[] allXmppAccounts = allXmppInfo.getAccounts();
                                    boolean hasSystemApplication = false;
                                    for (final XmppInfoStorage.XmppAccountInfo xmppAccountInfo : allXmppAccounts) {
                                        if (isSystemApplication(xmppAccountInfo.getApplicationId())) {
                                            hasSystemApplication = true;
                                            break;
                                        }
                                    }

                                    // If any registered app's package is found, this pass does not
                                    // take over; only isSystemUpgrade flips. With no such app, the
                                    // takeover is allowed.
                                    if (hasSystemApplication) {
                                        if (isSystemUpgrade) {
                                            canInvoke = false;
                                            isSystemUpgrade = false;
                                        } else {
                                            canInvoke = false;
                                            isSystemUpgrade = true;
                                        }
                                    } else {
                                        canInvoke = true;
                                    }
                                } else {
                                    canInvoke = true;
                                }

                                // Connects all stored accounts that are not yet in clientMap and
                                // marks this process as daemon for every later pass.
                                if (canInvoke) {
                                    startAllNewConnect(allXmppInfo);
                                    isSystemService = true;
                                    isSystemUpgrade = false;
                                }
                            }


                            // Once this process is daemon, each pass rewrites the heartbeat with
                            // the current time, so other apps keep finding it fresh and do not
                            // take over.
                            if (isSystemService) {
                                Log.d(TAG, "run: update time ");
                                allXmppInfo.setDaemonServiceApplicationId(getApplicationInfo().packageName);
                                allXmppInfo.setDaemonServiceInvokeTime(systemClock);
                                // The boolean has no effect on the path, so this writes the same
                                // file the pass loaded from.
                                allXmppInfo.save(true);
                                currentAllXmppInfo = allXmppInfo;
                            }
                        } else {
                            Log.d(TAG, "run: allXmppInfo == null");
                        }

                    } finally {
                        try {
                            Log.d(TAG, "run: release lock");
                            fLock.release();
                        } catch (IOException e) {
                        }
                    }

                    try {
                        // The sleep ends early when removeXmppAccount or stopTask interrupts the
                        // thread. The exception is swallowed and the loop checks request2Stop
                        // again.
                        Thread.sleep(DAEMON_SERVICE_CHECK_INTERVAL);
                    } catch (InterruptedException e) {
                    }

                }
            }
        }
        // Clearing the field lets a later startTask start a fresh worker thread after this one
        // ends.
        workerThread = null;
    }

}
