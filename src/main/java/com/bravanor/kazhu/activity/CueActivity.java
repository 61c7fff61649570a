/*
 * Base screen that binds to a remote recording service through the ICueService AIDL interface and
 * lets subclasses start, stop or toggle recording. The service answers through a broadcast whose
 * action is the package name plus ".CUE_CALLBACK_ACTION". Each one that carries extras plays a
 * short notify sound and passes its "Result" string to whenReceiveCueString. The binding lasts
 * from onCreate to onDestroy, while the receiver is registered only between onResume and onPause,
 * where recording is also stopped.
 */
package com.bravanor.kazhu.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import biz.zenmerix.android.audio.ICueService;

import java.io.IOException;

public abstract class CueActivity extends BaseActivity{
	protected ICueService mCueService = null;
	protected int currentVolume;
	protected MediaPlayer mMediaPlayer; 
	String TAG = "CueActivity"; 
	protected CommunicateReceiver myReceiver;
	protected AlertDialog.Builder builder;
	protected AlertDialog alert;
	
	/**
	 * Binding completes asynchronously, so mCueService stays null until onServiceConnected runs,
	 * and subclasses learn of it through whenServiceConnected.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection(){

		public void onServiceConnected(ComponentName className, IBinder service) {
			mCueService = ICueService.Stub.asInterface(service);
			whenServiceConnected();
		}

		public void onServiceDisconnected(ComponentName className){
			mCueService = null;
			whenServiceDisconnected();
		}
	};
	


	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		Log.i(TAG,"onCreate");
		super.onCreate(savedInstanceState);
        builder = new AlertDialog.Builder(this);
		// Prepared once here from the raw notify resource and replayed by start() on every
		// callback; setup exceptions are only logged.
		mMediaPlayer = new MediaPlayer(); 
		Log.i("packagename", this.getPackageName());
		try {
			
			mMediaPlayer.setDataSource(this, Uri.parse("android.resource://"+this.getPackageName()+"/raw/notify"));

			mMediaPlayer.prepare(); 

		} catch (IllegalArgumentException e) { 
			Log.e(TAG,e.getMessage()); 

		} catch (SecurityException e) { 
			Log.e(TAG,e.getMessage()); 

		} catch (IllegalStateException e) { 
			Log.e(TAG,e.getMessage()); 

		} catch (IOException e) { 
			Log.e(TAG,e.getMessage()); 
		} 
		// The action is the interface's class name followed by a dot and this app's package name;
		// setPackage limits the match to that one package.
		Intent serviceIntent = new Intent(ICueService.class.getName() + "." + getPackageName());
		
		serviceIntent.putExtra("PACKAGENAME", getPackageName());
		Log.i("sdfasfsadasfssdaffas", this.getPackageName());
		serviceIntent.setPackage("com.bravanor.kaqu");
		bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		
		if(mCueService == null)
			Log.i(TAG, "CueService is null");
		else
			Log.i(TAG, "CueService is exist");
		
		

    }


	
	@Override
    protected void onResume() 
    {
		super.onResume();

		// Register broadcast receiver
		myReceiver = new CommunicateReceiver();
		
		IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction(getPackageName() + ".CUE_CALLBACK_ACTION");
		registerReceiver(myReceiver,intentFilter);  

    }
	
	@Override
    protected void onPause() 
    {
		// Close all communicate
		closeAllCommunication();
				
		try {
			// Guarded because unregisterReceiver throws IllegalArgumentException when the receiver
			// isn't registered.
			unregisterReceiver(myReceiver);
		} catch (IllegalArgumentException e) {
			Log.e(TAG,e.getMessage()); 
		}
	
       super.onPause();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		
		super.onDestroy();
	}
	
	private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener()
    {
        public void onAudioFocusChange(int focusChange)     
        {
            Log.w(TAG,"Audio Focus Change!");
        }
    };
	
	/**
	 * Returns 1 when the call reached the service, and 0 when it isn't connected or the remote
	 * call throws; startRecord and stopRecord follow the same pattern.
	 */
	protected int startToggleRecord() 
	{

		int result = 0;
		
		try {
			if(mCueService != null)
			{
				mCueService.toggleRecording();	
				
				
				result = 1;
			}
			else
			{	
				Log.e(TAG,"CueService is not connected");
			}
				
		} catch (RemoteException e) {
			Log.i(TAG,"RemoteException:" + e.getMessage());
		}
		
		return result;

	}
	
	protected int startRecord() 
	{

		int result = 0;
		
		try {
			if(mCueService != null)
			{
				mCueService.startRecording();	
				
				
				result = 1;
			}
			else
			{	
				Log.e(TAG,"CueService is not connected");
			}
				
		} catch (RemoteException e) {
			Log.i(TAG,"RemoteException:" + e.getMessage());
		}
		
		return result;

	}
	
	protected int stopRecord() 
	{

		int result = 0;
		
		try {
			if(mCueService != null)
			{
				mCueService.stopRecording();	
				
				
				result = 1;
			}
			else
			{	
				Log.e(TAG,"CueService is not connected");
			}
				
		} catch (RemoteException e) {
			Log.i(TAG,"RemoteException:" + e.getMessage());
		}
		
		return result;

	}
	
	protected class CommunicateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		
			Bundle params = intent.getExtras();
			// Broadcasts without extras are ignored entirely, with no sound and no callback.
			if (params != null)
			{
				
				mMediaPlayer.start();

				checkUserMotion(params);
				
			}
		}
	}
	
	protected void checkUserMotion(Bundle params)
	{
		whenReceiveCueString(params.getString("Result"));
	}
	
    /**
     * Stops recording as the screen pauses, just before the receiver is unregistered, so no
     * recording keeps running with nothing to receive its results.
     */
    private void closeAllCommunication()	
	{
		Log.w(TAG,"closeAllCommunication");
		
		
		
		if(mCueService != null)
		{
			try {
				mCueService.stopRecording();
			} catch (RemoteException e) {
				Log.i(TAG, "RemoteException:" + e.getMessage());

			}
		}
	}

	/**
	 * Gets the "Result" extra of each callback, which is null when the broadcast carries no such
	 * key.
	 */
	protected abstract void whenReceiveCueString(String result);
	protected abstract void whenServiceConnected();
	protected abstract void whenServiceDisconnected();
}
