package com.zalnera.qos.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Static Base64 helpers backed by a shared {@link Base64Coder}.
 */
public class Base64
{
    private static final Base64Coder encoder = new Base64CoderImpl();

    /**
     * Encode an array of bytes to Base64.
     * 
     * @param input
     *            the bytes to encode
     * @return the <tt>Base64</tt>-encoded bytes
     */
    public static byte[] encode(byte[] input)
    {
        // Every 3 input bytes become 4 output characters, rounded up: 10 bytes give (10+2)/3*4 =
        // 16.
        int reqLen = (input.length + 2) / 3 * 4;

        // Sized to the exact encoded length so the buffer does not need to grow.
        ByteArrayOutputStream buf = new ByteArrayOutputStream(reqLen);
        try
        {
            encoder.encode(input, 0, input.length, buf);
        }
        catch (IOException e)
        {
            // Writing into an in-memory stream gives the coder no real I/O to fail on, so any
            // IOException is rethrown unchecked to keep the signature free of checked exceptions.
            throw new RuntimeException("exception encoding base64 string: " + e);
        }
        return buf.toByteArray();
    }

    /**
     * Encode an array of bytes and write results to an OutputStream.
     * 
     * @param input
     *            the bytes to encode
     * @param out
     *            the output stream to which the encoded bytes are written
     * @return the number of bytes produced
     * @throws IOException
     *             if an I/O error occurs
     */
    public static int encode(byte[] input, OutputStream out) throws IOException
    {
        // Use the shared Base64Coder instance
        return encoder.encode(input, 0, input.length, out);
    }

    /**
     * Encode an array of bytes and write results to an OutputStream.
     * 
     * @param input
     *            the bytes to encode
     * @param off
     *            the byte offset in the input at which to start
     * @param len
     *            the number of bytes from the input to read
     * @param out
     *            the output stream to which the encoded bytes are written
     * @return the number of bytes produced
     * @throws IOException
     *             if an I/O error occurs
     */
    public static int encode(byte[] input, int off, int len, OutputStream out) throws IOException
    {
        // Use the shared Base64Coder instance
        return encoder.encode(input, off, len, out);
    }

    /**
     * Decode Base64 data to an array of bytes.
     * 
     * @param input
     *            the <tt>Base64</tt> bytes to decode
     * @return the array of decoded bytes
     */
    public static byte[] decode(byte[] input)
    {
        // Each 4 Base64 characters decode to at most 3 bytes, so 16 input bytes give a starting
        // capacity of 12; padding can make the actual output shorter.
        int reqLen = input.length / 4 * 3;

        ByteArrayOutputStream buf = new ByteArrayOutputStream(reqLen);
        try
        {
            // Use the shared Base64Coder instance
            encoder.decode(input, 0, input.length, buf);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
        return buf.toByteArray();
    }

    /**
     * Decode a Base64 string to an array of bytes.
     * 
     * @param encoded
     *            the <tt>Base64</tt> string to decode
     * @return the array of decoded bytes
     */
    public static byte[] decode(String encoded)
    {
        // Same 4-to-3 sizing as the byte-array overload, here based on the string's character
        // count.
        int reqLen = encoded.length() / 4 * 3;

        ByteArrayOutputStream buf = new ByteArrayOutputStream(reqLen);
        try
        {
            // Use the shared Base64Coder instance
            encoder.decode(encoded, buf);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
        return buf.toByteArray();
    }

    /**
     * Decode a Base64 string and write results to an OutputStream.
     * 
     * @param encoded
     *            the <tt>Base64</tt> string to decode
     * @param out
     *            the output stream to which the decoded bytes are written
     * @return the number of bytes produced
     * @throws IOException
     *             if an I/O error occurs
     */
    public static int decode(String encoded, OutputStream out) throws IOException
    {
        // Use the shared Base64Coder instance
        return encoder.decode(encoded, out);
    }
}
