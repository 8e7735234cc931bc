/*
 * Blinks the camera flash as a torch while the service is alive. onCreate picks the first camera
 * id and runs flashBlinkRunnable at once; each run then reposts itself through the handler. On API
 * 23 and up each run flips the torch through CameraManager using the shared isLightOn flag. Below
 * that, each run opens the legacy Camera, sets torch on and then off, and releases it. onDestroy
 * turns the torch off and cancels the pending post, and flipFlash uses the same flag to alternate
 * on and off for main's fixed-count loop.
 */
package com.example.dipali.hdcallerscreen.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.IOException;

public class FlashBlinkService extends Service {

    /**
     * Created without a Looper, so it posts to the thread that constructs the service.
     */
    private Handler handler = new Handler();
    /**
     * Delay between runs: at 50 ms the torch flips every 50 ms, giving a 100 ms on/off period on
     * API 23+.
     */
    long sleepMS = 50; // ms
    /**
     * Read only by main: 50 iterations × (50 + 50) ms of sleep is about 5 s of blinking.
     */
    int flashCount = 50;
    boolean isLightOn = false;
    /**
     * Static, so one legacy camera handle is shared by all instances; null whenever no camera is
     * held.
     */
    private static Camera cam = null;
    Camera.Parameters params;
    private CameraManager mCameraManager;
    private String mCameraId;
    String TAG = "FlashBlinkService";

    @Override
    public IBinder onBind(Intent intent) {

        Log.d(TAG,"on bind");
        return null;
    }

    @Override
    public void onCreate() {

        Log.d(TAG,"on create");
        super.onCreate();

        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The first id in the list is used. If the lookup throws, mCameraId stays null and
                // later setTorchMode calls receive null.
                mCameraId = mCameraManager.getCameraIdList()[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startFlashBlink();


    }

    public void startFlashBlink(){

        Log.d(TAG,"start flash blink");
        // Calling run directly makes the first toggle happen synchronously inside onCreate; later
        // toggles come from postDelayed.
        flashBlinkRunnable.run();

    }

    Runnable flashBlinkRunnable = new Runnable()
    {
        public void run()
        {
            Log.d(TAG,"run");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

                try {
                    // One flip per cycle, so the torch stays on for a whole cycle, then off.
                    mCameraManager.setTorchMode(mCameraId, isLightOn = !isLightOn);
                } catch (CameraAccessException e) {
                    Log.d(TAG,e.toString());
                }


            }else {

                // Torch on and off happen within one run, and the camera is released and nulled
                // before the next post.
                cam = Camera.open();
                Camera.Parameters p = cam.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cam.setParameters(p);
                cam.startPreview();

                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                cam.setParameters(p);
                cam.stopPreview();
                cam.release();
                cam = null;


            }


            // Reposts itself sleepMS later, so cycles repeat on the handler's thread until
            // removeCallbacks cancels the pending post.
            handler.postDelayed(flashBlinkRunnable, sleepMS);
        }
    };

    public void stopFlashBlink(){
        Log.d(TAG,"stop flash blink");
        handler.removeCallbacks(flashBlinkRunnable);
        // After a legacy run cam is already null, so stopCamera only releases a camera still held
        // mid-cycle.
        stopCamera(cam);
    }

    private void stopCamera(Camera cam) {
        if(cam != null){
            cam.stopPreview();
            cam.release();
        }
    }

    /**
     * Blocks the calling thread for flashCount × 2 × sleepMS. Two flips per iteration leave
     * isLightOn where it started.
     */
    private void main(){

        for(int i=0; i < flashCount; i++){
            flipFlash();
            try { Thread.sleep(sleepMS); } catch (InterruptedException ie) { Log.d(TAG,ie.toString());}
            flipFlash();
            try { Thread.sleep(sleepMS); } catch (InterruptedException ie) { Log.d(TAG,ie.toString());}
        }

    }

    private void flipFlash(){

        Log.d(TAG,"flipflash");
        // isLightOn selects the branch, so on and off calls must alternate. Below API 23 the off
        // branch uses the cam and params set by the preceding on call.
        if(isLightOn){
            Log.d(TAG,"light on");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                try {
                    mCameraManager.setTorchMode(mCameraId, false);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                cam.setParameters(params);
                cam.stopPreview();
                cam.release();
            }
            isLightOn = false;
        } else {
            Log.d(TAG,"light off");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                try {
                    mCameraManager.setTorchMode(mCameraId, true);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }else {
                // Stored in the cam and params fields so the next flip, the off branch, can switch
                // the torch off and release this camera.
                cam = Camera.open();
                params = cam.getParameters();

                try {
                    // attach a dummy preview surface before starting the preview
                    cam.setPreviewTexture(new SurfaceTexture(0));
                } catch (IOException e) {
                    Log.d(TAG,e.toString());
                }

                cam.startPreview();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cam.setParameters(params);
            }
            isLightOn = true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroy() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // isLightOn may be true at destruction, so the torch is forced off here.
                mCameraManager.setTorchMode(mCameraId, false);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        Log.d(TAG,"destroy");
        super.onDestroy();
        // Without this the pending post would keep toggling the torch after the service is gone.
        handler.removeCallbacks(flashBlinkRunnable);
    }
}
