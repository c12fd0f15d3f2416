package com.Valvara.event.translateevent;

import static org.junit.Assert.assertEquals;

import com.Valvara.event.translateevent.utils.CommonUses;
import com.Valvara.event.translateevent.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void formatDateConvertsBetweenPatternsAndKeepsWhatItCannotParse() {
        assertEquals("2:30 PM", CommonUses.formatDate("14:30", "HH:mm", "h:mm a"));
        assertEquals("20-12-2026", CommonUses.formatDate("2026-12-20", "yyyy-MM-dd", "dd-MM-yyyy"));
        assertEquals("", CommonUses.formatDate("", "HH:mm", "h:mm a"));
    }

    @Test
    public void preferencesTakeEffectOnApplyAndClearRemovesEveryType() {
        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        prefs.InitPref();
        prefs.SaveString("UserId", "1");
        prefs.SaveBoolean("LoggedIn", true);
        assertEquals("", prefs.LoadString("UserId", ""));
        prefs.ApplyPref();
        assertEquals("1", prefs.LoadString("UserId", ""));

        prefs.InitPref();
        prefs.ClearString("UserId");
        prefs.ApplyPref();
        assertEquals("", prefs.LoadString("UserId", ""));
        assertEquals(true, prefs.LoadBoolean("LoggedIn", false));

        prefs.InitPref();
        prefs.ClearAllString();
        prefs.ApplyPref();
        assertEquals(false, prefs.LoadBoolean("LoggedIn", false));
    }
}
