/* Stand-in for the ffmpeg build the media classes load: it holds no JNI functions (they are in enrichmedia.c). */
