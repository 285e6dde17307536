// Stand-in for a light strip (see the class comment).
package com.quavidex.cshine.phone;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quavidex.blelib.bleapi.BleUtils;
import com.quavidex.blelib.bleapi.BlockUtils;
import com.quavidex.cshine.ble.DeviceCommand;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for a light strip: a BLE peripheral advertising service 0xFFA0 that accepts the GATT
 * connection (service FFA0, write characteristic FFA1, notify characteristic FFA2), checks each
 * frame it gets (head 0xAA, length, CRC), keeps its state from every write and answers each read
 * with the 0xDD frame the app parses, built from that state. It holds the light's side of the
 * handshake (see ShadowHandshake). Frames sent before the handshake succeeded are ignored.
 * While a phone holds its link it does not advertise. A countdown (0x32) runs on the phone's clock
 * (SystemClock; under Robolectric the main looper's, which moves when a test or the runner advances
 * it): 0x33 answers what is left, and at zero the light switches as 0x32 said.
 * Put it in range with Phone.putInRange / Phone.light; tests read its state through the getters.
 */
public class VirtualLight {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Map<BluetoothGatt, VirtualLight> LINKS = new HashMap<>();

    public final String name;
    public final String mac;

    // Options.
    private boolean soundSensor = true;
    private boolean wrongHandshake;
    private boolean silent;
    private String version = "HC_LED_V1.0.3";

    // Link.
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The advertisement Phone.putInRange made. */
    ScanResult advert;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private boolean notifying;
    private boolean authenticated;
    private byte[] challenge;

    // State, as the light keeps it.
    private boolean on = true;
    private int mode = 0x01;
    private int effect;
    private int brightness = 100;
    private int speed = 50;
    private int saturation = 100;
    private int red = 0xFF;
    private int green;
    private int blue;
    private int temperature;
    private boolean connectAutoOpen;
    private boolean disconnectAutoClose;
    private int length = 50;
    private byte[] clock;
    private byte[] countdown = new byte[5];
    private long countdownEnd;
    private final Runnable countdownAction = this::countdownRunsOut;
    private final TreeMap<Integer, byte[]> alarms = new TreeMap<>();
    private final TreeMap<Integer, byte[]> customs = new TreeMap<>();
    private final Map<Integer, byte[]> modeColors = new HashMap<>();
    private final List<byte[]> frames = new ArrayList<>();
    private int badFrames;

    public VirtualLight(String name, String mac) {
        this.name = name;
        this.mac = mac;
        // Custom slot 0 comes filled: a static effect on segment 0, red (W 101: a colour, not white).
        customs.put(0, new byte[]{0x00, 0x00, 0x00, 0x00, (byte) 0x80, (byte) 0xFF, 0x00, 0x00, 101});
    }

    // ---- options ----

    /** A light without its own sound sensor: a rhythm mode write (0x12 A2..A8) answers status 2. */
    public VirtualLight noSoundSensor() {
        soundSensor = false;
        return this;
    }

    /** A light that holds another key, so its handshake answers are wrong. */
    public VirtualLight wrongHandshake() {
        wrongHandshake = true;
        return this;
    }

    /** A light that accepts the link but never answers. */
    public VirtualLight silent() {
        silent = true;
        return this;
    }

    /** The version string answered to 0x41; its prefix sets the app's features. */
    public VirtualLight version(String version) {
        this.version = version;
        return this;
    }

    /** The two auto switches as the light holds them from an earlier use (0x29, 0x2A). */
    public VirtualLight autoSwitches(boolean connectAutoOpen, boolean disconnectAutoClose) {
        this.connectAutoOpen = connectAutoOpen;
        this.disconnectAutoClose = disconnectAutoClose;
        return this;
    }

    // ---- link, driven by the phone ----

    /** Accepts a connection the app started to this light (ShadowBluetoothDevice interceptor). */
    void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(DeviceCommand.DEVICE_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(DeviceCommand.CHARACTERISTIC_WRITE_READ,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(DeviceCommand.CHARACTERISTIC_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        synchronized (LINKS) {
            LINKS.put(newGatt, this);
        }
        Phone.withdraw(advert);
        gatt = newGatt;
        notify = notifyCharacteristic;
        notifying = false;
        authenticated = false;
        handler.post(() -> shadow.notifyConnection(mac));
    }

    /** The light goes away (power off, out of range): the phone sees the link drop. */
    public void drop() {
        BluetoothGatt old = gatt;
        if (old == null) {
            return;
        }
        gatt = null;
        ShadowBluetoothGatt shadow = Shadow.extract(old);
        shadow.notifyDisconnection(mac);
        advertiseAgain();
    }

    /** The phone closed its link (BluetoothGatt.close). */
    static void closed(BluetoothGatt gatt) {
        VirtualLight light = of(gatt);
        if (light != null && light.gatt == gatt) {
            light.gatt = null;
            light.advertiseAgain();
        }
    }

    /** Scans, running and later, see the light again once no link is held. */
    private void advertiseAgain() {
        handler.post(() -> {
            if (gatt == null) {
                Phone.advertise(advert);
            }
        });
    }

    static void reset() {
        synchronized (LINKS) {
            LINKS.clear();
        }
    }

    private static VirtualLight of(BluetoothGatt gatt) {
        synchronized (LINKS) {
            return LINKS.get(gatt);
        }
    }

    static void descriptorWritten(BluetoothGatt gatt, byte[] value) {
        VirtualLight light = of(gatt);
        if (light != null && light.gatt == gatt) {
            // Any descriptor write on this link sets or clears the light's single notifying flag,
            // while on a real peripheral each characteristic's own client configuration descriptor
            // decides whether it notifies.
            light.notifying = Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
    }

    static void received(BluetoothGatt gatt, byte[] frame) {
        VirtualLight light = of(gatt);
        if (light != null && light.gatt == gatt) {
            light.onFrame(frame);
        }
    }

    // ---- frames ----

    private synchronized void onFrame(byte[] f) {
        if (f == null || f.length < 5 || (f[0] & 0xFF) != 0xAA || (f[2] & 0xFF) != f.length - 2
                || !crcMatches(f)) {
            badFrames++;
            return;
        }
        frames.add(f.clone());
        if (silent) {
            return;
        }
        int cmd = f[1] & 0xFF;
        byte[] p = Arrays.copyOfRange(f, 3, f.length - 2);
        if (cmd == 0x00) {
            handshakeChallenge(p);
            return;
        }
        if (cmd == 0x01) {
            handshakeAnswer(p);
            return;
        }
        if (!authenticated) {
            return;
        }
        switch (cmd) {
            case 0x10:
                reply(0x10, status());
                break;
            case 0x11:
                on = p[0] == 1;
                reply(0x11, 1);
                break;
            case 0x12:
                mode = p[0] & 0xFF;
                effect = p[1] & 0xFF;
                reply(0x12, !soundSensor && mode >= 0xA2 && mode <= 0xA8 ? 2 : 1);
                break;
            case 0x13:
                brightness = p[0] & 0xFF;
                reply(0x13, 1);
                break;
            case 0x14:
                temperature = p[0] & 0xFF;
                reply(0x14, 1);
                break;
            case 0x20:
                temperature = p[3] & 0xFF;
                break;
            case 0x15:
                red = p[1] & 0xFF;
                green = p[2] & 0xFF;
                blue = p[3] & 0xFF;
                reply(0x15, 1);
                break;
            case 0x16:
                speed = p[0] & 0xFF;
                reply(0x16, 1);
                break;
            case 0x17:
                // Output colour, then the base colour and the saturation it was made from.
                red = p[3] & 0xFF;
                green = p[4] & 0xFF;
                blue = p[5] & 0xFF;
                saturation = p[6] & 0xFF;
                reply(0x17, 1);
                break;
            case 0x18:
                modeColors.put(p[0] & 0xFF, Arrays.copyOfRange(p, 1, p.length));
                reply(0x18, 1);
                break;
            case 0x2B:
                // Mode, colours used, brightness, speed, then the colours.
                modeColors.put(p[0] & 0xFF, Arrays.copyOfRange(p, 4, p.length));
                break;
            case 0x19: {
                byte[] colors = modeColors.get(p[0] & 0xFF);
                reply(0x19, concat(new byte[]{p[0]}, colors == null ? new byte[0] : colors));
                break;
            }
            case 0x28:
                reply(0x28, connectAutoOpen ? 1 : 0, disconnectAutoClose ? 1 : 0, 0, 0, 0, 0, 0);
                break;
            case 0x29:
                // On the wire 0x01 switches the behaviour on, as the 0x28 reply reports it; the
                // screens hand BleManager the inverse of the switch, which it inverts on the wire.
                connectAutoOpen = p[0] == 1;
                break;
            case 0x2A:
                disconnectAutoClose = p[0] == 1;
                break;
            case 0x31:
                clock = p;
                break;
            case 0x32:
                countdown = Arrays.copyOf(p, 5);
                countdownEnd = SystemClock.uptimeMillis()
                        + (((countdown[1] & 0xFF) * 60 + (countdown[2] & 0xFF)) * 60 + (countdown[3] & 0xFF)) * 1000L;
                handler.removeCallbacks(countdownAction);
                if (countdown[0] == 1) {
                    handler.postAtTime(countdownAction, countdownEnd);
                }
                break;
            case 0x33:
                reply(0x33, countdownLeft());
                break;
            case 0x34:
                if (p[1] == 0) {
                    // Switched off: the alarm stays, disabled (0x36 deletes it).
                    byte[] alarm = alarms.get(p[0] & 0xFF);
                    if (alarm != null) {
                        alarm[1] = 0;
                    }
                } else {
                    alarms.put(p[0] & 0xFF, Arrays.copyOf(p, 7));
                }
                break;
            case 0x35: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (byte[] alarm : alarms.values()) {
                    out.write(alarm, 0, alarm.length);
                }
                reply(0x35, out.toByteArray());
                break;
            }
            case 0x36:
                alarms.remove(p[0] & 0xFF);
                break;
            case 0x41:
                reply(0x41, version.getBytes());
                break;
            case 0x91: {
                byte[] slots = new byte[customs.size()];
                int i = 0;
                for (Integer slot : customs.keySet()) {
                    slots[i++] = (byte) (int) slot;
                }
                reply(0x91, slots);
                break;
            }
            case 0x92: {
                byte[] custom = customs.get(p[0] & 0xFF);
                if (custom != null) {
                    reply(0x92, custom);
                }
                break;
            }
            case 0x93:
                customs.put(p[0] & 0xFF, p);
                break;
            case 0x94:
                customs.remove(p[0] & 0xFF);
                break;
            case 0x96:
                length = p[0] & 0xFF;
                break;
            case 0x97:
                reply(0x97, length);
                break;
            default:
                break;
        }
    }

    /** Switch, mode, effect, brightness, speed, saturation, 0, temperature high, R, G, B, temperature low, white-temperature flag. */
    private byte[] status() {
        return new byte[]{(byte) (on ? 1 : 0), (byte) mode, (byte) effect, (byte) brightness, (byte) speed,
                (byte) saturation, 0, (byte) (temperature >> 8), (byte) red, (byte) green, (byte) blue,
                (byte) temperature, 0};
    }

    /** Enabled, the hours, minutes and seconds left (a second begun counts whole), action. */
    private byte[] countdownLeft() {
        byte[] left = countdown.clone();
        if (left[0] == 1) {
            long seconds = (Math.max(0, countdownEnd - SystemClock.uptimeMillis()) + 999) / 1000;
            left[1] = (byte) (seconds / 3600);
            left[2] = (byte) (seconds / 60 % 60);
            left[3] = (byte) (seconds % 60);
        }
        return left;
    }

    /** At zero the light does the countdown's action (0x01 on, 0x00 off) and the countdown ends. */
    private synchronized void countdownRunsOut() {
        on = countdown[4] == 1;
        countdown[0] = 0;
    }

    private void handshakeChallenge(byte[] phoneChallenge) {
        authenticated = false;
        challenge = ShadowHandshake.random();
        reply(0x00, concat(ShadowHandshake.lightProof(key(), phoneChallenge), challenge));
    }

    private void handshakeAnswer(byte[] answer) {
        if (challenge != null && Arrays.equals(answer, ShadowHandshake.phoneAnswer(key(), challenge))) {
            authenticated = true;
            reply(0x01, ShadowHandshake.lightConfirm(key(), challenge));
        } else {
            reply(0x01, new byte[ShadowHandshake.SIZE]);
        }
        challenge = null;
    }

    private byte[] key() {
        return wrongHandshake ? "another-key".getBytes() : ShadowHandshake.KEY;
    }

    private void reply(int cmd, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        reply(cmd, bytes);
    }

    /** Sends a 0xDD frame as a notification, after the write that asked for it. */
    private void reply(int cmd, byte[] payload) {
        byte[] frame = frame(0xDD, cmd, payload);
        BluetoothGatt link = gatt;
        handler.post(() -> {
            if (gatt != link || !notifying) {
                return;
            }
            notify.setValue(frame);
            BluetoothGattCallback callback = ((ShadowBluetoothGatt) Shadow.extract(link)).getGattCallback();
            // This stub calls the app's callback on the main looper, unlike Android, which calls
            // BluetoothGattCallback on a binder thread unless connectGatt was given a Handler.
            callback.onCharacteristicChanged(link, notify, frame.clone());
        });
    }

    /**
     * A frame of the light's protocol: head, command, length (payload + 3), payload, CRC-16 low
     * byte then high byte.
     */
    public static byte[] frame(int head, int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) head;
        f[1] = (byte) cmd;
        f[2] = (byte) (payload.length + 3);
        System.arraycopy(payload, 0, f, 3, payload.length);
        byte[] crc = BleUtils.getShortToByte(BlockUtils.crc16Check(f));
        f[f.length - 2] = crc[1];
        f[f.length - 1] = crc[0];
        return f;
    }

    private static boolean crcMatches(byte[] f) {
        byte[] crc = BleUtils.getShortToByte(BlockUtils.crc16Check(f));
        return f[f.length - 2] == crc[1] && f[f.length - 1] == crc[0];
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    // ---- state, for tests ----

    /** Every well-formed frame received, in order. */
    public synchronized List<byte[]> getFrames() {
        return new ArrayList<>(frames);
    }

    /** The payloads of the well-formed frames received with this command. */
    public synchronized List<byte[]> getPayloads(int cmd) {
        List<byte[]> payloads = new ArrayList<>();
        for (byte[] f : frames) {
            if ((f[1] & 0xFF) == cmd) {
                payloads.add(Arrays.copyOfRange(f, 3, f.length - 2));
            }
        }
        return payloads;
    }

    /** Frames refused for their head, length or CRC. */
    public synchronized int getBadFrames() {
        return badFrames;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isOn() {
        return on;
    }

    public int getMode() {
        return mode;
    }

    public int getEffect() {
        return effect;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getSpeed() {
        return speed;
    }

    public int getSaturation() {
        return saturation;
    }

    /** The base colour as 0xRRGGBB. */
    public int getColor() {
        return red << 16 | green << 8 | blue;
    }

    public int getTemperature() {
        return temperature;
    }

    public boolean isConnectAutoOpen() {
        return connectAutoOpen;
    }

    public boolean isDisconnectAutoClose() {
        return disconnectAutoClose;
    }

    /** Strip length in tenths of a metre (0x96 / 0x97). */
    public int getLength() {
        return length;
    }

    /** The last 0x31 time: year high, year low, month, day, hour, minute, second, weekday; null before. */
    public byte[] getClock() {
        return clock == null ? null : clock.clone();
    }

    /** The last 0x32: enabled (0 once it ran out), hour, minute, second, action. */
    public byte[] getCountdown() {
        return countdown.clone();
    }

    /** Alarm records (number, enabled, week, hour, minute, second, action) by number. */
    public synchronized Map<Integer, byte[]> getAlarms() {
        return new TreeMap<>(alarms);
    }

    /** Custom effects (the 0x93 body) by slot. */
    public synchronized Map<Integer, byte[]> getCustoms() {
        return new TreeMap<>(customs);
    }

    /** Colours stored for a mode (0x18 / 0x2B), 4 bytes each; null if none. */
    public synchronized byte[] getModeColors(int mode) {
        byte[] colors = modeColors.get(mode);
        return colors == null ? null : colors.clone();
    }
}
