package com.welnenia.afreerdp.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class TimeUitlTest {

    // The upload sends the capture time "yyyy-MM-dd HH:mm:ss" as the number yyyyMMddHHmmss, and
    // lists show server milliseconds in that same capture format.
    @Test
    public void captureTimeBecomesDigitsAndMillisecondsShowInCaptureFormat() {
        assertEquals(20170502102030L, TimeUitl.removeSpeciacharacters("2017-05-02 10:20:30"));

        long ms = 1700000000000L;
        String shown = TimeUitl.getDateTimeFromMillisecond(ms);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)), shown);
        assertEquals(Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ms))),
                TimeUitl.removeSpeciacharacters(shown));
    }
}
