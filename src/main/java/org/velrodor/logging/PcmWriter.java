/*
 * Background writer that dumps raw audio bytes to a file. Callers pass byte blocks to write(),
 * which copies them into reusable chunks in _data under _dataLock and wakes the worker thread. The
 * worker, started in the constructor, opens the file, then loops: waits until a chunk is busy,
 * moves each busy chunk into _writeData, and writes those after leaving the lock so file I/O never
 * holds callers up. Chunks are freed rather than removed, so each list grows only to its largest
 * backlog. stop() raises the flag, wakes and joins the worker, then closes the stream.
 */
package org.velrodor.logging;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

class PcmWriter implements Runnable {
    /**
     * Filled by callers and drained by the worker, always under _dataLock.
     */
    private final List<Chunk> _data = new ArrayList<>();
    /**
     * Used only by the worker thread, so it needs no lock.
     */
    private final List<Chunk> _writeData = new ArrayList<>();

    private final Object _dataLock = new Object();
    private Thread _workThread;
    private String _fileName;
    /**
     * Volatile because callers and the worker read it outside the lock.
     */
    private volatile boolean _stop;

    /**
     * Bytes accepted by write for the size cap; stop resets it to 0.
     */
    private int _writtenBytes;
    private FileOutputStream _outputStream;

    PcmWriter(String fileName) {
        _fileName = fileName;
        _stop = false;

        // The file is opened on this thread, so write returns false until the worker has created
        // the stream.
        _workThread = new Thread(this, "PcmWriter.Thread this=" + this);
        _workThread.start();
    }

    @Override
    public void run() {
        try {
            try {
                _outputStream = new FileOutputStream(_fileName);
            } catch (FileNotFoundException ex) {
                Log.e("pcm_writer", "failed to open file " + _fileName + ", err=" + ex.getMessage());
                return;
            }

            while (!_stop) {
                //copy from data
                synchronized (_dataLock) {
                    // A single wait, not a loop: an early wakeup just makes a pass that finds
                    // nothing to write.
                    if (!hasBusyChunks(_data) && !_stop) {
                        _dataLock.wait();
                    }

                    for (Chunk chunk : _data) {
                        if (chunk.empty()) continue;

                        getFreeChunkForWrite().copy(chunk);
                        // Freeing the source chunk lets the next write reuse it instead of growing
                        // _data.
                        chunk.free();
                    }
                }

                int all_bytes = 0;
                for (Chunk chunk : _writeData) {
                    if (chunk.empty()) continue;
                    byte[] b = chunk.get();
                    all_bytes += chunk.size;
                    // Only size bytes are written because a reused buffer can be longer than its
                    // current content.
                    _outputStream.write(b, 0, chunk.size);
                    _outputStream.flush();
                    chunk.free();
                }

                bytesWritten += all_bytes;
                Log.e("pcm_writer", "bytes written =" + bytesWritten);
            }
        } catch (Exception ex) {
            // Any I/O failure or interrupted wait ends the loop, and the flag makes later write
            // calls return false.
            _stop = true;
            ex.printStackTrace();
        }
    }

    /**
     * Running total the worker has written to the file, logged after each pass.
     */
    int bytesWritten;

    boolean write(byte[] data, int sizeActually) {
        // For example, with 1,535,000 bytes accepted, a 2,000-byte block is refused while a
        // 1,000-byte block passes.
        if (_writtenBytes + sizeActually > 1536000) return false;// 1.5M
        if (_outputStream == null) return false;
        if (_stop) return false;

        // добавим еще блок данных
        synchronized (_dataLock) {
            getFreeChunkForDump().write(data, sizeActually);
            _writtenBytes += sizeActually;
            Log.e("pcm_writer", "dumped " + _writtenBytes + " bytes");

            // Wakes the worker if it is waiting for busy chunks.
            _dataLock.notify();
        }

        return true;
    }

    private Chunk getFreeChunkForDump() {
        return getFreeChunk(_data);
    }

    private Chunk getFreeChunkForWrite() {
        return getFreeChunk(_writeData);
    }

    /**
     * Reuses the first free chunk, otherwise appends a new one, so the list size tracks the peak
     * number of pending blocks.
     */
    private Chunk getFreeChunk(List<Chunk> list) {
        Chunk result = null;
        for (Chunk chunk : list) {
            if (chunk.empty()) {
                result = chunk;
                break;
            }
        }

        if (result == null) {
            result = new Chunk();
            list.add(result);
        }

        return result;
    }

    private boolean hasBusyChunks(List<Chunk> list) {
        for (Chunk chunk : list) {
            if (!chunk.empty()) {
                return true;
            }
        }

        return false;
    }

    public void stop() {
        synchronized (_dataLock) {
            // Notifying before setting the flag is fine because the worker cannot resume until
            // this lock is released, by which time _stop is true.
            _dataLock.notify();
            _stop = true;
            _writtenBytes = 0;
        }

        try {
            // After waking, the worker still flushes any chunks already queued before the loop
            // sees the flag.
            _workThread.join();
        } catch (InterruptedException e) {
            Log.e("pcm_writer", e.getMessage());
        }

        try {
            // If the file never opened the stream is null, and the resulting exception is caught
            // here.
            _outputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reusable byte buffer whose array only ever grows.
     */
    static class Chunk {
        private boolean empty = true;
        private byte[] data;
        private int size;

        boolean empty() {
            return empty;
        }

        void write(byte[] from, int size) {
            // The array is replaced only when too small, e.g. a 1024-byte buffer takes a 512-byte
            // write but a 2048-byte write allocates anew.
            if ((data == null) || (size > data.length)) {
                data = new byte[size]; //allocate buffer for data
            }

            System.arraycopy(from, 0, data, 0, size);
            this.size = size;
            empty = false;
        }

        void copy(Chunk chunk) {
            if (chunk.empty()) return;

            write(chunk.data, chunk.size);
        }

        void free() {
            empty = true;
        }

        byte[] get() {
            return data;
        }
    }
}
