/*
 * Keeps one long-lived SSL socket open to a push server and exchanges frames over it; each frame
 * is a length-prefixed JSON header followed by a length-prefixed JSON command body. startPush
 * fetches server addresses, opens the socket and runs three tasks on a three-thread pool: one
 * reads and dispatches server frames, one drains a shared command queue onto the socket, and one
 * queues a heartbeat every 30 seconds. A CountDownLatch holds startPush until the reader sees the
 * connect reply; only then does it queue follow-up commands and start heartbeats. The running and
 * pushConnected flags steer every loop, and reConnect closes the socket and calls startPush again.
 */
package com.calnonia.core.protocol.pushserver;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.calnonia.util.DateUtil;
import com.calnonia.util.DeviceUtils;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;

import entity.PushServerInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

import logging.Logger;

import network.PushSessionHelper;
import network.SslSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every outgoing command goes through commandQueue, and only processCommandQueue writes to
 * outputStream, so callers never write to the socket themselves.
 */
public class PushMonitorImpl extends PushMonitor.PushMonitorStub {

    private final String logTag = "IPC-" + PushMonitorImpl.class.getSimpleName();//日志的标签
    
    /**
     * The three futures are only inspected by bindAlias, which treats any finished task as a sign
     * the connection needs restarting.
     */
    private Future acceptFuture;//接受消息的指令的future
    private Future requestFuture;//发送请求指令的future
    private Future heartbeatFuture;//心跳发送指令的future
    /**
     * Sized for exactly the reader, writer and heartbeat tasks that startPush submits.
     */
    private ThreadPoolExecutor executor;//线程池

    /**
     * reConnect raises this count by one per call, and the reader loop sets it back to 0 on every
     * pass; when it reaches maxRetryCount, reConnect sets it to 0 and skips that attempt.
     */
    private int retryCount;//开启socket失败和断开后的重试次数
    private final int maxRetryCount = 3;//定义最大的重试次数

    private Context mContext;
    private PushServerInfo pushServerInfo;//推送服务器的配置信息

    /**
     * A fresh latch is made on each startPush attempt; AcceptMessageTask copies the current one
     * into its own field when it is constructed.
     */
    private CountDownLatch sessionLatch; // 会话建立门闩

    //以下定义所有的指令id：开发者需要关注（start）===================
    private final int connectAckCommandId = 61001;//连接应答
    private final int disconnectCommandId = 1002;//断开连接请求
    private final int disconnectAckCommandId = 61002;//断开连接应答

    private final int ackReportCommandId = 1003;//应答已送达请求
    private final int ackReportAckCommandId = 61003;//应答已送达应答

    private final int heartbeatCommandId = 1004;//心跳请求
    private final int heartbeatAckCommandId = 61004;//心跳应答

    private final int regIdCommandId = 1005;//regid上报请求
    private final int regIdAckCommandId = 61005;//regid上报应答

    private final int offlineQueryCommandId = 1009;//离线标识查询请求 APN
    private final int offlineQueryAckCommandId = 61009;//离线标识查询应答  APN

    private final int pullMessageCommandId = 1010;//拉取消息的请求

    //以下定义所有的指令id：开发者需要关注（end）===================

    
    //待发送给服务端的指令队列
    private ConcurrentLinkedQueue commandQueue = new ConcurrentLinkedQueue();

    /**
     * Set by openSocketConnection and nulled by closeConnection; isPushEnabled needs all three
     * set.
     */
    private SSLSocket socket;
    private DataOutputStream outputStream;//set
    private DataInputStream inputStream;//get
    /**
     * Holds client callbacks; every broadcast must pair beginBroadcast with finishBroadcast.
     */
    private RemoteCallbackList callbacks;
    /**
     * Refreshed only when a callback is registered; startPush spins until it is above zero.
     */
    private int registeredCallbackCount;//注册的callback的数量

    private final long idleTimeoutMs = 10 * 1000;

    /**
     * Used both as the heartbeat send interval and as the window isConnected allows since the last
     * acknowledged heartbeat.
     */
    private final long heartbeatTimeoutMs = 30 * 1000;//IM心跳超时

    /**
     * Sleep used by the writer when the queue is empty and by the reader when there is no input
     * stream.
     */
    private final long loopIntervalMs = 200;//指令写事件，和指令收事件的间隔时间，从而不占用CPU资源

    /**
     * Set only when a heartbeat reply arrives with errorCode 200, and reset to 0 after a
     * disconnect command is written.
     */
    private long lastHeartbeatTime = 0;//上次心跳时间

    /**
     * While true, the reader, writer and heartbeat loops keep going; clearing it lets each loop
     * end after its current pass.
     */
    private volatile boolean running = false;//是否长连接标志
    /**
     * Becomes true only on a connect reply with errorCode 200; isPushEnabled and startPush depend
     * on it.
     */
    private volatile boolean pushConnected = false;//长连接会话是否建立

    /**
     * JSON field names read from pushed messages to decide whether to queue a delivery
     * acknowledgement, and which message id it carries.
     */
    private final String reportKey = "report";
    private final String msgIdKey = "msgId";

    /**
     * A page of offline messages shorter than this means the current flag has no more messages.
     */
    private final int pullBatchLimit = 10; // 本地分页保护阈值
    /**
     * Offline flags from the offline-query reply, mapped to their integer values; flags are
     * removed one at a time as their messages are fully pulled.
     */
    private ConcurrentHashMap offlineFlagMap = new ConcurrentHashMap();
    /**
     * The flag currently being pulled; processCommandQueue picks the next flag from offlineFlagMap
     * when this is blank.
     */
    private volatile String currentFlag = null;

    public PushMonitorImpl(Context context) {
        this.callbacks = new RemoteCallbackList();
        this.mContext = context;
        // Three core and three maximum threads with an unbounded queue, so any task submitted
        // beyond three waits for a thread to free up.
        this.executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }

    /**
     * One queued command: its id plus an optional payload, a JSONArray of message ids for the ack
     * report or a String regId for the regId report.
     */
    class PushCommand {
        public int commandId;
        public Object payload;
    
        public PushCommand(int id) {
            this.commandId = id;
        }
    
        public PushCommand(int id, Object payload) {
            this.commandId = id;
            this.payload = payload;
        }
    }
    
    
    /**********长连接的状态**********/
    public enum KeepAliveStatus {
        NOTCONNECTED,//未连接
        ESTABLISHING,//创建连接中
        COMPLETE;//创建连接完成
    }

    /**
     * Starts as null; reConnect skips its work while this is ESTABLISHING.
     */
    private KeepAliveStatus keepAliveStatus;


    @Override
    public void bindAlias(String isResetDurationCount) {
        // Runs on its own thread, so the caller returns at once and any reconnect sleep happens
        // off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Before the first successful startPush the futures are null, so there is nothing
                // to check.
                if (heartbeatFuture == null || requestFuture == null || acceptFuture == null) {
                    return;
                }
                Logger.info(logTag, "应用被唤醒， 先发一个心跳包1004. requestCommandIDQueue.size():" + commandQueue.size() +
                        ";\tHeartbeat.isDone():" + heartbeatFuture.isDone() +
                        ";\tHeartbeat.isCancelled():" + heartbeatFuture.isCancelled() +
                        ";\nRequestCommand.isDone():" + requestFuture.isDone() +
                        ";\tRequestCommand.isCancelled():" + requestFuture.isCancelled() +
                        ";\nAcceptPushMessage.isDone():" + acceptFuture.isDone() +
                        ";\tAcceptPushMessage.isCancelled():" + acceptFuture.isCancelled()
                );
                // A finished future means that task's loop has ended, for example after a read
                // error, so the whole connection is restarted.
                if (heartbeatFuture.isDone() || requestFuture.isDone() || acceptFuture.isDone()) {
                    reConnect("checkStatus", false );
                }
            }
        }).start();
    }

    /**
     * 获取serverInfo
     * 建立连接
     * 处理发送侧的消息队列
     */
    @Override
    public synchronized String startPush() {

        // A user id of 0 is treated as not logged in, and nothing is started.
        if (getUserId() == 0L) {
            return null;
        }
        // The connection work runs on a new thread, and locking on executor makes overlapping
        // startPush runs, including those triggered by reConnect, take turns.
        new Thread() {
            @Override
            public void run() {
                synchronized (executor) {
                    try {
                        //等待callback的注册，完成之后，马上开展操作
                        while (true) {
                            // Spins without sleeping until at least one callback has been
                            // registered through removeReceiver.
                            if (registeredCallbackCount > 0) {
                                break;
                            }
                        }
                        Logger.debug(logTag, "clientUIRegPushNum---->" + registeredCallbackCount);
                        Logger.debug(logTag, "connectPushServer-----------start----------");
                        // Does nothing if a session is already up, so a repeated call leaves the
                        // live connection alone.
                        if (!pushConnected) {
                            //获取PushServer信息，并与PushServer建立连接
                            boolean retry = openSocketConnection();

                            Logger.debug(logTag, "获取PushServer信息，并与PushServer建立连接:" + retry);

                            if (retry) {
                                //长连接的状态发生变化
                                running = true;

                                // The latch must exist before AcceptMessageTask is constructed,
                                // because the task copies sessionLatch into its own field at
                                // construction time.
                                sessionLatch = new CountDownLatch(1);

                                //开启接收消息的任务
                                acceptFuture = executor.submit(new AcceptMessageTask());
                                // The reader starts before the connect command is queued, so the
                                // connect reply cannot arrive before anything is reading.
                                Logger.warn(logTag, "接收数据通道 完成---------------");

                                //开启发送指令的任务
                                requestFuture = executor.submit(new RequestCommandTask());
                                Logger.warn(logTag, "发送指令的队列 完成---------------");
                                
                                // 只到通道连接成功，再发送建立会话的指令
                                enqueueConnectCommand(true);

                                Logger.warn(logTag, "开始建立会话的连接---------------");

                                //长连接的状态变为建立中
                                keepAliveStatus = KeepAliveStatus.ESTABLISHING;

                                // 会话确认前阻塞，等待61001后解除阻塞
                                sessionLatch.await();
                                // The latch is also released on a 204 reply or a reader exception;
                                // in those cases pushConnected is still false and this attempt
                                // ends without starting heartbeats.
                                if (!pushConnected) {
                                    keepAliveStatus = KeepAliveStatus.NOTCONNECTED;
                                    return;
                                }

                                // From here on the session is confirmed, so commands that need
                                // isPushEnabled can be queued.
                                Logger.debug(logTag, "已经建立了会话机制---------------");

                                // 标记会话已建立
                                new PushSessionHelper().markSessionEstablished(mContext);

                                //查询上次离线推送的标识，通过 1009 APN
                                commandQueue.offer(new PushCommand(offlineQueryCommandId));

                                Logger.debug(logTag, "长连接中队列长度requestCommandIDQueue---------------" + commandQueue.size() + "======================");

                                // Reads the regId saved by saveThirdPartyRegId; an empty default
                                // means none was stored.
                                String thirdPluginRegId = SharedPrefsUtil.getString(mContext, "thirdregid", "regid", "");

                                Logger.debug(logTag, "第三方的regid-token等---"  + thirdPluginRegId);

                                // 应用启动时，如果有第三方注册的id，那么就上报
                                if (StringUtil.isNotBlank(thirdPluginRegId)) {
                                    //开始调用 1005
                                    commandQueue.offer(new PushCommand(regIdCommandId, thirdPluginRegId));
                                }

                                //开启启动心跳包的任务
                                heartbeatFuture = executor.submit(new HeartbeatTask());

                            }

                        }

                    } catch (Exception e) {
                        Logger.info(logTag, "connectPushServer--Exception-->" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        return null;
    }

    @Override
    public boolean isConnected(String from) {
        long currentTime = System.currentTimeMillis();
        // Example: with the last heartbeat at time T, a check at T+25000 ms returns true and one
        // at T+31000 ms returns false; with lastHeartbeatTime still 0, the result is always false.
        boolean isAlive = (currentTime - lastHeartbeatTime) > heartbeatTimeoutMs ? false : true;
        Logger.debug(logTag,
                "isHeartbeatAlive--->from:" + from
                        + ";\tcurrentTime:" + DateUtil.formatWithPattern(currentTime, null)
                        + ";\tlatest_heartBeat:" + DateUtil.formatWithPattern(lastHeartbeatTime, null)
                        + ";\tisAlive:" + isAlive
        );
        return isAlive;
    }

    /**
     * 正在运行的长连接，把断开指令直接加入指令队列
     * @param from
     * @return
     */
    @Override
    public synchronized boolean disconnectPush(String from) {
        Logger.info(logTag,from + "--->disconnectPushServer()，要求长链接断开链接--->isRunning:" + running);
        // Only a running connection gets the disconnect command; the result is true either way.
        if (running) {//正在运行的长连接
            enqueueConnectCommand(false);
        }
        return true;
    }


    /*****************+*****内部实现类--start***********************/


    // 推送消息的回调
    private synchronized boolean broadcastMessage2(String header, String commandResponseString) {
        // Returns false if any callback throws; the loop stops at the first failing callback, so
        // later callbacks miss this message.
        int N = callbacks.beginBroadcast();
        Logger.debug(logTag, "broadcastMessage()...N--->" + N);
        int i = 0;
        // i counts successful deliveries, so i == N means every callback received the message.
        while (i < N) {
            try {
                PushReceiveMessage callback = (PushReceiveMessage) callbacks.getBroadcastItem(i);
                if (callback != null) {
                    callback.onReceiveNotice(header, commandResponseString);
                }
                i++;
            } catch (Exception e) {
                Logger.debug(logTag, e.getMessage());
                break;
            }
        }
        // Must run even after a failed delivery, or the next beginBroadcast on this list would
        // fail.
        callbacks.finishBroadcast();
        // Example: with three callbacks where the second throws, i stops at 1 and the result is
        // false.
        return i == N;
    }

    private synchronized boolean broadcastMessageArray2(String header, List responseString, String flag) {
        int i;
        // Same delivery rule as broadcastMessage2, but passes a batch of message strings plus the
        // offline flag they belong to.
        int N = this.callbacks.beginBroadcast();
        Logger.debug(this.logTag, "broadcastMessageArray()...N--->" + N);
        i = 0;
        while (i < N) {
            try {
                PushReceiveMessage callback = (PushReceiveMessage) this.callbacks.getBroadcastItem(i);
                if (callback != null) {
                    callback.onReceiveBatch(header, responseString, flag);
                }
                i++;
            } catch (RemoteException e) {
                Logger.debug(this.logTag, e.getMessage());
                break;
            }
        }
        this.callbacks.finishBroadcast();
        return i == N;
    }


    @Override
    public boolean addReceiver(PushReceiveMessage receiveMsgCallback) {
        //取消注册
        boolean isUnReg = false;
        if (receiveMsgCallback != null) {
            // Removes the callback from the list; registeredCallbackCount is not refreshed here.
            isUnReg = callbacks.unregister(receiveMsgCallback);
        }
        Logger.debug(logTag, "unregisterCallback()---111--->" + (receiveMsgCallback == null ? "receiveMsgCallback is null!" : receiveMsgCallback.toString()) + ";isUnReg:" + isUnReg);
        return isUnReg;
    }
    
    
    @Override
    public boolean removeReceiver(PushReceiveMessage receiveMsgCallback) {
        //注册
        boolean isReg = false;
        if (receiveMsgCallback != null) {
            // Registers the callback and records the new count, which lets a waiting startPush go
            // ahead.
            isReg = callbacks.register(receiveMsgCallback);
            registeredCallbackCount = callbacks.getRegisteredCallbackCount();
            Logger.debug(logTag, "registerCallback()---111--->" + receiveMsgCallback.toString() + ";isReg:" + isReg + ";clientUIRegPushNum:" + registeredCallbackCount);
        } else {
            isReg = false;
            Logger.debug(logTag, "registerCallback()---111--->receiveMsgCallback is null!!!");
        }
        return isReg;
    }
    
    
    /**
     * 断开socket，和置空状态
     */
    private void closeConnection() {
        // Closes output, then input, then the socket, nulling each as it goes, so a repeated call
        // skips whatever is already gone.
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (socket != null && !socket.isClosed()) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            // If any close throws, all three references are dropped anyway so the next connect
            // starts from nothing.
            outputStream = null;
            inputStream = null;
            socket = null;
            e.printStackTrace();
        }
    }

     /**
     * 获取推送服务器信息，并依次尝试与其建立SSL连接
     */
    private boolean openSocketConnection() throws KeyManagementException, NoSuchAlgorithmException {
        PushSessionHelper sessionHelper = new PushSessionHelper();
        // Server details come back as JSON for the current user; a blank reply means no server to
        // try.
        String jsonString = sessionHelper.fetchServerInfo(mContext, getUserId());
        if (StringUtil.isBlank(jsonString)) {
            return false;
        }
        PushServerInfo serverInfo  = new PushServerInfo(jsonString);
        if (serverInfo.getHosts() == null || serverInfo.getHosts().length == 0) {
            return false;
        }
        // Stored before any host is tried, so its session id stays available even if every host
        // fails.
        pushServerInfo = serverInfo;
        // Hosts and ports are parallel arrays tried in order; the first host that yields a socket
        // and both streams wins.
        for (int i = 0; i < serverInfo.getHosts().length; i++) {
            try {
                SslSocketFactory socketFactory = new SslSocketFactory();
                Logger.info(logTag, "链接的socket:" + serverInfo.getHosts()[i] + "--->" + serverInfo.getPorts()[i]);
                socket = (SSLSocket) socketFactory.createSocket(serverInfo.getHosts()[i], serverInfo.getPorts()[i]);
                
                /* 设置 SO_TIMEOUT = 0 表示读取操作将被永远阻塞 */
                socket.setSoTimeout(0);
                socket.setKeepAlive(true);
                socket.setTcpNoDelay(true);
                // Asks for a 1 MiB receive buffer so large server frames can be buffered by the
                // socket.
                socket.setReceiveBufferSize(1 * 1024 * 1024);

                socket.setUseClientMode(true);
                outputStream = new DataOutputStream(socket.getOutputStream());
                inputStream = new DataInputStream(socket.getInputStream());
                return true;
            } catch (UnknownHostException e) {
                // UnknownHostException is itself an IOException; catching it first skips
                // closeConnection and moves on to the next host.
                Logger.info(logTag, "UnknownHostException:" + e.getMessage());
            } catch (IOException e) {
                // Clears any half-opened socket or stream before the next host is tried.
                closeConnection();
                Logger.info(logTag, "couldn't get connection to host:" + e.getMessage());
            }
        }
        return false;
    }

    private long getUserId() {
        PushSessionHelper sessionHelper = new PushSessionHelper();
        return sessionHelper.readUserId(mContext);
    }

    /**
     * 按照给定长度读取一帧数据，较长的指令分多次读取
     */
    private byte[] readFrame(DataInputStream in, int length) throws IOException {
        // Covers a negative length read from the stream, which would otherwise skip the loop and
        // return an empty frame.
        if (length < 0) {
            throw new IOException("invalid frame length: " + length);
        }
        // The initial capacity is capped at 10 KiB so a large announced length does not reserve
        // that much memory up front.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 10 * 1024));
        byte[] buffer = new byte[10 * 1024];
        int offset = 0;
        while (offset < length) {
            // Reads at most one buffer at a time. Example: a 25000-byte frame arrives in reads of
            // up to 10240, 10240 and 4520 bytes; shorter reads just add more passes.
            int len = in.read(buffer, 0, Math.min(buffer.length, length - offset));
            // The stream ended before the announced length, which the reader's error handling
            // treats as a dropped connection.
            if (len < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, len);
            offset += len;
        }
        return out.toByteArray();
    }


    /**
     * 应该置空一些属性及停止一些通道，然后走新连接的机制
     */
    private void reConnect(String from, boolean needDelay) {
        Logger.debug(logTag, "------------reConnect--------------" + "from:" + from);
        long userId = getUserId();
        if (userId == 0L) {
            Logger.debug(logTag, "reConnect-未登录");
            return;
        }
        // Avoids tearing down a connection whose startPush is still waiting for the connect reply.
        if (keepAliveStatus == KeepAliveStatus.ESTABLISHING) {
            Logger.debug(logTag, "------------长连接在建立中， 不重连--------------");
            return;
        }

        // 会话信息的code小于0时，通知上层，不重连
        PushSessionHelper sessionHelper = new PushSessionHelper();
        String sessionInfoJson = sessionHelper.fetchSessionCode(mContext);
        // The stored session info must have a numeric code field; a negative code is passed to
        // clients with an empty header and no reconnect is made.
        Integer code = JsonReflector.parseField(sessionInfoJson, "code", Integer.class);

        if (code < 0) {
            broadcastMessage2("", sessionInfoJson);
            return;
        }


        // Example: three reconnect calls with no reader pass in between leave retryCount at 1,
        // then 2, and on the third it reaches 3, is reset to 0, and that call returns without
        // reconnecting.
        retryCount += 1;

        Logger.debug(logTag, "reConnect---from--->" + from + ";\tretryCount:" + retryCount + ";\tisPushConnected():" + isPushEnabled("reConnect"));

        try {
            // The one-second pause comes before the retry limit check, so even a skipped attempt
            // waits.
            TimeUnit.MILLISECONDS.sleep(1000);            //延迟1s
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(retryCount>=maxRetryCount){//连续三次的重连操作，就等待下次机会
            retryCount = 0;
            return;
        }
        try {
            // Clearing both flags before closing ends the old loops and lets startPush go past its
            // !pushConnected check.
            running = false;
            pushConnected = false;

            closeConnection();
            // startPush returns right away, and the new attempt runs on its own thread.
            startPush();

        } catch (Exception e) {
            Logger.info(logTag, "reConnect--Exception-->" + e.getMessage());
            e.printStackTrace();
        }
    }


    private void clearCurrentFlag() {
        // Drops the finished flag so the next pull command picks another one from offlineFlagMap.
        if (!StringUtil.isBlank(currentFlag)) {
            offlineFlagMap.remove(currentFlag);
            currentFlag = null;
        }
    }


    /**
     * 1001, 1002 不经过isPushEnabled的校验
     */
    private void processCommandQueue() {
        if (!commandQueue.isEmpty()) {
            // The size is taken once, so commands added during this pass wait for the next pass.
            int size = commandQueue.size();
            for (int i = 0; i < size; i++) {
                // The command is taken off the queue before the checks below; if a check returns
                // early, that command is not put back, while the rest stay queued.
                PushCommand info = (PushCommand) commandQueue.poll();
                Logger.warn(logTag, "requestCommand-------------------" + info.commandId);//比如1001

                try {
                    int commandId = info.commandId;
                    //直接进入生成包头和包体的阶段
                    JSONObject headerRequest = new JSONObject();
                    // The connect and disconnect commands skip the session check, because they are
                    // sent before a session exists or to end one.
                    if (commandId != 1001 && commandId != disconnectCommandId) {
                        if (!isPushEnabled("requestCommand")) {
                            return;
                        }
                    }
                    // Without a session id from the server info, the connection is torn down and
                    // nothing is written.
                    if (!checkConnectionState()) {
                        return;
                    }

                    headerRequest.put("sessionId", this.pushServerInfo.getSessionId());
                    headerRequest.put("commandId", info.commandId);
                    headerRequest.put("version", "v1.0.0");
                    headerRequest.put("encode", 0);
                    headerRequest.put("encrypt", 0);

                    JSONObject commandRequest = new JSONObject();

                    //指令都需要带上userId
                    commandRequest.put("appId", "1005");
                    // The user id is sent as the token field on every command except an ack report
                    // that carries message ids.
                    commandRequest.put("token", getUserId());
                    if (commandId == pullMessageCommandId) {
                        // With no offline flags left there is nothing to pull, and this pass
                        // stops.
                        if (offlineFlagMap.size() == 0) {
                            return;
                        }
                        // Reuses the flag under way so that follow-up pulls keep paging through
                        // the same flag until it is cleared.
                        if (StringUtil.isBlank(currentFlag)) {
                            Iterator<String> it = offlineFlagMap.keySet().iterator();
                            currentFlag = it.next();
                        }
                        commandRequest.put("flag", currentFlag);
                        commandRequest.put("sortType", 0);
                        commandRequest.put("msgNum", -1);
                    } else if (commandId == ackReportCommandId) {
                        if (info.payload != null) {
                            // An ack report sends only the message id list, without the app id and
                            // token added above.
                            commandRequest.remove("appId");
                            commandRequest.remove("token");
                            commandRequest.put("msgIds", (JSONArray) info.payload);
                        }
                    } else if (commandId == regIdCommandId) {
                        if (info.payload != null) {
                            commandRequest.put("deviceToken", ((String) info.payload));
                            commandRequest.put("osType", DeviceUtils.getOsType(mContext));
                        }
                    } else if (commandId == heartbeatCommandId) {
                        // Heartbeats also carry the stored regId when there is one, so the server
                        // can keep its device token up to date.
                        String thirdPartyRegId = SharedPrefsUtil.getString(mContext, "thirdregid", "regid", "");
                        if (StringUtil.isNotBlank(thirdPartyRegId)) {
                            commandRequest.put("deviceToken", thirdPartyRegId);
                        }
                        commandRequest.put("osType", DeviceUtils.getOsType(mContext));
                    }

                    Logger.debug(logTag, "requestCommand---"
                            + "requestCommandIDQueue.size():" + size
                            + "\theaderRequestJson:" + headerRequest.toString()
                            + "\tcommandRequestJson:" + commandRequest.toString());
                    // Bytes come from the platform default charset, and the reader decodes with
                    // the same default.
                    byte[] header = headerRequest.toString().getBytes();
                    // Wire format: a 4-byte big-endian length followed by the header JSON, then a
                    // 4-byte length followed by the command JSON, matching what AcceptMessageTask
                    // reads.
                    outputStream.writeInt(header.length);
                    outputStream.write(header);
                    outputStream.flush();

                    byte[] command = commandRequest.toString().getBytes();
                    outputStream.writeInt(command.length);
                    outputStream.write(command);
                    outputStream.flush();

                    // The disconnect command is written first and the socket closed afterwards;
                    // the reset flags and cleared queue stop all three loops, and nothing left in
                    // the queue is sent.
                    if (info.commandId == disconnectCommandId) {//如果是断开连接的指令
                        running = false;
                        pushConnected = false;
                        keepAliveStatus = KeepAliveStatus.NOTCONNECTED;
                        pushServerInfo = null;
                        lastHeartbeatTime = 0;
                        commandQueue.clear();
                        Logger.info(logTag, "长链接断开链接操作完毕 <---isRunning:" + running);
                        closeConnection();
                    }
                    Logger.debug(logTag, "write requestCommand success");
                } catch (Exception e) {
                    closeConnection();
                    // Any failed write triggers a reconnect, except a disconnect command once
                    // running is already false.
                    if (info.commandId != disconnectCommandId || running) {
                        reConnect("requestCommand###", false);
                    }
                    e.printStackTrace();
                }
            }
        } else {//说明队列是空的，暂停发送指令，给系统一些空间，处理其他事情
            try {
                // Keeps the writer loop from spinning while the queue is empty.
                TimeUnit.MILLISECONDS.sleep(loopIntervalMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void enqueueConnectCommand(boolean connect) {
        // true queues the connect command 1001 and false queues the disconnect command; both take
        // effect only when the writer reaches them.
        if (connect) {
            PushCommand connnetInfo = new PushCommand(1001);
            commandQueue.offer(connnetInfo);
        } else {
            PushCommand connnetInfo = new PushCommand(disconnectCommandId);
            commandQueue.offer(connnetInfo);
        }
    }

    private boolean checkConnectionState() {
        // A connection counts as usable only if server info is present and has a non-blank session
        // id; otherwise it is torn down here.
        boolean connected = (pushServerInfo != null && !StringUtil.isBlank(pushServerInfo.getSessionId()));
        if (!connected) {
            Logger.warn(logTag, "校验指令错误-------------------");
            running = false;
            pushConnected = false;
            keepAliveStatus = KeepAliveStatus.NOTCONNECTED;
            closeConnection();
        }
        return connected;
    }

    /**
     * 发送请求指令的异步任务，从队列中获取指令，并发送给服务器端
     */
    class RequestCommandTask implements Runnable {
        @Override
        public void run() {
            // Each pass sends one snapshot of the queue or sleeps; the loop ends once running is
            // cleared.
            while (running) {
                processCommandQueue();
            }
        }
    }

    /**
     * 发送心跳包的异步任务，每30秒发送一次
     */
    class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            try {
                while (running) {
                    // A heartbeat is queued only while the session is up, but the task keeps
                    // sleeping and checking until running is cleared.
                    if (isPushEnabled("Heartbeat")) {
                        commandQueue.offer(new PushCommand(heartbeatCommandId));
                    }
                    Thread.sleep(heartbeatTimeoutMs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接受通道消息的异步任务
     */
    class AcceptMessageTask implements Runnable {//这里接收到服务器端指令后，要处理。

        /**
         * Captured at construction, so a later startPush that creates a new sessionLatch does not
         * affect the latch this reader releases on failure.
         */
        private final CountDownLatch latch = sessionLatch;//本次会话的门闩

        @Override
        public void run() {
            try {
                while (running) {
                    // Each pass of a live reader clears the reconnect count, so reConnect's limit
                    // only counts calls made without a reader pass in between.
                    retryCount = 0;

                    if (inputStream != null) {
                        // Blocks with no timeout until the server sends a frame, since the
                        // socket's read timeout is 0.
                        int headerLength = inputStream.readInt();
                        byte[] headerByteArray = readFrame(inputStream, headerLength);

                        // The command length follows the header bytes directly; both frames must
                        // be read in this order or the stream falls out of step.
                        int commandLength = inputStream.readInt();

                        Logger.debug(logTag, "AcceptPushMessage()---headerLength:" + headerLength + ";\theaderByteArray:" + headerLength + ";\tcommandLength:" + commandLength + ";\tcommandByteArray:" + commandLength);

                        //较长的指令分多次读取
                        byte[] commandByteArray = readFrame(inputStream, commandLength);

                        String headerResponseStr = new String(headerByteArray);
                        String commandResponseStr = new String(commandByteArray);
                        Logger.debug(logTag, "AcceptPushMessage()---headerResponseStr:" + headerResponseStr + "\ncommandResponseStr:" + commandResponseStr);

                        JSONObject headerResponse = new JSONObject(headerResponseStr);
                        JSONObject commandResponse = new JSONObject(commandResponseStr);

                        // Only the header's commandId and the body's errorCode decide the branch
                        // below; ids not listed are read and dropped.
                        int commandId = headerResponse.optInt("commandId");

                        int errorCode = commandResponse.optInt("errorCode");

                        if (commandId == 61000) {//广播推送的操作
                            // When the message asks for a report, its id is queued for
                            // acknowledgement before clients are notified.
                            Boolean isReport = JsonReflector.parseField(commandResponseStr, reportKey, Boolean.class);
                            if (isReport) {
                                JSONArray msgIds = new JSONArray();
                                String msgId = JsonReflector.parseField(commandResponseStr, msgIdKey, String.class);
                                msgIds.put(msgId);
                                commandQueue.offer(new PushCommand(ackReportCommandId, msgIds));
                            }
                            broadcastMessage2(headerResponseStr, commandResponseStr);
                        } else if (commandId == heartbeatAckCommandId) {//心跳应答
                            if (errorCode == 200) {
                                // Each successful heartbeat reply extends the window that
                                // isConnected checks.
                                lastHeartbeatTime = System.currentTimeMillis();
                                broadcastMessage2(headerResponseStr, commandResponseStr);
                            }
                        } else if (commandId == connectAckCommandId) {//连接应答
                            if (errorCode == 200) {
                                //如果连接成功，pushConnected改成true
                                pushConnected = true;
                                Logger.debug(logTag, "AcceptPushMessage()---------------" + connectAckCommandId + "成功返回，" + "pushConnected" + "状态为：" + pushConnected);
                                keepAliveStatus = KeepAliveStatus.COMPLETE;
                                // Releases the current sessionLatch, which lets the waiting
                                // startPush queue follow-up commands and start heartbeats.
                                sessionLatch.countDown(); // 会话建立完成，解除阻塞
                            } else if (errorCode == 204) {
                                //未连接上
                                pushConnected = false;
                                keepAliveStatus = KeepAliveStatus.NOTCONNECTED;
                                // A 204 reply releases the latch with pushConnected still false,
                                // so startPush gives up on this attempt.
                                latch.countDown();
                            }
                            // Clients get the connect reply whatever its errorCode.
                            broadcastMessage2(headerResponseStr, commandResponseStr);
                        } else if (commandId == disconnectAckCommandId) {//断开连接应答
                            //断开连接后，pushConnected改成false
                            pushConnected = false;
                            keepAliveStatus = KeepAliveStatus.NOTCONNECTED;
                            broadcastMessage2(headerResponseStr, commandResponseStr);
                        } else if (commandId == 61005) {//上报第三方推送regId的应答
                            String message = commandResponse.optString("errorMsg");
                            Logger.debug(logTag, "61005:errorCode:" + errorCode + ";\terrorMsg:" + message);
                        /////以下拾取APN离线推送(start)
                        } else if (commandId == offlineQueryAckCommandId && errorCode == 200) {
                            // A missing offlineMap is treated as empty; existing entries in
                            // offlineFlagMap are kept, and values under the same key are replaced.
                            JSONObject offlineMap = commandResponse.optJSONObject("offlineMap");
                            if (offlineMap == null) {
                                offlineMap = new JSONObject();
                            }
                            Iterator<String> keys = offlineMap.keys();
                            while (keys.hasNext()) {
                                // 获取key
                                String key = keys.next();
                                // optInt returns 0 when a value cannot be read as a number.
                                int value = offlineMap.optInt(key);
                                offlineFlagMap.put(key, value);
                            }
                            // Starts pulling only when at least one flag is known.
                            if (offlineFlagMap.size() > 0) {
                                // 开始拉取离线消息
                                commandQueue.offer(new PushCommand(pullMessageCommandId));
                            }
                        } else if (commandId == 61010 && errorCode == 200) {//拉取离线消息的应答
                            // currNum is read as 0 when absent, and 0 also clears the current flag
                            // below.
                            int currNum = commandResponse.optInt("currNum");
                            JSONArray msgList = commandResponse.optJSONArray("msgList");
                            if (msgList != null && msgList.length() > 0) {
                                List responseString = new ArrayList();
                                JSONArray msgIds = new JSONArray();
                                for (int k = 0; k < msgList.length(); k++) {
                                    JSONObject msg = (JSONObject) msgList.get(k);
                                    String fullText = msg.toString();
                                    responseString.add(fullText);
                                    Boolean isReport = JsonReflector.parseField(fullText, reportKey, Boolean.class);
                                    if (isReport) {
                                        String mid = JsonReflector.parseField(fullText, msgIdKey, String.class);
                                        msgIds.put(mid);
                                    }
                                }
                                // The whole page goes to clients in one batch, tagged with the
                                // flag it was pulled for.
                                broadcastMessageArray2(headerResponseStr, responseString, currentFlag);
                                //不足一页，说明当前标识的消息已拉取完
                                if (msgList.length() > 0 && msgList.length() < pullBatchLimit) {
                                    // Example: with a limit of 10, a page of 7 messages clears the
                                    // flag, while a page of exactly 10 keeps it for another pull.
                                    clearCurrentFlag();
                                }
                                // Only messages marked for reporting are acknowledged, and all of
                                // them in one ack command.
                                if (msgIds.length() > 0) {
                                    commandQueue.offer(new PushCommand(ackReportCommandId, msgIds));
                                }
                            } else {
                                // An empty or missing page also ends the current flag.
                                clearCurrentFlag();
                            }
                            // 当前批次为0，说明已经拉取结束，可以换下一个分类
                            if (currNum == 0) {
                                clearCurrentFlag();
                            }
                            // 继续下一次拉取，或切换下一个数据分类
                            if (offlineFlagMap.size() > 0) {
                                // Pulls repeat until every flag has been cleared from
                                // offlineFlagMap.
                                commandQueue.offer(new PushCommand(pullMessageCommandId));
                            }
                        /////以上拾取APN离线推送(end)
                        } else if (commandId == 62000) {//应用自身的消息
                            // Passed straight to clients without acknowledgement.
                            broadcastMessage2(headerResponseStr, commandResponseStr);
                        }
                    } else {
                        Logger.debug(logTag, "AcceptPushMessage()---================" + loopIntervalMs + "ms的循环间隔--------------");
                        // With no input stream the reader waits here instead of spinning.
                        TimeUnit.MILLISECONDS.sleep(loopIntervalMs);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(logTag, "AcceptPushMessage()--------------Exception--------------" + running);
                // Releases a latch still at 1 so that startPush does not wait forever when the
                // reader fails before any connect reply.
                if (latch.getCount() > 0) {
                    keepAliveStatus = KeepAliveStatus.NOTCONNECTED;
                    latch.countDown();
                }
                // The exception text decides what happens next: end of stream reconnects while
                // running, a truncated JSON string ends this reader without reconnecting, and any
                // other error reconnects while running.
                if (e.toString().indexOf("java.io.EOFException") >= 0) {
                    if (running) {
                        reConnect("java.io.EOFException", false);
                    }
                } else if (e.toString().indexOf("Unterminated string") >= 0) {
                    //消息不完整时直接忽略
                } else {
                    if (running) {
                        reConnect("AcceptPushMessage", false);
                    }
                }
            }
        }
    }

    public void saveThirdPartyRegId(String regId) {
        // A blank regId is not saved; startPush and heartbeats read this stored value later.
        if (StringUtil.isNotBlank(regId)) {
            SharedPrefsUtil.putString(mContext, "thirdregid", "regid", regId);
            Logger.debug(logTag, "PushMonitorImpl--->thirdPushSDKRegId:" + regId);
        }
    }


    @Override
    public boolean isPushEnabled(String from) {
        // All three I/O objects must exist, the socket must have connected, and the server must
        // have confirmed the session.
        return socket != null && outputStream != null && inputStream != null && socket.isConnected() && pushConnected;
    }

    @Override
    public void setAlias(String regId) {
        saveThirdPartyRegId(regId);
        // Queued even when the regId is blank and not saved; it goes out only once the session
        // passes the isPushEnabled check.
        commandQueue.offer(new PushCommand(regIdCommandId, regId));
        Logger.debug(logTag, "第三方获取 regId / token后开始调用 CommandId " + regIdCommandId + ". " + " regId:" + regId);
    }

    /**
     * 推送中心地址：登录时由主进程转来，记在本进程的偏好里
     */
    @Override
    public void setServerUrl(String url) {
        // apply writes the value in the background, so a read right after this call in the same
        // process still sees the new value.
        mContext.getSharedPreferences("push_session", Context.MODE_PRIVATE).edit()
                .putString("pushCenterUrl", url)
                .apply();
        Logger.debug(logTag, "setServerUrl--->" + url);
    }
    /*****************+*****内部实现类--end***********************/

}
