/*
 * Checks, through SmartLockModule, the rules the lock jobs depend on. These are codes given as hex
 * or as plain text, registering only when the call asks for it, and pin padding as recorded in the
 * event log. The others are readEvent falling back to position 1 and a connect timing out against
 * a peripheral without the lock service.
 */
package com.fenmedor.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** The rules the lock jobs rest on, through SmartLockModule. */
public class LockRulesTest extends LockHostTest {

    /** CODES as plain text: 4 and 16 characters, one byte each. */
    static final String PLAIN = "{\"sysCode\":\"QRST\",\"regCode\":\"abcd\",\"registerCode\":\"0123456789ABCDEF\","
            + "\"ivCode\":\"abcdefghijklmnop\"}";

    /**
     * Disconnects and waits for the n-th DISCONNECT_DEVICE, so the next connect starts from no
     * connection.
     */
    void disconnect(int n) {
        run("SmartLockModule.disconnect()");
        await("DISCONNECT_DEVICE", n);
    }

    @Test
    public void codesAsHexOrPlainTextAndRegisterFallbackOnlyWhenAsked() {
        // The lock does not yet hold CODES, so a connect that does not ask to register fails and
        // the module disconnects.
        assertFalse(connect(CODES, LOCK, false, 1).getBooleanValue("result"));
        await("DISCONNECT_DEVICE", 1);
        assertTrue(connect(CODES, LOCK, true, 2).getBooleanValue("result"));
        disconnect(2);
        // PLAIN is accepted after registering with CODES, so both forms give the lock the same
        // bytes.
        assertTrue(connect(PLAIN, LOCK, false, 3).getBooleanValue("result"));
        disconnect(3);
        // 5 characters is neither form, so the default system code is sent and the lock refuses it.
        assertFalse(connect(PLAIN.replace("QRST", "QRSTU"), LOCK, false, 4).getBooleanValue("result"));
    }

    @Test
    public void pinIsPaddedToTwelveDigitsAndRecorded() {
        connect(CODES, LOCK, true, 1);
        String pin = LockJobsTest.pinForLock();
        // The pin was made from the hex CODES but is sent with PLAIN, which therefore has to reach
        // the lock as the same codes.
        run("SmartLockModule.pincodeOpenLock(" + PLAIN + ", " + q(pin) + ")");
        assertTrue(await("PINCODE_OPEN", 1).getBooleanValue("result"));
        run("SmartLockModule.readEvent(false, 1)");
        await("READ_EVENT_FINISH", 1);
        JSONObject event = JSON.parseObject(JSON.parseObject(events("READ_EVENT").get(0).getString("data"))
                .getString("EVENT"));
        // The recorded id is the pin padded on the right with zeros to 12 digits, so an 8-digit
        // 12345678 is stored as 123456780000.
        assertEquals((pin + "000000000000").substring(0, 12), event.getString("id"));
        assertEquals("PIN_CODE_ENUM", event.getString("eventModeEnum"));
    }

    @Test
    public void readEventRestartsAtOneWhenPositionIsPastCount() {
        connect(CODES, LOCK, true, 1);
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 2; i++) {
            run("SmartLockModule.onlineOpen(" + (now - 60000) + ", " + (now + 60000) + ")");
            await("ONLINE_OPEN", i);
        }
        // Position 5 is past the two records, so the read starts again at 1 and delivers both.
        run("SmartLockModule.readEvent(false, 5)");
        await("READ_EVENT_FINISH", 1);
        assertEquals(2, events("READ_EVENT").size());
        assertEquals(1, JSON.parseObject(events("READ_EVENT").get(0).getString("data")).getIntValue("EVENT_POS"));
    }

    @Test
    public void connectTimesOutWhenThePeripheralHasNoLockService() {
        // This peripheral advertises but offers no lock service, so the connect ends with the
        // message TIMEOUT.
        run("ble Plain-0009 AA:BB:CC:00:00:09 -50");
        JSONObject result = connect(CODES, "AA:BB:CC:00:00:09", true, 1);
        assertFalse(result.getBooleanValue("result"));
        assertEquals("TIMEOUT", result.getString("message"));
    }
}
