package com.dorrotec.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every goods and banner image is loaded from the URL built out of the stored app config's
 * img_url_format. Needs the app's YMXApplication as the test application, because
 * SharedPreferencesHelper opens its preferences through it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private static void saveConfig(String format) {
        AppConfig config = new AppConfig();
        config.imgUrlFormat = format;
        config.staticDomain = "img.example";
        SharedPreferencesHelper.saveAppConfig(config);
    }

    @Test
    public void getImageUrl_fillsDomainImageAndWidthIntoTheConfiguredFormat() {
        saveConfig("http://{domain}/{image}@{width}w.jpg");
        assertEquals("http://img.example/ab12@300w.jpg",
                DataManager.getInstance().getImageUrl("ab12", 300));
    }

    @Test
    public void getImageUrl_isNullWithoutAnImageKey() {
        saveConfig("http://{domain}/{image}@{width}w.jpg");
        assertNull(DataManager.getInstance().getImageUrl("", 300));
    }
}
