/*
 * Loads one asset sound into a SoundPool when constructed and plays it on demand. The constructor
 * stores the sample ID under key 1 in the map, and play reads it back from there.
 */
package com.welneria.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundPoolUtils implements OnLoadCompleteListener 
{

	 private SoundPool soundPool;
	    
	 // 音效ID
	 private Map<Integer, Integer> sound;

	 private AssetManager mAssetManager;
	    
	 private Context mContext;
	    
	 public SoundPoolUtils(Context context) 
	 {  
	     // One simultaneous stream on the music stream type, with srcQuality 0.
	     soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);  
	     mContext = context;
	     loadMusic();  
	 }  
	    
	 private void loadMusic() 
	 {
		  mAssetManager = mContext.getAssets();
	      sound = new HashMap<Integer, Integer>();

	      try {
	          // load returns the sample ID at once. The sound itself finishes loading
	          // asynchronously.
	          sound.put(1, soundPool.load(mAssetManager.openFd("office.mp3"), 1));
	        
	      } 
	      catch (IOException e) 
	      {  
	          // If the asset cannot be opened, key 1 is never put, so sound.get(1) in play yields
	          // null and unboxing it throws NullPointerException.
	          e.printStackTrace();  
	      }  
	 }  

	 public void play()
	 {
		  //float volume :播放音频的音量 0.0-1.0
		  //int priority :音频播放的优先级（0表示最低优先级）
		  soundPool.play(sound.get(1), 10, 10, 0, 0, 1);  
	 }
	    
	 @Override
	 public void onLoadComplete(SoundPool soundPool, int sampleId, int status) 
	 {
	 
	 }  

}
