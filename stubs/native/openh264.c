/* Stand-in for the OpenH264 codec library the media classes load: it holds no JNI functions (they are in enrichmedia.c). */
