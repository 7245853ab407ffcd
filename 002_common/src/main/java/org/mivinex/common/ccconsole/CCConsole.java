/*
 * Client for a runtime console reached through the transport library. A static factory connects to
 * host:port on a background thread, retrying until a timeout, and keeps one shared instance in a
 * static field. Requests are CCRequestPacket objects sent through a ConnectSession: sendRequest
 * waits for the response whose sequence matches, while sendRequestWithoutResp only sends. A
 * disconnect marks the instance not ready, so getCCConsole() then returns null and the
 * four-argument factory must connect again. The command methods send through that shared static
 * instance, not the one they are called on.
 */
package org.mivinex.common.ccconsole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.mivinex.transport.ConnectSession;
import org.mivinex.transport.Connection;
import org.mivinex.transport.TransportService;
import org.mivinex.transport.exception.DisconnectedException;
import org.mivinex.transport.exception.TimeoutException;

public class CCConsole {
    /**
     * 创建链接
     */
    static class ConnectRunnable implements Runnable{
        CCConsole console = null;
        long timeout = 0;
        String charsetName = "UTF-8";
        Exception exception = null;

        ConnectRunnable(String charsetName, long timeout){
            this.charsetName = charsetName;
            this.timeout = timeout;
        }

        public void run(){
            try{
                long start = System.currentTimeMillis();
                Exception inner = null;

                do{
                    try{
                        TransportService service = new CCTransportService();
                        // Stores the link in the static field that isDisconnected reads; an
                        // attempt that fails after attach returns has still replaced it.
                        connection = service.attach(host+":"+port, charsetName, 5000, 5000);
                        ConnectSession session = new ConnectSession(connection, "CCConsole Session");
                        console = new CCConsole(session);
                    }catch(Exception e){
                        inner = e;
                    }
                }while(console == null && System.currentTimeMillis() < start + timeout);

                // console is assigned only at the end of an attempt that threw nothing, so while
                // it is null every attempt failed and inner holds the last error.
                if(console == null){
                    throw inner;
                }

            }catch(Exception e){
                exception = e;
            }
        }
    }

    /**
     * Shared by all instances and set by the connect thread; isDisconnected asks it whether the
     * link is open.
     */
    static Connection connection = null;

    private static String host = null;
    private static int port = 0;

    private final ConnectSession session;
    private boolean disconnected = false;

    /**
     * The single instance handed out by both getCCConsole overloads, replaced on each new connect.
     */
    private static CCConsole console = null;


    public static CCConsole getCCConsole(){
        // A disconnected instance is dropped here, so callers get null and must connect again.
        if(console != null){
            if(!console.ready()){
                console = null;
            }
        }
        return console;
    }

    public static CCConsole getCCConsole(String console_host, int console_port, String charsetName, long timeout){
        // Any existing instance is disconnected first, so only one session at a time is open
        // through this class.
        if(console != null){
            console.disconnect();
            console = null;
        }
        host = console_host;
        port = console_port;
        try{
            final ConnectRunnable runnable = new ConnectRunnable(charsetName, timeout);
            Thread thread = new Thread(runnable, "connect runtime");
            thread.setDaemon(true);
            thread.start();

            // Polls every 100 ms until the connect thread ends or timeout milliseconds pass,
            // interrupting it once it records an exception; with timeout 3000 the caller waits
            // about 3 seconds at most, then takes whatever console the thread has set, possibly
            // null, and a connection finished later is not picked up.
            long start = System.currentTimeMillis();
            while(true){
                try{
                    if(runnable.exception != null){
                        thread.interrupt();
                    }else{
                        Thread.currentThread().sleep(100);
                    }
                }catch(Exception e){

                }

                if(!thread.isAlive() || System.currentTimeMillis() >= start + timeout){
                    break;
                }
            }
            console = runnable.console;
        }catch(Exception e){
            e.printStackTrace();
        }
        return console;
    }

    private CCConsole(ConnectSession session){
        this.session = session;
    }

    /**
     * Reflects only the local disconnect flag, whereas isDisconnected checks the shared connection
     * itself.
     */
    public boolean ready(){
        return !disconnected;
    }

    public boolean isDisconnected(){
        return !connection.isOpen();
    }

    /**
     * 开始逻辑
     */
    public void startLogic(){
        CCRequestPacket request = new CCRequestPacket("start-logic");
        console.sendRequestWithoutResp(request);
    }

    public void startLogic(String debugcfg){
        CCRequestPacket request = new CCRequestPacket("start-logic");
        request.addAdditionalParam("debugcfg", debugcfg);
        console.sendRequestWithoutResp(request);
    }

    /**
     * Sends shutdownapp, gives the runtime one second to act on it, then closes the session.
     */
    public void shutdownRuntime() throws InterruptedException{
        if(console != null){
            CCRequestPacket request = new CCRequestPacket("shutdownapp");
            console.sendRequestWithoutResp(request);
            Thread.sleep(1000);
        }
        if(console != null){
            console.disconnect();
        }
    }

    /**
     * 重新加载
     * @param fileList 所有的文件列表
     */
    public void reload(List<String> fileList){
        CCRequestPacket request = new CCRequestPacket("reload");
        request.addAdditionalParam(Attributes.MODULE_FILES, fileList);
        console.sendRequestWithoutResp(request);
    }

    /**
     * 重新加载全部文件
     */
    public void reloadAll(){
        CCRequestPacket request = new CCRequestPacket("reload");
        ArrayList<String> fileList = new ArrayList<String>();
        request.addAdditionalParam(Attributes.MODULE_FILES, fileList);
        console.sendRequestWithoutResp(request);
    }

    /**
     * 获取平台
     * @return
     * @throws Exception
     */
    public String getPlatform() throws Exception{
        CCRequestPacket request = new CCRequestPacket("getplatform");
        // sendRequest throws a RuntimeException on disconnect or timeout, so this code check only
        // sees responses that actually came back.
        CCResponsePacket resp = console.sendRequest(request);
        if(!resp.isSuccess()){
            throw new Exception("getflatform error, result code:" + resp.getCode());
        }
        Map body = resp.getBody();
        return (String) body.get(Attributes.PLATFORM);
    }

    /**
     * 读取运行时版本
     * @return
     */
    public float getRuntimeVersion() throws Exception{
        CCRequestPacket request = new CCRequestPacket("getversion");
        CCResponsePacket resp = console.sendRequest(request);

        if(!resp.isSuccess()){
            throw new Exception("getversion error, result code:" + resp.getCode());
        }

        Map body = resp.getBody();
        if(body.containsKey(Attributes.VERSION)){
            String version = (String) body.get(Attributes.VERSION);
            // The version arrives as a string and is parsed as a float, e.g. 1.5 gives 1.5f; a
            // body without version yields 0.
            return Float.parseFloat(version);
        }
        return 0;
    }

    /**
     * 读取文件信息
     *
     * @throws Exception
     */
    public Map getFileInfo() throws Exception {
        CCRequestPacket request = new CCRequestPacket("getfileinfo");
        CCResponsePacket resp = this.console.sendRequest(request);
        if (!resp.isSuccess()) {
            throw new Exception("Command:getfileinfo error, result code:" + resp.getCode());
        }
        return resp.getBody();
    }

    /**
     * Sends removals in batches whose serialized request stays at or below 480 characters, but for
     * a batch of one longer name. It consumes fileList, leaving it empty on success.
     */
    public void removeFiles(ArrayList<String> fileList) throws Exception {
        // Each outer pass builds one batch: names are taken from the front of fileList, since
        // index stays 0, and added to a probe request whose serialized length decides where the
        // batch ends.
        while(!fileList.isEmpty()) {
            ArrayList<String> tempList = new ArrayList<String>();
            ArrayList<String> list = new ArrayList<String>();
            CCRequestPacket tempRequest = new CCRequestPacket("remove");
            int length = 0;
            int index = 0;
            while (!fileList.isEmpty()) {
                String fileName = fileList.get(index);
                tempList.add(fileName);
                tempRequest.addAdditionalParam(Attributes.FILES, tempList);
                length = tempRequest.serialize().length();
                // The file that pushes the length past 480 stays in fileList and opens the next
                // batch. A single name that exceeds 480 on its own is sent alone in its batch.
                if (length > 480 && !list.isEmpty()) {
                    break;
                }
                fileList.remove(index);
                list.add(fileName);//插入小于480的部分
            }
            {
                // A fresh request carries only the accepted names; if its response fails the
                // method throws, with the names of sent and failed batches already gone from
                // fileList and the rest still in it.
                CCRequestPacket request = new CCRequestPacket("remove");
                request.addAdditionalParam(Attributes.FILES, list);
                CCResponsePacket resp = this.console.sendRequest(request);
                if (!resp.isSuccess()) {
                    throw new Exception("Command:removefile error, result code:" + resp.getCode());
                }
            }
        }
    }

    /**
     * 读取运行时IP
     *
     * @return
     * @throws Exception
     */
    public Map getRuntimeIP() throws Exception {
        CCRequestPacket request = new CCRequestPacket("getIP");
        CCResponsePacket resp = this.console.sendRequest(request);
        if (!resp.isSuccess()) {
            throw new Exception("Command:getruntimeip error, result code:" + resp.getCode());
        }
        return resp.getBody();
    }

    /**
     * Synchronized with sendRequest and disconnect so these calls do not overlap on the session; a
     * lost connection closes this console and surfaces as a RuntimeException.
     */
    public synchronized void sendCommand(CCCommandPacket command){
        try {
            session.send(command);
        } catch (DisconnectedException de) {
            this.disconnect();
            handleException(de.getMessage(), de.getCause() == null ? de : de.getCause());
        }
    }

    public synchronized CCResponsePacket sendRequest(CCRequestPacket request) {
        try {
            session.send(request);
            // Waits for the response matching this request's sequence, passing 3000 as the wait
            // limit; a timeout leaves the console connected.
            return (CCResponsePacket) session.receiveResponse(request.getSequence(), 3000);
        } catch (DisconnectedException de) {
            this.disconnect();
            handleException(de.getMessage(), de.getCause() == null ? de : de.getCause());
        } catch (TimeoutException te) {
            handleException(te.getMessage(), te.getCause() == null ? te : te.getCause());
        }
        return CCResponsePacket.FAILED;
    }

    /**
     * Not synchronized and reports nothing: on a lost connection it only marks this console
     * disconnected, which callers see through ready() or getCCConsole().
     */
    public void sendRequestWithoutResp(CCRequestPacket request){
        try {
            session.send(request);
        } catch (DisconnectedException e) {
            this.disconnect();
        }
    }

    public synchronized void disconnect() {
        // Setting the flag first makes ready() false and lets getCCConsole() drop this instance
        // before the session is disposed.
        disconnected = true;
        session.dispose();
    }

    /**
     * Always throws, wrapping the transport failure in an unchecked exception so request methods
     * need not declare it.
     */
    private void handleException(String message, Throwable t) {
        throw new RuntimeException(message, t);
    }
}
