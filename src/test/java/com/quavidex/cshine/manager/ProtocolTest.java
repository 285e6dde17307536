package com.quavidex.cshine.manager;

import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.MirageBean;
import com.quavidex.cshine.bean.SceneColorBean;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The frame rules and the parse of each reply a light sends, fed to Protocol as BleApi hands
 * notifications over, for a connected light's state.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private static final String MAC = "AA:BB:CC:00:00:01";
    private final Protocol protocol = new Protocol();
    private Phone.EventLog events;

    @Before
    public void setUp() {
        Phone.ready();
        DeviceControl.getInstance().initLight(MAC);
        events = Phone.recordEvents();
    }

    private void receive(int cmd, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        protocol.parseData(MAC, VirtualLight.frame(0xDD, cmd, bytes));
    }

    private Light light() {
        return BleManager.getInstance().getLight(MAC);
    }

    @Test
    public void framesWithBadHeadLengthOrCrcAreRefused() {
        receive(0x97, 30);
        assertEquals(30, light().getLength());
        assertTrue(events.has("MSG_EVENT_READ_MIRAGE_LENGTH", light()));

        byte[] good = VirtualLight.frame(0xDD, 0x97, new byte[]{40});
        byte[] badCrc = good.clone();
        badCrc[badCrc.length - 1] ^= 1;
        byte[] badLength = good.clone();
        badLength[2]++;
        byte[] badHead = VirtualLight.frame(0xAA, 0x97, new byte[]{40});
        for (byte[] frame : Arrays.asList(badCrc, badLength, badHead, Arrays.copyOf(good, 4), null)) {
            protocol.parseData(MAC, frame);
        }
        assertEquals(30, light().getLength());
        assertEquals(1, events.all().size());
    }

    @Test
    public void statusReplyIsCheckedAndFeaturesFollowTheVersion() {
        receive(0x41, 'S', 'F', '_', 'L', 'E', 'D', '2');
        receive(0x10, 1, 3, 1, 80, 200, 50, 0, 0x12, 10, 20, 30, 0x34, 0);

        Light light = light();
        assertTrue(events.has("MSG_EVENT_LIGHT_STATUS", light));
        assertTrue(light.isOnOff());
        assertEquals(3, light.getLightMode());
        assertEquals(80, light.getBrightness());
        assertEquals(100, light.getSpeed());
        assertEquals(0x1234, light.getColorTemperature());
        assertFalse(light.isEnableMirage());
        assertFalse(light.isTemperatureEnable());

        receive(0x10, 0, 3, 1, 80, 20, 50, 0, 0, 10, 20, 30, 0);
        assertTrue(light().isOnOff());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingRepliesLandInTheLight() {
        receive(0x12, 1);
        assertFalse(events.has("MSG_EVENT_RHYTHM_DISABLE", null));
        receive(0x12, 2);
        assertTrue(events.has("MSG_EVENT_RHYTHM_DISABLE", MAC));

        receive(0x19, 5, 255, 0, 0, 50, 0, 0, 0, 0, 0, 255, 0, 101, 7);
        List<SceneColorBean> colors = (List<SceneColorBean>) light().getSceneColors();
        assertEquals(2, colors.size());
        assertEquals(0xFFFF0000, colors.get(0).getColor());
        assertEquals(101, colors.get(1).getColorW());

        receive(0x28, 1, 0, 0, 0, 0, 0, 0);
        assertTrue(light().isConnectAutoOpenLight());
        assertFalse(light().isDisConnectAutoCloseLight());

        receive(0x33, 1, 30, 10, 5, 1);
        assertTrue(light().getCountDownTimer().isEnable());
        assertEquals(0, light().getCountDownTimer().getHour());
        assertEquals(10, light().getCountDownTimer().getMinute());

        receive(0x35, 1, 1, 0x0A, 7, 30, 0, 1, 2, 1, 0x01, 8, 0, 0, 0);
        assertEquals(2, light().getClocks().size());
        receive(0x35, 2, 1, 0x01, 8, 0, 0, 0);
        assertEquals(1, light().getClocks().size());
        assertEquals(8, light().getClocks().get(2).getHour());
    }

    @Test
    public void customEffectRepliesKeepEverySlot() {
        receive(0x91, 0, 2);
        receive(0x92, 0, 1, 0, 0x00, 0x80, 255, 0, 0, 0);
        receive(0x92, 2, 3, 1, 0x90, 0x01, 0, 255, 0, 50, 0, 0, 255, 0);

        assertArrayEquals(new byte[]{0, 2}, light().getCustomMirageNumbers());
        MirageBean slot2 = light().getMirageBean(2);
        assertEquals(3, slot2.getEffect());
        assertEquals(300, slot2.getTypeValue());
        assertEquals(2, slot2.getColors().size());
        assertEquals(50, slot2.getColors().get(0).getWhite());
        assertTrue(light().getMirageBean(0).isSegmentHasColor(0));

        // Writing a new slot adds it to the list read from the light.
        BleManager.getInstance().initCmdDevice(new DeviceBean("Strip", MAC));
        HashMap<Integer, List<MirageBean.Color>> segments = new HashMap<>();
        segments.put(1, Collections.singletonList(new MirageBean.Color((byte) 1, (byte) 2, (byte) 3, (byte) 0)));
        BleManager.getInstance().setCustomizeMirage(1, 0, 0, segments);
        assertArrayEquals(new byte[]{0, 2, 1}, light().getCustomMirageNumbers());
        assertTrue(light().getMirageBean(1).isSegmentHasColor(1));
    }
}
