/*
 * Base service that runs handlerWork on a named non-daemon Timer every 60 seconds, with the first
 * run right at onCreate. Any exception from handlerWork is routed to handlerError. Binding returns
 * null, and onDestroy cancels the timer.
 */
package com.peldevia.paypkg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RecyclingService extends Service implements Runnable{


    private int period = 60 * 1000 ;
    private Timer timer;
    String name;
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            RecyclingService.this.run();
        }
    };

    public RecyclingService(String name){
        this.name = name;
    }

    @Override
    public void onCreate() {
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer(name,false);
        // A delay of 0 means the first run happens immediately. All runs happen on the timer
        // thread, not the main thread.
        timer.schedule(timerTask,0,period);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {
        try{
           handlerWork();
        }catch (Exception e){
            e.printStackTrace();
            handlerError(e);
        }

    }

    public abstract void handlerWork() ;


    @Override
    public void onDestroy() {
        timer.cancel();
        timerTask = null;
        super.onDestroy();
    }

    public  abstract void handlerError(Exception e);

}
