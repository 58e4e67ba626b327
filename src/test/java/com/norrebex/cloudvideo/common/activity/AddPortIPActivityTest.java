/*
 * Opens the address-entry screen, feeds the scanner a QR payload carrying both server addresses,
 * and checks that they are stored and that the splash starts again.
 */
package com.norrebex.cloudvideo.common.activity;

import static org.junit.Assert.assertEquals;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddPortIPActivityTest extends AppTestCase {

    @Test
    public void scannedAddressIsStoredAndAppStartsAgain() throws Exception {
        AddPortIPActivity screen = Robolectric.buildActivity(AddPortIPActivity.class).setup().get();
        click(screen, R.id.tv_add_address);
        // scan drives the scanner request queued by the tap above, so it must come after the
        // click.
        SplashScreenTest.scan(screen, "{\"type\":\"account\",\"cpns\":\"127.0.0.1:18080/pns\",\"dms\":\"127.0.0.1:18080/dms\"}");
        assertEquals("127.0.0.1:18080/pns", AppConfig.getInstance(screen).getPnsAddress());
        assertEquals("127.0.0.1:18080/dms", AppConfig.getInstance(screen).getDmsAddress());
        waitForStarted(screen, SplashScreen.class);
    }
}
