/*
 * Verifies under Robolectric that the application declares MyGCM_Handler as a broadcast receiver,
 * by asking the package manager for that receiver's info.
 */
package com.brasano.voyage.utils;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.brasano.voyage.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class MyGCM_HandlerTest extends AppTest {

    @Test
    public void pushReceiverIsRegistered() throws PackageManager.NameNotFoundException {
        ComponentName receiver = new ComponentName(RuntimeEnvironment.getApplication(), MyGCM_Handler.class);
        // getReceiverInfo throws NameNotFoundException when no such receiver is declared, so the
        // test fails there before the name is compared.
        assertEquals(MyGCM_Handler.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().getReceiverInfo(receiver, 0).name);
    }
}
