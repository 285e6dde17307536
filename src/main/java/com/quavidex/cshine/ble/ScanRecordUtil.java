/*
 * Walks a raw advertisement as a series of length-type-data structures. It keeps only the service
 * UUID lists and turns 16- and 32-bit ids into full UUIDs on the Bluetooth base UUID.
 */
package com.quavidex.cshine.ble;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The service UUIDs of a raw BLE advertisement (length, type, data structures).
 */
public class ScanRecordUtil {

    /**
     * The low 64 bits of the Bluetooth base UUID 00000000-0000-1000-8000-00805F9B34FB.
     */
    private static final long BASE_UUID_LOW = 0x800000805F9B34FBL;

    private final List<ParcelUuid> serviceUuids;

    private ScanRecordUtil(List<ParcelUuid> serviceUuids) {
        this.serviceUuids = serviceUuids;
    }

    /**
     * The UUIDs of the 16, 32 and 128-bit service UUID fields (complete or incomplete lists).
     */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    /**
     * Returns null when scanRecord is null or a field runs past its end.
     */
    public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<>();
        int pos = 0;
        while (pos < scanRecord.length) {
            // The length byte counts the type byte plus the data, but not itself.
            int length = scanRecord[pos++] & 0xFF;
            // A zero length marks the padding after the last structure, so parsing stops there.
            if (length == 0) {
                break;
            }
            // Example: a length of 5 with only 3 bytes left would read past the array, so the
            // whole record is rejected.
            if (pos + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos] & 0xFF;
            int size;
            switch (type) {
                case 0x02:
                case 0x03:
                    size = 2;
                    break;
                case 0x04:
                case 0x05:
                    size = 4;
                    break;
                case 0x06:
                case 0x07:
                    size = 16;
                    break;
                default:
                    size = 0;
                    break;
            }
            if (size > 0) {
                // Reads as many whole UUIDs as fit in the structure; trailing bytes that can't
                // form a full one are skipped. Example: 03 03 0D 18 gives length 3, type 0x03, and
                // one 16-bit id, 0x180D.
                for (int i = pos + 1; i + size <= pos + length; i += size) {
                    uuids.add(parseUuid(scanRecord, i, size));
                }
            }
            pos += length;
        }
        return new ScanRecordUtil(uuids);
    }

    /**
     * Little-endian bytes; 16 and 32-bit ids sit in the Bluetooth base UUID.
     */
    private static ParcelUuid parseUuid(byte[] bytes, int offset, int size) {
        if (size == 16) {
            long low = 0;
            long high = 0;
            // Little-endian order: byte offset+7 ends up as the most significant byte of low, and
            // byte offset+15 as the most significant byte of high.
            for (int i = 7; i >= 0; i--) {
                low = (low << 8) | (bytes[offset + i] & 0xFF);
                high = (high << 8) | (bytes[offset + 8 + i] & 0xFF);
            }
            return new ParcelUuid(new UUID(high, low));
        }
        long shortId = 0;
        for (int i = size - 1; i >= 0; i--) {
            shortId = (shortId << 8) | (bytes[offset + i] & 0xFF);
        }
        // The short id goes in bits 32 to 63 of the high half. For example, 0x180D gives
        // 0000180d-0000-1000-8000-00805f9b34fb.
        return new ParcelUuid(new UUID((shortId << 32) | 0x1000L, BASE_UUID_LOW));
    }
}
