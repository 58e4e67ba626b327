/*
 * Wraps an Android H.264 (AVC) encoder. The constructor stores size, frame rate and bitrate.
 * open() picks a planar or semi-planar YUV 420 input format, then configures and starts the codec.
 * encode() feeds one raw frame and returns the next encoded output, and close() stops and releases
 * the codec. open() must succeed before encode(), because encode() returns -1 while the codec is
 * null. encode() keeps the first codec-config buffer (SPS and PPS) in spsppsBuffer and puts it
 * ahead of each IDR or I-slice frame it copies out, so those frames carry their parameter sets.
 */
package com.norrebex.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;

//硬编码文件
public class AvcEncoder {
	/**
	 * These public defaults are overwritten by the constructor, which is the only constructor, so
	 * they never reach the codec unchanged unless a caller passes the same values.
	 */
	public int videoWidth = 1280;
    public int videoHeight = 720;
    public int frameRate = 25;
	/**
	 * Stays 0 until open() picks a format; open() returns this value, so 0 doubles as its failure
	 * result.
	 */
	public int videoColorFormat = 0;
	private String TAG = AvcEncoder.class.getSimpleName();

	private MediaCodec mediaCodec = null;
	private int videoRate = 1000000;
	/**
	 * Set at most once, from the first codec-config buffer whose first four bytes are 00 00 00 01,
	 * and copied in front of every key frame that encode() writes.
	 */
	private byte[] spsppsBuffer = null;
	private ByteBuffer[] encoderOutputBuffers;
    /**
     * Every timing log in encode() is guarded by this flag; with it false, only the ordinary TAG
     * logs run.
     */
    private boolean isDebugTime=false;
	/**
	 * Holds the time the previous encode() call finished on a debug path, so startTime - endTime
	 * logs the gap between two calls.
	 */
	long endTime=0 ;

	/**
	 * rate is passed unchanged as KEY_BIT_RATE in bits per second; for example, (1280, 720, 25,
	 * 1000000) asks for 720p at 25 fps and 1 Mbit/s.
	 */
	public AvcEncoder(int w, int h, int fps, int rate) {
        videoWidth=w;
        videoHeight=h;
        frameRate=fps;
        videoRate=rate;
        Log.d(TAG,String.format("AvcEncoder is called w= %d h = %d fps = %d, rate = %d", w, h, frameRate, videoRate));
	    
	}
	//打开硬编码
	public int open() {
		try {
			mediaCodec = MediaCodec.createEncoderByType( MediaFormat.MIMETYPE_VIDEO_AVC);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			    Log.w(TAG, "codec name " + mediaCodec.getName());
            }

			 // Stays false below API 21 or when the encoder does not report CQ support; in either
			 // case the format asks for VBR instead.
			 boolean cqEnable = false;
			try {
				MediaCodecInfo ci;
				MediaCodecInfo.CodecCapabilities capability;

				ci = mediaCodec.getCodecInfo();
				capability = ci.getCapabilitiesForType("video/avc");

				// The first of the two YUV 420 formats in the codec's own list order wins; for a
				// list [semi-planar, planar], semi-planar is chosen.
				for (int format: capability.colorFormats) {
			        Log.i(TAG, String.format("color format 0x%x", format));			
					if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar == format) {
						videoColorFormat = format;
						Log.i(TAG, String.format("final color format 0x%x", videoColorFormat));			
						break;
					}
					else if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == format) {
						videoColorFormat = format;
						Log.i(TAG, String.format("find color format 0x%x", videoColorFormat));			
						break;
					}
					
				}

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MediaCodecInfo.EncoderCapabilities enc_caps;
                    enc_caps = capability.getEncoderCapabilities();
                    cqEnable = enc_caps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
                }

            } catch (Exception e) {
                // If querying this codec's capabilities throws, the format is taken from a scan of
                // the whole codec list instead.
                videoColorFormat = selectVideoYuvFormat();	
				e.printStackTrace();
			}
			// A value of 0 here means neither the loop nor the fallback found a format.
			if (videoColorFormat == 0) {
			    Log.e(TAG, "can't find supported color format");
			    return 0;
            }

			Log.i(TAG, String.format("use color format 0x%x, bitrate %d," +
					" width %d height %d, cqEnable %d", videoColorFormat,
                    videoRate, videoWidth, videoHeight, cqEnable? 1: 0));
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(  MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth,
					videoHeight);
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoRate);
			Log.d(TAG, "open:videoRate= "+videoRate);
			mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
					videoColorFormat);
			// KEY_I_FRAME_INTERVAL is in seconds, so at 25 fps this requests a key frame about
			// every 25 frames.
			mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            if (cqEnable) {
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
            } else {
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            }

			// KEY_LATENCY 1 asks the encoder to hold at most one frame before output, which fits
			// encode() waiting for the output of the frame it just queued.
			mediaFormat.setInteger(MediaFormat.KEY_LATENCY, 1);
            mediaCodec.configure(mediaFormat, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);//配置为编码模式
			mediaCodec.start();
			encoderOutputBuffers = mediaCodec.getOutputBuffers();

		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "open h264 encoder failed");
			if (mediaCodec != null) {
				mediaCodec.release();
				mediaCodec = null;
			}
			return 0;
		}
		return videoColorFormat;
	}
	//关闭编码
	public int close() {
		try {
            Log.d(TAG,"Close AvCodec call start!!!!");
			mediaCodec.stop();
			mediaCodec.release();
			mediaCodec = null;

		} catch (Exception e) {
		    Log.d(TAG,e.getMessage());
            e.printStackTrace();
			return -1;
		}
		return 0;
	}

    //正常执行返回编码后的数据长度，丢帧返回0，失败返回-1
	public int encode(byte[] input, int inputLen, byte[] output, int timestampMs) {
        long startTime=System.currentTimeMillis();
        if (isDebugTime) {
            Log.d("encodeTest","encode:time  startTime="+startTime+",endTime="+endTime);
            Log.e("encodeTest", "c next encode:time cost>>>>>>" + (startTime - endTime));
        }
		if (mediaCodec == null) {
			return -1;
		}
        if (isDebugTime) {
            Log.d(TAG, "encode: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + input.length);
        }
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo(); //编码完成后会将相关信息写到此变量中
		// Holds the output index dequeued but not yet released, so the catch block can hand the
		// buffer back to the codec if copying throws.
		int heldOutputIndex = -1;
		try {
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();//获取其中的输入队列
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(20000);//获取可用的输入队列入标
            if (isDebugTime) {
                Log.d(TAG, "encode: inputBufferIndex=" + inputBufferIndex+",inputBuffers.length="+inputBuffers.length);
            }
            if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear(); //清除缓冲区
				inputBuffer.put(input); //将我们输入的数据写入缓冲区
                int waitMs = 500;
                // The size comes from input.length, and the timestamp is converted to
                // microseconds; for example, timestampMs 40 becomes 40000 µs.
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, timestampMs*1000, 0);//将缓冲区数据放入编码等待队列，等待编码
                // The loop leaves only by return; buffer-changed and format-changed statuses fall
                // through the switch and wait again.
                while (true) {
                    if (isDebugTime) {
                        Log.d(TAG, "encode: waitTime=" + waitMs);
                    }
                    int outputBufferIndex = mediaCodec.dequeueOutputBuffer(
                            bufferInfo, waitMs * 1000);					//获取编码完成状态
					Log.v(TAG, "encoder status " + outputBufferIndex);
                    switch (outputBufferIndex) {
					case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED://输出缓冲区已更改
                        encoderOutputBuffers = mediaCodec.getOutputBuffers();	//重新获取编码输出队列标号
						Log.i(TAG, "output buffer changed");
                        if (isDebugTime) {
                            endTime=System.currentTimeMillis();
                            Log.w("encodeTest", "output format changed encode:time use time="+(endTime-startTime)+",endTime="+endTime);
                        }
						break; //跳出switch循环
					case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: //编码输出格式变更
						mediaCodec.getOutputFormat();
						Log.i(TAG, "output format changed");
                        if (isDebugTime) {
                            endTime=System.currentTimeMillis();
                            Log.w("encodeTest", "INFO_OUTPUT_FORMAT_CHANGED encode:time use time="+(endTime-startTime)+",endTime="+endTime);
                        }
                        break;
					case MediaCodec.INFO_TRY_AGAIN_LATER:
						Log.i(TAG, "why tell me try again later?");
                        if (isDebugTime) {
                            endTime=System.currentTimeMillis();
                            Log.w("encodeTest", "why tell me try again later? encode:time use time="+(endTime-startTime)+",endTime="+endTime);
                        }
						// No output arrived within the wait, so this call reports -1 even though
						// its input was queued.
						return -1;
					default:
						heldOutputIndex = outputBufferIndex;
						encoderOutputBuffers = mediaCodec.getOutputBuffers();
						if (isDebugTime) {
							Log.d(TAG, "encode: " + encoderOutputBuffers);
						}
						ByteBuffer outputBuffer = encoderOutputBuffers[outputBufferIndex];//拿到输出Buffer
						if (outputBuffer == null) {
							Log.w(TAG, "output buffer is null");
                            if (isDebugTime) {
                                endTime=System.currentTimeMillis();
                                Log.w("encodeTest", "output buffer is null  encode:time use time="+(endTime-startTime)+",endTime="+endTime);
                            }
							return -1;
						}
						//data是编码后的数据
						byte[] data = new byte[bufferInfo.size];
						outputBuffer.get(data);

						ByteBuffer rawh264 = ByteBuffer.wrap(data);

						// Config buffers are special-cased only while spsppsBuffer is still null;
						// any later config buffer falls through to the NAL-type checks below.
						if (spsppsBuffer == null
								&& (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
							//this is sps + pps, we keep it
							if (rawh264 != null && rawh264.getInt() == 0x01) {
								spsppsBuffer = data;
							}

					        String dataStr = "";
                            for (byte value : data) {
                                dataStr += String.format("0x%02x ", value);
                            }
							Log.i(TAG, "got sps pps " + dataStr);
                            if (isDebugTime) {
                                endTime=System.currentTimeMillis();
                                Log.w("encodeTest", "got sps pps  encode:time use time="+(endTime-startTime)+",endTime="+endTime);
                            }
							// After releasing the config buffer, the loop dequeues again; continue
							// skips the waitMs = 50 step, so the next wait keeps its current
							// length.
							mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
							heldOutputIndex = -1;
							continue;
						}

						// Byte 4 is the NAL header after the 4-byte start code, and its low 5 bits
						// are nal_unit_type; for example, 0x65 & 0x1f = 5 (IDR) and 0x41 & 0x1f =
						// 1 (non-IDR slice). This relies on spsppsBuffer having been captured
						// already.
						if ((data[4] & 0x1f) == 5) {//关键帧即I帧的话，则前面拼上sps和pps
							System.arraycopy(spsppsBuffer, 0, output, 0, spsppsBuffer.length);
							System.arraycopy(data, 0, output, spsppsBuffer.length, data.length);
							Log.v(TAG, "got frame key, size " + data.length + " ms: "+ timestampMs);
                            mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                            if (isDebugTime) {
								endTime=System.currentTimeMillis();
								Log.w("encodeTest", "got frame key, size  encode:time use time="+(endTime-startTime)+",endTime="+endTime);
							}
                            // For example, 25 bytes of sps/pps ahead of a 3000-byte IDR frame
                            // returns 3025.
                            return data.length + spsppsBuffer.length;
						} else if ((data[4] & 0x1f) == 1) {//帧间压缩，用来判断关键帧
                            // Holds the three slice-header bytes after the NAL header as hex, used
                            // only in the log line below.
                            String extra = " " + Integer.toHexString(data[5] & 0xff) + "  " + Integer.toHexString(data[6] & 0xff) + "  " + Integer.toHexString(data[7] & 0xff);
                            if (H264Parser.isH264IFrame(data, 5, data.length)) {
                                System.arraycopy(spsppsBuffer, 0, output, 0, spsppsBuffer.length);
                                System.arraycopy(data, 0, output, spsppsBuffer.length, data.length);
                                Log.v(TAG, "got key frame for no IDR " + extra);
								mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
								if (isDebugTime) {
									endTime=System.currentTimeMillis();
									Log.w("encodeTest", "got key frame for no IDR encode:time use time=>>>>>>>>>>>"+(endTime-startTime)+",endTime="+endTime);
								}
                                return data.length + spsppsBuffer.length;
                            }

                            System.arraycopy(data, 0, output, 0, data.length);

                            mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                            if (isDebugTime) {
                                endTime=System.currentTimeMillis();
                                Log.w("encodeTest", "got no IDR frame encode:time use time="+(endTime-startTime)+",endTime="+endTime);
                            }
                            return data.length;
                        } else {

							// Any other NAL type is copied out as it is, with no parameter sets in
							// front.
							Log.v(TAG, "got frame non key , size " + data.length + " ms: " + timestampMs);
							System.arraycopy(data, 0, output, 0, data.length);
							mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                            if (isDebugTime) {
                                endTime=System.currentTimeMillis();
                                Log.w("encodeTest", "got frame non key  encode:time use time="+(endTime-startTime)+",endTime="+endTime);
                            }
                            return data.length;
                        }

                    }
                    // 处理完缓冲区/格式变更后，缩短后续等待时间
                    waitMs = 50;
				}


			} else {
				// Returning 0 tells the caller this frame was dropped, as opposed to the -1
				// returned on failure.
				Log.w(TAG, "dequeue input buffer failed, skip one frame");
                if (isDebugTime) {
                    endTime = System.currentTimeMillis();
                    Log.w("encodeTest", "dequeue input buffer failed, skip one frame encode:time use time=" + (endTime - startTime) + ",endTime=" + endTime);
                }
                return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "encode h264 failed");
			if (heldOutputIndex >= 0) {
				try {
					mediaCodec.releaseOutputBuffer(heldOutputIndex, false);
				} catch (Exception ignored) {
				}
			}
            if (isDebugTime) {
                endTime = System.currentTimeMillis();
                Log.w("encodeTest", "encode h264 failed encode:time use time=" + (endTime - startTime) + ",endTime=" + endTime);
            }
			return -1;
		}
	}

	/**
	 * The outer loop does not stop at a match, so the last encoder in the list that advertises
	 * video/avc is used. Its formats are then scanned with the same planar-or-semi-planar rule,
	 * and -1 is returned when neither appears.
	 */
	private int selectVideoYuvFormat() {
		MediaCodecInfo.CodecCapabilities capability;
		int i=0;
		int result = -1;
		int codecCount = MediaCodecList.getCodecCount();
		MediaCodecInfo mediaCodecInfo = null;
		for (i = 0; i < codecCount; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}

			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if ("video/avc".equalsIgnoreCase(types[j])) {
					Log.e(TAG, "Using color format " + types[j]);
					mediaCodecInfo = codecInfo;
					break;
				}
			}
		}

		int len;
		
		Log.d(TAG, "selectVideoYuvFormat:ci.getName()= "+ mediaCodecInfo.getName());
		capability = mediaCodecInfo.getCapabilitiesForType("video/avc");
		len = capability.colorFormats.length;
		for (i = 0; i < len; i++) {
			int format = capability.colorFormats[i];
			Log.i(TAG, String.format("color format 0x%x", format));			
			if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar == format) {
				result = format;
				Log.i(TAG, String.format("find match color format 0x%x", format));			
				break;
			}
			else if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == format) {
				result = format;
				Log.i(TAG, String.format("find match color format 0x%x", format));			
				break;
			}
		}

		Log.d(TAG, "selectVideoYuvFormat: " + result);
		return result;
	}
}
