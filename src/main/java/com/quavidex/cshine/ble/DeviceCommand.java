package com.quavidex.cshine.ble;

import java.util.UUID;

/**
 * Protocol constants for the light. Java bytes are signed, so any value of 0x80 or above reads
 * back negative. For example, 0xAA is -86 and 0xDD is -35. A received byte compared with an int
 * must be masked with & 0xFF first.
 */
public class DeviceCommand {
    private static final String TAG = DeviceCommand.class.getSimpleName();

    public static final int SEND_COMMAND_DELAY = 100;

    //App light
    public static final UUID DEVICE_SERVICE = UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb");
    /**
     * These use the Bluetooth base UUID with 16-bit short ids. SCAN_SERVICE "ffa0" is the short
     * form of DEVICE_SERVICE, so the two must change together.
     */
    public static final UUID CHARACTERISTIC_WRITE_READ = UUID.fromString("0000ffa1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_NOTIFY = UUID.fromString("0000ffa2-0000-1000-8000-00805f9b34fb");
    //advertisement packet filtering
    public static final String SCAN_SERVICE = "ffa0";


    public static final String LY_DRE = "LY_DRE";  //DV-light
    public static final String SF_LED = "SF_LED";  //DN-light
    public static final String HC_LED = "HC_LED";
    public static final String FB_LED = "FB_LED";  //FB_LED
    public static final String SM_LED = "SM_LED";
    public static final String DD_LED = "DD_LED";

    //header
    public static final byte APP_DEVICE = (byte) 0xAA; //app send local byte
    public static final byte DEVICE_APP = (byte) 0xDD; //device reply byte
    public static final byte DEVICE_VERSION = (byte) 0x41;//device version reply byte

    //Header of light type
    public static final byte READ_LIGHT_STATUS = (byte) 0x10;

    /**
     * Modes 0x00 to 0x08 run without gaps, and the mirage modes jump to 0xB0 and 0xB1 (held as -80
     * and -79). Values repeat across groups. 0x00 is also SHAKE_HANDS and ALARM_OFF. 0x01 is also
     * COUNTDOWN_ON, ALARM_ON and SHAKE_HANDS_CONFIRMATION. So a byte alone does not say which
     * group it belongs to.
     */
    public static final byte MODE_WHITE = (byte) 0x00;
    public static final byte MODE_COLOR = (byte) 0x01;
    public static final byte MODE_READ = (byte) 0x02;
    public static final byte MODE_WORK = (byte) 0x03;//work  3
    public static final byte MODE_LEISURE = (byte) 0x04;//Leisure 4
    public static final byte MODE_SOFT = (byte) 0x05;//Soft  5
    public static final byte MODE_FUN = (byte) 0x06;//fun  6
    public static final byte MODE_COLORFUL = (byte) 0x07;//Color 7
    public static final byte MODE_GORGEOUS = (byte) 0x08; //gorgeous 8
    public static final byte MODE_MIRAGE_0 = (byte) 0xB0;//mirage mode 0
    public static final byte MODE_MIRAGE_1 = (byte) 0xB1;//mirage mode 1

    public static final byte COUNTDOWN_WRITE = (byte) 0x32; //set timer
    public static final byte COUNTDOWN_READ = (byte) 0x33; //read timer
    public static final byte COUNTDOWN_ON = (byte) 0x01; //timer on
    public static final byte LIGHT_SWITCH = (byte) 0x11;//read and write
    public static final byte LIGHT_MODE = (byte) 0x12;
    public static final byte LIGHT_BRIGHTNESS = (byte) 0x13;  //brightness
    public static final byte LIGHT_COLOR_TEMPERATURE = (byte) 0x14; //DV- LIGHT
    public static final byte LIGHT_COLOR_TEMPERATURE_APP = (byte) 0x20;  //DE-light
    public static final byte LIGHT_COLOR = (byte) 0x15;
    public static final byte LIGHT_COLOR_SPEED = (byte) 0x16;
    public static final byte LIGHT_COLOR_SATURATION = (byte) 0x17;
    /**
     * 0x18 and 0x19 are also SYMPHONY_DGX and SYMPHONY_HY, and 0x20 above is also SYMPHONY_JBPM.
     * These can only be told apart by the command they travel with.
     */
    public static final byte LIGHT_MODE_COLOR_WRITE = (byte) 0x18;
    public static final byte LIGHT_MODE_COLOR_READ = (byte) 0x19;//mirage mode read and write
    public static final byte LIGHT_SWITCH_READ = (byte) 0x28;
    public static final byte LIGHT_CONNECT_SWITCH_WRITE = (byte) 0x29;
    public static final byte LIGHT_DISCONNECTED_SWITCH_WRITE = (byte) 0x2A;
    public static final byte LIGHT_MODE_COLOR_ALL_WRITE = (byte) 0x2B;// Write all mirage colors

    public static final byte LIGHT_RHYTHM_BRIGHTNESS = (byte) 0x2C;//brightness rhythm
    /**
     * The trailing decimals are unsigned values. As Java bytes, 0xA2 to 0xA8 hold -94 to -88, so
     * comparing with 162 to 168 needs & 0xFF. The seven patterns fill 0xA2 to 0xA8 with no gaps.
     */
    public static final byte RHYTHM_SINGLE = (byte) 0xA2;//Single color 162
    public static final byte RHYTHM_THREE_GRADIENT = (byte) 0xa8; // 168
    public static final byte RHYTHM_THREE_JUMP = (byte) 0xa7;  // 167
    public static final byte RHYTHM_FIVE_GRADIENT = (byte) 0xa6; //166
    public static final byte RHYTHM_FIVE_JUMP = (byte) 0xa5;//165
    public static final byte RHYTHM_SEVEN_GRADIENT = (byte) 0xa4;//164
    public static final byte RHYTHM_SEVEN_JUMP = (byte) 0xa3; //163


    //clock
    public static final byte CLOCK_WRITE = (byte) 0x34; //Write  52
    public static final byte CLOCK_READ = (byte) 0x35;//read 53
    public static final byte CLOCK_DELETE = (byte) 0x36;//delete 54
    public static final byte ALARM_OFF = (byte) 0x00; //Alarm off
    public static final byte ALARM_ON = (byte) 0x01; //  Alarm on

    public static final byte SHAKE_HANDS = (byte) 0x00;  //hand-shaking
    public static final byte SHAKE_HANDS_CONFIRMATION = (byte) 0x01;  //hand-shaking acknowledgement


    public static final byte SYNC_TIME = (byte) 0x31; //Synchronization time

    public static final byte MIRAGE_NUMBER_READ = (byte) 0x91;//Read Mirage Car Status
    public static final byte MIRAGE_NUMBER_PARAMETER_READ = (byte) 0x92;//Mirage read parameter information


    public static final byte MIRAGE_GET_LENGTH = (byte) 0x97; //get mirage length control
    public static final byte MIRAGE_SET_LENGTH = (byte) 0x96; //set mirage length  control

    //Music Rhythm
    public static final byte SYMPHONY_DGX = (byte) 0x18;//Opening strain
    /**
     * The music values cover 0x17 to 0x23 without gaps. SYMPHONY_QQ holds the lowest value, 0x17,
     * though it is listed after 0x1e.
     */
    public static final byte SYMPHONY_HY = (byte) 0x19;//Evening song
    public static final byte SYMPHONY_JH = (byte) 0x1a;//Flower Fair
    public static final byte SYMPHONY_SDLR = (byte) 0x1b;//SillySnow and Stupid Fairies
    public static final byte SYMPHONY_XC = (byte) 0x1c;//Tenderness spring
    public static final byte SYMPHONY_XL = (byte) 0x1d;//Memory warmth
    public static final byte SYMPHONY_BS = (byte) 0x1e;//Ocean platelets
    public static final byte SYMPHONY_QQ = (byte) 0x17;//Light
    public static final byte SYMPHONY_XCXZ = (byte) 0x1f;//Spring round dance
    public static final byte SYMPHONY_JBPM = (byte) 0x20;//Exhilarating and exciting dance
    public static final byte SYMPHONY_PRXD = (byte) 0x21;//free and easy party
    public static final byte SYMPHONY_SD = (byte) 0x22; //Fantasy Adventures
    public static final byte SYMPHONY_XZTY = (byte) 0x23; //xindai Tiyu



}
