/*
 * Mirrors project files to a runtime reached at a host and port, first as a full sync and then as
 * single-file updates and deletes. Commands enter waitingSendQueue through the public add methods,
 * and one daemon thread turns each into a console delete call, a blocking one-socket upload for
 * runtimes up to 1.1, or compressed packages in the bounded sendingBuffers queue. For that chunked
 * transport a second thread writes buffers to a shared socket and a third reads completion frames,
 * moving paths from sendingFileList to updatedFileList or back into the queue. Once nothing is
 * queued or pending, reloadRuntime passes updatedFileList to the reload callback.
 */
package org.mivinex.common.resource;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.Deflater;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.ccconsole.CCConsole;
import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.ui.dialogs.Dialogs;
import org.mivinex.common.utils.ConsoleFactory;
import org.mivinex.common.utils.ResourceUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class UploadManager {

    /**
     * Milliseconds initResourceToRuntime keeps waiting after the last buffer write while files
     * still lack a completion reply; a stalled transfer ends the wait five seconds after the final
     * write.
     */
    private static long SEND_TIME_OUT = 5000;

    /**
     * Runtimes at or below this version get one fresh socket per file through doUpload instead of
     * the chunked, compressed transport.
     */
    private static float SLOW_UPLOAD_RUNTIME_VERSION = 1.1f;
    /**
     * Below this version a desktop runtime skips link files with a warning and gets no socket
     * threads, see supportNewTransport.
     */
    private static float LINK_SUPPORT_RUNTIME_VERSION = 1.4f;

    // command should be placed to queue for send
    private static String UPDATE_TAG = "update:";
    private static String DELETE_TAG = "delete:";

    // send sequence
    private static int UPLOAD_FILE_SEQ = 0x0001;
    // receive sequence
    private static int UPLOAD_FILE_COMPLETE_SEQ = 0x0002;

    /**
     * Text marker that opens every binary frame in both directions; the response reader scans
     * input up to a ':' and keeps the frame only if the text read ends with this marker.
     */
    private static String PROTO_START = "RuntimeSend:";

    /**
     * Largest chunk of file data read per package, 1 MiB; a file's package count is its size
     * divided by this, rounded up.
     */
    private static int PER_BUFFER_SIZE = 1024 * 1024;
    // how many buffers in queue;
    private static int SEND_BUFFER_NUM = 10;

    private CCConsole console;
    private IProject project;
    private String host;
    private int port;

    /**
     * True only for the exact strings Android or iOS; decides which local listing
     * initResourceToRuntime compares and whether non-link files are transferred at all.
     */
    private boolean isDevice = true;

    /**
     * Set while initResourceToRuntime runs; reloadRuntime still clears updatedFileList then but
     * skips the callback, so files completed during the initial sync produce no reload.
     */
    private boolean isInitializing = false;

    /**
     * Read from the console in the constructor and compared against the two version thresholds on
     * every upload; 0.0 until then.
     */
    private float runtimeVersion = 0.0f;

    // the thread which send file to queue
    private Thread checkWaitingThread = null;
    // the thread which send buffer to device
    private Thread checkBufferThread = null;
    // the thread which reads responses from device
    private Thread checkResponseThread = null;

    /**
     * Loop condition shared by all three worker threads: they run while it is true, and the
     * response thread sets it false at end of stream, then disposes, which interrupts the others.
     * volatile so the change is seen across threads.
     */
    private volatile boolean isDisconnected = true;

    /**
     * Registered with the workspace in the constructor and removed in dispose, so a replaced
     * manager stops receiving change events.
     */
    private IResourceChangeListener resourceChangeListener = null;

    // store the file wait to upload
    BlockingQueue<String> waitingSendQueue = new LinkedBlockingQueue<String>();

    // store the buffer data which wait to send to device
    BlockingQueue<byte[]> sendingBuffers = new ArrayBlockingQueue<byte[]>(
            SEND_BUFFER_NUM);

    // the time which send buffer to device last time
    long lastSendBufferTime = 0;

    // store the file info which send to device, waiting for the complete
    // signal; the waiting, response and init threads share it
    List<String> sendingFileList = Collections.synchronizedList(new ArrayList<String>());

    // store the file info which send to device and update on device
    List<String> updatedFileList = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The one live manager; getInstance replaces it, and the socket threads compare against it
     * before tearing down.
     */
    private static UploadManager sManager = null;
    /**
     * Receives the updated file list from reloadRuntime; it is called without a null check, so it
     * must be set before any upload completes.
     */
    private SyncerCallback callback;

    /**
     * Keys of the JSON header that doUpload sends before the file bytes.
     */
    private static final String FILE_NAME = "filename";
    private static final String LAST_MODIFY_TIME = "lastmodifytime";

    /**
     * Disposes the current manager, if any, and clears the static reference; a second call does
     * nothing.
     */
    public static void destruct() {
        if (sManager != null) {
            sManager.dispose();
            sManager = null;
        }
    }

    /**
     * Always builds a new manager rather than returning a cached one: the previous manager is
     * disposed first, so its threads, queues and listener are gone before the new connection
     * opens. If the constructor throws, for example on a failed connect, sManager stays null.
     */
    public static UploadManager getInstance(String projName,
            CCConsole console, String host, int port, String platform)
            throws Exception {
        destruct();
        sManager = new UploadManager(projName, console, host, port, platform);
        return sManager;
    }

    /**
     * Performs the initial full sync: compares local file info with what the runtime reports,
     * sends deletes directly, queues every changed file as an update, then polls every 100 ms
     * until the waiting queue is empty and either nothing awaits completion or no buffer was
     * written for SEND_TIME_OUT ms.
     */
    public void initResourceToRuntime() throws Exception {
        CocosLogger.getLogger("UploadManager")
                .info("initResourceToRuntime start");
        // Suppresses the reload callback for completions that arrive during this sync.
        isInitializing = true;
        Map<String, String> fileInfo = new HashMap<String, String>();
        Map<String, String> localInfo = ResourceUtil
                .getLocalFilesInfo(project.getName(), true);
        // On an old runtime, a non-empty first listing produces the warning and an emptied local
        // map; fileInfo is still the empty map created above, so both maps passed to
        // getChangedFiles are empty.
        if (runtimeVersion < LINK_SUPPORT_RUNTIME_VERSION
                && localInfo.size() > 0) {
            ConsoleFactory
                    .showLine(
                            "IDE WARNING: The framework being used do not support debug link file. Please choose a new version.",
                            false);
            localInfo.clear();
        } else {
            // Both branches fetch the runtime's file list from the shared console instance, not
            // the console field; they differ only in the flag given to getLocalFilesInfo, false
            // for devices and true otherwise.
            if (isDevice) {
                fileInfo = CCConsole.getCCConsole().getFileInfo();
                localInfo = ResourceUtil.getLocalFilesInfo(project.getName(),
                        false);
            } else {
                fileInfo = CCConsole.getCCConsole().getFileInfo();
                localInfo = ResourceUtil.getLocalFilesInfo(project.getName(),
                        true);
            }
        }
        Map<String, Collection<String>> result = ResourceUtil.getChangedFiles(
                localInfo, fileInfo);
        // Deleted paths go to the console in one call rather than through the queue; the result
        // map must hold both the deleted and uploaded keys.
        if (result.get("deleted").size() > 0) {
            removeFileByRelativePath(result.get("deleted"));
        }
        Collection<String> relativePaths = result.get("uploaded");
        Iterator<String> iter = relativePaths.iterator();
        // Each changed path becomes an update command; one identical to a command still waiting is
        // skipped.
        while (iter.hasNext()) {
            addUpdateToQueueByRelativePath(iter.next());
        }

        // if queue is empty and sending list is empty or time out;break;
        while (true) {
            // The waiting thread still has commands to turn into buffers, so keep polling.
            if (!waitingSendQueue.isEmpty()) {
                Thread.sleep(100);
                continue;
            }
            if (sendingFileList.isEmpty()) {
                break;
            } else {
                // can't determine whether this is a timeout or the data is
                // not yet all received by the device
                if ((System.currentTimeMillis() - lastSendBufferTime) < SEND_TIME_OUT) {
                    // Example: last write at 10000 ms, now 12000 ms, elapsed 2000 is under 5000,
                    // so keep waiting; at 15000 ms the wait ends with files still pending. If
                    // nothing was written yet, lastSendBufferTime is 0, the elapsed time is huge
                    // and the loop ends at once.
                    Thread.sleep(100);
                    continue;
                }
                break;
            }
        }
        isInitializing = false;
        CocosLogger.getLogger("UploadManager").info(
                "initResourceToRuntime finish");
    }

    /**
     * Asks the console to delete the paths on the runtime and records them as updated so the next
     * reload includes them. A failing console call is only logged, and the paths are still
     * recorded.
     */
    public void removeFileByRelativePath(Collection<String> collection)
            throws CoreException {
        try {
            System.out.println(DELETE_TAG + collection.toString());
            console.removeFiles(new ArrayList<String>(collection));
        } catch (Exception e) {
            CocosLogger.getLogger("UploadManager").error(
                    "Error in remove file on runtime.");
        }
        this.updatedFileList.addAll(collection);
    }

    /**
     * Constructor
     * 
     * @param projName
     * @param console
     * @param host
     * @param port
     * @param platform
     * @throws Exception
     */
        private UploadManager(String projName, CCConsole console, String host,
            int port, String platform) throws Exception {

        // Order matters: the waiting thread starts before runtimeVersion is read, and the socket
        // threads are only created once the version is known, because supportNewTransport depends
        // on it. Both socket threads share one connection, one only writing and one only reading.
        this.project = ResourcesPlugin.getWorkspace().getRoot()
                .getProject(projName);
        this.console = console;
        this.host = host;
        this.port = port;
        this.isDevice = platform.equals("Android") || platform.equals("iOS");

        // check waiting queue
        CheckWaitingRunnable checkWaitingQueue = new CheckWaitingRunnable();
        checkWaitingThread = new Thread(checkWaitingQueue,
                "CheckWaitingQueue");
        checkWaitingThread.setDaemon(true);
        checkWaitingThread.start();

        runtimeVersion = console.getRuntimeVersion();

        // create one socket shared by the buffer thread and the response thread
        if (supportNewTransport()) {
            // A connection failure throws out of the constructor and so out of getInstance.
            Socket socket = new Socket(host, port);
            // start a new thread to manage send buffer
            CheckBufferRunnable checkBufferRunnable = new CheckBufferRunnable(
                    socket);
            checkBufferThread = new Thread(checkBufferRunnable,
                    "CheckBuffer");
            checkBufferThread.setDaemon(true);
            checkBufferThread.start();

            // start a new thread to manage response
            CheckResponseRunnable checkResponseRunnable = new CheckResponseRunnable(
                    socket);
            checkResponseThread = new Thread(checkResponseRunnable,
                    "CheckResponse");
            checkResponseThread.setDaemon(true);
            checkResponseThread.start();
        }

        // add file change listener
        resourceChangeListener = new ResourceChangeListener(this, console,
                project);
        // Registered last, so change events only reach a manager whose threads have been started.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(
                resourceChangeListener);
    }

    /**
     * Unregisters the listener, drops every pending command, buffer and file record, then
     * interrupts the three worker threads; threads blocked in take() end through
     * InterruptedException. The shared socket is not closed here; each socket thread closes its
     * own stream after its loop ends.
     */
    private void dispose() {
        if (resourceChangeListener != null) {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(
                    resourceChangeListener);
        }

        resourceChangeListener = null;
        this.waitingSendQueue.clear();
        this.sendingBuffers.clear();
        this.sendingFileList.clear();
        this.updatedFileList.clear();

        if (checkWaitingThread != null) {
            checkWaitingThread.interrupt();
            checkWaitingThread = null;
        }

        if (checkBufferThread != null) {
            checkBufferThread.interrupt();
            checkBufferThread = null;
        }

        if (checkResponseThread != null) {
            checkResponseThread.interrupt();
            checkResponseThread = null;
        }
    }

    // use to upload file when runtime version stay low(<=1.1f)
    private void doUpload(String fullpath, String relativepath)
            throws CoreException {
        // Sends one file over its own connection: a four-digit decimal length, a JSON header with
        // the relative path and modification time, then the raw bytes uncompressed. It then waits
        // up to 1000 ms for one reply line; a timeout is ignored and other errors are only logged,
        // so the caller gets no failure signal.
        Socket socket = null;
        OutputStream os = null;
        BufferedReader br = null;
        FileInputStream is = null;
        try {
            int size = 0;
            File file = new File(fullpath);
            socket = new Socket(host, port);
            socket.setSoTimeout(1000);
            os = socket.getOutputStream();
            br = new BufferedReader(new InputStreamReader(
                    socket.getInputStream()));

            String lastModified = file.lastModified() + "";
            Gson header = new Gson();
            Map<String, String> map = new HashMap<String, String>();
            map.put(FILE_NAME, relativepath);
            map.put(LAST_MODIFY_TIME, lastModified);

            // protocol is {buffer_length}{"filename":"$relativepath",
            // "lastmodifytime":$modifytime}{buffer}
            byte[] header_bytes = header.toJson(map).getBytes();
            // buffer_length in four number
            os.write(String.format("%04d", header_bytes.length)
                    .getBytes());
            // The length prefix just written is the header's byte count padded to four digits, for
            // example 0060 for a 60-byte header, and the header follows it directly.
            os.write(header_bytes);
            os.flush();

            is = new FileInputStream(file);

            byte buffer[] = new byte[PER_BUFFER_SIZE];
            while ((size = is.read(buffer)) != -1) {
                os.write(buffer, 0, size);
            }
            os.flush();
            // Half-closes the socket so the receiver sees end of stream after the file bytes,
            // while the input side stays open for the reply.
            socket.shutdownOutput();
            // The reply's content is discarded; this only waits for it, bounded by the 1000 ms
            // timeout.
            br.readLine();
            System.out.println("finish upload:" + fullpath);
            System.out.println("filename=" + relativepath + " modifytime="
                    + lastModified);
        } catch (SocketTimeoutException e) {
            // time out ignore , is been blocked
        } catch (UnknownHostException e) {
            CommonPlugin.logError("upload file error, unknown host", e);
        } catch (IOException e) {
            CommonPlugin.logError("upload file error, io exception", e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
            }
        }
        return;
    }

    /**
     * Splits a file into packages of at most PER_BUFFER_SIZE bytes, compresses each, and puts a
     * header and its content into sendingBuffers as two consecutive entries. The path is
     * registered in sendingFileList before any buffer is queued, so the response thread can match
     * the completion. Because the queue holds ten entries, put blocks once five pairs are waiting,
     * pacing file reading to the socket writer.
     */
    private void sendDataToBuffer(String fullpath, String relativepath)
            throws Exception {
        FileInputStream fis = null;
        try {
            File file = new File(fullpath);
            // A file deleted since it was queued is skipped without registering it, so no
            // completion is awaited for it.
            if (!file.exists()) {
                return;
            }
            sendingFileList.add(relativepath);
            fis = new FileInputStream(file);
            int package_sum = 0;
            int package_seq = 0;
            int size = 0;
            if (fis.available() > 0) {
                // Example: a 2,621,440-byte file gives 2.5, rounded up to 3 packages: two full 1
                // MiB packages and a last one of 524,288 bytes. available() is taken as the file
                // size here.
                package_sum = (int) Math.ceil(((double) fis.available())
                        / PER_BUFFER_SIZE);
                package_seq = 1;
                byte[] rawBuf;
                while (true) {
                    rawBuf = new byte[PER_BUFFER_SIZE];
                    size = fis.read(rawBuf);
                    if (size == -1) {
                        break;
                    }
                    // Only a short final read is trimmed, so the compressor sees just the bytes
                    // read. size is never 0 here, since read into a non-empty array returns at
                    // least one byte or -1.
                    if (size < PER_BUFFER_SIZE) {
                        rawBuf = cutOutByte(rawBuf, size);
                    }
                    // compress the file
                    byte[] contentBuf = compress(rawBuf);
                    Protos.FileSendProtos.Builder builder = Protos.FileSendProtos
                            .newBuilder();
                    builder.setFileName(relativepath);
                    builder.setPackageSum(package_sum);
                    builder.setPackageSeq(package_seq);
                    builder.setContentSize(contentBuf.length);
                    builder.setCompressType(Protos.FileSendProtos.CompressType.ZIP);
                    builder.setUncompressSize(size);
                    // Only the first package carries the modification time.
                    if (package_seq == 1) {
                        builder.setModifiedTime(file.lastModified());
                    }
                    byte[] protobufHeader = getHeaderBuffer(builder);
                    // Header and content go in back to back; in this code only the waiting thread
                    // reaches this method, so pairs from different files do not interleave.
                    sendingBuffers.put(protobufHeader);
                    sendingBuffers.put(contentBuf);
                    package_seq++;
                }
            } else { // avoid send data is empty to block buffer
                // An empty file is sent as one package holding a single compressed space, with
                // uncompressed size 1, so the device still receives a package for it.
                byte[] rawBuf = " ".getBytes();
                byte[] contentBuf = compress(rawBuf);
                package_sum = 1;
                package_seq = 1;
                Protos.FileSendProtos.Builder builder = Protos.FileSendProtos
                        .newBuilder();
                builder.setFileName(relativepath);
                builder.setPackageSum(package_sum);
                builder.setPackageSeq(package_seq);
                builder.setContentSize(contentBuf.length);
                builder.setCompressType(Protos.FileSendProtos.CompressType.ZIP);
                builder.setUncompressSize(rawBuf.length);
                builder.setModifiedTime(file.lastModified());
                byte[] protobufHeader = getHeaderBuffer(builder);
                sendingBuffers.put(protobufHeader);
                sendingBuffers.put(contentBuf);
            }
        } catch (IOException e) {
            // no completion will come for a file that was not sent
            sendingFileList.remove(relativepath);
            CommonPlugin.logError("upload file error, io exception", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
    }

    // build the header: start tag, sequence, protobuf length, protobuf
    private static byte[] getHeaderBuffer(Protos.FileSendProtos.Builder builder) throws IOException {
        // start protocol
        byte[] bytesStart = PROTO_START.getBytes();
        // sequence protocol
        byte[] bytesSeq = numberToBytes(UPLOAD_FILE_SEQ);
        // protobuf
        Protos.FileSendProtos fileSendProto = builder.build();
        // Frame layout: 12 bytes of start text, a 2-byte little-endian sequence number, a 2-byte
        // little-endian protobuf length, then the protobuf bytes. Example: a 40-byte protobuf
        // yields a 56-byte header. The length field holds values up to 65535.
        byte[] protobufBytes = fileSendProto.toByteArray();
        // length protocol(2)
        byte[] bytesLength = numberToBytes(protobufBytes.length);
        int fileSendHeaderLength = bytesStart.length + bytesSeq.length
                + bytesLength.length + protobufBytes.length;
        byte[] headerBuffer = new byte[fileSendHeaderLength];

        // 0 - 11
        int start_index = 0;
        System.arraycopy(bytesStart, 0, headerBuffer, start_index,
                bytesStart.length);

        // 12 - 13
        start_index += bytesStart.length;
        System.arraycopy(bytesSeq, 0, headerBuffer, start_index,
                bytesSeq.length);

        // 14 - 15: protobuf length.
        start_index += bytesSeq.length;
        System.arraycopy(bytesLength, 0, headerBuffer, start_index,
                bytesLength.length);

        // 16 onward: the protobuf itself.
        start_index += bytesLength.length;
        System.arraycopy(protobufBytes, 0, headerBuffer, start_index,
                protobufBytes.length);

        start_index += protobufBytes.length;

        return headerBuffer;
    }

    // read exact length data from stream, will return until read that many
    // length
    private static byte[] getBytes(InputStream stream, int length)
            throws IOException {
        // Loops because one read may return fewer bytes than asked; offset stays 0, so count alone
        // is the write position. End of stream before length bytes throws EOFException, which the
        // response thread handles as an IOException. A length of 0 returns an empty array without
        // reading.
        int count = 0;
        int offset = 0;
        byte[] bytes = new byte[length];
        while (count < length) {
            int cnt = stream.read(bytes, offset + count, length - count);
            if (cnt < 0) {
                throw new EOFException();
            }
            count += cnt;
        }
        return bytes;
    }

    /**
     * Little-endian 16-bit encoding: 300 (0x012C) becomes {0x2C, 0x01}. Bits above the low 16 are
     * dropped, so 65536 encodes like 0.
     */
    private static byte[] numberToBytes(int n) {
        byte[] b = new byte[2];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        return b;
    }

    /**
     * Inverse of numberToBytes: {0x2C, 0x01} gives 0x01 * 256 + 0x2C = 300. Masking with 0xff
     * undoes Java's signed bytes, so results range from 0 to 65535.
     */
    private static int bytesToNumber(byte[] b) {
        int n = 0;
        n += (b[1] & 0xff) << 8;
        n += b[0] & 0xff;
        return n;
    }

    // copy the first size bytes of buffer into a new array
    private static byte[] cutOutByte(byte[] buffer, int size) {
        // Returns null when either is zero; sendDataToBuffer only calls it with a size from 1 to
        // the array length minus one.
        if (buffer.length == 0 || size == 0) {
            return null;
        }

        byte[] cut = new byte[size];
        for (int i = 0; i < size; i++) {
            cut[i] = buffer[i];
        }
        return cut;
    }

    // use to compress data
    private static byte[] compress(byte[] data) {
        // Deflates the data fully with default settings, collecting output 1024 bytes at a time;
        // if deflation throws, the input is returned unchanged. Output can be larger than the
        // input for data that does not compress. end() releases the Deflater's native memory.
        byte[] output = new byte[0];

        Deflater compresser = new Deflater();

        compresser.reset();
        compresser.setInput(data);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            output = data;
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        compresser.end();
        return output;
    }

    /**
     * Consumer of waitingSendQueue: takes one command at a time, drops Thumbs.db and .DS_Store
     * entries, strips the tag, and uploads or deletes the path before trying a reload. Errors from
     * one command are logged and the loop moves on; an interrupt, as sent by dispose, ends the
     * thread.
     */
    class CheckWaitingRunnable implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()
                    && isDisconnected) {

                try {
                    String command = waitingSendQueue.take();
                    if (command.endsWith("Thumbs.db") || command.endsWith(".DS_Store")) {
                        continue;
                    }
                    String type = null;
                    // The add methods here build each command with one of these two tags.
                    if (command.startsWith(UPDATE_TAG)) {
                        type = UPDATE_TAG;
                    } else if (command.startsWith(DELETE_TAG)) {
                        type = DELETE_TAG;
                    }

                    // replaceFirst takes a regex; both tags contain no special characters, so only
                    // the leading tag is removed, e.g. update:res/a.png becomes res/a.png.
                    String relativepath = command.replaceFirst(type, "");
                    try {
                        if (type.equals(UPDATE_TAG)) {
                            uploadFileByRelativePath(relativepath);
                        } else {
                            removeFileByRelativePath(Arrays
                                    .asList(relativepath));
                        }

                        // After a delete or a synchronous upload the reload can fire at once;
                        // after a chunked upload the file stays in sendingFileList, so
                        // reloadRuntime returns early and the response thread triggers the reload
                        // later.
                        reloadRuntime();
                    } catch (Exception e) {
                        CommonPlugin.logError(
                                "error in check waiting thread", e);
                    }
                } catch (InterruptedException e) {
                    break;
                }

            }
        }
        
    }

    /**
     * Sole writer to the shared socket: takes buffers from sendingBuffers in order and writes each
     * whole, stamping lastSendBufferTime after each write for initResourceToRuntime's timeout. A
     * write error tears down the manager if it is still the current one; the resulting interrupt
     * ends the loop and the stream is closed.
     */
    class CheckBufferRunnable implements Runnable {

        private OutputStream os = null;

        public CheckBufferRunnable(Socket socket) {
            try {
                this.os = socket.getOutputStream();
            } catch (IOException e) {
                CommonPlugin.logError(
                        "upload file buffer error, io exception", e);
            }
        }

        @Override
        public void run() {

            while (!Thread.currentThread().isInterrupted()
                    && isDisconnected) {

                try {
                    byte[] sendBytes = sendingBuffers.take();
                    os.write(sendBytes);
                    lastSendBufferTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    break;
                } catch (IOException e) {
                    // a thread of a manager already replaced leaves the current one alone
                    if (sManager == UploadManager.this) {
                        UploadManager.destruct();
                    }
                }

            }

            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }

        }
        
    }

    /**
     * Reads frames in the layout getHeaderBuffer writes and acts only on upload-complete frames:
     * the named file leaves sendingFileList and is recorded as updated or queued again, then a
     * reload is attempted. End of stream clears isDisconnected, which ends this loop and leads to
     * dispose.
     */
    class CheckResponseRunnable implements Runnable {

        private InputStream inputStream = null;
        Socket socket = null;

        public CheckResponseRunnable(Socket socket) {
            try {
                this.socket = socket;
                this.inputStream = socket.getInputStream();
            } catch (IOException e) {
                CommonPlugin.logError(
                        "upload file response error, io exception", e);
            }

        }

        @Override
        public void run() {

            while (!Thread.currentThread().isInterrupted()
                    && isDisconnected) {

                try {
                    // r becomes true once ':' has been read; c ends as -1 only when the stream
                    // ended first.
                    boolean r = false;
                    int c = -1;

                    int seq = 0;
                    int protoLength = 0;
                    StringBuffer buffer = new StringBuffer();
                    // read up to the next ':' (58)
                    while ((!r) && ((c = inputStream.read()) > -1)) {
                        buffer.append((char) c);
                        r = (c == 58);
                    }
                    // End of stream: r is false so nothing below runs, and the loop stops at its
                    // next check.
                    if (c == -1) {
                        isDisconnected = false;
                    }

                    // get start sequence complete
                    if (r) {
                        String str = buffer.toString();
                        // check start sequence, if start protocol not equal
                        // continue
                        if (!str.endsWith(PROTO_START)) {
                            // Example: reading xyzRuntimeSend: still matches, so bytes before a
                            // marker are skipped; any other text ending in ':' is discarded and
                            // scanning resumes.
                            continue;
                        }
                        // get sequence
                        byte[] seqBytes = getBytes(inputStream, 2);
                        seq = bytesToNumber(seqBytes);
                        // get length
                        byte[] lengthBytes = getBytes(inputStream, 2);
                        protoLength = bytesToNumber(lengthBytes);
                        // get protocol data
                        byte[] bufferBytes = getBytes(inputStream,
                                protoLength);

                        // Other sequence numbers are skipped only after their payload has been
                        // read, keeping the stream aligned on the next frame.
                        if (seq != UPLOAD_FILE_COMPLETE_SEQ) {
                            continue;
                        }

                        Protos.FileSendComplete fileSendComplete = Protos.FileSendComplete
                                .parseFrom(bufferBytes);
                        String fileName = fileSendComplete.getFileName();
                        // Removes one entry by equality; a name that is not pending, for example a
                        // repeated reply, leaves the list unchanged.
                        int index = getIndex(sendingFileList, fileName);
                        if (index != -1) {
                            sendingFileList.remove(index);
                        }
                        Protos.FileSendComplete.RESULTTYPE result = fileSendComplete.getResult();
                        if (result == Protos.FileSendComplete.RESULTTYPE.SUCCESS) {
                            updatedFileList.add(fileName);
                        } else if (result == Protos.FileSendComplete.RESULTTYPE.UNCOMPRESS_ERROR) {
                            // uncompress failed on device, send again
                            addUpdateToQueueByRelativePath(fileName);
                        } else {
                            // Any error number other than 28 puts the file back in the queue.
                            int errno = fileSendComplete.getErrorNum();
                            CocosLogger.LOG.error(String
                                    .format("%s upload failed for error number is %d",
                                            fileName, errno));
                            // 28: not enough space in device.
                            if (errno == 28) {
                                Dialogs.showMessageDialog(String
                                        .format("device has not enough space to upload %s",
                                                fileName));
                                // This IOException is caught below and tears down the manager,
                                // stopping all uploads.
                                throw new IOException(
                                        "device has not enough space");
                            } else {
                                addUpdateToQueueByRelativePath(fileName);
                            }
                        }
                        // Runs after every completion frame; it only calls back once nothing is
                        // queued or pending.
                        reloadRuntime();
                    }

                } catch (IOException e) {
                    // a thread of a manager already replaced leaves the current one alone
                    if (sManager == UploadManager.this) {
                        UploadManager.destruct();
                    }
                }

            }
            // Reached when the loop stops; a cleared flag means the stream ended, so this
            // manager's queues and threads are released.
            if (!isDisconnected) {
                dispose();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
        
    }
    
    /**
     * Implemented by the caller to reload the runtime with the given relative paths; reloadRuntime
     * passes its live list and clears it right after the call returns, so an implementation that
     * keeps the list must copy it.
     */
    public interface SyncerCallback {
        void reload(List<String> files);
    }

    // if no file send to runtime, will reload runtime
    private void reloadRuntime() {
        // Fires only when a batch is finished: nothing waiting, nothing awaiting completion, and
        // at least one updated path. Example: three files queued together can produce one callback
        // with all three once the last completion arrives, rather than three callbacks. During the
        // initial sync the list is cleared without a callback.
        if (!waitingSendQueue.isEmpty()) {
            return;
        }

        if (!sendingFileList.isEmpty()) {
            return;
        }

        if (updatedFileList.isEmpty()) {
            return;
        }

        if (!isInitializing) {
            callback.reload(updatedFileList);
        }
        updatedFileList.clear();
    }

    // return location of string in list, if not exist return -1
    private int getIndex(List<String> list, String value) {
        // Linear search by equals on the given value, which must not be null; returns the first
        // matching index.
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    // use to upload file by relativepath
    private void uploadFileByRelativePath(String relativepath)
            throws Exception {
        // Chooses how a changed file reaches the runtime. On desktop a non-link file needs no
        // transfer and is just recorded as updated, and a link file on a runtime below 1.4 is
        // skipped with a warning. Otherwise runtimes up to 1.1 get a blocking doUpload and the
        // path is recorded at once, while newer ones get chunked buffers whose completion the
        // response thread records.
        IFile file = project.getFile(relativepath);
        if (!isDevice && !ResourceUtil.isLinkFile(file)) {
            // no upload needed, reload directly
            this.updatedFileList.add(relativepath);
            return;
        }

        if (!isDevice && ResourceUtil.isLinkFile(file)
                && runtimeVersion < LINK_SUPPORT_RUNTIME_VERSION) {
            ConsoleFactory
                    .showLine(
                            "IDE WARNING: The framework being used do not support debug link file. Please choose a new version.",
                            false);
            return;
        }

        String fullpath = file.getLocation().toOSString();
        System.out.println(String.format("start upload %s to %s", fullpath,
                relativepath));
        if (runtimeVersion <= SLOW_UPLOAD_RUNTIME_VERSION) {
            doUpload(fullpath, relativepath);
            this.updatedFileList.add(relativepath);
        } else {
            sendDataToBuffer(fullpath, relativepath);
        }
    }

    /**
     * Queues a delete command unless the identical command is already waiting; unlike updates, the
     * path keeps its separators. The contains check only covers commands not yet taken, so a path
     * being processed can be queued again.
     */
    public void addDeleteToQueueByRelativePath(String relativepath) {
        String command = DELETE_TAG + relativepath;
        try {
            if (!waitingSendQueue.contains(command)) {
                waitingSendQueue.put(command);
            }
        } 
        catch (InterruptedException e) {
            CommonPlugin.logError(
                    "addDeleteToQueue error, be interrupted", e);
        }
    }

    public void addUpdateToQueueByRelativePath(String relativepath) {
        // Normalizes backslashes to forward slashes first, e.g. res\img\a.png becomes
        // res/img/a.png, so duplicates are found whichever separator the caller used.
        relativepath = relativepath.replaceAll("[\\\\]", "/");
        String command = UPDATE_TAG + relativepath;
        try {
            if (!waitingSendQueue.contains(command)) {
                waitingSendQueue.put(command);
            } 
        } 
        catch (InterruptedException e) {
            CommonPlugin.logError(
                    "addUploadToQueue error, be interrupted", e);
        }
    }

    /**
     * Decides whether the constructor opens the shared socket and its two threads. Examples:
     * version 1.1 gives false on any platform; 1.3 gives true on a device but false on desktop;
     * 1.4 gives true everywhere. In the false cases uploadFileByRelativePath never reaches
     * sendDataToBuffer.
     */
    private boolean supportNewTransport() {
        if (runtimeVersion <= SLOW_UPLOAD_RUNTIME_VERSION) {
            return false;
        }
        
        if (!isDevice && runtimeVersion < LINK_SUPPORT_RUNTIME_VERSION) {
            return false;
        }
        
        return true;
    }

    /**
     * Must be called before any upload completes, since reloadRuntime calls the callback
     * unchecked.
     */
    public void setReloadCallback(SyncerCallback callback) {
        this.callback = callback;
    }
}
