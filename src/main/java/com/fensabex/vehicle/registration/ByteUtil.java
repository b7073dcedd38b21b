/*
 * Reads an app asset fully into a byte array: the public method opens the asset by path and passes
 * the stream to a helper, which copies it in 4096-byte chunks and then closes both streams.
 */
package com.fensabex.vehicle.registration;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtil
{
    private static ByteArrayOutputStream getOutputStreamFromInputStream(ByteArrayOutputStream byteArrayOutputStream, InputStream inputStream) throws IOException
    {
        byte[] buf = new byte[4096];
        int count;

        while( (count=inputStream.read(buf)) != -1)
        {
            byteArrayOutputStream.write(buf, 0, count);
        }
        byteArrayOutputStream.close();
        inputStream.close();
        return byteArrayOutputStream;
    }

    public static byte[] getByteArrayFromFile(String filePath, Context context)
    {
        // Stays null when the asset cannot be opened or read, because every exception is caught
        // and dropped.
        byte[] result = null;
        try
        {
            result = getOutputStreamFromInputStream(new ByteArrayOutputStream(), context.getAssets().open(filePath)).toByteArray();
        }
        catch(Exception e1)
        {
        }
        return result;
    }
}
