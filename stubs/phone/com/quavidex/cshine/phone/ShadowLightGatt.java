// Stand-in for the radio link between the phone and a light (see the class comment).
package com.quavidex.cshine.phone;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the radio link between the phone and a light: Robolectric's BluetoothGatt shadow,
 * which also hands every successful characteristic and descriptor write to the VirtualLight on the
 * other end of the link, and tells it when the phone closes the link.
 */
@Implements(BluetoothGatt.class)
public class ShadowLightGatt extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt gatt;

    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
        boolean written = super.writeCharacteristic(characteristic);
        if (written) {
            // Where Android sends the write over the radio, this stub hands the bytes straight to
            // the VirtualLight on this link, and only when the write was accepted.
            VirtualLight.received(gatt, value);
        }
        return written;
    }

    @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        int result = super.writeCharacteristic(characteristic, value, writeType);
        if (result == BluetoothGatt.GATT_SUCCESS) {
            VirtualLight.received(gatt, value.clone());
        }
        return result;
    }

    @Implementation
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        boolean written = super.writeDescriptor(descriptor);
        if (written) {
            VirtualLight.descriptorWritten(gatt, descriptor.getValue());
        }
        return written;
    }

    @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
    protected int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        int result = super.writeDescriptor(descriptor, value);
        if (result == BluetoothGatt.GATT_SUCCESS) {
            VirtualLight.descriptorWritten(gatt, value);
        }
        return result;
    }

    @Implementation
    protected void close() {
        super.close();
        // Also frees the light to advertise again.
        VirtualLight.closed(gatt);
    }

    @Resetter
    public static void resetLinks() {
        VirtualLight.reset();
    }
}
