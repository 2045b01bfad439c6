/*
 * Circular short buffer that keeps only the most recent capacity samples, overwriting the oldest
 * on write. front indexes the oldest sample, rear the next write slot, and length the valid count.
 * Once the buffer is full, front is kept equal to rear. toArray unrolls the data from oldest to
 * newest.
 */
package com.tencent.aai.audio.buffer;

public class ShortRingBuffer  {

    private final int capacity;

    private int front;
    private int rear;
    private int length;  // 有效数据的大小

    private short[] data;

    /**
     * 构造函数
     *
     * @param capacity 缓存容量，单位是测点
     */
    public ShortRingBuffer(int capacity) {
        this.capacity = capacity;
        this.length = 0;
        this.front = 0;
        this.rear = 0;
        this.data = new short[capacity];
    }

    public int getLength() {
        return this.length;
    }

    /**
     * 返回数据缓存的缓存数据内容全体。
     */
    public short[] toArray() {
        if (this.length == 0) {
            return new short[0];
        }
        final short[] outData = new short[this.length];
        System.out.println(String.format("front=%d, rear = %d, len = %d", this.front, this.rear, this.length));
        // Contiguous when rear is past front; otherwise the data wraps. Example: capacity 8, front
        // 6, length 5 copies indices 6..7 and then 0..2.
        if (this.rear > this.front) {
            System.arraycopy(this.data, this.front, outData, 0, this.length);
        } else {
            System.arraycopy(this.data, this.front, outData, 0, this.capacity - this.front);
            System.arraycopy(this.data, 0, outData, this.capacity - this.front, this.length - this.capacity + this.front);
        }
        return outData;
    }

    /**
     * 写入数据，超出容量时覆盖最旧的数据
     *
     * @param inData 写数据入口
     */
    public void write(short[] inData) {
        if (inData == null) {
            return;
        }
        if (inData.length > this.capacity) {
            // Oversized input keeps only its last capacity samples. Example: capacity 4 and 6
            // inputs store inputs 2..5; rear is left at capacity, not 0.
            System.arraycopy(inData, inData.length - this.capacity, this.data, 0, this.capacity);
            this.length = this.capacity;
            this.front = 0;
            this.rear = this.capacity;
        } else {
            if (inData.length + this.rear <= this.capacity) {
                System.arraycopy(inData, 0, this.data, this.rear, inData.length);
                this.length = Math.min(this.length + inData.length, this.capacity);
                this.rear += inData.length;
                // When full, the oldest sample sits at the next write slot, so front follows rear.
                this.front = this.length == this.capacity ?
                        this.rear : this.front;
            } else {
                // Splits the input across the array end. Example: capacity 8, rear 6 and 5 samples
                // write 2 at 6..7 and 3 at 0..2, giving rear 11 % 8 = 3.
                System.arraycopy(inData, 0, this.data, this.rear, this.capacity - this.rear);
                System.arraycopy(inData, this.capacity - this.rear, this.data, 0, inData.length - this.capacity + this.rear);
                this.length = Math.min(this.length + inData.length, this.capacity);
                this.rear = (this.rear + inData.length) % this.capacity;
                this.front = this.length == this.capacity ?
                        this.rear : this.front;
            }
        }
    }

    /**
     * 清空整个缓存
     */
    public void clear() {
            // Only the indices are reset; the old contents stay in data but fall outside length.
            this.length = 0;
            this.front = 0;
            this.rear = 0;
    }

    /**
     * 调试打印
     */
    public String toString() {
          return "capacity = " + this.data.length + ", len = " + this.length;
    }

}
