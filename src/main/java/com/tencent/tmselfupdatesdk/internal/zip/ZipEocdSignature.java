/*
 * Holds a 32-bit value and writes it low byte first: 0x04030201 becomes bytes 1, 2, 3, 4.
 */
package com.tencent.tmselfupdatesdk.internal.zip;

/**
 * A four-byte ZIP signature, stored little-endian.
 */
public final class ZipEocdSignature
{
  private final long value;

  public ZipEocdSignature(long value)
  {
    this.value = value;
  }

  public byte[] getBytes()
  {
    return new byte[] { (byte)value, (byte)(value >> 8), (byte)(value >> 16), (byte)(value >> 24) };
  }
}
