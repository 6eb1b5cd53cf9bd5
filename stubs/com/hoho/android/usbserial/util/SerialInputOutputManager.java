// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// a thread that keeps reading a serial port and hands what comes in to a listener.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

public class SerialInputOutputManager {
    public interface Listener {
        /**
         * Called on the reading thread with the bytes of one read.
         */
        void onNewData(byte[] data);

        /**
         * Called on the reading thread when a read fails while running; the thread then ends.
         */
        void onRunError(Exception e);
    }

    private enum State { STOPPED, RUNNING, STOPPING }

    private final UsbSerialPort mSerialPort;
    private final byte[] mReadBuffer = new byte[1024];
    private volatile Listener mListener;
    private volatile State mState = State.STOPPED;

    public SerialInputOutputManager(UsbSerialPort serialPort, Listener listener) {
        mSerialPort = serialPort;
        mListener = listener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Starts the reading thread; the port must be open.
     */
    public synchronized void start() {
        if (mState != State.STOPPED) {
            throw new IllegalStateException("Already started");
        }
        mState = State.RUNNING;
        Thread thread = new Thread(this::runReads, SerialInputOutputManager.class.getSimpleName());
        // A read waiting on the device must not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The thread ends after the read it is waiting in; closing the port ends that read, and
     * the error it then gives is not reported.
     */
    public synchronized void stop() {
        if (mState == State.RUNNING) {
            mState = State.STOPPING;
        }
    }

    private void runReads() {
        try {
            while (mState == State.RUNNING) {
                int length = mSerialPort.read(mReadBuffer, 0);
                Listener listener = mListener;
                if (length > 0 && listener != null) {
                    listener.onNewData(Arrays.copyOf(mReadBuffer, length));
                }
            }
        } catch (Exception e) {
            Listener listener = mListener;
            if (mState == State.RUNNING && listener != null) {
                listener.onRunError(e);
            }
        } finally {
            mState = State.STOPPED;
        }
    }
}
