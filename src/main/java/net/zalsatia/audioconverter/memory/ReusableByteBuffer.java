/*
 * A byte array that is reused between calls. The size is the logical length last requested and the
 * capacity is the array length. The array is replaced only when a larger size is requested.
 */
package net.zalsatia.audioconverter.memory;

public class ReusableByteBuffer
{
    private byte[] buffer = new byte[0];
    private int size;

    public ReusableByteBuffer(int size)
    {
        this.ensureSize(size);
    }

    public void ensureSize(int newSize)
    {
        if (newSize < 0)
        {
            throw new IllegalArgumentException("Argument 'size' must be a positive value.");
        }
        this.size = newSize;

        // Growing allocates a fresh array without copying the old bytes. Shrinking keeps the
        // larger array: size 10 after 100 leaves capacity 100.
        if (newSize > this.getCapacity())
        {
            this.buffer = new byte[newSize];
        }
    }

    public void clean()
    {
        if (this.buffer != null)
        {
            // Zeroes the whole capacity, not just the first size bytes.
            for (int i = 0; i < this.buffer.length; i++)
            {
                this.buffer[i] = 0;
            }
        }
    }

    public void reset()
    {
        this.buffer = new byte[0];
        this.size = 0;
    }

    public byte[] getInternalBuffer()
    {
        return this.buffer;
    }

    public int getSize()
    {
        return this.size;
    }

    public int getCapacity()
    {
        return this.buffer != null ? this.buffer.length : 0;
    }
}
