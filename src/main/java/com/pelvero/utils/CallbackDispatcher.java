/*
 * Routes login, logout, purchase, init, extra-API and sensor results to their native callbacks,
 * always on the Cocos2d-x GL thread. sendCallback can first wait 500 ms on a Timer thread.
 * postCallback then either queues the dispatch on the GL view or, while the renderer is not
 * running, buffers the action ordinal and message in a Bundle list. Running the singleton as a
 * Runnable replays that buffer once the renderer runs.
 */
package com.pelvero.utils;

import android.os.Bundle;

import com.pelvero.jni.Sensor.GYSensor;
import com.pelvero.usersystem.ActionType;
import com.pelvero.usersystem.UserSystemCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class CallbackDispatcher implements Runnable {
    private static CallbackDispatcher instance;
    /**
     * Created lazily on the first buffered callback and null until then, which run() checks before
     * replaying.
     */
    private List<Bundle> pendingBundles = null;

    public static CallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new CallbackDispatcher();
        }
        return instance;
    }

    /**
     * Takes the ordinal rather than the enum so a buffered Bundle can store it as an int;
     * dispatchCallback turns it back into an ActionType.
     */
    private synchronized void postCallback(final int action, final String msg) {
        if (Cocos2dxGLSurfaceView.getInstance().isRendererRunning()) {
            Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
                public void run() {
                    dispatchCallback(action, msg);
                }
            });
        } else {
            if (pendingBundles == null)
            {
                pendingBundles = new ArrayList<Bundle>();
            }

            Bundle bundle = new Bundle();
            bundle.putInt("action", action);
            bundle.putString("msg", msg);
            pendingBundles.add(bundle);
        }
    }

    /**
     * Purchase results are always delayed; init results are delayed only when a renderer exists
     * but its native side is not yet initialised. Everything else goes straight through.
     */
    private boolean needsDelay(ActionType actionType) {
        if (actionType.equals(ActionType.kActionPurchase)) {
            return true;
        }
        if (actionType.equals(ActionType.kActionInit) && Cocos2dxGLSurfaceView.getInstance() != null) {
            Cocos2dxRenderer render = Cocos2dxGLSurfaceView.getInstance().getRendener();
            if (render != null) {
                if (!render.isNativeInited()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void dispatchCallback(int actionType, String result) {
        // Indexes the enum by ordinal, so the ints passed in must come from ActionType.ordinal().
        switch (ActionType.values()[actionType]) {
            case kActionLogin:
                UserSystemCallback.getInstance().nativeLoginCallback(result);
                break;
            case kActionExtraApi:
                UserSystemCallback.getInstance().nativeExtraCallback(result);
                break;
            case kActionLogout:
                UserSystemCallback.getInstance().nativeLogoutCallback(result);
                break;
            case kActionPurchase:
                UserSystemCallback.getInstance().nativePurchaseCallback(result);
                break;
            case kActionInit:
                UserSystemCallback.getInstance().nativeInitCallback(result);
                break;
            case kActionSensor:
                GYSensor.getInstance().sensorNotify(result);
                break;
            default:
                break;
        }
    }

    public void sendCallback(final ActionType actionType, final String msg) {
        if (needsDelay(actionType)) {
            // Uses a new Timer per delayed call; its thread runs postCallback once after 500 ms,
            // so a delayed init is not rechecked and is buffered if the renderer still isn't
            // running. The task then cancels the Timer, which ends its thread.
            final Timer timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    postCallback(actionType.ordinal(), msg);
                    timer.cancel();
                }
            };
            timer.schedule(tt, 500);
        } else {
            postCallback(actionType.ordinal(), msg);
        }
    }

    public synchronized void run(){
        if (Cocos2dxGLSurfaceView.getInstance().isRendererRunning()) {
            if (pendingBundles != null && pendingBundles.isEmpty() == false) {
                // With the renderer running, each postCallback here takes the queueEvent branch,
                // so nothing is added to the list being iterated before it is cleared.
                for (Bundle b : pendingBundles) {
                    postCallback(b.getInt("action"), b.getString("msg"));
                }
                pendingBundles.clear();
            }
        }
    }
}
