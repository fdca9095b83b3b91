/*
 * Loads the native library test when the class initializes and declares native methods; the long
 * that init returns is what synthesize and release take as obj.
 */
package com.belvatec.habeeba.tamkeen;

public class TTSLibs {
    static {
        System.loadLibrary("test");
    }
    public native long init(String data_path, String voice);
    public native long synthesize(long obj, char[] text, int text_len, String result_wav);
    public native void release(long obj);
    public native long mytest(String model_dir, char[]text,int text_len,String voice, String result_wav);
}
