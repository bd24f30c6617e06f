package com.calnonia.socialconnect.activity;

/**
 * Re-runs JoinGroupCallback's member load using its stored home id and createTime.
 */
class RetryJoinTask implements Runnable{
    final JoinGroupCallback callback;
    RetryJoinTask(JoinGroupCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.act.joinVirtualHome(callback.homeId, callback.createTime);
    }
}
