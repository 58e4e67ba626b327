/*
 * Drives a native transcoding engine through an int handle and also offers a MediaCodec H.264
 * encoder for raw frames. A caller gets an instance from create(), sets audio, video and output
 * parameters, then calls startTranscode, which starts a polling thread before the native job so
 * that progress and finish events reach the EventListener. encodeH264 opens the hardware encoder
 * on its first call with the bitrate stored by setVideoInfo, so that setter should run first.
 * release stops the polling thread, frees the encoder and then the native handle, after which
 * every wrapper that checks the handle throws.
 */
package com.norrebex.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

public class AVTranscoder {
	/**
	 * Passed unchanged as audioType to native_setAudioInfo.
	 */
	public static final int AUDIO_TYPE_KEEP = 0;
	public static final int AUDIO_TYPE_MP2 = 1;
	public static final int AUDIO_TYPE_AAC = 2;
	
	/**
	 * Passed unchanged as mode to native_setVideoInfo.
	 */
	public static final int VIDEO_KEEP_RATIO = 0;   //the max width will be width
	public static final int VIDEO_KEEP_RATIO_AND_FIT_WH = 1;   //if necessary, image will strip top and bottom or left and right
	public static final int VIDEO_KEEP_ORIGINAL = 2;  //never change video resolution

	/**
	 * Passed unchanged as outputFormat to native_setOutputInfo.
	 */
	public static final int OUTPUT_FORMAT_TS = 0;
	public static final int OUTPUT_FORMAT_MP4 = 1;
	
	/**
	 * Handed to native_create by the constructor.
	 */
	private static final boolean USE_MEDIA_CODEC = true;
	/**
	 * Codec-config output (SPS/PPS), kept only if it starts with the 4-byte start code 00 00 00
	 * 01; it is copied in front of every key frame encodeH264 returns.
	 */
	private byte[] spsppsBuffer;
	/**
	 * Set by setVideoInfo and read when the encoder is opened lazily; it stays 0 if setVideoInfo
	 * has not run.
	 */
	private int bitrate;
	
	
	static{
		// Loaded once when the class initializes, so the native methods below resolve against
		// these libraries.
		System.loadLibrary( "openh264" );
		System.loadLibrary( "evmijkffmpeg" );
		System.loadLibrary( "enrichmedia" );
	}
	
	/**
	 * All callbacks run on the polling thread, not on the thread that started the transcode.
	 */
	public static interface EventListener {
		public void onProgressUpdate(int progress);
		public void onTranscodeFinish(boolean ret);
		public void onTranscodeInterrupt();
	}
	
	/**
	 * Zero means not created or already released; each public wrapper checks it before any native
	 * call.
	 */
	private int nativeHandler;
	private EventListener listener;
	private MediaCodec mediaCodec;
	/**
	 * Polling thread; startTranscode replaces it on every call, and interrupting it is the only
	 * way its loop ends.
	 */
	private Thread t;
	/**
	 * Stays 0 until openH264Encoder finds a planar or semi-planar YUV420 format.
	 */
	private int videoColorFormat;
	
	/**
	 * Polls the native engine until interrupted: event code 0 means success, 1 failure, 2
	 * interruption and 3 progress with the value in values[1]; other codes are ignored and the
	 * loop keeps polling after a finish.
	 */
	private Runnable getEventTask = new Runnable() {
		
		@Override
		public void run() {
			
			int values[];
			
			while (!t.isInterrupted()) {
				// With no listener or no handle the thread idles in 100 ms steps instead of
				// calling native code.
				if ( (listener == null) || ( nativeHandler == 0 ) ){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e2) {
						// the interrupt flag is cleared here, so stop explicitly
						break;
					}
					continue;
				}
				
				// Null means no event arrived within the timeout, so the loop simply asks again.
				values = native_getEvent( nativeHandler, 1000 );
				if ( values == null ) {
					continue;
				}
				
				switch ( values[0] ) {
				case 2:
					if ( listener != null ) {
						listener.onTranscodeInterrupt();
					}
					break;
				case 0:
					if ( listener != null ) {
						listener.onTranscodeFinish(true);
					}
					break;
				case 1:
					if ( listener != null ) {
						listener.onTranscodeFinish(false);
					}
					break;
				case 3:
					if ( listener != null ) {
						listener.onProgressUpdate(values[1]);
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Throws if the native engine returns a zero handle.
	 */
	public static AVTranscoder create() throws TranscodeNativeException{
		return new AVTranscoder();
	}
	
	
	private ByteBuffer[] encoderOutputBuffers;
	
	/**
	 * Picks the input color format by finding the MediaCodecInfo whose name matches the created
	 * encoder and taking its first planar or semi-planar YUV420 entry, then configures and starts
	 * it.
	 */
	private boolean openH264Encoder(int width, int height, int bitrate ) throws TranscodeNativeException {
		
		try {
			mediaCodec = MediaCodec.createEncoderByType("video/avc");
			if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
				Log.w("AVTranscoder", "codec name " + mediaCodec.getName() );
			}
	        
	        //check color format
	        for (int codecIndex = 0; codecIndex < MediaCodecList.getCodecCount(); codecIndex++) {
	        	MediaCodecInfo videoCodecInfo = MediaCodecList.getCodecInfoAt( codecIndex );
	            if (!videoCodecInfo.isEncoder()) {
	                continue;
	            }
	            
	            // getName needs API 18, so on older platforms the method returns false here
	            // without configuring the codec.
	            if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
	            	return false;
	            }
	            
	            if ( !mediaCodec.getName().equalsIgnoreCase(videoCodecInfo.getName()) ) {
	            	continue;
	            }
	            
	            MediaCodecInfo.CodecCapabilities caps = videoCodecInfo.getCapabilitiesForType("video/avc");
	            // Whichever of the two formats the codec lists first wins.
	            for (int i = 0; i < caps.colorFormats.length; i++) {
	            	Log.i("AVTranscoder", String.format("color format 0x%x", caps.colorFormats[i]) );
					if ( MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar == caps.colorFormats[i] ){
						videoColorFormat = caps.colorFormats[i];
						Log.i("AVTranscoder", String.format("final color format 0x%x", videoColorFormat) );
						break;
					}
					
					if ( MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == caps.colorFormats[i] ) {
						videoColorFormat = caps.colorFormats[i];
						Log.i("AVTranscoder", String.format("find color format 0x%x", videoColorFormat) );
						break;
					}
				}
	            
	            // Only the matching codec is examined; the outer loop ends after it.
	            break;
	        }
	        if (videoColorFormat == 0) {
	        	Log.e("AVTranscoder", "can't find supported color format");
				return false;
	        }

	        Log.i("AVTranscoder", String.format("use color format 0x%x, bitrate %d, width %d height %d",
	        		videoColorFormat, bitrate, width, height) );
	        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
	        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
	        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, videoColorFormat);
	        // With 25 fps, an interval of 1 asks for a key frame about every 25 frames.
	        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
	        mediaFormat.setInteger( MediaFormat.KEY_FRAME_RATE, 25 );
	        mediaFormat.setInteger( MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR );
	        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	        mediaCodec.start();
	        // Cached array used by encodeH264, refreshed when the codec reports
	        // INFO_OUTPUT_BUFFERS_CHANGED.
	        encoderOutputBuffers = mediaCodec.getOutputBuffers();
	        return true;
        }
        catch( Exception e ){
    		Log.w( "AVTranscoder", "open h264 encoder failed" );
    		throw new TranscodeNativeException( "open h264 encoder failed" );
    	}
	}
	
	/**
	 * Takes a YUV420 planar frame (Y, then U, then V) and a time in milliseconds; returns null on
	 * failure, an empty array when no output is ready, or one encoded frame, with SPS/PPS in front
	 * of key frames.
	 */
	public byte[] encodeH264( byte[] data, int width, int height, long ms ) {
		
		// First call opens the encoder with this frame's size; later calls reuse it regardless of
		// size.
		if ( mediaCodec == null ) {
			try {
				openH264Encoder( width, height, bitrate );
			} catch (TranscodeNativeException e) {
				return null;
			}
			
			if ( mediaCodec == null ) {
				return null;
			}
		}
		
		// semi-planar encoders need the U and V planes interleaved
		if ( MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == videoColorFormat ) {
			// Example for a 4x2 frame of 12 bytes: Y fills 0..7, U sits at 8..9 and V at 10..11;
			// the loop runs twice and writes U0 V0 U1 V1 into 8..11.
			byte[] yuv = new byte[data.length];
			System.arraycopy(data, 0, yuv, 0, data.length * 2 / 3);
			for (int i = 0; i < data.length / 6; i++) {
				yuv[data.length * 2 / 3 + 2 * i] = data[data.length * 2 / 3 + i];
				yuv[data.length * 2 / 3 + 2 * i + 1] = data[data.length * 5 / 6 + i];
			}
			data = yuv;
		}
		
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		
		try{
			ByteBuffer[] encoderInputBuffers = mediaCodec.getInputBuffers();
			// Waits up to 20 ms (the timeout is in microseconds); with no free buffer the frame is
			// dropped and an empty array returned.
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(20000);
			if ( inputBufferIndex < 0 ) {
				Log.w("AVTranscoder", "dequeue input buffer failed, skip one frame");
				return new byte[0];
			}
			
			ByteBuffer inputBuffer = encoderInputBuffers[inputBufferIndex];
			inputBuffer.clear();
			inputBuffer.put(data);
			// Every input buffer is queued as a plain frame, and the presentation
			// time is converted from milliseconds to microseconds.
			mediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, ms * 1000, 0);
			int outputBufferIndex;
			ByteBuffer outputBuffer;
			
			while (true) {
				// The wait is bounded, so the try-again case means the encoder still holds the
				// input and its output is picked up by a later call.
				outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 20000 );
				Log.i("AVTranscoder", "encoder status " + outputBufferIndex );
				switch ( outputBufferIndex ) {
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					Log.i("AVTranscoder", "why tell me try again later?");
					return new byte[0];
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					// Indices returned after this event refer to the new array, so the cached one
					// must be replaced before continuing.
					encoderOutputBuffers = mediaCodec.getOutputBuffers();
					Log.i("AVTranscoder", "output buffer changed");
					continue;
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					// No frame is taken on a format change; the pending output is picked up by a
					// later call.
					mediaCodec.getOutputFormat();
					Log.i("AVTranscoder", "output format changed" );
					return new byte[0];
				}
				
				// Only non-negative indices reach here, since every negative status above returns
				// or continues.
				outputBuffer = encoderOutputBuffers[outputBufferIndex];
				if ( outputBuffer == null ) {
					Log.w("AVTranscoder", "output buffer is null" );
					return null;
				}

				// Copies bufferInfo.size bytes starting at the buffer's current position.
				byte[] frame = new byte[bufferInfo.size];
				outputBuffer.get(frame);
				byte[] key;
				ByteBuffer testBuff = ByteBuffer.wrap( frame );
				
				// The config buffer is captured only once; after logging it the loop continues to
				// wait for the actual frame.
				if ( null == spsppsBuffer ) {
					if ( (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 ) {
						if ( testBuff.getInt() == 1 ) {
							spsppsBuffer = frame;
						}
						String testStr = "";
						for (int i = 0; i < frame.length; i++) {
							testStr += String.format( "0x%02x ", frame[i] );
						}
						Log.i("AVTranscoder", "got sps pps " + testStr);
						mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
						continue;
					}
				}
				
				// key frames are returned with sps/pps prepended
				boolean keyframe = ((frame[4] & 0x1f) == 5);
				if ( keyframe ) {
					key = new byte[frame.length + spsppsBuffer.length];
					System.arraycopy(spsppsBuffer, 0, key, 0, spsppsBuffer.length);
					System.arraycopy(frame, 0, key, spsppsBuffer.length, frame.length);
					Log.i("AVTranscoder", "got frame key, size " + frame.length + " ms: " + ms);
					mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
					return key;
				}
				// Type 1 is a non-IDR slice; when H264Parser.isH264IFrame reports true from offset
				// 5, it gets SPS/PPS just like an IDR frame.
				if ((frame[4] & 0x1f) == 1 ) {
					String testStr = " " + Integer.toHexString( frame[5] & 0xff ) + "  " + Integer.toHexString( frame[6] & 0xff ) + "  " + Integer.toHexString( frame[7] & 0xff );
					if ( H264Parser.isH264IFrame(frame, 5, frame.length ) ) {
						key = new byte[frame.length + spsppsBuffer.length];
						System.arraycopy(spsppsBuffer, 0, key, 0, spsppsBuffer.length);
						System.arraycopy(frame, 0, key, spsppsBuffer.length, frame.length);
						Log.i("AVTranscoder", "got key frame for no IDR " + testStr );
						mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
						return key;
					}
					Log.i("AVTranscoder", "got no IDR frame " + testStr );
				}
				else {
					Log.i("AVTranscoder", "got frame non key , size " + frame.length + " ms: " + ms);
				}
				// Every other frame is returned without SPS/PPS after its output buffer is handed
				// back.
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				return frame;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.w("AVTranscoder", "encode h264 failed" );
			return null;
		}
		
		
	}
	
	
	/**
	 * Private so that instances come only from create().
	 */
	private AVTranscoder() throws TranscodeNativeException {
		nativeHandler = native_create( USE_MEDIA_CODEC );
		if( nativeHandler == 0 ){
			throw new TranscodeNativeException( "native create failed" );
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		try{
			release();
		}
		catch( Exception e ){
			
		}
	}
	
	
	
	@SuppressWarnings("serial")
	public class TranscodeNativeException extends Exception{
		public TranscodeNativeException( String errMsg ){
			super( errMsg );
		}
	}
	
	/**
	 * Stops polling first, then frees the encoder, then interrupts and frees the native engine;
	 * the handle is zeroed in finally, so a second call throws.
	 */
	public void release() throws TranscodeNativeException{
		if( t != null ){
			t.interrupt();
		}
		
		if ( mediaCodec != null ) {
			mediaCodec.release();
			mediaCodec = null;
		}
		
		if( nativeHandler == 0 ){
			throw new TranscodeNativeException( "native handler is null" );
		}
		
		try{
			native_interruptTranscode( nativeHandler );
			if ( 0 != native_release( nativeHandler ) ){
				throw new TranscodeNativeException( "native handler is null" );
			}
		}
		finally{
			nativeHandler = 0;
		}
	}
	
	/**
	 * Returns true only when the native call returns 0.
	 */
	public boolean setAudioInfo( int audioType, int audioBps ) throws TranscodeNativeException{
		if ( nativeHandler == 0 ){
			throw new TranscodeNativeException( "native handler is null" );
		}
		
		return 0 == native_setAudioInfo( nativeHandler, audioType, audioBps );
	}
	
	public boolean setVideoInfo( int width, int height, int frame, int bps, int mode ) throws TranscodeNativeException{
		if ( nativeHandler == 0 ){
			throw new TranscodeNativeException( "native handler is null" );
		}
		// Stored for the encoder that encodeH264 opens lazily.
		this.bitrate = bps;
		return 0 == native_setVideoInfo( nativeHandler, width, height, frame, bps, mode );
	}
	
	public boolean setOutputInfo( int outputFormat, String outputPath ) throws TranscodeNativeException{
		if ( nativeHandler == 0 ){
			throw new TranscodeNativeException( "native handler is null" );
		}
		
		return 0 == native_setOutputInfo( nativeHandler, outputFormat, outputPath );
	}
	
	public boolean startTranscode( String src ) throws TranscodeNativeException{
		if ( nativeHandler == 0 ){
			throw new TranscodeNativeException( "native handler is null" );
		}
		
		// Polling starts before the native job so early events are not missed; each call creates a
		// new thread.
		t = new Thread( getEventTask );
		t.start();
		
		return 0 == native_startTranscode( nativeHandler, src );
	}
	
	public boolean interruptTranscode() throws TranscodeNativeException{
		// The poller is interrupted before the native call, so events after this point reach no
		// listener.
		if ( t != null ) {
			t.interrupt();
		}
		
		if ( nativeHandler == 0 ){
			throw new TranscodeNativeException( "native handler is null" );
		}
		
		return 0 == native_interruptTranscode( nativeHandler );
	}
	
	/**
	 * May be set at any time; the poller idles while it is null.
	 */
	public void setEventListener( EventListener l ){
		listener = l;
	}

	
	/**
	 * Every native call but native_getEvent returns an int that callers treat as success only when
	 * it is 0; the handle is passed as an int.
	 */
	private native int native_create( boolean useMediaCodec );
	private native int native_release( int handler );
	private native int native_setVideoInfo( int handler, int width, int height, int maxFps, int bps, int opts );
	private native int native_setAudioInfo( int handler, int codec, int bps );
	private native int native_setOutputInfo( int handler, int format, String path );
	private native int native_startTranscode( int handler, String src );
	private native int native_interruptTranscode( int handler );
	private native int[] native_getEvent( int handler, int timeout );
	
}
