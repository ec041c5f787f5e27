/*
 * Converts an unsigned 16-bit value to and from two bytes, low byte first.
 */
package com.tencent.tmselfupdatesdk.internal.zip;

/**
 * An unsigned two-byte value, stored little-endian.
 */
public final class LittleEndianShort
{
  private final int value;

  public LittleEndianShort(int value)
  {
    this.value = value;
  }

  public LittleEndianShort(byte[] bytes)
  {
    // Masking with 0xFF stops sign extension: {0x34, 0x12} gives 0x1234.
    this.value = (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8);
  }

  public byte[] getBytes()
  {
    return new byte[] { (byte)value, (byte)(value >> 8) };
  }

  public int getValue()
  {
    return value;
  }
}
