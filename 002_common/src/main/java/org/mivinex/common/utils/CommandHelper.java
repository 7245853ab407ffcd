/*
 * Runs external commands built as a single string from a command and its parameters, and sends
 * each output line to an optional ProcessListener and, if asked, to the console. runCommand builds
 * and starts the process. waitProcessComplete then drains stdout and stderr, either on the calling
 * thread one after the other or on two new threads. When a listener is given, it blocks until the
 * process exits and reports processComplete for exit code 0 and processFailed otherwise. getPath
 * uses the synchronous route with "which" to find a command's absolute path.
 */
package org.mivinex.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.mivinex.common.logger.CocosLogger;

/**
 * 执行系统命令帮助类
 *
 */
public class CommandHelper {
    /**
     * In asynchronous mode readLine is called from two threads at once, and processComplete can
     * come before every line has been delivered, because the reader threads are not joined.
     */
    public static interface ProcessListener {

        void readLine(String line);

        void processComplete();

        void processFailed();
    }

    /**
     * Does nothing, but unlike passing null it still makes the helper wait for the exit code.
     */
    public static ProcessListener EmptyProcessListener = new ProcessListener() {

        public void readLine(String line) {

        }

        public void processComplete() {

        }

        public void processFailed() {

        }
    };

    /**
     * Only output reading moves to other threads; with a non-null listener the caller still blocks
     * until the process exits.
     */
    public static void executeAsynchronous(String cmd, ParameterInfo[] parameters, String[] envp, ProcessListener processListener, File dir, boolean output) {
        // A command containing a space is wrapped in quotes, e.g. /Applications/My Tool/run
        // becomes "/Applications/My Tool/run", so /bin/sh -c on macOS keeps it as one word.
        if (cmd.indexOf(" ") > -1)
            cmd = "\"" + cmd + "\"";
        Process proc = runCommand(cmd, parameters, envp, dir);
        waitProcessComplete(proc, processListener, output, false);
    }

    /**
     * Same as executeAsynchronous, but the command string is used exactly as given.
     */
    public static void executeAsynchronousOrigin(String cmd, ParameterInfo[] parameters, String[] envp, ProcessListener processListener, File dir, boolean output) {
        Process proc = runCommand(cmd, parameters, envp, dir);
        waitProcessComplete(proc, processListener, output, false);
    }

    public static void executeSynchronous(String cmd, ParameterInfo[] parameters, String[] envp, ProcessListener processListener, File dir, boolean output) {
        if (cmd.indexOf(" ") > -1)
            cmd = "\"" + cmd + "\"";
        Process proc = runCommand(cmd, parameters, envp, dir);
        waitProcessComplete(proc, processListener, output, true);
    }

    private static Process runCommand(String cmd, ParameterInfo[] parameters, String[] envp, File dir) {
        String executable = cmd;
        if (parameters != null && parameters.length > 0) {
            for (int i = 0; i < parameters.length; i++) {

                // Quoting is written back into the caller's ParameterInfo objects, so the array is
                // changed by this call.
                if (parameters[i].getState() == ParameterInfo.QUOTE && parameters[i].getParameter().indexOf(" ") > -1)
                    parameters[i].setParameter("\"" + parameters[i].getParameter() + "\"");

                // Each parameter is joined with one space, e.g. "which" plus "ls" gives "which
                // ls".
                cmd += " " + parameters[i].getParameter();
            }
        }

        // parameters may carry passwords, so only the executable is logged
        CocosLogger.getLogger("CommandHelper").info("runCommand : " + executable);

        Process proc = null;
        Runtime runtime = Runtime.getRuntime();
        try {
            // On macOS the whole string goes to /bin/sh -c, so shell quoting applies; elsewhere
            // Runtime.exec splits the string into tokens itself.
            if (SystemInfo.isMac) {
                String command[] = { "/bin/sh", "-c", cmd };
                proc = runtime.exec(command, envp, dir);
            } else {
                proc = runtime.exec(cmd, envp, dir);
            }

        } catch (Exception e) {
            // On failure the exception is logged and null is returned; waitProcessComplete turns
            // that into processFailed.
            CocosLogger.getLogger("CommandHelper").error("runCommand Exception", e);
        }
        return proc;
    }

    private static void grabOutput(InputStream stream, ProcessListener processListener, boolean output) {
        BufferedReader er = null;
        InputStreamReader is = null;
        try {
            // Output is decoded as UTF-8 on macOS and with the platform default charset elsewhere.
            if (SystemInfo.isMac) {
                is = new InputStreamReader(stream, "UTF-8");
            } else {
                is = new InputStreamReader(stream);
            }
            er = new BufferedReader(is);

            String line = null;
            while ((line = er.readLine()) != null) {
                if (output) {
                    ConsoleFactory.showLine(line, true);
                }

                if (processListener != null)
                    processListener.readLine(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                er.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void waitProcessComplete(Process proc, final ProcessListener processListener, final boolean output, boolean sync) {
        // the command could not be started (runCommand logged why)
        if (proc == null) {
            if (processListener != null) {
                processListener.processFailed();
            }
            return;
        }
        // Grab error and output streams from command
        final InputStream inputStream = proc.getInputStream();
        final InputStream errorStream = proc.getErrorStream();

        // The synchronous mode reads all of stdout before any of stderr.
        if (sync) {
            grabOutput(inputStream, processListener, output);
            grabOutput(errorStream, processListener, output);
        } else {
            Thread inputReader = new Thread() {
                @Override
                public void run() {
                    grabOutput(inputStream, processListener, output);
                }
            };

            Thread errorReader = new Thread() {
                @Override
                public void run() {
                    grabOutput(errorStream, processListener, output);
                }
            };
            inputReader.start();
            errorReader.start();
        }

        try {
            // Without a listener there is no waitFor, so the method returns as soon as reading has
            // been started or finished.
            if (processListener != null) {
                int exitVal = proc.waitFor();

                if (exitVal == 0) {
                    processListener.processComplete();
                } else {
                    processListener.processFailed();
                }
            }
        } catch (InterruptedException e) {
            // On interruption neither callback is sent.
            e.printStackTrace();
        }
    }

    /**
     * 获取系统命令对应的绝对路径
     *
     * @param cmd
     *            系统命令
     * @return
     */
    public static String getPath(String cmd) {
        // Returns "" for a null command or when "which" prints no path naming an existing file.
        if (cmd == null)
            return "";
        final List<String> paths = new ArrayList<String>();
        // Runs synchronously with console output off; each line naming an existing file is
        // collected, e.g. "which java" might give "/usr/bin/java".
        CommandHelper.executeSynchronous("which", new ParameterInfo[] { new ParameterInfo(cmd) }, null, new CommandHelper.ProcessListener() {

            public void readLine(String line) {
                File f = new File(line);
                if (f.exists())
                    paths.add(f.getAbsolutePath());
            }

            public void processFailed() {

            }

            public void processComplete() {

            }
        }, null, false);
        if (paths.size() == 0)
            return "";
        // Only the first existing path is returned.
        return paths.get(0);
    }
}
